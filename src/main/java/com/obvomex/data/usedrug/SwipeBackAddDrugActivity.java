/*
 * Form screen for adding a drug with a date, a name and a quantity. onCreate sets the layout,
 * finds the views and title, registers click listeners and binds the date field, in that order,
 * because each step uses views found by the one before. Submitting checks the fields and posts
 * them with message code 2. messageHandler reads the JSON reply and reports success or failure as
 * a code 3 text, shown as a long toast.
 */
package com.obvomex.data.usedrug;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.DialogManager;

import org.json.JSONObject;

/**
 * @ClassName: SwipeBackAddDrugActivity
 * @Description: (用药处方添加药物)
 * 
 */
public class SwipeBackAddDrugActivity extends SlidingBaseFragmentActivity{

	private EditText dateEdit2;

	private EditText nameEdit;
	private EditText countEdit;
	private Button submitButton;
	private ContentValues values;
	private Context context;

	/**
	 * Code 3 shows msg.obj as a long toast (duration 1). Code 2 carries the server reply and is
	 * turned into a code 3 result text.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				Toast.makeText(context, (String) msg.obj, 1).show();
			}

			if (msg.what == 2) {
				if (parseAddResult((String) msg.obj)) {
					DialogManager.sendHandlerMessage(messageHandler,
							"添加药物成功！", 3);
				} else {
					DialogManager.sendHandlerMessage(messageHandler,
							"添加药物失败！", 3);
				}
			}
		};
	};

	@Override
	public void setClickListeners() {
		super.setClickListeners();
		submitButton.setOnClickListener(this);
		dateEdit2.setOnClickListener(this);
	}
	
	/**
	 * Returns true only when the JSON "result" string is "1". A missing key or a null or malformed
	 * reply lands in the catch, which posts a failure text, and false is returned.
	 */
	public boolean parseAddResult(String jsonData){
		try {
			String result = null;
			
			JSONObject jsonObject = new JSONObject(jsonData);
			
			result = jsonObject.getString("result");
			if (result.equals("1")) {
				return true;
			}
		} catch (Exception e) {
			DialogManager.sendHandlerMessage(messageHandler, "添加药物失败！", 3);
		}
		return false;
	}

	/**
	 * Must run after setContentView so that findViewById finds the form's views. It also sets the
	 * title and keeps this activity as the context for toasts.
	 */
	public void applyRefreshListener() {
		super.initViews((RelativeLayout) findViewById(R.id.manbu_userDrugActionBar));
		super.setTitleText("用药-添加用药");
		ECApplication.getInstance().addActivity(this);
		dateEdit2 = (EditText) findViewById(R.id.addDrugEditTime);
		countEdit = (EditText) findViewById(R.id.addDrugCountEdit);
		nameEdit = (EditText) findViewById(R.id.addDrugNameEdit);
		submitButton = (Button) findViewById(R.id.submmitAddDrug);
		context = this;
		
		setupTouchToHideKeyboard(getWindow(), context);
	}


	public void focusDateField() {
		bindDateEdit(dateEdit2);
	}

	
    @Override
    public void onClick(View view)
    {
        super.onClick(view);
            switch (view.getId())
            {
            case R.id.addDrugEditTime:  
                // A tap on the date field opens dialog id 1 through showDialog.
                showDialog(1);
                break;
            
            case R.id.submmitAddDrug:
        		try {
        			values = new ContentValues();
        			// Each failed check posts its own text, and break leaves the switch, so no
        			// request is sent. Date and name are trimmed before the empty check but the
        			// quantity is not, so a quantity of only spaces passes.
        			if(dateEdit2.getText().toString().trim().equals("")){
        				DialogManager.sendHandlerMessage(messageHandler, "日期未填写", 3);
        				break;
        			}
        			if(nameEdit.getText().toString().trim().equals("")){
        				DialogManager.sendHandlerMessage(messageHandler, "药品名称未填写未填写", 3);
        				break;
        			}
        			if(countEdit.getText().toString().equals("")){
        				DialogManager.sendHandlerMessage(messageHandler, "药品数量未填写", 3);
        				break;
        			}
        			
        			// Sends the untrimmed field texts under illnessID, date, medical and lac; the
        			// reply reaches messageHandler as code 2.
        			values.put("illnessID", ApiUrls.illnessId);
        			values.put("date", dateEdit2.getText().toString());
        			values.put("medical", nameEdit.getText().toString());
        			values.put("lac", countEdit.getText().toString());
        			RequestHelper.postWithHandler(
        					ApiUrls.getAddMedicalUrl(),
        					messageHandler, values, 2);

        		} catch (Exception e) {
        			DialogManager.sendHandlerMessage(messageHandler, "药物添加失败", 3);
        		}
                break;
         }
    }

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.data_adddrug_layout);
		applyRefreshListener();
		setClickListeners();
		focusDateField();
	}

}
