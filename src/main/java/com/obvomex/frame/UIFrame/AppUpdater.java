/*
 * Checks for a newer app version: checkUpdate passes the tag to RequestHelper.getWithHandler with
 * updateHandler and code 0. The handler parses the reply into a UiFrameInfo, and
 * startUpdateService uses its update type to decide whether to start the update service.
 */
package com.obvomex.frame.UIFrame;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obvomex.Core.ECApplication;
import com.obvomex.frame.http.RequestHelper;

/**
 * 用于检查并更新App版本
 * 
 */
public class AppUpdater {
	private Context context;
	private String tag;

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String returnInfo = (String) msg.obj;
			// A null reply or the literal text false counts as a failed request and is dropped.
			if (returnInfo == null || returnInfo.equals("false")) { // 异常判断
				return;
			}
			// Only code 0, the code that checkUpdate passes, is handled.
			switch (msg.what) {
			case 0: {
				String fileName = (String) msg.obj;
				UiFrameInfo update = new UiFrameInfo();
				if (fileName != null) {
					update = (UiFrameInfo) update.parse(fileName);
					if (update != null) {

						startUpdateService(update);

					}
				}

			}
				break;
			}
		};
	};

	public AppUpdater() {

	}

	/**
	 * 创建App检查更新类所需参数
	 * 
	 * @param context
	 *            检查更新的上下文信息
	 * @param tag
	 *            检查更新的链接
	 */
	public AppUpdater(Context context, String tag) {
		this.context = context;
		this.tag = tag;
	}

	/**
	 * 开启更新服务
	 * 
	 * @param update
	 *            用于检查更新的UI实体类
	 */
	private void startUpdateService(UiFrameInfo update) {
		// Type 0 means no update, 1 starts the service with isForce false and 2 starts it with
		// isForce true; any other type does nothing. The intent is bound to this app's package, so
		// the action reaches only its own service.
		if (update != null) {
			String updateType = update.getUpdateType();
			if (updateType.equals("0")) {// 0：不需要更新
				return;
			}
			if (updateType.equals("1")) {// 1:可选择更新
				Intent intent = new Intent();
				intent.setAction("update_new_version_app");
				intent.putExtra("isForce", false);
				intent.putExtra("update", update);

				intent.setPackage(ECApplication.getInstance().getPackageName());

				ECApplication.getInstance().startService(intent);
			} else if (updateType.equals("2")) {// 2:强制更新

				Intent intent = new Intent();
				intent.setAction("update_new_version_app");
				intent.putExtra("isForce", true);
				intent.putExtra("update", update);

				intent.setPackage(ECApplication.getInstance().getPackageName());
				ECApplication.getInstance().startService(intent);
			}
		}

	}

	/**
	 * 检查App更新版本
	 */
	public void checkUpdate() {
		// After the no-argument constructor both fields are null, so no request is sent.
		if (tag != null && context != null) {

			RequestHelper.getWithHandler(tag, updateHandler, 0);
		}
	}
}
