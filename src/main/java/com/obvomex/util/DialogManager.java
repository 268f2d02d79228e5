/*
 * Static front end for showing and closing dialogs and for sending broadcasts and handler
 * messages. Most dialog methods pass straight to DialogHelper and so share its single current
 * dialog. showCustomAlert, showConfirmAlert and showCancelableConfirmAlert instead build
 * AlertDialogs that no close method here keeps or closes.
 */
package com.obvomex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvomex.frame.config.ObjectCallback;

public class DialogManager {

	private Context context = null;

	private DialogHelper dialogHelper = null;

	public DialogManager(Context context) {
		this.context = context;
	}

	/**
	 * Closes the current DialogHelper dialog only when it is showing, firing its cancel listener.
	 */
	public static void dismissProgressDialog() {
		DialogHelper.cancelCurrentDialog();
	}

	public static void showLoadingDialog(Context context, int layoutID,
			String msg) {
		DialogHelper.showLoadingDialog(context, layoutID, msg);
	}

	public static void showProgressView(Context context, View view) {
		DialogHelper.showProgressView(context, view);
	}

	/**
	 * Broadcasts an intent whose action is pActionName, with no extras and no set target.
	 */
	public static void sendBroadcastAction(Context context, String pActionName) {
		Intent l_Intent = new Intent(pActionName);
		context.sendBroadcast(l_Intent);
	}

	public static void showCustomAlert(Context context, String title,
			View view,
			OnClickListener positiveOnClickListener,
			String positiveButtonText, String negativeButtonText,
			DialogInterface.OnClickListener negativeListener, boolean cancelable) {

		// The built dialog is not stored, so dismissProgressDialog and dismissIndicateDialog never
		// close it.
		new AlertDialog.Builder(context).setCancelable(cancelable).setTitle(
				title).setView(view).setPositiveButton(positiveButtonText,
				positiveOnClickListener).setNegativeButton(negativeButtonText,
				negativeListener).show();

	}

	public static void showIndicateDialog(Context context, String title,
			String message) {

		DialogHelper.showIndicateDialog(title, message, context);

	}

	/**
	 * Same as showCancelableConfirmAlert with cancelable always true; btn1 labels the positive
	 * button and btn2 the negative one.
	 */
	public static void showConfirmAlert(Context context, String title,
			String msg,

			DialogInterface.OnClickListener positiveListener, String btn1,
			String btn2,

			DialogInterface.OnClickListener negativeListener) {

		new AlertDialog.Builder(context).setCancelable(true).setTitle(title)
				.setMessage(msg).setPositiveButton(btn1, positiveListener)
				.setNegativeButton(btn2, negativeListener).show();
	}

	public static void showCancelableConfirmAlert(Context context,
			String title, String msg, OnClickListener positiveListener,
			String btn1, String btn2, OnClickListener negativeListener,
			boolean cancelable) {
		new AlertDialog.Builder(context).setCancelable(cancelable).setTitle(
				title).setMessage(msg).setPositiveButton(btn1,
				positiveListener).setNegativeButton(btn2, negativeListener)
				.show();
	}

	public static void showConfirmDialogWithIntent(Context context,
			String title, String message,

			Intent intent) {
		// Shows the full-width confirm dialog, whose OK starts intent when it is not null.
		DialogHelper.showConfirmDialog(title, message, context, intent);
	}

	public static void showIndicateDialogWithListener(Context context,
			String title, String message, View.OnClickListener listener) {

		DialogHelper.showIndicateDialogWithListener(title, message, context,
				listener);
	}

	/**
	 * obtainMessage takes a Message from the pool, already addressed to this handler; the string
	 * travels in obj, and what lets the handler tell messages apart.
	 */
	public static void sendHandlerMessage(Handler handler, String message,
			int what) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	public static void showDualButtonDialog(String p_Title, String p_Message,
			Context context, String cancelButtonTitle, String okButtonTitle,
			ObjectCallback callback) {
		DialogHelper.showDualButtonDialog(p_Title, p_Message, context,
				cancelButtonTitle, okButtonTitle, callback);
	}

	/**
	 * Dismisses the current dialog even when it is not showing; no cancel listener is fired.
	 */
	public static void dismissIndicateDialog() {
		DialogHelper.dismissCurrentDialog();
	}

}
