/*
 * Shows and edits the signed-in user's basic profile: name, birthday, phone, email, address,
 * gender and avatar. onCreate binds the views, asks ImageUtil to load the cached avatar into
 * messageHandler, and requests the profile from the server; the reply also arrives in
 * messageHandler and fills the fields. A new avatar comes from either a gallery pick or a camera
 * capture followed by a crop. Results return through onActivityResult, and the moreStatus value is
 * saved so a capture or crop in progress can resume after recreation. Leaving with dataChanged set
 * validates the fields, rate-limits, optionally uploads the avatar file, posts the fields as JSON,
 * then broadcasts the update and finishes.
 */
package com.obvomex.userInfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.CameraPermissionUtil;
import com.obvomex.util.DateUtils;
import com.obvomex.util.DialogManager;
import com.obvomex.util.FileUtils;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ImageUtil;
import com.obvomex.util.PhoneValidator;
import com.obvomex.util.ResponseParser;
import com.obvomex.util.StorageUtil;
import com.obvomex.util.ToastUtil2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SwipeBackUserBasicInfoActivity extends SlidingBaseFragmentActivity {
    /**
     * Set by a gallery pick or a finished crop; a non-null value on submit makes the activity
     * upload photoPath as the new avatar. It is static, so it is shared by every instance, and
     * onStop and onDestroy recycle it and null it.
     */
    private static Bitmap photoBitmap = null;
    /**
     * The file that is uploaded as the avatar. After a crop it points at temp.jpg in the image
     * cache; after a gallery pick it ends up at the external temp photo path.
     */
    private static String photoPath = null;
    /**
     * Built lazily by showQrCode and then reused for the life of the process, because the field is
     * static and is never reset.
     */
    private static String qrParams = null;
    /**
     * Static so that onActivityResult and handleCropResult can dismiss the picker dialog that
     * showPhotoDialog created.
     */
    private static AlertDialog photoDialog = null;
    /**
     * Request codes for the gallery pick and the crop; the camera capture uses the literal 100
     * instead.
     */
    private final int REQUEST_PICK_IMAGE = 0xff01;
    private final int REQUEST_CROP_IMAGE = 0xff02;
    /**
     * Message code that loadUserInfo passes to ImageUtil.loadBitmapInto (as the literal 16), so
     * the loaded avatar reaches the matching branch in messageHandler.
     */
    private final int REQUEST_RESULT_OK = 16;
    /**
     * Result code returned to the caller once an avatar bitmap has been shown; onCreate first sets
     * RESULT_OK.
     */
    private final int RESULT_CHANGED = 17;
    /**
     * Public static so they can be handed to CompleteUserBasicInfoActivity.setSourceView, which
     * edits their text directly; they always refer to the most recently created instance's views.
     */
    public static TextView nameText;
    public static TextView birthdayText;
    public static TextView phoneNumberText;
    public static TextView emailText;
    public static TextView addressText;
    private RelativeLayout qrLayout;
    private ImageView photoImage;
    private TextView ageText;
    private TextView sexText;
    private ProgressDialog submitDialog;
    /**
     * Minimum gap between two submits, set to 10 000 ms in applyRefreshListener.
     */
    private long minSubmitInterval;
    private ProgressDialog loadingDialog;
    private ProgressDialog genderDialog = null;

    private RadioButton maleButton;
    private RadioButton femaleButton;
    private RelativeLayout genderLayout;
    /**
     * Filled in loadUserInfo in the same order as infoKeys, because buildUserInfoJson pairs
     * infoViews[i] with infoKeys[i]; the address view is therefore stored under the key
     * "location".
     */
    private TextView[] infoViews;
    private String[] infoKeys = {"name", "birthday", "phoneNumber", "email", "location"};
    /**
     * -1 means no choice; 1 is male and 2 is female. applyRefreshListener sets 1 before the server
     * reply can replace it.
     */
    private int gender = -1;
    private Bitmap sourceBitmap;
    private Context context;

    /**
     * The ordinal is written to the saved state and read back by index in onCreate, so reordering
     * the constants would change how a saved value is restored.
     */
    public enum MoreStatus {
        more_status_normal,
        more_status_take_photoing,
        more_status_camera_cliping;
    }
    /**
     * Set only by takePhoto; onActivityResult starts the crop for request 100 only when it is
     * true.
     */
    Boolean takingPhoto = false;
    IllnessInfo userInfo = null;
    MoreStatus moreStatus = MoreStatus.more_status_normal;

    /**
     * Together with lastSubmitTime, used for the submit rate limit; lastSubmitTime stays 0 until a
     * save or upload succeeds, so the first submit always passes the check.
     */
    private long submitStartTime = 0;
    private long lastSubmitTime = 0;

    /**
     * Produces an object with "id" (ApiUrls.illnessName), "gender", and one key per info view,
     * each value trimmed and passed through PhoneValidator.encodeValue. It returns null on a
     * JSONException, and the submit path treats null as incomplete data. The loop bound is
     * infoViews.length, so that array must not be longer than infoKeys.
     */
    private String buildUserInfoJson(TextView[] infoViews) {
        JSONObject json = new JSONObject();
        String userInfo = null;
        try {
            json.put("id", ApiUrls.illnessName);
            json.put("gender", gender);
            for (int i = 0; i < infoViews.length; i++) {
                json.put(infoKeys[i], PhoneValidator.encodeValue(infoViews[i].getText().toString().trim()));
            }
            userInfo = json.toString();
        } catch (JSONException ex) {
        }
        return userInfo;
    }

    private void showPhoto(Bitmap bitmap, boolean navigate) {
        // The bitmap is cropped to a circle by ImageUtil.toCircle before display; the stored
        // photoBitmap keeps its original shape.
        photoImage.setImageBitmap(ImageUtil.toCircle(bitmap));
    }

    private void showQrCode() {
        // Builds the parameters once and keeps them in the static field. A failed build leaves the
        // field null and launches nothing, so the next tap tries again.
        if (qrParams == null) {
            qrParams = buildQrParams();
            if (qrParams == null) {
                return;
            }
        }
        Intent intent = new Intent(context, CreateUserQRActivity.class);
        intent.putExtra("params", qrParams);
        startActivity(intent);
    }

    /**
     * The role and id depend on ApiUrls.currentState: STATE_DONE gives "illness" with illnessId,
     * STATE_LOADING gives "relation" with illnessName, and any other state encodes an empty
     * object. The JSON text is Base64-encoded and then placed between two
     * PhoneValidator.randomString(10) values, so a reader must strip both padding parts before
     * decoding. Any exception is logged and makes the method return null.
     */
    private String buildQrParams() {
        String qrParams = null;
        try {
            JSONObject json = new JSONObject();
            if (ApiUrls.currentState == ApiUrls.STATE_DONE) {
                json.put("role", "illness");
                json.put("id", ApiUrls.illnessId);
            } else if (ApiUrls.currentState == ApiUrls.STATE_LOADING) {
                json.put("role", "relation");
                json.put("id", ApiUrls.illnessName);
            }
            byte[] bytes = json.toString().getBytes();
            qrParams = Base64.encodeToString(bytes, Base64.DEFAULT);
            qrParams = PhoneValidator.randomString(10) + qrParams + PhoneValidator.randomString(10);
        } catch (Exception ex) {
            Log.d("dealCreateQrCode", ex.getLocalizedMessage());
            qrParams = null;
        }
        return qrParams;
    }

    /**
     * Copies the name into the cached ApiUrls.userInfoListener only when it is non-empty, and the
     * gender only when one is chosen, as the string "1" or "2".
     */
    private void saveBasicInfo() {
        String userName = nameText.getText().toString().trim();
        if (!TextUtils.isEmpty(userName)) {
            ApiUrls.userInfoListener.setLoginName(userName);
        }
        if (gender != -1) {
            ApiUrls.userInfoListener.setGender(gender + "");
        }
    }

    private RelativeLayout.LayoutParams createGenderDialogParams() {
        // Full width with 20-pixel side margins; the gender layout is shown inside genderDialog
        // with these params.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 20;
        params.rightMargin = 20;
        return params;
    }

    private void showPhotoDialog() {

        // A new dialog is created on each tap and stored in the static field, replacing any
        // earlier reference. The window is styled and given its layout only after show(), which
        // places the custom buttons at the bottom at 0.9 alpha.
        photoDialog = new AlertDialog.Builder(SwipeBackUserBasicInfoActivity.this).create();
        photoDialog.show();
        Window window = photoDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.9f;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(R.layout.huayan_report_dialog);

        Button cameraCancelButton = (Button) window.findViewById(R.id.camera_cancel);
        cameraCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.cancel();
            }
        });

        Button cameraPhone = (Button) window.findViewById(R.id.camera_phone);
        cameraPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
            }
        });

        Button cameraCamera = (Button) window.findViewById(R.id.camera_camera);
        cameraCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
    }

    //从本地获取
    private void pickImageFromGallery() {
        // The result arrives in onActivityResult as REQUEST_PICK_IMAGE. dataChanged is set before
        // the user picks anything, so cancelling the gallery still counts as a change.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
        dataChanged = true;
    }

    //拍照
    private void takePhoto() {
        // Stops with an explanatory dialog when camera permission is missing, and with a toast
        // when external storage is not mounted, because the capture is written to the external
        // temp file.
        if (!CameraPermissionUtil.hasCameraPermission()) {
            DialogManager.showIndicateDialog(this, "未获得调用摄像头权限","请到手机的[设置]->[权限管理]->[调用摄像头]或者[手机管家]->[权限管理]->[允许应用使用摄像头]中允许“健康助手”调用摄像头的权限");
            return;
        }
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            DialogManager.sendHandlerMessage(messageHandler, "SD卡不可用！", msgToast);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", false);
        // The camera writes its full image to the temp file rather than returning data. The crop
        // then reads that same file, and onCreate looks for it when resuming.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempPhotoUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 100);
        takingPhoto = true;
        // Saved in onSaveInstanceState, so that if the activity is recreated while the camera
        // runs, onCreate can start the crop from the temp file.
        moreStatus = MoreStatus.more_status_take_photoing;
        dataChanged = true;
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        findViewById(R.id.More_BasicUserPhoneNumberLayout).setOnClickListener(this);
        findViewById(R.id.More_BasicUserEmailLayout).setOnClickListener(this);
        findViewById(R.id.More_BasicUserNameLayout).setOnClickListener(this);
        findViewById(R.id.More_BasicUserRegionLayout).setOnClickListener(this);
        findViewById(R.id.More_BasicUserPhotoLayout).setOnClickListener(this);
        findViewById(R.id.More_BasicUserBirthdayLayout_value).setOnClickListener(this);
        findViewById(R.id.More_BasicUserSexLayout).setOnClickListener(this);
        findViewById(R.id.More_BasicUserBirthdayLayout).setOnClickListener(this);
        qrLayout.setOnClickListener(this);
        birthdayText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Date currentDate = new Date();
                Date birthdayDate = DateUtils.parseDate(birthdayText.getText().toString().trim());
                if ((currentDate == null) || (birthdayDate == null)) {
                    return;
                }
                // Age is the difference in calendar years only. For example, a birthday of
                // 1990-12-31 read on 2020-01-01 gives 30, even though the birthday has not yet
                // come.
                int age = currentDate.getYear() - birthdayDate.getYear();
                ageText.setText(age + "");
            }
        });
        // The edit screen reports whether it changed a value, and that result replaces dataChanged
        // rather than adding to it; a false therefore also clears a change made earlier, such as a
        // gender choice.
        CompleteUserBasicInfoActivity.setTextListener(new CompleteUserBasicInfoActivity.TextEditListener() {
            @Override
            public void onTextEdited(boolean result) {
                dataChanged = result;
            }
        });
    }

    /**
     * Writes to IMAGE_CACHE_PATH/illnessName/PATIENT_PHOTO_FILE, creating the directory if needed
     * and deleting any old file first. The submit success path broadcasts this same path as
     * photoURL.
     */
    public void saveAvatar(Bitmap bitmap) {
        String absPath = ApiUrls.IMAGE_CACHE_PATH + ApiUrls.illnessName + "/" + ApiUrls.PATIENT_PHOTO_FILE;
        String dirPath = ApiUrls.IMAGE_CACHE_PATH + ApiUrls.illnessName + "/";
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.isDirectory()) {
            dir.mkdirs();
        }
        if (FileUtils.deleteFile(absPath)) {
        }
        ImageUtil.saveBitmap(bitmap, absPath);
    }

    /**
     * Same as saveAvatar but under a caller-chosen file name; handleCropResult uses "temp.jpg",
     * which is the path it then stores in photoPath.
     */
    public void saveBitmap(Bitmap bitmap, String photoPath) {
        String absPath = ApiUrls.IMAGE_CACHE_PATH + ApiUrls.illnessName + "/" + photoPath;
        String dirPath = ApiUrls.IMAGE_CACHE_PATH + ApiUrls.illnessName + "/";
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.isDirectory()) {
            dir.mkdirs();
        }
        if (FileUtils.deleteFile(absPath)) {
        }
        ImageUtil.saveBitmap(bitmap, absPath);
    }

    /**
     * Same pattern rooted at the external storage directory. The gallery path saves to the same
     * location that getTempPhotoUri returns.
     */
    public void saveBitmapToExternal(Bitmap bitmap, String subdirectory, String photoPath) {
        String absPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + subdirectory + "/" + photoPath;
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + subdirectory + "/";
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.isDirectory()) {
            dir.mkdirs();
        }
        if (FileUtils.deleteFile(absPath)) {
        }
        ImageUtil.saveBitmap(bitmap, absPath);
    }

    /**
     * Requests a square 1:1 crop scaled to 700×700, written back to the temp photo URI, and
     * returns as REQUEST_CROP_IMAGE. When the source came from the camera, the crop reads and
     * overwrites the same file.
     */
    public void cropImage(Uri uri) {
        // 截图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 700);
        intent.putExtra("outputY", 700);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempPhotoUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
        // Saved so that onCreate can treat the crop as finished if the activity is recreated
        // before the result arrives.
        moreStatus = MoreStatus.more_status_camera_cliping;

    }

    /**
     * The first setup step in onCreate: it binds the action bar and field views, creates the
     * submit and loading dialogs, and inflates the gender picker layout. It then sets the defaults
     * of gender 1 and a 10 000 ms submit interval.
     */
    public void applyRefreshListener() {
        initViews((RelativeLayout) findViewById(R.id.more_userBasicActionBar));
        setTitleText("修改基本信息");
        ECApplication.getInstance().addActivity(this);
        context = this;
        operateButton.setVisibility(View.INVISIBLE);
        photoImage = (ImageView) findViewById(R.id.userPhotoImage);
        nameText = (TextView) findViewById(R.id.More_BasicUserNameLayout_value);
        birthdayText = (TextView) findViewById(R.id.More_BasicUserBirthdayLayout_value);
        phoneNumberText = (TextView) findViewById(R.id.More_BasicUserPhoneNumberLayout_value);
        emailText = (TextView) findViewById(R.id.More_BasicUserEmailLayout_value);
        addressText = (TextView) findViewById(R.id.More_BasicUserRegionLayout_value);
        qrLayout = (RelativeLayout) findViewById(R.id.More_BasicUserQRLayout);
        sexText = (TextView) findViewById(R.id.basicinfo_sexValue);
        View ageLayout = findViewById(R.id.More_BasicUserAgeLayout);
        ageText = (TextView) ageLayout.findViewById(R.id.More_BasicUserAgeTextView);
        submitDialog = new ProgressDialog(this);
        submitDialog.setCancelable(true);
        submitDialog.setCanceledOnTouchOutside(false);
        submitDialog.setTitle("正在提交...");
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        ECApplication.getInstance().addActivity(this);
        gender = 1;
        minSubmitInterval = 10 * 1000;

        genderLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.more_genderselectlayout, null);
        maleButton = (RadioButton) genderLayout.findViewById(R.id.radioMaleButton);
        femaleButton = (RadioButton) genderLayout.findViewById(R.id.radioFemaleButton);
        genderLayout.findViewById(R.id.basicInfo_genderMaleLayout).setOnClickListener(this);
        genderLayout.findViewById(R.id.basicInfo_genderFemaleLayout).setOnClickListener(this);
        // A ProgressDialog used only as a container; onClick sets genderLayout as its content each
        // time it is shown.
        genderDialog = new ProgressDialog(context);
        setDateValidation(true);
        // Cleared last so that nothing done during setup counts as a user change.
        dataChanged = false;
    }

    public void loadUserInfo() {
        String allBirthdayDate = null;
        // The order must match infoKeys: name, birthday, phoneNumber, email, location.
        infoViews = new TextView[]{nameText, birthdayText, phoneNumberText, emailText, addressText};

        ImageUtil.loadBitmapInto(messageHandler, 16, photoImage);

        if (birthdayText == null) {
            finish();
        }
        // The field starts at today's date so the birthday and age fields are filled before the
        // server reply. The reply in messageHandler overwrites it.
        allBirthdayDate = DateUtils.getCurrentDate();
        birthdayText.setText(allBirthdayDate);
        bindDateEdit((EditText) birthdayText);
        // The reply is delivered to messageHandler with what == 1, which fills every field and the
        // gender.
        RequestHelper.getWithHandler(ApiUrls.getIllnessInfoUrl() + ApiUrls.illnessName, this.messageHandler, 1);
    }

    /**
     * Maps ApiUrls.currentState to the "type" sent with the avatar upload: STATE_LOADING gives
     * "relation", STATE_DONE gives "illness", and any other state gives an empty string. The
     * mapping is the same as the roles in buildQrParams.
     */
    String getRole() {
        if (ApiUrls.currentState == ApiUrls.STATE_LOADING) {
            return "relation";
        } else if (ApiUrls.currentState == ApiUrls.STATE_DONE) {
            return "illness";
        }
        return "";
    }

    //获取拍照的图片路径
    public Uri getTempPhotoUri() {
        String tempPhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                "com.obvomex.patient/" + ApiUrls.TEMP_PHOTO_FILE;
        File tempFile = new File(tempPhotoPath);
        if (!tempFile.exists()) {
            tempFile.getParentFile().mkdirs();
        }
        return Uri.fromFile(tempFile);
    }

    /**
     * Reads the cropped temp file back with inSampleSize 8, so each side is divided by about 8 (a
     * 700×700 crop decodes to roughly 87×87). It uses RGB_565 at 2 bytes per pixel, then
     * compresses the bitmap and saves it as temp.jpg in the cache. Only FileNotFoundException is
     * caught; if decoding returns null, the photo and path stay as they were.
     */
    void handleCropResult() {
        Log.i("测试", "图片裁剪成功");
        if (photoDialog != null) {
            photoDialog.dismiss();
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            options.inSampleSize = 8;

            InputStream tempStream = getContentResolver().openInputStream(getTempPhotoUri());
            Bitmap image;
            try {
                image = BitmapFactory.decodeStream(tempStream, null, options);
            } finally {
                closeQuietly(tempStream);
            }
            if (image != null) {
                Bitmap newImage = ImageUtil.compressBitmap(image);
                saveBitmap(newImage, "temp.jpg");
                // Pointing photoPath at the saved cache copy makes the submit path upload the
                // cropped image.
                photoPath = ApiUrls.IMAGE_CACHE_PATH + ApiUrls.illnessName + "/" + "temp.jpg";
                photoBitmap = newImage;
                showPhoto(photoBitmap, true);
                System.gc();//垃圾回收;
            }
        } catch (FileNotFoundException e) {
            Log.i("测试", "图片裁剪出现异常");
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including a cancel, closes the picker dialog and ends the capture or crop
        // state, so a later recreation does not resume anything.
        if (photoDialog != null) {
            photoDialog.dismiss();
        }
        moreStatus = MoreStatus.more_status_normal;
        // A successful capture always goes on to a crop of the temp file; the photo is only shown
        // after the crop returns.
        if (requestCode == 100 && resultCode == RESULT_OK && takingPhoto) {
            Log.i("123--onActivityResult", "图片拍摄成功");
            cropImage(getTempPhotoUri());
        }
        if ((requestCode == REQUEST_PICK_IMAGE) && (resultCode == RESULT_OK) && (data != null)) {
            try {
                Uri imageUri = data.getData();
                if (photoBitmap != null) {
                } else {
                    // When the provider returns a cursor, the DATA column gives a file path, which
                    // is decoded both in full into sourceBitmap and sampled into photoBitmap.
                    // Otherwise the content stream is decoded directly.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = context.getContentResolver().query(imageUri, proj, null, null, null);
                    if (cursor != null) {
                        try {
                            int column_index = cursor.getColumnIndex(proj[0]);
                            cursor.moveToFirst();
                            photoPath = cursor.getString(column_index);
                        } finally {
                            cursor.close();
                        }
                        InputStream inputStream = new FileInputStream(photoPath);
                        try {
                            sourceBitmap = BitmapFactory.decodeStream(inputStream);
                        } finally {
                            closeQuietly(inputStream);
                        }
                        photoBitmap = ImageUtil.decodeSampledBitmap(photoPath);
                    } else {
                        ContentResolver contentResolver = getContentResolver();
                        if (photoBitmap != null) {
                            photoBitmap.recycle();
                        }
                        InputStream inputStream = contentResolver.openInputStream(imageUri);
                        try {
                            photoBitmap = BitmapFactory.decodeStream(inputStream);
                        } finally {
                            closeQuietly(inputStream);
                        }
                    }
                }
                showPhoto(photoBitmap, false);
                // The upload path is switched to the external temp file, and the picked bitmap is
                // then written there. The submit path checks that the file exists before uploading
                // it.
                photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                        "com.obvomex.patient/" + ApiUrls.TEMP_PHOTO_FILE;
                // When StorageUtil reports less than 100 available, the bitmap is not written. The
                // path still points at the temp file, so the submit step may find no file there.
                if (StorageUtil.getAvailableSpace() < 100) {
                    return;
                }
                saveBitmapToExternal(photoBitmap, "com.obvomex.patient", ApiUrls.TEMP_PHOTO_FILE);
            } catch (Exception ex) {
                // Any decode or I/O failure is shown as a toast through messageHandler instead of
                // ending the activity.
                DialogManager.sendHandlerMessage(messageHandler, ex.getLocalizedMessage(), msgToast);
            }
        } else if ((requestCode == REQUEST_CROP_IMAGE) && (resultCode == RESULT_OK) && (data != null)) {
            handleCropResult();
        } else {
            if (photoDialog != null) photoDialog.dismiss();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View view) {
        // Built up front for the field-editing cases; the other cases ignore it.
        Intent intent = new Intent(this.context, CompleteUserBasicInfoActivity.class);
        switch (view.getId()) {
            case R.id.manbu_Back:
                // Leaving without changes finishes at once; otherwise the submit runs, and the
                // activity closes only after a successful reply or when the user picks exit.
                if (!dataChanged) {
                    finish();
                    break;
                }
                submitDialog.show();
                submitStartTime = System.currentTimeMillis();
                if (ApiUrls.getHeadImageUploadUrl() == null) {
                    DialogManager.sendHandlerMessage(messageHandler, "图片路径错误", 3);
                    submitDialog.dismiss();
                    break;
                }
                // The checks run in order: upload URL, name, birthday, phone, network, rate limit.
                // Each failure dismisses the progress dialog and stops without sending anything.
                if (nameText.getText().toString().equals("")) {
                    DialogManager.sendHandlerMessage(messageHandler, "姓名不能为空", 3);
                    submitDialog.dismiss();
                    break;
                }
                if (birthdayText.getText().toString().equals("")) {
                    DialogManager.sendHandlerMessage(messageHandler, "出生年月不能为空", 3);
                    submitDialog.dismiss();
                    break;
                }
                if (phoneNumberText.getText().toString().equals("")) {
                    DialogManager.sendHandlerMessage(messageHandler, "电话号码为空不能为空", 3);
                    submitDialog.dismiss();
                    break;
                }
                if (!HttpUtil.isNetworkConnected(context)) {
                    DialogManager.sendHandlerMessage(messageHandler, "网络连接中断！", 3);
                    submitDialog.dismiss();
                    DialogManager.showConfirmAlert(context, "退出",
                            "断网了,信息没有保存成功！", exitListener, "退出", "重试", retryListener);
                    break;
                }
                // For example, a save that succeeded at time t makes a retry at t + 4 000 ms fail,
                // because 4 000 < 10 000. abs() also rejects a clock that has moved backwards by
                // less than the interval.
                if (Math.abs(submitStartTime - lastSubmitTime) < minSubmitInterval) {
                    DialogManager.sendHandlerMessage(messageHandler, "操作太频繁了，休息一会再提交吧！", 3);
                    submitDialog.dismiss();
                    break;
                }
                try {
                    // The avatar upload and the profile post are sent independently; a successful
                    // upload also finishes the activity, whether or not the profile post has
                    // answered.
                    if (photoBitmap != null) {
                        ContentValues params = new ContentValues();
                        params.put("UserId", ApiUrls.illnessName);
                        params.put("type", this.getRole());
                        File file = new File(photoPath);
                        if (!file.exists()) {
                            DialogManager.sendHandlerMessage(messageHandler, "图片不存在", msgToast);
                            submitDialog.dismiss();
                            break;
                        }
                        RequestHelper.uploadFile(file, ApiUrls.getHeadImageUploadUrl(), params, new HttpUtil.StringCallback() {
                            @Override
                            public void onRequestComplete(String result) {
                                // The upload reply is checked for null, then the literal "false",
                                // then a parsed value of "1" for success. Every failure path
                                // offers retry or exit through showRetry.
                                if (result == null) {
                                    DialogManager.sendHandlerMessage(SwipeBackUserBasicInfoActivity.this.messageHandler, "错误的返回参数~", msgToast);
                                    showRetry("照片没有上传成功~");
                                } else if (result.equals("false")) {
                                    DialogManager.sendHandlerMessage(SwipeBackUserBasicInfoActivity.this.messageHandler, "图片上传失败了", 3);
                                    SwipeBackUserBasicInfoActivity.this.submitDialog.dismiss();
                                    showRetry("照片没有上传成功~");
                                } else if (result != null) {
                                    if ("1".equals(ResponseParser.getStringValue(result))) {
                                        SwipeBackUserBasicInfoActivity.this.submitDialog.dismiss();
                                        SwipeBackUserBasicInfoActivity.this.lastSubmitTime = System.currentTimeMillis();
                                        DialogManager.sendHandlerMessage(SwipeBackUserBasicInfoActivity.this.messageHandler, "图片上传成功！", 3);
                                        // Clears cached image entries for ApiUrls.requestParams so
                                        // that a later load does not show the old avatar.
                                        ImageUtil.removeCacheEntries(ApiUrls.requestParams);
                                        SwipeBackUserBasicInfoActivity.this.dataChanged = false;
                                        SwipeBackUserBasicInfoActivity.this.finish();
                                    } else {
                                        DialogManager.sendHandlerMessage(SwipeBackUserBasicInfoActivity.this.messageHandler, "头像上传失败", 3);
                                        SwipeBackUserBasicInfoActivity.this.submitDialog.dismiss();
                                        showRetry("照片没有上传成功~");
                                    }
                                }
                            }
                        });
                    }
                    // Publishes the typed name into ApiUrls.userInfo before the post is sent,
                    // whatever the outcome.
                    if (nameText != null) ApiUrls.userInfo = nameText.getText().toString();
                    String allSex = sexText.getText().toString();
                    if (TextUtils.isEmpty(allSex)) {
                        submitDialog.dismiss();
                        ToastUtil2.show("性别填写不完整偶~");
                        break;
                    }
                    allDataJson = buildUserInfoJson(infoViews);
                    if (allDataJson == null) {
                        DialogManager.sendHandlerMessage(SwipeBackUserBasicInfoActivity.this.messageHandler, "数据填写不完整", 3);
                        submitDialog.dismiss();
                        break;
                    }
                    // The whole JSON goes in one "allData" form field; the field values inside it
                    // were already passed through PhoneValidator.encodeValue by buildUserInfoJson.
                    String postJson = "allData=" + allDataJson;
                    RequestHelper.postString(ApiUrls.getSaveBaseInfoUrl(), postJson, new HttpUtil.StringCallback() {
                        @Override
                        public void onRequestComplete(String result) {
                            if (result == null || result.equals("false")) {
                                DialogManager.sendHandlerMessage(messageHandler, "提交失败", 3);
                                submitDialog.dismiss();
                                showRetry("信息没有修改成功~");
                            } else if (result != null) {
                                if ("1".equals(ResponseParser.getStringValue(result))) {
                                    submitDialog.dismiss();
                                    DialogManager.sendHandlerMessage(messageHandler, "信息修改成功", 3);
                                    dataChanged = false;
                                    lastSubmitTime = System.currentTimeMillis();
                                    // Only on success is the new photo copied to the permanent
                                    // avatar path that the broadcast below names.
                                    if (photoBitmap != null) {
                                        saveAvatar(photoBitmap);
                                    }
                                    // Tells other screens about the new photo path, name and
                                    // gender in a Bundle under "DataPorter"; gender is sent as "1"
                                    // or "2".
                                    broadcastIntent = new Intent(ApiUrls.ACTION_USER_PHOTO_UPDATE);
                                    Bundle dataPorter = new Bundle();
                                    dataPorter.putString("photoURL", ApiUrls.IMAGE_CACHE_PATH + ApiUrls.illnessName + "/" + ApiUrls.PATIENT_PHOTO_FILE);
                                    dataPorter.putString("patientName", nameText.getText().toString());
                                    dataPorter.putString("patientSex", gender + "");
                                    broadcastIntent.putExtra("DataPorter", dataPorter);
                                    sendBroadcast(broadcastIntent);
                                    // Updates the shared cached user with the submitted name and
                                    // gender, so later comparisons in messageHandler see the new
                                    // values.
                                    saveBasicInfo();
                                    finish();
                                } else {
                                    DialogManager.sendHandlerMessage(messageHandler, "提交失败", 3);
                                    submitDialog.dismiss();
                                    showRetry("信息没有修改成功~");
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Tapping a row in the gender dialog sets the numeric gender, syncs both radio buttons
            // and the label, closes the dialog, and marks the form as changed.
            case R.id.basicInfo_genderFemaleLayout:
                gender = 2;
                maleButton.setChecked(false);
                femaleButton.setChecked(true);
                sexText.setText(getString(R.string.basicinfo_female));
                genderDialog.dismiss();
                dataChanged = true;
                break;
            case R.id.basicInfo_genderMaleLayout:
                gender = 1;
                maleButton.setChecked(true);
                femaleButton.setChecked(false);
                sexText.setText(getString(R.string.basicinfo_male));
                genderDialog.dismiss();
                dataChanged = true;
                break;
            case R.id.More_BasicUserBirthdayLayout:
                // The birthday row and the birthday value share this handling: the current text is
                // passed to setDateFromString before showDialog(1) opens the picker, and the form
                // is marked as changed even if the date is kept.
                setDateFromString(birthdayText.getText().toString());
                showDialog(1);
                dataChanged = true;
                break;
            case R.id.More_BasicUserBirthdayLayout_value:
                setDateFromString(birthdayText.getText().toString());
                showDialog(1);
                dataChanged = true;
                break;
            case R.id.More_BasicUserNameLayout:
                // The edit activity receives the TextView itself and writes the new text back into
                // it. "indicate" names the field being edited; for the address it is "address",
                // although the JSON key is "location".
                CompleteUserBasicInfoActivity.setSourceView(SwipeBackUserBasicInfoActivity.nameText);
                intent.putExtra("actionbarTitle", "您的姓名");
                intent.putExtra("value", nameText.getText().toString());
                intent.putExtra("indicate", "name");
                startActivity(intent);
                break;
            case R.id.More_BasicUserEmailLayout:
                CompleteUserBasicInfoActivity.setSourceView(SwipeBackUserBasicInfoActivity.emailText);
                intent.putExtra("actionbarTitle", "输入您的邮箱");
                intent.putExtra("value", emailText.getText().toString());
                intent.putExtra("indicate", "email");
                startActivity(intent);
                break;
            case R.id.More_BasicUserPhoneNumberLayout:
                CompleteUserBasicInfoActivity.setSourceView(phoneNumberText);
                intent.putExtra("actionbarTitle", "输入您的电话号码");
                intent.putExtra("value", phoneNumberText.getText().toString());
                intent.putExtra("indicate", "phoneNumber");
                startActivity(intent);
                break;
            case R.id.More_BasicUserRegionLayout:
                CompleteUserBasicInfoActivity.setSourceView(addressText);
                intent.putExtra("actionbarTitle", "您的地址");
                intent.putExtra("value", addressText.getText().toString());
                intent.putExtra("indicate", "address");
                startActivity(intent);
                break;
            case R.id.More_BasicUserQRLayout:
                showQrCode();
                break;
            case R.id.More_BasicUserSexLayout:
                // The dialog is shown first and only then given the gender layout and margins as
                // its content.
                genderDialog.show();
                genderDialog.setContentView(genderLayout, createGenderDialogParams());
                break;

            case R.id.More_BasicUserPhotoLayout:
                showPhotoDialog();
                break;
            default:
                break;
        }
    }

    private Handler messageHandler = new Handler() {
        // "1" and "2" set the gender, label and radio buttons. Any other value only clears both
        // radio buttons and leaves gender and the label unchanged, so the default of 1 remains.
        private void applyGenderSelection(String choice) {
            if (choice.equals("1")) {
                gender = 1;
                sexText.setText(getString(R.string.basicinfo_male));
                maleButton.setChecked(true);
                femaleButton.setChecked(false);
            } else if (choice.equals("2")) {
                femaleButton.setChecked(true);
                maleButton.setChecked(false);
                gender = 2;
                sexText.setText(getString(R.string.basicinfo_female));
            } else {
                femaleButton.setChecked(false);
                maleButton.setChecked(false);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgToast) {
                ToastUtil2.show((String) msg.obj, Toast.LENGTH_SHORT);
            }
            // The avatar loaded from cache: showing it also sets RESULT_CHANGED for the caller.
            if (msg.what == REQUEST_RESULT_OK) {

                if (msg.obj == null) {
                    return;
                }
                Bitmap newPhoto = (Bitmap) msg.obj;
                if (newPhoto == null) {
                    return;
                }
                setResult(RESULT_CHANGED);
                photoImage.setImageBitmap(ImageUtil.toCircle(newPhoto));
            }
            // Parses the server profile and compares login name, gender, level and level state
            // with the cached ApiUrls.userInfoListener. Any difference marks the form as changed,
            // so leaving the screen submits it. The server copy then replaces the cached one, and
            // the fields are filled from it.
            if (msg.what == 1) {  // 用户基本信息 返回值
                String temp = (String) msg.obj;
                if (!RequestHelper.isValid(temp)) {
                    return;
                }
                userInfo = ((IllnessInfo) IllnessInfo.fromJson(temp));
                if (userInfo == null) {
                    return;
                }
                if (userInfo != null) {
                    if (!userInfo.getLoginName().equals(ApiUrls.userInfoListener.getLoginName())) {
                        dataChanged = true;
                    }
                    if (!userInfo.getGender().equals(ApiUrls.userInfoListener.getGender())) {
                        dataChanged = true;
                    }
                    if (!userInfo.getLevel().equals(ApiUrls.userInfoListener.getLevel())) {
                        dataChanged = true;
                    }
                    if (!userInfo.getLevelState().equals(ApiUrls.userInfoListener.getLevelState())) {
                        dataChanged = true;
                    }
                    ApiUrls.userInfoListener = userInfo;
                }
                nameText.setText(userInfo.getLoginName());
                birthdayText.setText(userInfo.getBirthday().trim());
                phoneNumberText.setText(userInfo.getPhoneNumber());
                emailText.setText(userInfo.getEmail());
                addressText.setText(userInfo.getLocation());
                applyGenderSelection(userInfo.getGender());
            }
        }
    };
    /**
     * Holds the last JSON built by the submit path.
     */
    private String allDataJson = "";


    private Intent broadcastIntent = null;
    /**
     * The single flag that decides whether leaving submits. User edits, photo actions and server
     * mismatches set it; applyRefreshListener and the success callbacks clear it.
     */
    private boolean dataChanged = false;

    /**
     * Exit closes the screen without saving.
     */
    private DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    /**
     * Retry only closes the alert; the user has to leave again to resubmit.
     */
    private DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 监听屏幕是否旋转
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Setup order matters: views and dialogs first, then listeners that use them, then the loads
     * that fill them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_userbasicinfo);
        // Default result; messageHandler replaces it with RESULT_CHANGED once a photo is shown.
        setResult(RESULT_OK);
        applyRefreshListener();
        setClickListeners();
        loadUserInfo();

        if (savedInstanceState != null) {
            // A missing key reads as 0, which is more_status_normal, so a normal start resumes
            // nothing.
            Integer moreStatusInt = savedInstanceState.getInt("moreStatus");
            moreStatus = MoreStatus.values()[moreStatusInt];
            // Recreated while the camera was open: if the temp file exists, the crop starts from
            // it, which takes the place of the result normally handled in onActivityResult.
            if (moreStatus == MoreStatus.more_status_take_photoing) {
                Log.i("型号:", Build.MODEL);
                Log.i("123--savedInstanceState", "图片拍摄成功");
                String temPath =
                        Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                                "com.obvomex.patient/" + ApiUrls.TEMP_PHOTO_FILE;
                File photoFile = new File(temPath);
                if (photoFile.exists()) {
                    cropImage(Uri.fromFile(photoFile));
                }
            }
            // Recreated while the cropper was open: if the temp file exists, it is treated as the
            // finished crop.
            if (moreStatus == MoreStatus.more_status_camera_cliping) {
                Log.i("123--savedInstanceState", "图片裁剪成功");
                String temPath =
                        Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                                "com.obvomex.patient/" + ApiUrls.TEMP_PHOTO_FILE;
                File photoFile = new File(temPath);
                if (photoFile.exists()) {
                    handleCropResult();
                }
            }
        }
    }

    /**
     * The bitmap and path are static, so releasing them here also clears them for any other
     * instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((photoBitmap != null) && (!photoBitmap.isRecycled())) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        if (photoPath != null) {
            photoPath = null;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Stores only the capture or crop state, by ordinal, for onCreate to read back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        int moreStatusInt = moreStatus.ordinal();
        outState.putInt("moreStatus", moreStatusInt);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if ((photoBitmap != null) && (!photoBitmap.isRecycled())) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        if (photoPath != null) {
            photoPath = null;
        }
    }



    /**
     * Closes a stream and ignores close failures; a null argument is skipped.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** Offers exit or retry after a failed save; the reply comes on a worker thread. */
    private void showRetry(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.showConfirmAlert(context, "退出", message, exitListener, "退出", "重试", retryListener);
            }
        });
    }
}
