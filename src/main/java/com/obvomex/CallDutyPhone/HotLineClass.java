/*
 * Shows, for an illness id taken from the launching intent, a list of hotline contacts that the
 * user can add, delete and call, plus a link to call history. onCreate sets up the views, binds
 * the buttons and starts a server request for the list. Each network callback posts its response
 * string to a Handler created on the main thread, and that Handler updates the views. The list
 * `dutyNumbers` backs the adapter, and CallDutyHelper holds a static row-delete flag and the
 * hotline number to dial. A call uses that number if it is set and otherwise asks the server for
 * it; on Android 6.0 and later, CALL_PHONE is requested before dialing.
 */
package com.obvomex.CallDutyPhone;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.CallDutyPhone.manager.CallDutyHelper;
import com.obvomex.CallDutyPhone.manager.PhoneContact;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.BaseListAdapter;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.JsonUtil;
import com.obvomex.util.ToastUtil2;
import com.obvomex.util.ViewHolder;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class HotLineClass extends SlidingBaseFragmentActivity {
	/**
	 * Read from the "illnessID" extra in readIntent and sent with every request and to the add and
	 * history screens.
	 */
	private String illnessId = null;
	private Context context = null;
	
	//待拨打电话
	private String[] callPermissions={Manifest.permission.CALL_PHONE};
	/**
	 * Matched in onRequestPermissionsResult to find the result of the CALL_PHONE request.
	 */
	private final int permissionRequestCode = 200;
	
	private ListView  numberListView;
	/**
	 * Inflated only on the first non-empty load, because a ViewStub can be inflated just once.
	 */
	ViewStub nurseStub;// 懒加载
	private TextView topNoticeView, feeNoticeView;
	//loading Dialog
	private LoadingDialog loadingDialog;
	//加载的热线电话数据
	List<PhoneContact> dutyNumbers;
	//add nurser request code
	private final int addRequestCode = 1;
	private Button addNumberBtn, delNumberBtn, callDutyBtn;
	//加载热线电话的handler
	private Handler loadNumbersHandler = new Handler() {
		// Runs on the main thread, so loadNumbers may touch views; msg.obj is the raw response
		// from applyRefreshListener.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String str = (String) msg.obj;
			loadNumbers(str);
		};
	};

	private void initLoadingDialog(){
		loadingDialog = new LoadingDialog(context, getString(R.string.loading_waiting));
		loadingDialog.setCancelable(true);
	}
	
	/**
	 * Stays null until the stub is inflated; loadNumbers checks it so the stub is never inflated a
	 * second time.
	 */
	View listContainer = null;
	BaseListAdapter<PhoneContact> dutyAdapter = null;

	View.OnClickListener callListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			callDutyNumber();
		}
	};
	
	//获取呼叫电话结果
	private Handler callNumberHandler = new Handler(){
		// Handles the getCallHotLineNumber response. The call button listener is attached again on
		// both paths because callDutyNumber removed it to block repeat taps while the request was
		// pending.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			loadingDialog.dismiss();
			String content = (String) msg.obj;
			if(TextUtils.isEmpty(content)){
				ToastUtil2.show("无法获取热线电话，请检查网络后，重试");
				callDutyBtn.setOnClickListener(callListener);
				return ;
			}else {
				callDutyBtn.setOnClickListener(callListener);
			}
			//解析呼叫结果码
			int resultCode = CallDutyHelper.parseResultCode(content);
			String message = CallDutyHelper.getCallResultMessage(content, resultCode);
			String realPhoneNumber = CallDutyHelper.parseHotLineNumber(content);
			// A response without a number ends here, except for result codes 0 and 2, whose
			// message is shown below.
			if(resultCode != 0 && resultCode != 2 && TextUtils.isEmpty(realPhoneNumber)){
				ToastUtil2.show("拨打热线电话失败，请直接联系云舟客服。");
				return ;
			}
			
			switch (resultCode) {
			case 1:
				// The number is saved before dialing because onRequestPermissionsResult gets the
				// number only from CallDutyHelper.getHotLineNumber, not from this call.
				CallDutyHelper.saveHotLineNumber(realPhoneNumber);
				callNumberWithPermission(realPhoneNumber);
				break;
			case 0:
				ToastUtil2.show(message);
				break;
			case 2:
				DialogManager.showCancelableConfirmAlert(context, "提示", message, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "确定", null, null, false);
				break;
			}
			
		};
	};
	
	/**
	 * 初始化计费方式
	 */
	private void updateFeeNotice(){
		// Called from loadNumbers only after a non-empty list was parsed; payWay is a static value
		// held by CallDutyHelper.
		feeNoticeView.setText("本次收费方式:"+CallDutyHelper.payWay);
	}
	
	//点击，验证权限
	void callNumberWithPermission(String phoneNumber) {
		if(TextUtils.isEmpty(phoneNumber)){
			ToastUtil2.show("热线电话不存在，请关闭软件重试");
			return;
		}
		// LOLLIPOP_MR1 is API 22, so this branch covers API 23 and later, where CALL_PHONE is a
		// runtime permission; the number is dialed later from onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {// 6.0才用动态权限
			requestPermissions(callPermissions, permissionRequestCode);
		} else {
			// Below API 23 the permission is granted at install time, so the call starts at once.
			startCall(phoneNumber);
		}
	}

	//设置编辑模式
	private boolean editMode = true;
	
	/**
	 * Only changes the buttons and the flag; the row delete buttons follow
	 * CallDutyHelper.isCallEnabled in convert, so callers set that flag as well.
	 */
	void setEditMode(boolean isEditMode) {
		if (!isEditMode) {
			addNumberBtn.setVisibility(View.INVISIBLE);
			callDutyBtn.setVisibility(View.INVISIBLE);
			delNumberBtn.setText(getString(R.string.go_back));
			editMode = false;

		} else {
			addNumberBtn.setVisibility(View.VISIBLE);
			callDutyBtn.setVisibility(View.VISIBLE);
			editMode = true;
			delNumberBtn.setText(getString(R.string.del_nurse_number));
		}
	}
	
	boolean isEditMode() {
		return editMode;
	}
	
	View.OnClickListener editClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The selection is cleared first; leaving the normal state turns on the row delete
			// buttons, and returning turns them off. notifyDataSetChanged makes convert read the
			// flag again.
			selectItem(-1);
			if (isEditMode()) {
				setEditMode(false);
				CallDutyHelper.setCallEnabled(true);
			} else {
				setEditMode(true);
				CallDutyHelper.setCallEnabled(false);
			}
			if (dutyAdapter != null)
				dutyAdapter.notifyDataSetChanged();
		}
	};
	
	View.OnClickListener deleteClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			// The row button's id was set to its list position in convert, so v.getId() names the
			// contact to delete. deleteNumber dismisses the loading dialog itself on each of its
			// early returns.
			DialogManager.showCancelableConfirmAlert(context, "提示", "您确定要删除该号码吗？", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					loadingDialog.show();
					int position = v.getId();
					
					if (position >= 0) {
						deleteNumber(position);
					}
				}
			}, "确定", "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, false);
			
			
		}
	};
	
	private Handler deleteHandler = new Handler() {
		// msg.arg1 is the position captured when the request was sent. A -1 from JsonUtil means
		// the response could not be parsed, and -3 shows a dialog without a toast. Result 1
		// removes the row and returns to the normal state, and any other result only shows the
		// toast.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			loadingDialog.dismiss();
			String str = (String) msg.obj;
			int pos = msg.arg1;
			int resultCode = JsonUtil.parseResultCode(str);
			if (resultCode == -1) {
				ToastUtil2.show("错误的数据类型");
				Log.d("del_selected_nurse_item", "json 格式错误");
				return;
			}
			int postResult = CallDutyHelper.parseDeleteResultCode(str);
			String message = CallDutyHelper.getDeleteResultMessage(str, postResult);
			if (postResult == -3) {
				DialogManager.showCancelableConfirmAlert(context, "提示", message, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "确定", null, null, true);
				return;
			}
			if (postResult == 1) {
				// 更新UI
				setEditMode(true);
				CallDutyHelper.setCallEnabled(false);
				dutyNumbers.remove(pos);
				dutyAdapter.notifyDataSetChanged();
			}
			ToastUtil2.show(message);
		}
	};


	// 响应某个列表选项被点击
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> ap, View view, int index, long id) {
			selectItem(index);

			dutyAdapter.notifyDataSetChanged();
		}
	};

	int selectedIndex = -1;

	/**
	 * Does nothing before the adapter exists, so selection calls made before the first load do not
	 * change anything.
	 */
	void selectItem(int index) {
		if (dutyAdapter != null) {
			dutyAdapter.setSelectedIndex(index);
			selectedIndex = index;

		}
	}

	@Override
	public void onInitData() {
		// Builds a new adapter over the current dutyNumbers. loadNumbers assigns a fresh list on
		// each load, so the adapter is rebuilt to bind to it; numberListView must already be
		// found.
		dutyAdapter = new BaseListAdapter<PhoneContact>(dutyNumbers, context,
				R.layout.duty_nurse_number_item) {

			@Override
			public void convert(ViewHolder holder, final PhoneContact item, final int index) {
				TextView protectionName = (TextView) holder.getView(R.id.numberDutyNameView);
				TextView protectionAge = (TextView) holder.getView(R.id.numberDutyNumberView);

				final Button delBtn = (Button) holder.getView(R.id.nurseDutyNumberDelbtn);

				protectionName.setText(item.getDescription());
				protectionAge.setText(item.getPhone());

				delBtn.setTag(index);
				delBtn.setOnClickListener(deleteClickListener);
				// 按钮 id 即列表位置，删除时据此取号码
				delBtn.setId(index);

				// Highlights the row whose index matches the adapter's selected index, and paints
				// every other row white.
				if (index == dutyAdapter.getSelectedIndex()) {
					holder.getConvertView().setBackgroundDrawable(
							getResources().getDrawable(R.drawable.hotline_number_select));
				} else {
					holder.getConvertView().setBackgroundColor(
							getResources().getColor(R.color.white));
				}

				// Delete buttons show only while the static flag is true, which editClickListener
				// sets when leaving the normal state.
				if (CallDutyHelper.isCallEnabled()) {
					delBtn.setVisibility(View.VISIBLE);
				} else {
					delBtn.setVisibility(View.INVISIBLE);
				}
			}
		};

		numberListView.setAdapter(dutyAdapter);
	}

	void startCall(String phoneNumber) {
		Intent call = new Intent();
		// ACTION_CALL places the call directly instead of opening the dialer, and needs the
		// CALL_PHONE permission.
		call.setAction(Intent.ACTION_CALL);
		call.setData(Uri.parse("tel:" + phoneNumber));
		startActivity(call);
	}
	
	Intent intent = null;

	public void initViews() {
		View titleView = findViewById(R.id.hotLineDutyPhoneBar);
		initViews((RelativeLayout) titleView);
		setTitleText(getString(R.string.nursehotlinephone));

		// finish() only schedules closing, so the rest of the setup still runs even when the
		// intent is unusable.
		readIntent();

		// Set before initLoadingDialog, which builds the dialog with this context.
		this.context = this;

		
		
		// Tapping this inherited button opens the call history in onClick.
		operateButton.setVisibility(View.VISIBLE);
		operateButton.setText("历史");

		

		// 配置listview
		nurseStub = (ViewStub) findViewById(R.id.nurseStubView);

		callDutyBtn = (Button) findViewById(R.id.callDutyPhoneBtn);
		addNumberBtn = (Button) findViewById(R.id.addHotLineNumberBtn);
		delNumberBtn = (Button) findViewById(R.id.delHotLineDutyNumberBtn);

		// Starts empty so onActivityResult can check its size before the first load finishes.
		dutyNumbers = new ArrayList<PhoneContact>();
		
		topNoticeView = (TextView) findViewById(R.id.topNoticeView);
		feeNoticeView = (TextView) findViewById(R.id.feeNoticeView);

		// Row delete buttons start hidden.
		CallDutyHelper.setCallEnabled(false);

		initLoadingDialog();

	}
	
	/**
	 * A number from CallDutyHelper goes straight to the permission path. Otherwise, with a network
	 * connection, the button listener is removed until callNumberHandler restores it, which blocks
	 * duplicate requests.
	 */
	void callDutyNumber(){
		final String number = CallDutyHelper.getHotLineNumber();
		if(!TextUtils.isEmpty(number)){
			callNumberWithPermission(number);
		}else {
			if(HttpUtil.isNetworkConnected(context) == false){
				ToastUtil2.show("当前网络状况不好，请检查网络后重试");
				return;
			}
			loadingDialog.show();
			callDutyBtn.setOnClickListener(null);
			requestCallNumber();
		}
	}
	
	@Override
	public void setClickListeners() {
		super.setClickListeners();

		addNumberBtn.setOnClickListener(addClickListener);
		delNumberBtn.setOnClickListener(editClickListener);
		callDutyBtn.setOnClickListener(callListener);

	}

	View.OnClickListener addClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,AddNewNurseActivity.class);
			intent.putExtra("illnessID", illnessId);
			startActivityForResult(intent, addRequestCode);
		}
	};
	
	public void deleteNumber(final int position){
		// Checks the position and phone again because the dialog click only tests for a negative
		// id.
		if(position<0 || position >= dutyNumbers.size()){
			loadingDialog.dismiss();
			return;
		}
		final PhoneContact bean = dutyNumbers.get(position);
		final String phone = bean.getPhone();
		if(TextUtils.isEmpty(phone)){
			loadingDialog.dismiss();
			ToastUtil2.show("热线电话号码不存在");
			return;
		}
		ContentValues params = new ContentValues();
		params.put("illnessID", illnessId);
		params.put("phoneNumber", phone);
		// Posts illnessID and phoneNumber; the callback passes the response through deleteHandler,
		// which does the UI work.
		RequestHelper.postParams(ApiUrls.serverUrl+"/illness/api/deleteHotLinePhoneNumber", 
				params, new HttpUtil.StringCallback() {
					@Override
					public void onRequestComplete(String response) {
						loadingDialog.dismiss();
						Message msg = new Message();
						msg.obj = response;
						msg.arg1 = position;
						msg.what=msgNone;
						deleteHandler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * 发起呼叫请求
	 */
	public void requestCallNumber(){
		// The response goes to callNumberHandler, which parses the result code and decides whether
		// to dial.
		RequestHelper.getWithCallback(ApiUrls.serverUrl + "/getCallHotLineNumber?illnessID="
				+ illnessId, new HttpUtil.StringCallback() {
					@Override
					public void onRequestComplete(String obj) {
						loadingDialog.dismiss();
						Message msg = callNumberHandler.obtainMessage();
						msg.obj = obj;
						msg.what = msgNone;
						callNumberHandler.sendMessage(msg);
					}
				});
	}

	void loadNumbers(String str) {
		loadingDialog.dismiss();

		// A -1 only shows a toast; parsing still runs on the same string below.
		int resultCode = JsonUtil.parseResultCode(str);
		if (resultCode == -1) {
			ToastUtil2.show("当前无数据");
			setDelEnabled(false);
		}

		// Clearing the old list before the new one is assigned also empties the list the previous
		// adapter holds.
		if (dutyNumbers != null)
			dutyNumbers.clear();
		
		dutyNumbers = CallDutyHelper.parseHospitalInfo(str);

		// An empty or failed parse detaches the delete toggle and leaves the list area unchanged.
		if (dutyNumbers == null || dutyNumbers.size() == 0) {
			setDelEnabled(false);
			return;
		}
		
		updateFeeNotice();
		
		setDelEnabled(true);

		try {

			// Inflates the stub once, then finds the list view, builds a new adapter and selects
			// the first row.
			if (listContainer == null) {
				listContainer = nurseStub.inflate();
			}

			numberListView = ((ListView) listContainer
					.findViewById(R.id.familyMemberView));
			numberListView.setOnItemClickListener(itemClickListener);
			onInitData();
			selectItem(0);

		} catch (Exception e) {
			Log.d("loadMemberHandler", e.getLocalizedMessage());
		}

	}

	/**
	 * Detaches the listener instead of disabling the button, so the button keeps its look but
	 * ignores taps.
	 */
	void setDelEnabled(boolean enabled) {
		if (!enabled) {
			delNumberBtn.setOnClickListener(null);
		} else {
			delNumberBtn.setOnClickListener(editClickListener);
		}

	}

	public void applyRefreshListener() {
		// Fetches the contact list; the response is handed to loadNumbersHandler.
		RequestHelper.getWithCallback(ApiUrls.serverUrl
				+ "/illness/api/getHotLinePhoneNumber?illnessID="
				+ illnessId, new HttpUtil.StringCallback() {
					@Override
					public void onRequestComplete(String obj) {
						Message msg = loadNumbersHandler.obtainMessage();
						msg.obj = obj;
						msg.what = 1;
						loadNumbersHandler.sendMessage(msg);
					}
				});

	}

	public void loadData() {

		// Shown here and dismissed by loadNumbers when the response arrives.
		loadingDialog.show();

		applyRefreshListener();

	}

	void readIntent() {
		// The activity closes when there is no intent or no "illnessID" extra.
		intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		illnessId = intent.getStringExtra("illnessID");
		if(TextUtils.isEmpty(illnessId)){
			finish();
			return;
		}
	}

		
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == addRequestCode && resultCode == 2 && data != null) {
				PhoneContact entity = data.getParcelableExtra("addNurse");
				if (entity != null) {
					if (dutyNumbers.size() == 0) {
						applyRefreshListener();
					} else if (dutyNumbers.size() > 0) {// insert to head
						dutyNumbers.add(0, entity);
						selectItem(0);
						dutyAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		
		// The operate button labelled "历史" opens the call history for the same illness id.
		case R.id.manbu_operateBtn:
			// 历史查询
		{
			Intent intent = new Intent(context, HotLineCallHistoryClass.class);
			intent.putExtra("illnessID", illnessId);
			startActivity(intent);
		}
		
			break;
		}
	}


	/**
	 * Adds one menu item per contact, using the list index as the item id.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle("请选择接听号码.");

		if (dutyNumbers != null) {
			List<PhoneContact> numbers = dutyNumbers;
			for (int i = 0; i < numbers.size(); i++) {
				PhoneContact number = numbers.get(i);
				menu.add(0, i, 0, number.getDescription() + " "
						+ number.getPhone());
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Highlights the chosen row; callDutyNumber then dials the number held in CallDutyHelper
		// or fetched from the server.
		selectItem(item.getItemId());
		callDutyNumber();
		return super.onContextItemSelected(item);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case permissionRequestCode:
				// On grant, the number saved earlier in CallDutyHelper is dialed; a denial is only
				// logged.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					String phoneNumber = CallDutyHelper.getHotLineNumber();
					if(!TextUtils.isEmpty(phoneNumber)){
						startCall(phoneNumber);
					}
				} else {
					// Permission Denied
					Log.i("MainActivity", "没有权限操作这个请求");

				}
				break;
			default:
				break;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews so that findViewById works. The buttons are found
        // before listeners are attached, and loadData comes last because it uses the loading
        // dialog.
        setContentView(R.layout.hotline_duty_layout);
        // 初始化界面控件
        initViews();
        // 设置点击监听
        setClickListeners();
        
        loadData();
    }
}
