/*
 * Shows one outpatient appointment fetched by task id and, while its state is 1 or 2, lets the
 * patient add images and resubmit the appointment. onCreate first runs applyRefreshListener, which
 * sets up the grid, the submit button and an empty adapter. It then runs bindViews, which finds
 * the text views and reads taskId from the intent, and finally loadDetail, whose reply on
 * messageHandler with what=2 fills the fields and the grid. imagePaths is the shared list behind
 * the grid: server URLs, local paths of picked images and the "paizhao" marker that draws the add
 * tile. Picker results pass through uploadImages and preview results through refreshPhotos; submit
 * joins the entries with ";;" and posts them, and that reply comes back with what=10.
 */
package com.obvomex.section_appoint;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.json.core.JsonArray;
import com.json.core.JsonParser;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
import com.lidong.photopicker.intent.PhotoPreviewIntent;
import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointDetail extends SlidingBaseFragmentActivity {

    private GridView gridView;
    private RelativeLayout coverLayout;

    /**
     * Grid data, and the same list PhotoAdapter holds, so changes here appear once the grid
     * redraws; "paizhao" entries are a marker for the add tile, not paths.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    Context context;

    /**
     * Maps the local path of a picked image to the URL its upload reply returned; only successful
     * uploads get an entry.
     */
    private Map<String, String> uploadedUrls = new HashMap<>();

    /**
     * Read from the "taskid" extra in bindViews and sent with both the detail request and the
     * submit.
     */
    String taskId;

    private TextView illnessText;
    private TextView dateText2;
    private TextView amPmText;
    private TextView objectiveText;
    private TextView consultationText;
    private TextView stateText;


    /**
     * Raw codes from the detail reply; submit sends all of them except state back as they came,
     * and refreshPhotos reads state.
     */
    private String date;
    private String amOrPm;
    private String objective;
    private String consultation;
    private String state;
    private String illnessName;
    private String doctorId;
    private String illnessId;


    private TextView submitButton;
    /**
     * Receives RequestHelper replies: what=2 is the detail load and what=10 is the submit reply.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

            } else if (msg.what == 10) {
                Log.i("yuyuemenzhen", "handleMessage: " + (String) msg.obj);
                JsonParser json = JsonParser.parse((String) msg.obj);
                // A submit reply whose result.success is "1" shows a success toast and calls
                // logout on ECApplication; any other value shows a retry toast.
                if (json.getJsonObject("result").getString("success").equals("1")) {
                    Toast.makeText(context, "修改预约提交成功", Toast.LENGTH_LONG).show();
                    ECApplication.getInstance().logout();
                } else {
                    Toast.makeText(context, "修改预约提交失败,请稍候重试!", Toast.LENGTH_LONG).show();
                }
            } else if (msg.what == 2) {
                Log.i("taskstate----info", "handleMessage: " + (String) msg.obj);
                JsonParser json = JsonParser.parse((String) msg.obj);
                // The detail reply is checked on result.result, while the submit reply is checked
                // on result.success.
                if (json.getJsonObject("result").getString("result").equals("1")) {
                    JsonParser data = json.getJsonObject("data");
                    date = data.getString("date");
                    amOrPm = data.getString("amOrPm");
                    objective = data.getString("objective");
                    consultation = data.getString("consultation");
                    state = data.getString("state");
                    illnessName = data.getString("illnessName");
                    doctorId = data.getString("doctorID");
                    illnessId = data.getString("illnessID");
                    dateText2.setText(date);
                    illnessText.setText(illnessName + "发起门诊预约");
                    // For amOrPm, objective and consultation, only "0" and "1" are mapped
                    // (morning/afternoon, collect medicine/see a doctor, first/follow-up visit);
                    // any other code leaves that text view unchanged.
                    if (amOrPm.equals("0"))
                        amPmText.setText("上午");
                    else if (amOrPm.equals("1"))
                        amPmText.setText("下午");
                    if (objective.equals("0"))
                        objectiveText.setText("取药");
                    else if (objective.equals("1"))
                        objectiveText.setText("寻医");
                    if (consultation.equals("0"))
                        consultationText.setText("首诊");
                    else if (consultation.equals("1"))
                        consultationText.setText("复诊");
                    JsonArray imagesArr = data.getJsonArray("imagesArr");
                    // Server image URLs are appended after whatever imagePaths already holds.
                    for (int i = 0; i < imagesArr.size(); i++) {
                        String bigUrl = imagesArr.getJsonObject(i).getString("imgUrl");
                        imagePaths.add(bigUrl);
                    }
                    //添加相机图标
                    if (state.equals("0")) {
                        stateText.setText("预约待回复");
                    } else if (state.equals("1")) {
                        // State 1 (lab sheets awaiting upload) and state 2 (awaiting confirmation)
                        // are the only states that append the add marker and make the submit
                        // button visible; states 0 and 3 to 6 only set the status text.
                        stateText.setText("化验单待上传");
                        imagePaths.add("paizhao");
                        submitButton.setVisibility(View.VISIBLE);
                    } else if (state.equals("2")) {
                        stateText.setText("待确认");
                        imagePaths.add("paizhao");
                        submitButton.setVisibility(View.VISIBLE);
                    } else if (state.equals("3")) {
                        stateText.setText("预约成功待就诊");
                    } else if (state.equals("4")) {
                        stateText.setText("已门诊");
                    } else if (state.equals("5")) {
                        stateText.setText("未就诊");
                    } else if (state.equals("6")) {
                        stateText.setText("预约失败");
                    }

                    // A new adapter is set instead of notifying the old one, so the grid redraws
                    // from imagePaths with the marker last.
                    photoAdapter = new PhotoAdapter(imagePaths);
                    gridView.setAdapter(photoAdapter);
                }

            }
        }
    };

    /**
     * The reply arrives on messageHandler with what=2.
     */
    public void loadDetail() {
        // taskId must already be set, so this runs after bindViews; ApiUrls.illnessId is sent as
        // userID with userType 0.
        RequestHelper.getWithHandler(ApiUrls.baseUrl + "/doctor/api/OutpatientAppointmentDetail?userID=" + ApiUrls.illnessId + "&userType=0&taskID=" + taskId, messageHandler, 2);
    }

    /**
     * Sets context, which the handler's toasts use, and taskId, which loadDetail uses; onCreate
     * calls it after applyRefreshListener and before loadDetail.
     */
    public void bindViews() {
        ECApplication.getInstance().addActivity(this);
        initViews((RelativeLayout) findViewById(R.id.patient_citylistActionbar));
        setTitleText("预约详情");
        context = this;
        //获取要提交的taskid
        Intent intent = getIntent();
        taskId = intent.getStringExtra("taskid");
        coverLayout = (RelativeLayout) findViewById(R.id.cover_layout);
        illnessText = (TextView) findViewById(R.id.ill_sendAppoint);
        dateText2 = (TextView) findViewById(R.id.date_select);
        amPmText = (TextView) findViewById(R.id.appoint_time);
        objectiveText = (TextView) findViewById(R.id.des_text);
        consultationText = (TextView) findViewById(R.id.first_appoint);
        stateText = (TextView) findViewById(R.id.appoint_state);
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();

    }

    /**
     * Wires the image grid and the submit button; this has to run before any reply reaches
     * messageHandler, because the handler uses gridView and submitButton.
     */
    public void applyRefreshListener() {
        gridView = (GridView) findViewById(R.id.gridView);
        submitButton = (TextView) findViewById(R.id.find_comment_submit);
        //计算列数
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        // screenWidth / densityDpi is roughly the screen width in inches, rounded down. A 1080 px
        // screen at 480 dpi gives 2, which is raised to the minimum of 3; a 1536 px screen at 320
        // dpi gives 4.
        int columnNum = screenWidth / densityDpi;
        if (columnNum < 3) {
            columnNum = 3;
        }

        gridView.setNumColumns(columnNum);


        // 点击选择图片， 或 打开已选择的图片
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = (String) parent.getItemAtPosition(position);
                // The add tile opens a multi-select picker with the camera shown, at most 5
                // photos, and the whole imagePaths list as its preselection; its result comes back
                // as request 10.
                if ("paizhao".equals(path)) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(AppointDetail.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true); // 是否显示拍照
                    intent.setMaxTotal(5); // 最多选择照片数量
                    intent.setSelectedPaths(imagePaths); // 已选中的照片地址， 用于回显选中状态
                    startActivityForResult(intent, 10);
                } else {
                    // Any other tile opens the preview at its own position. The marker is appended
                    // at the end first if it is missing, so earlier positions do not shift, and
                    // the result comes back as request 20.
                    if (!imagePaths.contains("paizhao")) {
                        imagePaths.add("paizhao");
                    }
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(AppointDetail.this);
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths(imagePaths);
                    startActivityForResult(intent, 20);
                }
            }
        });
        // An empty adapter on the shared list, replaced once the detail reply arrives.
        photoAdapter = new PhotoAdapter(imagePaths);
        gridView.setAdapter(photoAdapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentValues submitValues = new ContentValues();
                submitValues.put("illnessID", illnessId);
                submitValues.put("doctorID", doctorId);
                submitValues.put("date", date);
                submitValues.put("amOrPm", amOrPm);
                submitValues.put("objective", objective);
                submitValues.put("consultation", consultation);
                // state is always sent as "2", whatever state was loaded.
                submitValues.put("state", "2");
                submitValues.put("taskID", taskId);
                List<String> imageslist = new ArrayList<>();
                // Each non-marker entry is sent as its uploaded URL when one is recorded and not
                // empty, and otherwise as it stands. Server URLs from the detail reply therefore
                // pass through, and local paths without an upload are sent as local paths.
                for (int i = 0; i < imagePaths.size(); i++) {
                    String path = imagePaths.get(i);
                    if (!path.equals("paizhao")) {
                        String url = uploadedUrls.get(path);
                        if (url == null || url.equals("")) {
                            imageslist.add(path);
                        } else {
                            imageslist.add(url);
                        }

                    }
                }
                // Joins the entries with ";;" and no trailing separator: A, B and C give
                // "A;;B;;C", a single entry gives "A", and no entries give an empty string.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < imageslist.size(); i++) {
                    String path = imageslist.get(i);
                    if (i == imageslist.size() - 1) {
                        sb.append(path);
                    } else {
                        sb.append(path + ";;");
                    }
                }
                String jsonImages = sb.toString();
                submitValues.put("imagesArr", jsonImages);
                // The reply comes back on messageHandler with what=10.
                RequestHelper.postWithHandler(ApiUrls.baseUrl
                                + "/doctor/api/OutpatientAppointment", messageHandler, submitValues,
                        10);
                //submit非图片数据负责将url列表序列化，然后传到服务器
            }
        });
    }


    /**
     * Order matters: applyRefreshListener creates the grid and the submit button, bindViews sets
     * taskId, and only then does loadDetail send the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_detail);
        applyRefreshListener();
        bindViews();
        setClickListeners();
        loadDetail();
    }


    /**
     * Keeps the list reference it is given rather than a copy, so getCount and getView follow
     * later changes to that list.
     */
    private class PhotoAdapter extends BaseAdapter {
        private ArrayList<String> paths;
        private LayoutInflater inflater;

        public PhotoAdapter(ArrayList<String> paths) {
            this.paths = paths;
            inflater = LayoutInflater.from(AppointDetail.this);
        }

        public String getPath(int position) {
            return paths.get(position);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return getPath(position);
        }

        /**
         * The position doubles as the id; no stable ids are offered.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // grid_item is inflated only when no recycled view is offered; a recycled view carries
            // its ViewHolder in its tag, which avoids another findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.grid_item,
                        parent, false);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String path = paths.get(position);
            // The marker shows the add drawable. Any other entry is loaded by Glide as a file path
            // or URL, center-cropped, with default_error shown both while loading and on failure.
            if (path.equals("paizhao")) {
                holder.imageView.setImageResource(R.drawable.find_add_img);

            } else {
                Glide.with(AppointDetail.this).load(path)
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error).centerCrop().crossFade()
                        .into(holder.imageView);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
        }
    }

    /**
     * Starts one upload per newly picked image and appends those paths to the grid at once, before
     * any upload finishes. The overlay covers the screen in the meantime.
     */
    private void uploadImages(ArrayList<String> selectedImages) {
        // The picker was seeded with imagePaths, so its result repeats them and the marker.
        selectedImages.removeAll(imagePaths);
        // An empty selection starts no upload and leaves the overlay as it is, but the marker is
        // still moved to the end below.
        if (0 != selectedImages.size()) {
            coverLayout.setVisibility(View.VISIBLE);
            final int count = selectedImages.size();
            // The overlay hides once every upload of this call has replied, failed ones included.
            final int[] finished = {0};
            for (int i = 0; i < selectedImages.size(); i++) {
                ContentValues cval = new ContentValues();
                final String path = selectedImages.get(i);
                File file = new File(path);
                try {
                    RequestHelper.uploadFile(
                            file,
                            ApiUrls.baseUrl + "/doctor/api/getImageUploadUrl", cval, new HttpUtil.StringCallback() {
                                @Override
                                public void onRequestComplete(String result) {
                                    Log.i("上传结果-----", "onRequestComplete: " + result);
                                    JsonParser json = JsonParser.parse(result);
                                    // A reply counts as a success only when result.sucsess is "1";
                                    // its imageurl is then stored so submit sends it in place of
                                    // the local path.
                                    if (json.getJsonObject("result").getString("sucsess").equals("1")) {
                                        uploadedUrls.put(path , json.getJsonObject("result").getString("imageurl"));
                                    }
                                    if (++finished[0] == count) {
                                        coverLayout.setVisibility(View.GONE);
                                    }

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Moves the marker to the end. For example, imagePaths [A, marker] with picker result [A,
        // marker, X, Y] leaves the selection as [X, Y], and imagePaths ends as [A, X, Y, marker].
        imagePaths.remove("paizhao");
        selectedImages.add("paizhao");
        imagePaths.addAll(selectedImages);
        photoAdapter = new PhotoAdapter(imagePaths);
        gridView.setAdapter(photoAdapter);
    }

    /**
     * Applies the list returned by the preview, which may have dropped images. Only states 1 and 2
     * take that list over, replacing imagePaths and adding the marker at the end; other states
     * keep their images with the marker removed. It reads state, so it depends on the detail reply
     * having arrived.
     */
    private void refreshPhotos(ArrayList<String> paths) {
        paths.remove("paizhao");
        imagePaths.remove("paizhao");
        if (state.equals("1") || state.equals("2")) {
            if (imagePaths != null && imagePaths.size() > 0) {
                imagePaths.clear();
            }
            paths.add("paizhao");
            imagePaths.addAll(paths);
        }
        photoAdapter = new PhotoAdapter(imagePaths);
        gridView.setAdapter(photoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored; request 10 is the picker and 20 is the preview, matching
        // the codes used in the grid click listener.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10: // 调用相册
                    ArrayList<String> selectedImages = data.getStringArrayListExtra("select_result");
                    Log.d("shuliang----", "数量：" + selectedImages.size());
                    uploadImages(selectedImages);
                    break;
                case 20: // 预览
                    ArrayList<String> paths = data.getStringArrayListExtra("preview_result");
                    refreshPhotos(paths);
                    break;
            }
        }
    }
}
