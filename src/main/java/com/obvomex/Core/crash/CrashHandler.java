/*
 * Installs one process-wide handler for uncaught exceptions and keeps the Context given to init,
 * which restart and relaunch use to start the package's launch activity again. onLoaderUrlReceived
 * checks server replies with JsonResultParser. A forbidden reply clears the saved
 * "loaderBalanceUrl". It then either closes every activity and restarts with the kick-off flag, or
 * only marks the application as kicked off when AppInfo.shouldSkipRestart is true. init must run
 * before restart or relaunch, since both read context.
 */
package com.obvomex.Core.crash;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvomex.Core.ECApplication;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.http.JsonResultParser;
import com.obvomex.util.AppInfo;
import com.obvomex.util.PrefsUtil;

import java.util.Properties;

/**
 * 自定*应用退出机制
 **/
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Properties properties = new Properties();
	private static CrashHandler instance = new CrashHandler(); // CrashHandler实例
	private Context context; // 程序的Context对象
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;
	public static MainActivity.MainEventListener mainActivity;

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return instance;
	}

	public static void setMainActivity(MainActivity.MainEventListener mainActivity) {
		CrashHandler.mainActivity = mainActivity;
	}

	/**
	 * 初始化
	 * 
	 */
	public void init(Context context) {
		this.context = context;
		// The previous default handler is saved before being replaced, so uncaughtException can
		// still pass the crash on to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); // 获取系统默认的UncaughtException处理器
		Thread.setDefaultUncaughtExceptionHandler(this); // 设置该CrashHandler为程序的默认处理器
	}

	/*
	 * 统一判断返回的url结果是否正常
	 */
	public void onLoaderUrlReceived(String url) {
		// Null and the literal "false" are treated as no reply and ignored.
		if (url != null && !url.equals("false")) {
			JsonResultParser parser = new JsonResultParser();
			boolean result = parser.isNotForbidden(url);
			if (!result) {
				// 清除已负载均衡的url地址，下次请求可以重新获取可用的url
				PrefsUtil.put(
						ECApplication.getInstance().getApplicationContext(),
						"loaderBalanceUrl", "");
				boolean result2 = AppInfo.shouldSkipRestart();
				if (!result2) {
					// 非本人由于多点登入，需要关闭所有的页面，无需回退至登入页面
					ECApplication.getInstance().finishAllActivities();
					restart(true);
				} else {
					// In the background: the notice shows when the app comes back to the front.
					ECApplication.getInstance().setKickedOff(true);
				}
			}

		}
	}

	/**
	 * 重启程序
	 */
	public void restart(boolean isKickOff) {
		try {
			// The stored login state is cleared first, so the launch activity starts logged out
			// whether or not the kick-off extra is added.
			PrefsUtil.put(context, "manBuUserLoginState", false);
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The extra is added only when true, so a plain restart carries no "isKickOff" key at
			// all.
			if (isKickOff) {
				intent.putExtra("isKickOff", isKickOff);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure while building or starting the launch intent ends the process instead.
			Log.d("restartApplication", e.getLocalizedMessage());
			System.exit(0);
		}
	}

	public void relaunch() {
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "Uncaught exception in thread " + thread.getName(), ex);
		// Activities are finished before the saved handler runs, and the process is killed
		// afterwards in case that handler returns.
		ECApplication.getInstance().finishAllActivities();
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

}
