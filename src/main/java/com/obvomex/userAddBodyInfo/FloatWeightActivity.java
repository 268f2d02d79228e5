/*
 * Lets the user edit four weight values of a HealthRecord passed in the launching intent on a
 * custom keyboard: total weight, coat weight, ftyWeight and clean (net) weight. While typing, the
 * net value is kept as total minus the other two. The submit key checks each field and rounds it
 * to one decimal, compares the fields with the values loaded at start, and checks the total
 * against a weight range from BodyInfoThreshold before posting JSON. resultHandler receives both
 * the server reply and toast requests, and on success hands the edited record back to the caller
 * under the same extra key. onCreate must set recordEntity before applyRefreshListener, which
 * finds the views that setClickListeners and setupDefaultState then use.
 */
package com.obvomex.userAddBodyInfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.Core.crash.ErrorLogger;
import com.obvomex.UserStatusHelper;
import com.obvomex.data.health.HealthRecord;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.frame.UIFrame.main.util.RegexUtils;
import com.obvomex.userAddBodyInfo.alert.BodyInfoThreshold;
import com.obvomex.util.DialogManager;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.KanXueCustomKBDView;
import com.obvomex.views.KanXueKeyBoardTextView;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWeightActivity extends FloatBaseActivity
{

	private Context context;
	private KanXueCustomKBDView keyBoardView;

	private KanXueKeyBoardTextView weightView;
	private KanXueKeyBoardTextView coatWeightView;
	private KanXueKeyBoardTextView ftyWeightView;
	private KanXueKeyBoardTextView cleanWeightView;
	/**
	 * Raw strings loaded from the record in setupDefaultState (possibly null); submit and close
	 * compare the current texts with them to decide whether anything changed.
	 */
	String initialWeight = "";
	
	String initialCoatWeight = "";
	String initialFtyWeight = "";
	String initialCleanWeight = "";
	
	private HealthRecord recordEntity = null;
	/**
	 * Working copies of the four texts; both calculateCleanWeight and the submit handler overwrite
	 * them, and finishWithResult(1, ...) copies them into the record.
	 */
	String weight = "";
	String coatWeight = "";
	String ftyWeight = "";
	String cleanWeight = "";
	
	/**
	 * True only while setupDefaultState fills the views, so the watchers skip recalculation and
	 * the stored net weight is not replaced by a computed one.
	 */
	Boolean isUpdating = false;
	/**
	 * Every edit of the total weight recomputes the net weight; the coat and ftyWeight watchers
	 * below do the same.
	 */
	TextWatcher weightWatcher = new TextWatcher()
	{
		  @Override
		  public void onTextChanged(CharSequence s, int start, int before, int count)
		  {

		  }

		  @Override
		  public void beforeTextChanged(CharSequence s, int start, int count, int after)
		  {

		  }

		  @Override
		  public void afterTextChanged(Editable s)
		  {
			  if(!isUpdating)
				  calculateCleanWeight();
		  }
	   };

	   TextWatcher coatWatcher = new TextWatcher()
	   {
		  @Override
		  public void onTextChanged(CharSequence s, int start, int before, int count)
		  {

		  }

		  @Override
		  public void beforeTextChanged(CharSequence s, int start, int count, int after)
		  {

		  }

		  @Override
		  public void afterTextChanged(Editable s)
		  {
			  if(!isUpdating)
				  calculateCleanWeight();
		  }
	   };
	   TextWatcher ftyWatcher = new TextWatcher()
	   {
		  @Override
		  public void onTextChanged(CharSequence s, int start, int before, int count)
		  {

		  }

		  @Override
		  public void beforeTextChanged(CharSequence s, int start, int count, int after)
		  {

		  }

		  @Override
		  public void afterTextChanged(Editable s)
		  {
			  if(!isUpdating)
				  calculateCleanWeight();
		  }
	   };
	   
	   /**
	    * Does nothing, so calculateCleanWeight writing into cleanWeightView cannot start another
	    * recalculation.
	    */
	   TextWatcher cleanWatcher = new TextWatcher()
	   {
		  @Override
		  public void onTextChanged(CharSequence s, int start, int before, int count)
		  {

		  }

		  @Override
		  public void beforeTextChanged(CharSequence s, int start, int count, int after)
		  {

		  }

		  @Override
		  public void afterTextChanged(Editable s)
		  {
		  }
	   };
	private KanXueKeyBoardTextView[] weightViews = null;
	private String date = "";
	/**
	 * Range data for "weight", read in onAttachedToWindow and passed to
	 * BodyInfoThreshold.checkValue on submit.
	 */
	String[] weightHistory = null;
	
	/**
	 * Reads the record date, so recordEntity must already be set. The operate button becomes a
	 * fixed 100x45 dp close icon and the back button is hidden, so leaving goes through onClick.
	 */
	private void initTitleBar()
	{
		RelativeLayout bar = (RelativeLayout)findViewById(R.id.float_weight_actionbar);
		initViews(bar);
		setDateText(recordEntity.getRecordDateText());
		setDateTextColor( getResources().getColor(R.color.adddialysis_title_color) );
		setTitleText("体重");
		setActionBarBackground(R.drawable.float_activity_top_bar);
		setTitleColor(getResources().getColor(R.color.adddialysis_title_color));
		operateButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);
		operateButton.setText(null);
		operateButton.setBackgroundResource(R.drawable.ic_close_float_action);
		RelativeLayout.LayoutParams backLayoutParam = (RelativeLayout.LayoutParams)operateButton.getLayoutParams();
		backLayoutParam.height = dpToPx(this,45);
		backLayoutParam.width = dpToPx(this,100);
		operateButton.setLayoutParams(backLayoutParam);
	}

	@Override
	public void setClickListeners()
	{
		super.setClickListeners();
		// These watchers are registered before setupDefaultState fills the views, which is why
		// isUpdating has to silence them during that fill.
		weightView.addTextChangedListener(weightWatcher);
		
		coatWeightView.addTextChangedListener(coatWatcher);
		
		ftyWeightView.addTextChangedListener(ftyWatcher);
		cleanWeightView.addTextChangedListener(cleanWatcher);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_weight_layout);
		Intent intent = getIntent();
		if(intent == null)
		{
			finish();
		}
		else
		{
			// The record arrives as a Parcelable under "pageDataRecordEntity". The three calls
			// must run in this order: views are found, then watchers attached, then initial values
			// loaded.
			recordEntity = intent.getParcelableExtra("pageDataRecordEntity");
			applyRefreshListener();
			setClickListeners();
			setupDefaultState();
		}
	}
	
	//设置返回结果,result为1时带回修改后的数据
	void finishWithResult(Integer result,String msg)
	{
		// Only sets the result and does not close the activity; callers call finish() themselves.
		// For any result other than 1, the record goes back exactly as it came in.
		Intent intent = new Intent();
		if(1 == result)
		{
			recordEntity.setWeight(weight);
			recordEntity.setPreWeight(coatWeight);
			recordEntity.setPostWeight(ftyWeight);
			recordEntity.setNetWeight(cleanWeight);
		}
		intent.putExtra("pageDataRecordEntity", recordEntity);
		intent.putExtra("msg", msg);
		setResult(result, intent);
	}

	@Override
	public void applyRefreshListener()
	{
		// -1 is MATCH_PARENT for both dimensions, so the floating window fills the screen.
		getWindow().setLayout(-1,-1);
		ECApplication.getInstance().addActivity(this);
		initTitleBar();
		context = this;
		
		date = recordEntity.getRecordDate();
		
		keyBoardView = (KanXueCustomKBDView)findViewById(R.id.keyBoardView);
		weightView = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardWeight);
		weightView.setCancleIconVisible(false);
		weightView.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);
		
		coatWeightView = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardCoatWeight);
		coatWeightView.setCancleIconVisible(false);
		coatWeightView.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);
		
		ftyWeightView = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardCfFTYWeight);
		ftyWeightView.setCancleIconVisible(false);
		ftyWeightView.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);
		
		cleanWeightView = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardCleanWeight);
		cleanWeightView.setCancleIconVisible(false);
		cleanWeightView.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);
		
		weightViews = new KanXueKeyBoardTextView[]{weightView, coatWeightView, ftyWeightView,cleanWeightView};
		keyBoardView.setTextViews(weightViews);
		keyBoardView.setOnSubmmitClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Submit reads all four texts again, so it sees the current keyboard input whether
				// or not a watcher ran.
				weight = weightView.getText().toString();
				coatWeight = coatWeightView.getText().toString();
				ftyWeight = ftyWeightView.getText().toString();
				cleanWeight = cleanWeightView.getText().toString();
				//依次验证体重、衣重、腹透液重量、净重是否是合法的数字,并保留一位小数
				float value = 0;
				// Empty fields are allowed and skipped. A non-empty field must pass
				// RegexUtils.matches2 and parse as a float; otherwise a toast is posted and
				// submission stops at the first bad field. Only the total's parsed number is kept
				// in value, which stays 0 when the total is empty.
				if( !TextUtils.isEmpty(weight) )
				{
					try
					{
						if(RegexUtils.matches2( weight ))
						{
							value = Float.parseFloat(weight);
							// "0.0" keeps exactly one decimal, so 62 becomes "62.0" and 62.46
							// becomes "62.5". With one required integer digit, 0.5 becomes "0.5".
							DecimalFormat fnum  = new DecimalFormat("0.0"); 
							weight = fnum.format(value);
						}
						else
						{
							DialogManager.sendHandlerMessage(resultHandler,"您的体重输入不是合法的数字，请检测输入内容",msgToast);
							return;
						}
					}
					catch(NumberFormatException e)
					{
						DialogManager.sendHandlerMessage(resultHandler,"您的体重输入不是合法的数字，请检测输入内容",msgToast);
						return;
					}
				}
				
				if( !TextUtils.isEmpty( coatWeight ) )
				{
					try
					{
						if( RegexUtils.matches2( coatWeight ) )
						{
							float parsed = Float.parseFloat(coatWeight);
							DecimalFormat fnum  = new DecimalFormat("0.0"); 
							coatWeight = fnum.format(parsed);
						}
						else
						{
							DialogManager.sendHandlerMessage(resultHandler,"您的衣重输入不是合法的数字，请检测输入内容",msgToast);
							return;
						}
					}
					catch(NumberFormatException e)
					{
						DialogManager.sendHandlerMessage(resultHandler,"您的衣重输入不是合法的数字，请检测输入内容",msgToast);
						return;
					}
				}
				
				if( !TextUtils.isEmpty(ftyWeight) )
				{
					try
					{
						if(RegexUtils.matches2( ftyWeight ))
						{
							float parsed = Float.parseFloat(ftyWeight);
							DecimalFormat fnum  = new DecimalFormat("0.0"); 
							ftyWeight = fnum.format(parsed);
						}
						else
						{
							DialogManager.sendHandlerMessage(resultHandler,"您的腹透液重量输入不是合法的数字，请检测输入内容",msgToast);
							return;
						}
					}
					catch(NumberFormatException e)
					{
						DialogManager.sendHandlerMessage(resultHandler,"您的腹透液重量输入不是合法的数字，请检测输入内容",msgToast);
						return;
					}
				}
				if( !TextUtils.isEmpty( cleanWeight ) )
				{
					try
					{
						if( RegexUtils.matches2( cleanWeight ) )
						{
							float parsed = Float.parseFloat(cleanWeight);
							DecimalFormat fnum  = new DecimalFormat("0.0"); 
							cleanWeight = fnum.format(parsed);
						}
						else
						{
							DialogManager.sendHandlerMessage(resultHandler,"您的净重输入不是合法的数字，请检测输入内容",msgToast);
							return;
						}
					}
					catch(NumberFormatException e)
					{
						DialogManager.sendHandlerMessage(resultHandler,"您的净重输入不是合法的数字，请检测输入内容",msgToast);
						return;
					}
				}
				// Rounded strings are compared with the raw loaded strings, so a stored "62" and a
				// submitted "62.0" count as a change.
				if(weight.equals(initialWeight) && coatWeight.equals(initialCoatWeight) && ftyWeight.equals(initialFtyWeight) && cleanWeight.equals(initialCleanWeight))
				{
					DialogManager.sendHandlerMessage(resultHandler,getResources().getString(R.string.float_no_changed_info),msgToast);
				}
				else
				{
					// A checkValue result of 0 or -1 opens a confirmation dialog whose second
					// button still submits. An empty total forces 1, so the range check cannot
					// hold up a save where only the other fields changed.
					int checkResult = BodyInfoThreshold.getInstance().checkValue(weightHistory, value);
					if( TextUtils.isEmpty( weight ) )
					{
						checkResult = 1;
					}
					if(checkResult == 0 || checkResult == -1)
					{
						//超出正常范围或派出阈值，弹出弹层
						BodyInfoThreshold.getInstance().showDialog(context, "提示", "体重明显异常", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						}, "修改", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								submitData();
							}
						}, "保存");
					}
					else
					{
						submitData();
					}
				}
			}

		});
		keyBoardView.refreshCurrentView();
		backText = (TextView)findViewById(R.id.transparent_part);
	}

	/**
	 * Sends the texts currently in the views, not the one-decimal strings built by the submit
	 * handler, together with the global illnessId and the record date. On a JSONException the
	 * method gives null, and submitData then sends nothing.
	 */
	private String buildSubmitJson()
	{
		String submitJson = null;
		JSONObject rootJson = new JSONObject();
		try
		{
			rootJson.put("illnessID", ApiUrls.illnessId);
			rootJson.put("date", date);
			rootJson.put("weight", weightView.getText().toString());
			rootJson.put("coatWeight", coatWeightView.getText().toString());
			rootJson.put("ftyWeight", ftyWeightView.getText().toString());
			rootJson.put("cleanWeight", cleanWeightView.getText().toString());
			
			submitJson = rootJson.toString();
		}
		catch(JSONException e)
		{
			ErrorLogger.logError(e.getLocalizedMessage());
		}
		return submitJson;
	}

	/**
	 * Handles two message kinds: msgNone carries the server reply from RequestHelper, and msgToast
	 * carries text to show. The validation code also posts its toasts through this handler.
	 */
	private Handler resultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if( msg.what == msgNone)
			{
				DialogManager.dismissProgressDialog();
				try
				{
					String jsonStr=(String)msg.obj;
					
					// When handleLimitResponse gives 0, handling ends with no toast and the
					// activity stays open.
					if (UserStatusHelper.handleLimitResponse(jsonStr) == 0) 
	                {
	                    return;
	                }
					
					JSONObject json=new JSONObject(jsonStr);
					int result = Integer.parseInt(json.getString("result"));
					
					// On result 1, a showMsg of "none" means a generic success toast and an empty
					// "msg" for the caller. Any other showMsg is not shown here but handed back as
					// the "msg" extra.
					if (result==1)
					{
						String showMessage = json.getString("showMsg");
						String resultMessage = "";
						if( showMessage.equals("none") )
							DialogManager.sendHandlerMessage(resultHandler,"提交成功~",msgToast);
						else
							resultMessage = showMessage;
						finishWithResult(1, resultMessage);
						finish();
					}
					else
					{
						DialogManager.sendHandlerMessage(resultHandler,"提交失败~",msgToast);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					DialogManager.sendHandlerMessage(resultHandler,"提交失败~",msgToast);
				}
			}

			if( msg.what == msgToast)
			{
				ToastUtil2.show((String)msg.obj);
			}
		}
	};

	void submitData()
	{
		String addSignatureJson = buildSubmitJson();
		if(addSignatureJson!=null)
		{
			DialogManager.showLoadingDialog(context, R.layout.mbrs_loading_layout,"正在保存中");
			// The JSON travels in a form field named allData. The loading dialog opened above is
			// dismissed when the reply reaches resultHandler as msgNone.
			String postBody = "allData="+addSignatureJson;
			RequestHelper.postStringWithHandler(ApiUrls.getAddSignUrl(), postBody , resultHandler, msgNone);
		}
	}
	
	/**
	 * Runs only when all three inputs are non-empty. Example: 65.0 - 1.2 - 2.0 gives 61.8, written
	 * as "61.8". A result of zero or below leaves the net field untouched, and so does a parse
	 * failure, which also posts a toast.
	 */
	void calculateCleanWeight()
	{
		//净重 = 体重 - 衣重 - 腹透液重量
		weight = weightView.getText().toString();
		coatWeight = coatWeightView.getText().toString();
		ftyWeight = ftyWeightView.getText().toString();
		if( !TextUtils.isEmpty(weight) && !TextUtils.isEmpty(coatWeight) && !TextUtils.isEmpty(ftyWeight) )
		{
			try
			{
				float v = Float.parseFloat(weight) - Float.parseFloat(coatWeight) - Float.parseFloat(ftyWeight);
				if(v <= 0 )
					return;
				DecimalFormat fnum  = new DecimalFormat("0.0"); 
				cleanWeight = fnum.format(v);
				cleanWeightView.setText( cleanWeight );
			}
			catch(NumberFormatException e)
			{
				DialogManager.sendHandlerMessage(resultHandler,"存在输入不合法的数字，请检测输入内容",msgToast);
			}
		}
	}
	
	@Override
	public void setupDefaultState()
	{
		isUpdating = true;
		// The initial* values keep the record's strings as they are; sameText treats a null one as
		// empty.
		weightView.setText( recordEntity.getWeight() );
		initialWeight = recordEntity.getWeight();
		
		coatWeightView.setText( recordEntity.getPreWeight() );
		initialCoatWeight = recordEntity.getPreWeight();
		
		ftyWeightView.setText( recordEntity.getPostWeight() );
		initialFtyWeight = recordEntity.getPostWeight();
		cleanWeightView.setText( recordEntity.getNetWeight() );
		initialCleanWeight = recordEntity.getNetWeight();
		isUpdating = false;
	}
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Loaded when the window is attached; submit reads it later, when the keyboard's submit
		// button is pressed.
		weightHistory = BodyInfoThreshold.getInstance().getRange( "weight" );
	}
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch(v.getId())
		{
			case R.id.transparent_part:
			// Tapping the transparent area outside the panel and pressing the close button share
			// this path.
			case R.id.manbu_operateBtn:
				String weight = weightView.getText().toString();
				// The other three fields are compared through sameText, which maps a null initial
				// value to empty; the total weight is compared with equals against initialWeight
				// directly.
				boolean otherChanged = !sameText(coatWeightView, initialCoatWeight) || !sameText(ftyWeightView, initialFtyWeight) || !sameText(cleanWeightView, initialCleanWeight);
				// Nothing entered and nothing stored: close with result 0 without asking.
				if(TextUtils.isEmpty(weight) && TextUtils.isEmpty(initialWeight) && !otherChanged)
				{
					finishWithResult(0, "");
					finish();
				}
				// All four weight fields are compared, so an edit to any of them prompts.
				if(!weight.equals(initialWeight) || otherChanged)
				{
					String title = "注意!";
					String content = "您有修改的数据未保存!";
					String strye = "关闭";
					String strna = "保存";
					DialogManager.showDualButtonDialog(
								title,
								content,
								context,
								strye,
								strna, new ObjectCallback()
					{
						@Override
						public void onResult(String result)
						{
							// The save choice replays the keyboard's submit click, so the same
							// checks, range dialog and upload run. The other choice closes with
							// result 0 and copies nothing back.
							if (result.equals("sure"))
							{
								keyBoardView.submitButton.performClick();
							}
							else if(result.equals("cancel"))
							{
								finishWithResult(0, "");
								finish();
							}
						}

						@Override
						public void onObjectResult(Object result)
						{

						}
					});
				}
				else
				{
					finishWithResult(0, "");
					finish();
				}
				break;
			default:
				break;
		}
	}
	
	private static boolean sameText(KanXueKeyBoardTextView view, String initial)
	{
		return view.getText().toString().equals(initial == null ? "" : initial);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed to the close button's click, so unsaved edits prompt in the same
		// way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			operateButton.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
