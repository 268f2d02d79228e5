/*
 * Lets the patient rate an assistant with stars and post a text comment. applyRefreshListener
 * binds the views and must run before setClickListeners. setClickListeners gives each star a tap
 * listener that redraws the row filled up to that star and records its index in score. A submit
 * tap is refused within the throttle interval or when the text is empty; otherwise the comment,
 * illness id, user name and score are posted. The reply comes back as code 2 and is read as JSON,
 * where result "1" keeps the throttle and anything else clears it, and every user message is a
 * code 3 toast through the same handler.
 */
package com.obvomex.finding.assistant;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.DialogManager;

import org.json.JSONObject;

public class SwipeBackPatientSendComment extends SlidingBaseFragmentActivity {
	private Button submitButton = null;

	private Context context = null;

	private LinearLayout rankLayout = null;
	private EditText commentEdit = null;

	/**
	 * Reused across submits, so each put replaces the value under the same key.
	 */
	private ContentValues params = null;

	/**
	 * Zero-based index of the tapped star, sent plus one. Example: tapping the third star sends
	 * "3", and with no tap "1" is sent.
	 */
	private int score = 0;
	// 用户发表评论的间隔时间防止连续评论
	private long lastCommentTime = 0;
	/**
	 * Milliseconds: a new submit is refused within 30 seconds of the last attempt.
	 */
	private int minInterval = 30000;
	
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				try {
					// Malformed JSON or a missing "result" key lands in the catch, which counts as
					// a failure.
					JSONObject jobj = new JSONObject((String)msg.obj);
					if(jobj.getString("result").equals("1")){
						// The timestamp is cleared when the result is not "1", so a failed submit
						// can be retried at once.
						lastCommentTime = System.currentTimeMillis();
						DialogManager.sendHandlerMessage(messageHandler, "评论成功了", 3);
					}else{
						lastCommentTime = 0;
						DialogManager.sendHandlerMessage(messageHandler, "偶偶～,提交失败了", 3);
					}
				} catch (Exception e) {
					lastCommentTime = 0;
					DialogManager.sendHandlerMessage(messageHandler, "偶偶～,提交失败了", 3);
				}
			}
			if (msg.what == 3) {
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void setClickListeners() {
		super.setClickListeners();
		this.submitButton.setOnClickListener(this);

		for (int i = 0; i < rankLayout.getChildCount(); i++) {
			final ImageView anststar = (ImageView) rankLayout.getChildAt(i);
			// Each star's id is replaced by its index so the click listener can read which star
			// was tapped.
			anststar.setId(i);
			anststar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resetStars(rankLayout, rankLayout.getChildCount());
					fillStars(rankLayout, anststar.getId());
					score = anststar.getId();
				}
			});
		}
	}

	/**
	 * The bound is inclusive: a count of 2 fills children 0, 1 and 2.
	 */
	public void fillStars(LinearLayout ranklayout, int perserCount) {
		for (int i = 0; i <= perserCount; i++) {
			ImageView anststar = (ImageView) ranklayout.getChildAt(i);
			anststar.setBackgroundResource(R.drawable.ic_assistanticon);
		}
	}

	public void applyRefreshListener() {
		super.initViews((RelativeLayout) findViewById(R.id.CommentAssistantActionBar));
		super.setTitleText("医务助理-评论");

		ECApplication.getInstance().addActivity(this);

		submitButton = (Button) findViewById(R.id.assitantSubmit);
		commentEdit = (EditText) findViewById(R.id.commentAssitantEditText);
		rankLayout = (LinearLayout) findViewById(R.id.data_AssistantRankLayout);
		params = new ContentValues();
		context = getApplicationContext();
	}

	public void initData() {

	}

	public void resetStars(LinearLayout ranklayout, int perserCount) {
		for (int i = 0; i < perserCount; i++) {
			ImageView anststar = (ImageView) ranklayout.getChildAt(i);
			anststar.setBackgroundResource(R.drawable.ic_assitant_normal);
		}
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.assitantSubmit: // 提交
			// lastCommentTime starts at 0, so the first submit passes. Example: 10000 ms after the
			// last attempt, 10000 < 30000 and the submit is refused.
			if(System.currentTimeMillis() - lastCommentTime < minInterval){
				DialogManager.sendHandlerMessage(messageHandler, "您已经评论过了，请等待一会～", 3);
				return;
			}
			if (commentEdit.getText().toString().equals("")) {
				DialogManager.sendHandlerMessage(messageHandler, "啥都没有写偶！！", 3);
				return;
			} else {// 执行请求
				params.put("comment", commentEdit.getText().toString());
				params.put("illnessID", ApiUrls.illnessId);
				params.put("assistantID", ApiUrls.userName);
				params.put("score", (score + 1) + "");
				// The time is set before the request so that taps while it is pending are refused.
				// The reply then keeps or clears it.
				lastCommentTime = System.currentTimeMillis();
				RequestHelper.postWithHandler(ApiUrls.getCommentAssistantUrl(), messageHandler, params, 2);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.patient_sendcomment);

		applyRefreshListener();
		setClickListeners();
		initData();
	}

}
