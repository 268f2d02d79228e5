/*
 * Lists the comments posted about the assistant whose id is the logged-in user name. initTracking
 * reads ApiUrls.userName and requests the comment list for it. When the name is missing, it skips
 * the request and posts an error text instead. messageHandler3 validates and parses a code 2 reply
 * into PatientComment items shown through CommentAdapter.
 */
package com.obvomex.finding.assistant;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.UIFrame.SwipeBackModelActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.DialogManager;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackPatientCommentActivity extends SwipeBackModelActivity {
	private String doctorAssistantId = null;

	private ListView listView = null;
	private CommentAdapter adapter = null;

	private Context context = null;

	private List<AssistantInfo.PatientComment> comments = null;

	/**
	 * A null or "false" reply is dropped. Code 2 carries the comment list, which must pass
	 * RequestHelper.isValid before parsing, and code 3 carries a text shown as a toast.
	 */
	private Handler messageHandler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgInfo = (String) msg.obj;
			if (msgInfo == null || msgInfo.equals("false")) {// 没有数据
				return;
			}
			if (msg.what == 2) {// 得到评论列表数据
				if (RequestHelper.isValid((String) msg.obj)) {
					AssistantInfo.PatientComment pComment = new AssistantInfo.PatientComment();
					comments = (List<AssistantInfo.PatientComment>) pComment.parse((String) msg.obj);

					if (comments == null)
						return;
					adapter = new CommentAdapter(getApplicationContext(), comments);
					listView.setAdapter(adapter);
				}
			}
			if (msg.what == 3) {
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
			}
		}
	};

	public void initTracking() {
		doctorAssistantId = ApiUrls.userName;
		// With no user name, no request is made: the id becomes "-1" and an error text goes to the
		// handler as code 3.
		if (doctorAssistantId == null || doctorAssistantId.equals("")) {
			doctorAssistantId = "-1";
			DialogManager.sendHandlerMessage(messageHandler3, "错误的医生助理信息查询", 3);
			return;
		}
		RequestHelper.getWithHandler(ApiUrls.getLookCommentForAssistantUrl() + doctorAssistantId,
				messageHandler3, 2);
	}

	@Override
	public void bindClicks() {
		super.bindClicks();

	}

	public void initViews() {
		super.bindActionBar((RelativeLayout) findViewById(R.id.findAssitantActionBar));
		super.setTitleText("医助-评论");

		ECApplication.getInstance().addActivity(this);

		listView = (ListView) findViewById(R.id.assitantCommentListView);
		comments = new ArrayList<AssistantInfo.PatientComment>();
		context = getApplicationContext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findassitant_listview);
		// initViews must run before initTracking because the handler uses listView and context.
		initViews();
		bindClicks();
		initTracking();
	}

}
