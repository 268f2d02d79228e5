/*
 * Screen step that asks for an identity card number, checks its shape and, after the user
 * confirms, passes it on to the registration screen. onCreate sets the layout and then calls
 * initTracking, which sets up the action bar, the operate button, the input field and the pattern
 * that onClick relies on. Pressing the operate button trims the input and matches it against the
 * pattern. It then either shows an error dialog or builds an intent for SwipeBackRegisterActivity
 * carrying the normalized number, and hands that intent to a confirm dialog.
 */
package com.obvomex.frame.LoginFrame;

import com.obvomex.util.KeyboardUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.UIFrame.SwipeBackModelActivity;
import com.obvomex.util.DialogManager;
import com.obvomex.util.PhoneValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Manbu_LicenceNumberActivity extends SwipeBackModelActivity{

	private Context context;
	private EditText numberEditText;
	private String licenceNumber = null;
	private Pattern pattern = null;
	private Matcher matcher = null;
	private String regex = null;
	private Intent intent;
	
	public void initTracking() {
		super.bindActionBar((RelativeLayout)findViewById(R.id.manbu_LicenceNumberActionBar));
		super.setTitleText("身份证号码验证");
		ECApplication.getInstance().addActivity(this);
		operateButton.setVisibility(View.VISIBLE);
		numberEditText = (EditText)findViewById(R.id.numberLicenceEditText);
		operateButton.setText("下一步");
		context = this;
		// The whole input must match one branch: exactly 15 digits, or 17 digits followed by a
		// digit or X/x. A 16-digit entry fails both branches.
		regex = "\\d{15}|\\d{17}[0-9Xx]";
		KeyboardUtil.hideKeyboard(getSwipeBackLayout(), context);
	}
	
	@Override
	public void bindClicks() {
		super.bindClicks();
	}
	
	public void initListeners() {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.manbu_operateBtn:
			// Trimming keeps surrounding spaces from failing the match, but the confirm dialog
			// text below still shows the untrimmed field.
			licenceNumber = numberEditText.getText().toString().trim();
			pattern = Pattern.compile(regex);
			matcher = pattern.matcher(licenceNumber);
			if (matcher.matches() != true)
				DialogManager.showIndicateDialog(context, "提示", "不是合法的身份证号码，请核对后输入。");
			else {
				if (licenceNumber.equals("")) {
					DialogManager.showIndicateDialog(context, "提示", "哎，这啥都没填，你闹哪样嘛？");
				} else {
					// The intent is not started here; it is handed to the confirm dialog along
					// with the raw field text.
					intent = new Intent(context, SwipeBackRegisterActivity.class);
					intent.putExtra("patient_licenceNumber", PhoneValidator.normalize(licenceNumber));
					DialogManager.showConfirmDialogWithIntent(context, "提示", "确定提交身份证信息 "
							+ numberEditText.getText().toString(), intent);
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manbu_licencenumberlayout);
		// initTracking must run before any click, since it assigns numberEditText, context and
		// regex, which onClick reads.
		initTracking();
		bindClicks();
		initListeners();
	}
}
