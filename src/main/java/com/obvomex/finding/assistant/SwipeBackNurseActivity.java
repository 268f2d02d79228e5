/*
 * Shows one medical assistant's profile and offers four actions: view comments, post a comment,
 * browse other assistants, or open a group chat. onCreate must run applyRefreshListener first,
 * because it binds every view field and the loading dialog that setClickListeners, the handler and
 * startIM use. loadDoctorInfo then requests the profile, and messageHandler parses the code 2
 * reply and writes it into the text views, the photo and the star row. The chat action first tries
 * a group id cached in preferences, then asks the server for the illness's group id, and finally
 * asks the server to create a group and tells the user to retry.
 */
package com.obvomex.finding.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ImageUtil;
import com.obvomex.util.PrefsUtil;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.LoadingDialog;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;

public class SwipeBackNurseActivity extends SlidingBaseFragmentActivity implements View.OnClickListener {

	private TextView nameView = null;
	private TextView ratingView = null;
	private TextView illnessCountView = null;

	private RelativeLayout rankLayout = null;
	private RelativeLayout talkLayout = null;

	private TextView departmentView = null;
	private TextView rankNameView = null;

	private ImageView photoView = null;
	private Context context = this;

	/**
	 * A null or "false" reply is dropped, and only code 2, the profile reply, is shown.
	 */
	private Handler messageHandler = new Handler() {
		// Fills children 1 to rating with the filled icon, skipping child 0 and leaving the others
		// untouched. Example: a rating of 2 fills children 1 and 2.
		private void setRankStars(RelativeLayout ranklayout, int rating) {
			for (int i = 1; i <= rating; i++) {
				ImageView anststar = (ImageView) ranklayout.getChildAt(i);
				anststar.setBackgroundResource(R.drawable.ic_assistanticon);
			}
		}

		private void showAssistantInfo(AssistantInfo info) {
			nameView.setText("姓名:" + info.getName());
			ratingView.setText("好评:" + info.getGoodComment());
			illnessCountView.setText("病患:" + info.getCountIllness());
			ImageUtil.displayImage2(RequestHelper.fixUrl(info.getImgUrl()), photoView);
			departmentView.setText("科室：" + info.getDepartmentDesc());
			rankNameView.setText("职称:" + info.getPtName());
			// A level that is not a whole number draws no stars.
			int level = 0;
			try {
				level = Integer.parseInt(info.getLevel());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			setRankStars(rankLayout, level);
		}

		@Override
		public void handleMessage(Message msg) {
			String msgInfo = (String) msg.obj;
			if (msgInfo == null || msgInfo.equals("false")) {// 没有数据
				return;
			}
			if (msg.what == 2) {
				AssistantInfo info = new AssistantInfo();
				// A null result from parse leaves the views unchanged.
				info = (AssistantInfo) info.parse((String) msg.obj);
				if (info == null)
					return;
				showAssistantInfo(info);
			}
		}
	};

	private String doctorAssistantId = null;


    private LoadingDialog loadingDialog = null;
    /**
     * Cancelable, so the back key can close it while a chat lookup is pending.
     */
    private void createLoadingDialog() {
        loadingDialog = new LoadingDialog(this, getString(R.string.loading_waiting));
        loadingDialog.setCancelable(true);
    }
	@Override
	public void setClickListeners() {
		super.setClickListeners();
		findViewById(R.id.assitantCommentCheckLayout).setOnClickListener(this);
		findViewById(R.id.assitantPublishLayout).setOnClickListener(this);
		findViewById(R.id.assitantFindAssitantDoctorLayout).setOnClickListener(this);
		talkLayout.setOnClickListener(this);
	}

	public void applyRefreshListener() {
		
		// finish() only schedules closing, so the setup below still runs.
		if(ApiUrls.userName == null){
			finish();
		}
		
		doctorAssistantId = getIntent().getStringExtra("doctorAssitantID");
		rankNameView = (TextView) findViewById(R.id.assistantRankName);
		nameView = (TextView) findViewById(R.id.assistantName);
		ratingView = (TextView) findViewById(R.id.assistantComment);
		illnessCountView = (TextView) findViewById(R.id.assistantIllNessCount);
		rankLayout = (RelativeLayout) findViewById(R.id.data_AssistantRankLayout);
		departmentView = (TextView) findViewById(R.id.manbu_departmentInfo);
		talkLayout = (RelativeLayout) findViewById(R.id.manbu_more_netTalklayout);

		super.initViews((RelativeLayout) findViewById(R.id.doctorAssistantActionBar));
		super.setTitleText("我的医务助理");
		photoView = (ImageView) findViewById(R.id.assistantPhoto);
		
		// The chat entry stays visible when no assistant id was passed or when the id is the
		// user's own name, and it is hidden for any other assistant. Example: an id equal to
		// ApiUrls.userName shows it, while any other id hides it.
		if(doctorAssistantId !=null){
			if(doctorAssistantId.equals(ApiUrls.userName)){
				talkLayout.setVisibility(View.VISIBLE);
			}else{
				talkLayout.setVisibility(View.INVISIBLE);
			}
		}else{
			talkLayout.setVisibility(View.VISIBLE);
		}

		// The dialog must exist before startIM can be reached from the chat tap.
		createLoadingDialog();
	}

	public void loadDoctorInfo() {
		// The query uses the doctorAssistantId from the intent as assistantID, or the logged-in
		// user name when none was passed.
		String url = ApiUrls.getAssistantInfoUrl() + "illnessID=" + ApiUrls.illnessId + "&assistantID=" + (doctorAssistantId != null ? doctorAssistantId : ApiUrls.userName);
		// Code 2 matches the handler's profile branch.
		RequestHelper.getWithHandler(url, messageHandler, 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_assistant_layout);

		applyRefreshListener();
		setClickListeners();
		loadDoctorInfo();
	}
	/**
	 * Looks up the group chat in three steps and shows the loading dialog until the first answer.
	 * A group id cached in preferences opens the chat at once. Otherwise the server is asked for
	 * the illness's group id, and if that is empty or FALSE_VALUE the server is asked to create
	 * one.
	 */
	void startIM() {
        loadingDialog.show();
        Log.i("替换IM", "StartIMPage: 护士进入IM");
        String manbuAssistantCacheId = (String) PrefsUtil.get("manBuChattingGroupID","");
		String illnessID = (String) PrefsUtil.get(getApplicationContext(),"illnessID","");
        if(!TextUtils.isEmpty(manbuAssistantCacheId)){// 本地有缓存
            loadingDialog.dismiss();
            ChatActivity.navToChat(SwipeBackNurseActivity.this, manbuAssistantCacheId, TIMConversationType.Group);
        }else {//本地没有服务器获取
            RequestHelper.getWithCallback(ApiUrls.getGroupIdByIllnessUrl() + illnessID,
                    new HttpUtil.StringCallback() {
                        @Override
                        public void onRequestComplete(String result) {
                            loadingDialog.dismiss();
                            if (!TextUtils.isEmpty(result) && !ApiUrls.FALSE_VALUE.equals(result)) {// 拿到群组id
                            	// The id is also kept in ApiUrls.assistantId and cached under
                            	// "manBuChattingGroupID", so the next tap skips the network.
                            	ApiUrls.assistantId = result;
                                PrefsUtil.put("manBuChattingGroupID", ApiUrls.assistantId);
                                ChatActivity.navToChat(SwipeBackNurseActivity.this, ApiUrls.assistantId, TIMConversationType.Group);
                            }else {// 服务器上也没有,创建群组id
                                // The create reply is not read. The user is told to retry, and the
                                // next tap queries the server again because nothing was cached.
                                RequestHelper.getWithCallback(ApiUrls.getCreateGroupUrl() + illnessID,
                                        new HttpUtil.StringCallback() {
                                            @Override
                                            public void onRequestComplete(String result) {
                                                Log.i("", "onRequestComplete: ");
                                                ToastUtil2.show("正在创建医助团队群组,请稍候再试一次!");
                                            }
                                        });
                            }
                        }
                    });
		}
    }
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.manbu_more_netTalklayout: // 网络沟通
			// Without a network connection the chat lookup is not started.
			if (!HttpUtil.isNetworkConnected(this)) {
                ToastUtil2.show("网络状态不好，请链接后重试");
                return;
            }
			startIM();
			break;
		case R.id.assitantCommentCheckLayout: // 查看评论
			// The comment screens get no extras and work from the ApiUrls globals instead.
			Intent i = new Intent(getApplicationContext(), SwipeBackPatientCommentActivity.class);
			startActivity(i);
			break;
		case R.id.assitantPublishLayout: // 发表评论
			Intent i2 = new Intent(getApplicationContext(), SwipeBackPatientSendComment.class);
			startActivity(i2);
			break;
		case R.id.assitantFindAssitantDoctorLayout: // 咨询其他助理
			Intent i3 = new Intent(getApplicationContext(), SwipeBackFindAssitantActivity.class);
			startActivity(i3);
			break;
		}

	}

}
