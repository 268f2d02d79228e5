/*
 * Lets the user upload a photo of a laboratory sheet together with a chosen or typed sheet type
 * and hospital. onCreate binds views, attaches listeners and requests the hospital and type lists;
 * messageHandler parses the reply into two spinners and also shows toast text sent with what == 3.
 * The camera area opens a bottom dialog for picking a gallery image or taking a photo, and
 * onActivityResult stores the file path in imagePath and shows a preview. Submit packs the illness
 * id, type and hospital into ContentValues and uploads the image file with them, reporting the
 * server's answer in a dialog.
 */
package com.obvomex.data.laboratorysheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ImageUtil;
import com.obvomex.util.ResponseParser;
import com.obvomex.util.SdCardUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动 化验单 上传界面 Activity类
 *
 */
public class SwipeBackGetReportActivity extends SlidingBaseFragmentActivity
        implements OnClickListener
{


    private TextView titleView2;

    /**
     * Disabled while typeEditText holds text. Submit reads its selection only when it is enabled.
     */
    private Spinner typeSpinner;

    private Button submitButton;

    private ImageView backButton2;

    private FrameLayout cameraLayout;

    /**
     * Null means no image has been picked or captured on this screen, and submit stops on null.
     */
    private String imagePath;

    private ImageView previewImage;

    /**
     * Backing data for typeSpinner. Submit indexes it by the spinner's selected position.
     */
    private List<String> typeNames;

    /**
     * Backing data for hospitalSpinner. Submit indexes it by the selected position.
     */
    private List<String> hospitalNames;

    /**
     * Parsed list reply. Submit takes the type and hospital ids from its first element's lists at
     * the spinner positions, so those lists must be in the same order as typeNames and
     * hospitalNames.
     */
    private List<LaboratorySheetEntity> reportDataList;

    private ArrayAdapter<String> hospitalAdapter;

    private ArrayAdapter<String> typeAdapter;

    /**
     * Disabled while hospitalEditText holds text.
     */
    private Spinner hospitalSpinner;

    private EditText hospitalEditText;

    private EditText typeEditText;

    private RelativeLayout actionBarLayout;

    private Context appContext;

    /**
     * Decoded gallery image; only the gallery branch sets it.
     */
    private Bitmap previewBitmap;

    /**
     * Request code for the gallery pick, matched in onActivityResult to choose the branch.
     */
    private final int requestPickImage = 0xFF01;

    /**
     * Request code for the camera capture, matched in onActivityResult to choose the branch.
     */
    private final int requestCaptureImage = 0xFF02;

    /**
     * Static, so it is shared by every instance. onActivityResult dismisses whatever dialog it
     * holds on any result, including a cancelled one.
     */
    private static AlertDialog pickerDialog = null;

    private Button handSubmitButton;


    /**
     * Handles two message codes: 2 carries the hospital and type list JSON, and 3 carries text
     * shown as a long toast.
     */
    private Handler messageHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            String jsonString = null;

            jsonString = (String) msg.obj;
            // A null or "false" payload ends handling for both codes.
            if (jsonString == null || jsonString.equals("false"))
                return;

            if (msg.what == 2
                    && RequestHelper
                    .isValid((String) msg.obj))
            {
                LaboratorySheetEntity o = new LaboratorySheetEntity();
                reportDataList = (List<LaboratorySheetEntity>) o
                        .parseLaboratorySheet((String) msg.obj);
                // A null parse result returns before either spinner gets an adapter, leaving both
                // empty.
                if (reportDataList == null)
                    return;

                typeNames = o
                        .getSheetTypeNames(reportDataList);
                hospitalNames = o
                        .getHospitalNames(reportDataList);

                // A missing name list posts a what == 3 message back to this same handler, which
                // shows it as a toast; no adapter is set.
                if (hospitalNames == null)
                {
                    DialogManager
                            .sendHandlerMessage(messageHandler,
                                    "数据获取不完整", 3);
                    return;
                }
                if (typeNames == null)
                {
                    DialogManager
                            .sendHandlerMessage(messageHandler,
                                    "数据获取不完整", 3);
                    return;
                }


                // Each spinner row uses the shared spinner layout, with the name placed in its
                // manbu_SelectionText view.
                hospitalAdapter = new ArrayAdapter<String>(
                        appContext,
                        R.layout.manbu_data_spinnerlayout,
                        R.id.manbu_SelectionText,
                        hospitalNames);
                hospitalSpinner
                        .setAdapter(hospitalAdapter);

                typeAdapter = new ArrayAdapter<String>(
                        appContext,
                        R.layout.manbu_data_spinnerlayout,
                        R.id.manbu_SelectionText,
                        typeNames);

                typeSpinner.setAdapter(typeAdapter);

            }

            if (msg.what == 3)
            {
                Toast.makeText(appContext, (String) msg.obj,
                        Toast.LENGTH_LONG).show();
            }



        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        //关闭选择图片的对话框
        if (pickerDialog != null)
            pickerDialog.dismiss();
        // 此处的用于判断接收的Activity是不是你想要的那个
        if (requestCode == requestPickImage
                && resultCode == Activity.RESULT_OK && intent != null)
        {
            // Gallery result: the content URI is resolved to a file path through the MediaStore
            // DATA column, and that file is decoded for the preview.
            Cursor mCursor = null;
            FileInputStream fis = null;
            try
            {
                Uri mImageCaptureUri = intent.getData();
                mCursor = getContentResolver().query(mImageCaptureUri,
                        new String[] {MediaStore.Images.Media.DATA}, null, null, null);
                // The file path is read from the data column of the first row.
                mCursor.moveToFirst();
                // imagePath is set before decoding, so a file that fails to decode still stays
                // selected for upload.
                imagePath = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                fis = new FileInputStream(imagePath);

                // decodeStream returns null for content it cannot decode, and in that case no
                // preview is shown.
                previewBitmap = BitmapFactory.decodeStream(fis);

                if (previewBitmap != null) {
                    int mImageWidth = previewBitmap.getWidth();
                    int mImageHeight = previewBitmap.getHeight();
                    showPreview(previewBitmap,false);
                }
            } catch (FileNotFoundException e1)
            {
                e1.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            } finally
            {
                // The stream and cursor are closed whether or not an exception was thrown;
                // exceptions are only printed.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (mCursor != null)
                    mCursor.close();
            }

        } else if (requestCode == requestCaptureImage
                && resultCode == Activity.RESULT_OK && intent != null) {
            // Camera result: the returned bitmap is written to a cache file, and that file's path
            // becomes imagePath.
            saveCapturedImage(intent);
        }
        // super runs after both branches, for every request code.
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * Writes the camera bitmap into an imageCache folder, under external storage when it is
     * available and otherwise under the internal data root, then previews it.
     */
    private void saveCapturedImage(Intent intent) {
        // The name is the current time down to milliseconds plus ".jpg". Two captures within the
        // same millisecond would share a name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String s = formatter.format(System.currentTimeMillis()) + ".jpg";
        // ACTION_IMAGE_CAPTURE without an output URI returns a small bitmap in the "data" extra,
        // and that bitmap is what gets saved.
        Bitmap bitMap = (Bitmap) (intent.getExtras().get("data"));
        File tmpDir;
        if (SdCardUtil.isSdCardAvailable()) {
            tmpDir = new File(ApiUrls.EXTERNAL_ROOT_PATH + "imageCache/");
        } else {
            tmpDir = new File(ApiUrls.DATA_ROOT_PATH + "imageCache/");
            // Falling back to internal storage is announced with a what == 3 toast.
            DialogManager.sendHandlerMessage(messageHandler,
                    "SDCard介质不存在，自动转存到内部存储器！", 3);
        }

        // A missing folder is created along with its parents before the file path is built.
        if (!tmpDir.exists() && !tmpDir.isDirectory()) {
            tmpDir.mkdirs();
        }
        imagePath = tmpDir.getPath() + File.separator + s;
        FileOutputStream fos = null;
        try {
            // The stream opened here creates the file at imagePath. ImageUtil.saveBitmap then
            // receives the bitmap and the same path, and finally flushes and closes the stream.
            fos = new FileOutputStream(imagePath);
            ImageUtil.saveBitmap(bitMap, imagePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On FileNotFoundException, imagePath is cleared so submit refuses to upload. If the
            // stream itself failed to open, fos is null and the method returns without a preview
            // once finally has run.
            imagePath = null;
            if (fos == null) {
                return;
            }
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        showPreview(bitMap,true);
    }

    private void showPreview(Bitmap bitmap,boolean t) {
        previewImage.setImageBitmap(bitmap);
    }

    /**
     * Builds the source-choice dialog at the bottom centre. Cancel closes it directly; the gallery
     * and camera buttons leave it open for onActivityResult to dismiss.
     */
    private void showPickerDialog() {
        //创建一个 AlertDialog对象并显示
        pickerDialog = new AlertDialog.Builder(SwipeBackGetReportActivity.this).create();
        // show() comes before the window is configured, and the content view set afterwards
        // replaces the dialog's default content.
        pickerDialog.show();
        Window window = pickerDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);
        window.setContentView(R.layout.huayan_report_dialog);
        Button cancelBtn = (Button) window.findViewById(R.id.camera_cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pickerDialog.cancel();
            }
        });

        Button pickImageBtn = (Button) window.findViewById(R.id.camera_phone);
        pickImageBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pickImageFromGallery();
            }
        });

        Button captureImageBtn = (Button) window
                .findViewById(R.id.camera_camera);
        captureImageBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                captureImage();
            }
        });


    }

    private void pickImageFromGallery() {
        // ACTION_GET_CONTENT with an image MIME type lets any image provider answer. The chosen
        // URI returns under requestPickImage.
        Intent intent = new Intent();
        intent.setType("image/*");// 选择图片
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, requestPickImage);
    }

    private void captureImage() {
        String status = Environment.getExternalStorageState();
        // Without mounted external storage, the camera is not started and a short toast is shown.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
            Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, requestCaptureImage);
    }

    @Override
    public void setClickListeners()
    {
        // Both submit buttons and the back button go to onClick; the camera area opens the picker
        // dialog.
        handSubmitButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cameraLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showPickerDialog();
            }
        });
        backButton2.setOnClickListener(this);
        hospitalEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Typing a hospital name disables the spinner, and clearing the text enables it
                // again. Submit uses this enabled state to choose the typed text over the
                // selection.
                if (hospitalEditText.getText().toString()
                        .equals(""))
                {
                    hospitalSpinner.setEnabled(true);
                } else
                {
                    hospitalSpinner.setEnabled(false);
                }

            }
        });

        typeEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The same rule holds for sheet type: typing a name disables typeSpinner, so
                // submit sends that text as LType with LTypeID "0".
                if (typeEditText.getText().toString()
                        .equals(""))
                {
                    typeSpinner.setEnabled(true);
                } else
                {
                    typeSpinner.setEnabled(false);
                }

            }
        });
    }

    public void applyRefreshListener()
    {
        // Loads the hospital and sheet-type lists; messageHandler receives the result as what == 2.
        RequestHelper.getWithHandler(
                ApiUrls.getLaboratoryAndHospitalListUrl(), messageHandler, 2);
    }

    public void initViews()
    {
        cameraLayout = (FrameLayout) findViewById(R.id.floatCameraLayout);
        previewImage = (ImageView) findViewById(R.id.previewImage);

        // The lists start empty so the views have data before the reply arrives. While
        // reportDataList is empty, submit skips the spinner values.
        hospitalNames = new ArrayList<String>();
        typeNames = new ArrayList<String>();
        // Registers this activity with the application object.
        ECApplication.getInstance().addActivity(this);

        actionBarLayout = (RelativeLayout) findViewById(R.id.HuayanReportActionBarLayout);
        backButton2 = (ImageView) actionBarLayout
                .findViewById(R.id.manbu_Back);
        titleView2 = (TextView) actionBarLayout
                .findViewById(R.id.manbu_TextTitle);
        backButton2.setVisibility(View.VISIBLE);
        titleView2.setText("提交化验单");

        reportDataList = new ArrayList<LaboratorySheetEntity>();
        hospitalSpinner = (Spinner) findViewById(R.id.manbu_hospitalselector);
        typeSpinner = (Spinner) findViewById(R.id.manbu_huayanTypeSpinner);

        appContext = getApplicationContext();
        hospitalEditText = (EditText) findViewById(R.id.manbu_inputHospitalEditText);
        typeEditText = (EditText) findViewById(R.id.manbu_inputhuayantype);
        submitButton = (Button) findViewById(R.id.manbu_dataLaboratorySheetSubmmitBtn);
        handSubmitButton = (Button) findViewById(R.id.manbu_dataLaboratorySheetHandSubmmitBtn);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.manbu_Back:
                finish();
                break;
            case R.id.manbu_dataLaboratorySheetHandSubmmitBtn:
                // Hand submit only posts a what == 3 toast.
                DialogManager.sendHandlerMessage(messageHandler, "当前功能未开放！", 3);
                break;
            case R.id.manbu_dataLaboratorySheetSubmmitBtn:

                ContentValues cv = new ContentValues();
                // illnessId goes with every upload.
                cv.put("illnessId",ApiUrls.illnessId);
                if(imagePath == null)
                {
                    DialogManager.sendHandlerMessage(messageHandler, "请上传图片！", 3);
                    return;
                }

                // With the spinner enabled, a selection at position p sends typeNames.get(p) as
                // LType and the p-th entry of the first record's sheet-type list as LTypeID.
                // Nothing is sent when no position is selected or the list reply has not arrived.
                if (typeSpinner.isEnabled())
                {
                    if (typeSpinner.getSelectedItemPosition() >= 0 && !reportDataList.isEmpty()) {
                    cv.put("LType",
                            typeNames.get(typeSpinner.getSelectedItemPosition()));
                    cv.put("LTypeID",reportDataList.get(0).getSheetTypeList().get(typeSpinner.
                            getSelectedItemPosition()).getLabTypeId());
                    }
                } else{
                    // With the spinner disabled, non-empty typed text is sent as LType with id
                    // "0".
                    if(!typeEditText.getText().toString().equals(""))
                    {
                        cv.put("LType", typeEditText.getText().toString());
                        cv.put("LTypeID", "0");
                    }
                }
                if (hospitalSpinner.isEnabled())
                {
                    // Hospital values follow the same pattern, taking HospitalID from the first
                    // record's hospital list at the selected position.
                    if (hospitalSpinner.getSelectedItemPosition() >= 0 && !reportDataList.isEmpty()) {
                    cv.put("LHospital", hospitalNames.get(hospitalSpinner
                            .getSelectedItemPosition()));
                    cv.put("HospitalID",reportDataList.get(0).getHospitalList().get(hospitalSpinner.
                            getSelectedItemPosition()).getEntityId());
                    }
                } else
                {
                    if(!hospitalEditText.getText().equals(""))
                    {
                        cv.put("LHospital",
                                hospitalEditText.getText().toString());
                        cv.put("HospitalID", "0");
                    }
                }
                try {

                    // The image file is uploaded with cv as form values. The callback shows one
                    // toast for a null result and another for "false". Otherwise it shows the
                    // success dialog only when ResponseParser reads "1" from the result, and the
                    // failure dialog in every other case.
                    RequestHelper.uploadFile(new File(imagePath), ApiUrls.getLaboratoryImageUploadUrl(), cv, new HttpUtil.StringCallback() {
                        @Override
                        public void onRequestComplete(String result) {
                            if (null == result) {
                                DialogManager.sendHandlerMessage(messageHandler, "错误的返回参数~", msgToast);
                            } else {
                                if (result.equals("false")) {
                                    DialogManager.sendHandlerMessage(messageHandler, "请求失败~", msgToast);
                                } else {
                                    if ("1".equals(ResponseParser.getStringValue(result))) {
                                        DialogManager.showIndicateDialog(SwipeBackGetReportActivity.this, "提示", "化验单上传成功！");
                                    } else {
                                        DialogManager.showIndicateDialog(SwipeBackGetReportActivity.this, "提示", "化验单上传失败！");
                                    }
                                }
                            }
                        }
                    });
                }catch (Exception e){
                    // Any exception thrown while starting the upload is reported as a what == 3
                    // toast.
                    DialogManager.sendHandlerMessage(messageHandler, "提交失败！", 3);
                }
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Views are bound before listeners are attached, and the list request runs last so
        // messageHandler finds the spinners ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_huayanreport_layout);
        initViews();
        setClickListeners();
        applyRefreshListener();
    }

}
