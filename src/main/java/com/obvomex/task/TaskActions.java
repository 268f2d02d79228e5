/*
 * Dispatches a tapped patient task to its handler through static shared state. dispatchTask must
 * run first: it stores the context, sets showFinished, and has loadTaskParams copy the task's
 * extras JSON (close mode, url, info, token flag) and ids into static fields. It then switches on
 * the task kind to a dialog, page navigation or web page. The handlers read those statics rather
 * than the task, so each dispatch overwrites what the previous one left. Marking a task done is a
 * POST of queryParams to the finish URL, sent when the close mode and the user's choice allow it.
 */
package com.obvomex.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvomex.UserStatusHelper;
import com.obvomex.appointment.SwipebackPatientPhoneOrder;
import com.obvomex.data.bodysign.DataPageDetailActivity;
import com.obvomex.data.usedrug.SwipebackUseDrugActivity;
import com.obvomex.frame.Pay.PakageAlipayActivity;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.medicalhistory.ManbuMedicalHistoryClassificationClass;
import com.obvomex.medicalhistory.SwipeBackMedicalHistoryActivity;
import com.obvomex.orderForm.VipPakageSelectActivity;
import com.obvomex.userInfo.SwipeBackUserBasicInfoActivity;
import com.obvomex.util.DialogManager;
import com.obvomex.util.JsonUtil;

import java.util.List;

public class TaskActions {
	/**
	 * Replaced on every dispatchTask call. Navigation that needs a result casts it to Activity, so
	 * it must be an Activity there.
	 */
	static public Context context;
	private static MainActivity.MainEventListener mainListener;
	private static String taskId;
	private static String taskType;
	private static String taskExtras = null;
	private static String closeMode = null; // 任务关闭模式，sys系统关闭、sure确定关闭、desc知晓关闭、open执行后关闭 ;
	private static String judgeTokenFlag = null;
	private static String url = null;
	private static String info = null;
	private static String taskName = null;
	/**
	 * Built by loadTaskParams. For example, taskID 42 of type t3 gives
	 * "illnessID=<ApiUrls.illnessId>&taskID=42&taskType=t3".
	 */
	private static String queryParams = null;
	/**
	 * The finish request is sent only while this is true: dispatchTask sets it for an open task.
	 */
	public static boolean showFinished = true;

	/**
	 * Posts the finish request with no callback, so its outcome is ignored. It is skipped while
	 * showFinished is false, which dispatchTask sets for tasks already finished.
	 */
	public static void openTaskPage() {
		if (showFinished) {
			RequestHelper.postString(ApiUrls.getFinishTaskUrl(), queryParams, null);
		}
	}

	/**
	 * 对话框——知晓任务
	 */
	public static void showTaskDialog(final PatientTask task) {
		// jumpP picks the target page and pageP supplies its parameters; both come from the extras
		// of the last dispatched task.
		final String jumpP = JsonUtil.getJsonString("jumpP", taskExtras);
		final Bundle pageBundle = JsonUtil.jsonToBundle(JsonUtil.getJsonString("pageP", taskExtras));
		final Intent intent = new Intent();
		// The whole page bundle goes to every target under "dealTask_3", besides the specific
		// extras added per branch.
		intent.putExtra("dealTask_3", pageBundle);

		// No dialog appears unless a context is set and the extras carried an "info" text.
		if (context != null && info != null) {
			DialogManager.showDualButtonDialog("提示", info, context, "确定", "查看详情", new ObjectCallback() {

				@Override
				public void onObjectResult(Object data) {
				}

				@Override
				public void onResult(String result) {
					// The close mode is applied before any navigation, for every result including
					// "cancel".
					handleDialogResult(task, result);

					if (!result.equals("cancel") && jumpP != null) {
						if (jumpP.equals("illnessSignExcept")) {

							if (pageBundle != null) {
								String date = pageBundle.getString("date");

								intent.setClass(context,
										DataPageDetailActivity.class);
								intent.putExtra("date", date);
								context.startActivity(intent);
							}

						} else if (jumpP.equals("eatMedicine")) {

							intent.setClass(context,
									SwipebackUseDrugActivity.class);
							context.startActivity(intent);

						} else if (jumpP.equals("doctorConsult")) {
							intent.setClass(context,
									SwipebackPatientPhoneOrder.class);
							if (pageBundle != null) {
								String doctorId = pageBundle
										.getString("doctorID");
								String orderId = pageBundle
										.getString("orderID");
								// The consult page opens only when both doctorID and orderID are
								// non-empty. It starts for result with request code 4096.
								if (!TextUtils.isEmpty(doctorId)
										&& !TextUtils.isEmpty(orderId)) {
									intent.putExtra("doctorID", doctorId);
									intent.putExtra("orderID", orderId);
									intent.putExtra("dealType",
											"dealWith_Alive_Order");
									((Activity) context)
											.startActivityForResult(
													intent,
													4096);
								}
							}
						} else if (jumpP.equals("upgradeVIP")) {
							intent.setClass(context,
									VipPakageSelectActivity.class);
							context.startActivity(intent);
						} else if (jumpP.equals("payForOrder")) {
							intent.setClass(context,
									PakageAlipayActivity.class);
							String orderId = pageBundle.getString("orderID");
							// The payment page opens only when the bundle holds an orderID, passed
							// along with Type 6.
							if (orderId != null) {
								intent.putExtra("orderID", orderId);
								intent.putExtra(
										"Type",
										6);
								context.startActivity(intent);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Applies the close mode to the dialog result. "sys" never finishes the task. "sure" finishes
	 * it on "cancel" or "sure". "desc" finishes it only on "sure". Any other mode does nothing.
	 * Each path also requires the task to be unfinished, and openTaskPage is further gated by
	 * showFinished.
	 */
	public static void handleDialogResult(PatientTask task, String result) {
		if (!closeMode.equals("sys")) {
			if (closeMode.equals("sure")) {
				if ((result.equals("cancel") || result.equals("sure"))
						&& !task.finished) {
					openTaskPage();
				}
			} else if (closeMode.equals("desc")) {
				if (result.equals("sure") && !task.finished) {
					openTaskPage();
				}
			}
		}
	}

	/**
	 * Only navigateByTaskId uses this listener, for page number 7, so it must be set before such a
	 * task is dispatched.
	 */
	public static void setMainListener(MainActivity.MainEventListener mEventListener) {
		mainListener = mEventListener;
	}

	/**
	 * The context is stored even when position is out of range and the method returns early.
	 * showFinished becomes true only for unfinished tasks. loadTaskParams must run before the
	 * switch because every handler reads the statics it fills.
	 */
	public static void dispatchTask(List<PatientTask> queue, int position,
			Context context) {
		TaskActions.context = context;
		if (position >= queue.size()) {
			return;
		}
		PatientTask task = queue.get(position);
		showFinished = !task.isFinished();
		loadTaskParams(task);

		switch (task.parseTaskKind(task.getTaskType())) {
		case 1:
			navigateByTaskId(task);
			break;
		case 2:
			openMedicalHistory(task);
			break;
		case 3:
			showTaskDialog(task);
			break;
		case 4:
			showConfirmDialog(task);
			break;
		case 5:
			navigateByJump(task);
			break;
		case 6:
			openDefaultPage(task);
			break;
		}
	}

	/**
	 * 根据任务的taskID参数，跳转到对应的页面
	 */
	public static void navigateByTaskId(PatientTask task) {
		// The "taskID" extra must be numeric, or Integer.parseInt throws NumberFormatException.
		// Values 5 and 6 open pages, 7 is forwarded to mainListener, and any other number does
		// nothing.
		String pageTaskId = JsonUtil.getJsonString("taskID", taskExtras);
		if (pageTaskId != null) {
			int pageNumber = Integer.parseInt(pageTaskId);
			switch (pageNumber) {
			case 5:
				context.startActivity(new Intent(context,
						SwipeBackUserBasicInfoActivity.class));
				break;
			case 6:
				context.startActivity(new Intent(context,
						ManbuMedicalHistoryClassificationClass.class));
				break;
			case 7:
				mainListener.onEvent(7);
				break;
			}
		}
	}

	/**
	 * type: t6 打开默认页面
	 */
	private static void openDefaultPage(PatientTask task) {
		// The task is not consulted; every t6 task shows the same guest login dialog.
		UserStatusHelper.showGuestLoginDialog(context);
	}

	/**
	 * Overwrites every per-task static from this task. Any key missing from extras takes whatever
	 * JsonUtil returns for it, not the previous task's value.
	 */
	private static void loadTaskParams(PatientTask task) {
		taskExtras = task.getExtras();
		closeMode = JsonUtil.getJsonString("close", taskExtras);
		url = JsonUtil.getJsonString("url", taskExtras);
		info = JsonUtil.getJsonString("info", taskExtras);
		judgeTokenFlag = JsonUtil.getJsonString("isJudgeToken", taskExtras);
		taskName = task.getTaskName();
		taskId = task.getId();
		taskType = task.getTaskType();
		queryParams = "illnessID=" + ApiUrls.illnessId
				+ "&taskID=" + taskId + "&taskType=" + taskType;
	}

	/**
	 * type: t5 解析任务的跳转参数，打开对应的页面
	 */
	private static void navigateByJump(PatientTask task) {
		// Follows the same jumpP table as showTaskDialog, but navigates at once without a dialog
		// and puts the bundle under "dealTask_5".
		final String jumpP = JsonUtil.getJsonString("jumpP", taskExtras);
		final Bundle pageBundle = JsonUtil.jsonToBundle(JsonUtil.getJsonString(
				"pageP", taskExtras));
		final Intent intent = new Intent();
		intent.putExtra("dealTask_5", pageBundle);

		// This posts directly rather than through openTaskPage, so showFinished does not gate it.
		// It is sent before navigation, and only for an unfinished task whose close mode is
		// "open".
		if (!task.finished && closeMode.equals("open")) {
			RequestHelper.postString(ApiUrls.getFinishTaskUrl(), queryParams, null);
		}

		if (jumpP != null) {
			if (jumpP.equals("illnessSignExcept")) {

				if (pageBundle != null) {
					String date = pageBundle.getString("date");

					intent.setClass(context, DataPageDetailActivity.class);
					intent.putExtra("date", date);
					context.startActivity(intent);
				}

			} else if (jumpP.equals("eatMedicine")) {

				intent.setClass(context, SwipebackUseDrugActivity.class);
				context.startActivity(intent);

			} else if (jumpP.equals("doctorConsult")) {
				intent.setClass(context, SwipebackPatientPhoneOrder.class);
				if (pageBundle != null) {
					String doctorId = pageBundle.getString("doctorID");
					String orderId = pageBundle.getString("orderID");
					if (!TextUtils.isEmpty(doctorId)
							&& !TextUtils.isEmpty(orderId)) {
						intent.putExtra("doctorID", doctorId);
						intent.putExtra("orderID", orderId);
						intent.putExtra("dealType", "dealWith_Alive_Order");
						((Activity) context).startActivityForResult(intent,
								4096);
					}
				}
			} else if (jumpP.equals("upgradeVIP")) {
				intent.setClass(context, VipPakageSelectActivity.class);
				context.startActivity(intent);
			} else if (jumpP.equals("payForOrder")) {
				// As in the dialog path, payment needs an orderID in the bundle and passes Type 6.
				intent.setClass(context, PakageAlipayActivity.class);
				String orderId = pageBundle.getString("orderID");
				if (orderId != null) {
					intent.putExtra("orderID", orderId);
					intent.putExtra("Type",
							6);
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Whatever the result, an unfinished task is marked finished; the dialog has only a "确定"
	 * button. The finished state is captured when the dialog opens, not when it is answered.
	 */
	private static void showConfirmDialog(final PatientTask task) {
		final boolean finished = task.finished;
		DialogManager.showDualButtonDialog("提示", info, context, null, "确定",
				new ObjectCallback() {

					@Override
					public void onResult(String result) {
						if (!finished) {
							openTaskPage();
						}
					}

					@Override
					public void onObjectResult(Object data) {

					}
				});
	}

	/**
	 * type: t2 在页面中打开任务的url
	 */
	private static void openMedicalHistory(PatientTask task) {
		String newUrl = url;

		// Nothing opens when the task has no url, no context is set, or the task name is null.
		if (url == null || context == null || taskName == null) {
			return;
		}

		// 未指定时默认需要附加token参数
		String tokenFlag;
		if (judgeTokenFlag == null) {
			tokenFlag = "1";
		} else {
			tokenFlag = judgeTokenFlag;
		}
		// Only "1" changes the URL, by appending RequestHelper.buildUrl("", url) to it. "0" and
		// any other value leave the URL as given.
		if (tokenFlag.equals("0")) {
			newUrl = url;
		}
		if (tokenFlag.equals("1")) {
			newUrl = newUrl + RequestHelper.buildUrl("", url);
		}

		Intent in = new Intent(context, SwipeBackMedicalHistoryActivity.class);
		in.putExtra("netUrlApi", newUrl);
		in.putExtra("actionBarTitle", " ");
		context.startActivity(in);

		// For close mode "open", the finish request follows the page start and is still gated by
		// showFinished.
		if (!task.finished && closeMode.equals("open")) {
			openTaskPage();
		}
	}

}
