/*
 * Builds and shows the app's modal dialogs (a spinning loading dialog, message and confirm
 * dialogs, two-button prompts) and binds date and time pickers to views. Every show method stores
 * its dialog in one static field and first closes whatever that field holds, so only one of these
 * dialogs is tracked at a time. The message dialogs share one inflated layout whose OK and Cancel
 * buttons are wired differently per method. Picker choices reach the caller as maps passed to
 * ObjectCallback.onObjectResult.
 */
package com.obvomex.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TimePicker;

import com.manbu.patient.R;
import com.obvomex.frame.config.ObjectCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DialogHelper {

	public static int pendingState = -1;

	/**
	 * The dialog most recently shown by a show method. The close methods read it, and so do the
	 * button listeners at click time, so a click acts on whichever dialog is current then.
	 */
	private static Dialog currentDialog;

	/**
	 * Returns an unshown, non-cancelable dialog whose content is the dialog_view layout taken from
	 * the inflated progress layout. Its image runs the loading animation and its text is set to
	 * msg; the caller must show it.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.manbu_progress_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.mb_progress_dialog_anim);

		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(false);
		// The content fills the whole dialog window; its look comes from the loading_dialog style.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		return loadingDialog;
	}

	/**
	 * Acts only on a showing dialog, so a hidden one is left as is; cancel() fires any cancel
	 * listener before the dialog is dismissed.
	 */
	public static void cancelCurrentDialog() {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.cancel();
			currentDialog.dismiss();
		}
	}

	/**
	 * Closes the current dialog if it is showing, then builds a loading dialog with dialogMsg and
	 * shows it as the new current one.
	 */
	public static void showLoadingDialog(Context context, int s_LayoutID,
			String dialogMsg) {

		DialogHelper.cancelCurrentDialog();

		LayoutInflater l_Inflater = LayoutInflater.from(context);

		View l_View = l_Inflater.inflate(s_LayoutID, null);

		currentDialog = DialogHelper.createLoadingDialog(context, dialogMsg);

		// Overrides the non-cancelable setting from createLoadingDialog: the back key closes it,
		// outside touches do not.
		currentDialog.setCancelable(true);
		currentDialog.setCanceledOnTouchOutside(false);

		currentDialog.show();

	}

	/**
	 * Shows the caller's view inside a ProgressDialog that closes on back or an outside touch.
	 */
	public static void showProgressView(Context context, View progressView) {
		DialogHelper.dismissCurrentDialog();

		currentDialog = new ProgressDialog(context);
		currentDialog.setCancelable(true);
		currentDialog.setCanceledOnTouchOutside(true);

		LayoutParams l_Params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Margins are raw pixels, 20 on each side.
		l_Params.leftMargin = 20;
		l_Params.rightMargin = 20;

		currentDialog.show();

		// Content is set after show() because the ProgressDialog builds its own content when first
		// shown, which would replace a view set earlier.
		currentDialog.setContentView(progressView, l_Params);

	}

	/**
	 * Makes a click on view open a date picker preset to today; the chosen date is handed back as
	 * a map with keys year, month and day.
	 */
	public static void bindDatePicker(View view, final Context context,
			final ObjectCallback callback) {

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int year = calendar.get(Calendar.YEAR);
				int monthOfYear = calendar.get(Calendar.MONTH);
				int dayOfMonth = calendar.get(Calendar.DATE);

				new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								calendar.setTimeInMillis(System
										.currentTimeMillis());
								calendar.set(calendar.YEAR, year);

								calendar.set(calendar.MONTH, monthOfYear + 1);

								calendar.set(calendar.DAY_OF_MONTH, dayOfMonth);

								calendar.set(calendar.MILLISECOND, 0);

								Map<String, Object> resultMap = new HashMap<String, Object>();
								resultMap.put("year", year);
								// The picker's month is zero-based, so the map holds a one-based
								// month: choosing March gives 2 from the picker and 3 here.
								resultMap.put("month", monthOfYear + 1);
								resultMap.put("day", dayOfMonth);
								callback.onObjectResult(resultMap);

							}

						}, year, monthOfYear, dayOfMonth).show();

			}
		});

	}

	/**
	 * Shows a title, a message and an OK button that closes the dialog; back or an outside touch
	 * also closes it.
	 */
	public static void showIndicateDialog(String p_Title, String p_Message,
			Context context) {

		DialogHelper.dismissCurrentDialog();

		currentDialog = new ProgressDialog(context);
		currentDialog.setCancelable(true);
		currentDialog.setCanceledOnTouchOutside(true);

		LayoutParams l_Params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		l_Params.leftMargin = 20;
		l_Params.rightMargin = 20;

		LayoutInflater l_Inflater = LayoutInflater.from(context);

		View l_View = l_Inflater.inflate(com.manbu.patient.R.layout.manbu_indicatelayout,
				null);

		View l_MoreButtonLayout = l_View
				.findViewById(R.id.moreOperationLayout);

		// Both buttons live inside moreOperationLayout; this method leaves Cancel as the layout
		// defines it, unlike the confirm and two-button dialogs, which make it visible.
		Button l_OkButton = (Button) l_MoreButtonLayout
				.findViewById(R.id.Sure);

		TextView l_IndicateTextView = (TextView) l_View
				.findViewById(R.id.manbu_popWindowIndicate);

		l_IndicateTextView.setText(p_Message);

		TextView l_TitleTextView = (TextView) l_View
				.findViewById(R.id.manbu_indicateTextTitle);

		l_TitleTextView.setText(p_Title);

		l_OkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				currentDialog.dismiss();
			}
		});

		currentDialog.show();

		currentDialog.setContentView(l_View, l_Params);

	}

	/**
	 * Like showIndicateDialog, but the dialog is full width and shows Cancel; OK closes it and
	 * then starts p_Intent from context when the intent is not null.
	 */
	public static void showConfirmDialog(String p_Title, String p_Message,
			final Context context, final Intent p_Intent) {

		DialogHelper.dismissCurrentDialog();

		currentDialog = new ProgressDialog(context);
		currentDialog.setCancelable(true);
		currentDialog.setCanceledOnTouchOutside(true);

		LayoutParams l_Params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		l_Params.leftMargin = 20;
		l_Params.rightMargin = 20;

		LayoutInflater l_Inflater = LayoutInflater.from(context);

		View l_View = l_Inflater.inflate(com.manbu.patient.R.layout.manbu_indicatelayout,
				null);

		View l_MoreButtonLayout = l_View
				.findViewById(R.id.moreOperationLayout);

		Button l_OkButton = (Button) l_MoreButtonLayout
				.findViewById(R.id.Sure);

		Button l_CancelButton = (Button) l_MoreButtonLayout
				.findViewById(R.id.Cancel);

		l_CancelButton.setVisibility(View.VISIBLE);

		TextView l_IndicateTextView = (TextView) l_View
				.findViewById(R.id.manbu_popWindowIndicate);

		l_IndicateTextView.setText(p_Message);

		TextView l_TitleTextView = (TextView) l_View
				.findViewById(R.id.manbu_indicateTextTitle);

		l_TitleTextView.setText(p_Title);

		l_CancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentDialog.dismiss();

			}
		});

		l_OkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dismissing first means the dialog does not stay open over the activity being
				// started.
				currentDialog.dismiss();

				if (p_Intent != null) {
					context.startActivity(p_Intent);
				}
			}
		});

		currentDialog.show();
		currentDialog.setContentView(l_View, l_Params);

	}

	/**
	 * OK gets the caller's listener instead of a dismiss, so the dialog stays open after OK unless
	 * that listener closes it, for example through dismissCurrentDialog.
	 */
	public static void showIndicateDialogWithListener(String p_Title,
			String p_Message, Context context, View.OnClickListener listener) {
		DialogHelper.dismissCurrentDialog();

		currentDialog = new ProgressDialog(context);
		currentDialog.setCancelable(true);
		currentDialog.setCanceledOnTouchOutside(true);

		LayoutParams l_Params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		l_Params.leftMargin = 20;
		l_Params.rightMargin = 20;

		LayoutInflater l_Inflater = LayoutInflater.from(context);

		View l_View = l_Inflater.inflate(com.manbu.patient.R.layout.manbu_indicatelayout,
				null);

		View l_MoreButtonLayout = l_View
				.findViewById(R.id.moreOperationLayout);

		Button l_OkButton = (Button) l_MoreButtonLayout
				.findViewById(R.id.Sure);

		TextView l_IndicateTextView = (TextView) l_View
				.findViewById(R.id.manbu_popWindowIndicate);

		l_IndicateTextView.setText(p_Message);

		TextView l_TitleTextView = (TextView) l_View
				.findViewById(R.id.manbu_indicateTextTitle);

		l_TitleTextView.setText(p_Title);

		l_OkButton.setOnClickListener(listener);

		currentDialog.show();
		currentDialog.setContentView(l_View, l_Params);
	}

	/**
	 * Shows a full-width prompt that outside touches cannot close. A button click closes it and
	 * reports "cancel" or "sure" through callback.onResult, so passing null for one title gives a
	 * single-button dialog.
	 */
	public static void showDualButtonDialog(String p_Title, String p_Message,
			final Context context, String cancelButtonTitle,
			String okButtonTitle, final ObjectCallback callback) {

		DialogHelper.dismissCurrentDialog();

		currentDialog = new ProgressDialog(context);
		currentDialog.setCancelable(true);
		// Back still closes the dialog, and in that case the callback gets no result.
		currentDialog.setCanceledOnTouchOutside(false);

		LayoutParams l_Params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		l_Params.leftMargin = 20;
		l_Params.rightMargin = 20;

		LayoutInflater l_Inflater = LayoutInflater.from(context);

		View l_View = l_Inflater.inflate(com.manbu.patient.R.layout.manbu_indicatelayout,
				null);

		View l_MoreButtonLayout = l_View
				.findViewById(R.id.moreOperationLayout);

		Button l_OkButton = (Button) l_MoreButtonLayout
				.findViewById(R.id.Sure);

		Button l_CancelButton = (Button) l_MoreButtonLayout
				.findViewById(R.id.Cancel);

		l_CancelButton.setVisibility(View.VISIBLE);

		TextView l_IndicateTextView = (TextView) l_View
				.findViewById(R.id.manbu_popWindowIndicate);

		l_IndicateTextView.setText(p_Message);

		TextView l_TitleTextView = (TextView) l_View
				.findViewById(R.id.manbu_indicateTextTitle);

		l_TitleTextView.setText(p_Title);

		// Visibility is decided here only; the later setText calls do not change it, so a null
		// title leaves that button hidden with empty text.
		if (cancelButtonTitle == null) {
			l_CancelButton.setVisibility(View.GONE);
		}

		if (okButtonTitle == null) {

			l_OkButton.setVisibility(View.GONE);
		}

		l_CancelButton.setText(cancelButtonTitle);

		l_CancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentDialog.dismiss();
				callback.onResult("cancel");
			}
		});

		l_OkButton.setText(okButtonTitle);

		l_OkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				currentDialog.dismiss();
				callback.onResult("sure");
			}
		});

		currentDialog.show();
		currentDialog.setContentView(l_View, l_Params);

	}

	/**
	 * Unlike cancelCurrentDialog, this dismisses the stored dialog even when it is not showing,
	 * and fires no cancel listener.
	 */
	public static void dismissCurrentDialog() {
		if (currentDialog != null) {
			currentDialog.dismiss();
		}
	}

	/**
	 * Makes a click on view open a 24-hour time picker preset to the current time; the choice
	 * comes back as a map with keys hour and min, so 9:05 pm gives hour 21 and min 5.
	 */
	public static void bindTimePicker(View view, final Context context,
			final ObjectCallback callback) {

		view.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				final Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());

				int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);

				new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					@Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						calendar.setTimeInMillis(System.currentTimeMillis());
						calendar.set(calendar.HOUR_OF_DAY, hourOfDay);
						calendar.set(calendar.MINUTE, minute);
						calendar.set(calendar.SECOND, 0);
						calendar.set(calendar.MILLISECOND, 0);

						Map<String, Object> resultMap = new HashMap<String, Object>();
						resultMap.put("hour", hourOfDay);
						resultMap.put("min", minute);
						callback.onObjectResult(resultMap);
					}
				}, hourOfDay, min, true).show();
			}
		});

	}

}
