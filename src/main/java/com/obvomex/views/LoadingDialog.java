/*
 * Provides a centred, themed progress dialog that shows one line of text, plus two static helpers
 * that build system-alert AlertDialogs: a one-button notice and a confirm prompt with an optional
 * cancel button. The two-argument constructor passes a fixed style to the three-argument one,
 * which inflates the layout before the message is set.
 */
package com.obvomex.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.manbu.patient.R;

public class LoadingDialog extends Dialog {

	private TextView messageView;
	
	public LoadingDialog(Context context, String message) {
		// Every instance built this way uses the custom progress style, so only the message
		// varies.
		this(context, R.style.CustomProgressDialog, message);
	}
	
	public static void showMessageDialog(Context context, String messgae, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// With setCancelable(false) the back key does nothing, so only the positive button closes
		// this dialog.
		builder.setMessage(messgae).setTitle(title).
		setCancelable(false).
		setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
        AlertDialog indicalerDialog = builder.create();
        // The window type is set before show(), so the dialog can appear without an activity
        // window of its own.
        indicalerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        indicalerDialog.show();
	}
	
	public static void showIndicateDialog(final Context context, String messageRes, String titleRes, final View.OnClickListener leftOnclick, boolean forced){
		AlertDialog.Builder alterdiaglog = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// The device-default light theme is used so this prompt matches the system look.
			alterdiaglog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		}
		final AlertDialog indicalerDialog = alterdiaglog.create();
		// In forced mode the back key cannot close the dialog, and the Cancel button is neither
		// shown nor wired below.
		if(forced){
			indicalerDialog.setCancelable(false);
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.manbu_indicatelayout, null);
		Button Cancel = (Button) v.findViewById(R.id.Cancel);
		Button sure = (Button) v.findViewById(R.id.Sure);
		TextView title = (TextView) v.findViewById(R.id.manbu_indicateTextTitle);
		TextView message = (TextView) v.findViewById(R.id.manbu_popWindowIndicate);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The caller's callback runs first, and the dialog is dismissed only after it
				// returns; leftOnclick is attached to the Sure button.
				leftOnclick.onClick(arg0);
				indicalerDialog.dismiss();
			}
		});
		message.setText(messageRes);
		title.setText(titleRes);
		
		if(!forced){
			Cancel.setVisibility(View.VISIBLE);
			Cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					indicalerDialog.dismiss();
				}
			});
		}
		// Touching outside never closes the dialog in either mode.
		indicalerDialog.setCanceledOnTouchOutside(false);
		indicalerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		indicalerDialog.setView(v);
		indicalerDialog.show();
	}
	
	public LoadingDialog(Context context, int theme, String message) {
		super(context, theme);
		// The layout must be set before findViewById below, or the message view would be null.
		this.setContentView(R.layout.view_progress_dialog);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		messageView = (TextView) this.findViewById(R.id.tv_msg);
		setMessage(message);
	}
	
	public void setMessage(String message) {
		// If the layout has no tv_msg view, messages are silently dropped.
		if(messageView != null)
			messageView.setText(message);
	}
}
