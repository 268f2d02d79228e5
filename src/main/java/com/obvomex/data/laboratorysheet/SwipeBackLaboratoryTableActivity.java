/*
 * Lets the user pick a laboratory sheet type and one of its indicators from two spinners, above a
 * ViewPager of six time-range chart fragments ordered day through year. onCreate first runs
 * applyRefreshListener, which finds the views and creates the empty lists, the progress dialog and
 * the fragments. It then runs setClickListeners, then loadData, which binds a StringCallback to
 * HuayanCheckDayFragment, requests the type list and attaches the pager adapter. A what-2 reply is
 * parsed into l, whose type names and first type's indicator names fill the spinners; changing the
 * type refills the indicator names. The check button looks up the chosen indicator id in l and
 * passes it to the static presenter.
 */
package com.obvomex.data.laboratorysheet;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.data.PagesAdapter;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.StringCallback;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看化验图表折线图,主要是对折线图提供一个手动日期选择功能
 * 
 * 
 */
public class SwipeBackLaboratoryTableActivity extends SlidingBaseFragmentActivity
												implements AdapterView.OnItemSelectedListener{

	private Context context;//上下文
	/**
	 * Parsed type list; spinner positions index into it and into each type's children, so its
	 * order must match the names shown.
	 */
	private List<LaboratorySheetTypeEntity> l;
	private List<String> typeNames,indexNames;
	private Spinner typeSpinner ,indexSpinner;
	private ArrayAdapter<String> typeAdapter , indexAdapter ;
	private ContentValues params;
	private Button checkButton;
	private ProgressDialog progressDialog;
	/**
	 * Static, so it outlives any one instance; onDestroy compares it with boundCallback to clear
	 * it only when this instance set it.
	 */
	private static StringCallback presenter;
	private StringCallback boundCallback;

	//传入相应的定制数据
	private HuayanCheckDayFragment dayFragment;
	private HuayanCheckWeekFragment weekFragment;
	private HuayanCheckMonthFragment monthFragment;
	private HuayanCheckThreeMonthFragment threeMonthFragment;
	private HuayanCheckHalfYearFragment halfYearFragment;
	private HuayanCheckYearFragment yearFragment;

	private ViewPager viewPager;
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private PagesAdapter pagerAdapter;

	//提示handler
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message, including toast (what 3) and debug (what 1) ones, needs a String obj;
			// a null or "false" obj ends handling before any of them.
			String json = (String) msg.obj;
			if(json==null || json.equals("false"))
				return;
			//获取到数据
			switch(msg.what){
				case 2:
					if (!RequestHelper.isValid((String) msg.obj)) return;
					LaboratorySheetTypeEntity entity = new LaboratorySheetTypeEntity();
					l = (List<LaboratorySheetTypeEntity>) entity.lookupData((String)msg.obj);
					if(l == null)
						return;

					//typeNames添加项目类型名
					typeNames = entity.getTypeNames(l);
					//indexNames添加项目名
					indexNames = entity.getChildNames(0, l);
					// Both name lists are computed before either null check; a null list posts a
					// what-3 message and the spinners keep their old adapters.
					if(typeNames == null){
						DialogManager.sendHandlerMessage(messageHandler, "数据获取不完整", 3);
						return;
					}

					if(indexNames == null){
						DialogManager.sendHandlerMessage(messageHandler, "数据获取不完整", 3);
						return;
					}

					typeAdapter = new ArrayAdapter<String>(context, R.layout.manbu_data_spinnerlayout,
							R.id.manbu_SelectionText, typeNames);//数据适配器
					typeSpinner.setAdapter(typeAdapter);

					// ArrayAdapter keeps this list object, so the in-place refill in
					// onItemSelected shows up after notifyDataSetChanged.
					indexAdapter = new ArrayAdapter<String>(context, R.layout.manbu_data_spinnerlayout,
							R.id.manbu_SelectionText, indexNames);//数据适配器
					indexSpinner.setAdapter(indexAdapter);
					break;
			}
			if(msg.what == 3)
				Toast.makeText(context, (String)msg.obj, Toast.LENGTH_LONG).show();
			if(msg.what == 1){
				System.out.println("化验结果" +(String)msg.obj);
			}
		}

	};

	@Override
	public void setClickListeners() {
		super.setClickListeners();//覆写点击方法
		checkButton.setOnClickListener(this);

		// Only the type spinner is listened to; the index position is read when the check button
		// is pressed.
		typeSpinner.setOnItemSelectedListener(this);
	}

	public void applyRefreshListener() {
		super.initViews((RelativeLayout) findViewById(R.id.HuaYanTuBiaoLayout));
		super.setTitleText("化验-图表");
		ECApplication.getInstance().addActivity(this);//添加到实例中
		context = getApplicationContext();
		l = new ArrayList<LaboratorySheetTypeEntity>();
		typeSpinner = (Spinner) findViewById(R.id.DatalaboratoryTypeLayout).
					findViewById(R.id.LaboratoryTypeSelectSpinner);
		indexSpinner = (Spinner) findViewById(R.id.DatalaboratoryTypeIndexLayout)
					.findViewById(R.id.LaboratoryIndexSelectSpinner);//获取化验列表和化验指标列表的spinner

		typeNames = new ArrayList<String>();
		indexNames = new ArrayList<String>();
		checkButton = (Button) findViewById(R.id.HuaYanTuBiaoCheck);
		params = new ContentValues();
		//初始化图表
		viewPager = (ViewPager) findViewById(R.id.HuaYanTuBiaoLayout)
				.findViewById(R.id.manbu_dataViewPage);//获取viewPager
		fragments = new ArrayList<Fragment>();
		fragmentManager = getSupportFragmentManager();//获取支持fragmentmanager
		fragmentTransaction = fragmentManager.beginTransaction();
		//直接数据置入
		dayFragment = new HuayanCheckDayFragment();
		weekFragment = new HuayanCheckWeekFragment();
		monthFragment = new HuayanCheckMonthFragment();
		threeMonthFragment = new HuayanCheckThreeMonthFragment();
		halfYearFragment = new HuayanCheckHalfYearFragment();
		yearFragment = new HuayanCheckYearFragment();

		//进度条
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在查询...");
		progressDialog.setCancelable(true);
		// The back key can cancel the dialog, but a touch outside it cannot.
		progressDialog.setCanceledOnTouchOutside(false);//设置点击其他地方不能取消
		//添加fragment切换
		fragments.add(dayFragment);
		fragments.add(weekFragment);
		fragments.add(monthFragment);
		fragments.add(threeMonthFragment);
		fragments.add(halfYearFragment);
		fragments.add(yearFragment);

	}

	public void loadData() {
		// Both fields point at the same callback given to HuayanCheckDayFragment; its onResult
		// dismisses the progress dialog.
		HuayanCheckDayFragment.bindData(presenter = boundCallback = new StringCallback() {
			@Override
			public void onResult(String result) {
				progressDialog.dismiss();
			}
		});
		//获取化验项目类型列表
		RequestHelper.getWithHandler(ApiUrls.getLaboratoryTypeListUrl(), messageHandler, 2);
		//绑定页面适配器
		pagerAdapter = new PagesAdapter(fragmentManager, fragments);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.HuaYanTuBiaoCheck:
				// Empty name lists, then spinners with no child views, each stop the check with a
				// what-3 message shown as a toast.
				if(typeNames.size() == 0){//无缺少检查项目类型项
					DialogManager.sendHandlerMessage(messageHandler, "缺少可选择的化验单类型选项", 3);
					break;
				}
				if(indexNames.size() == 0){//无缺少检查项目指标
					DialogManager.sendHandlerMessage(messageHandler, "缺少可选择的指标选项", 3);
					break;
				}
				if(typeSpinner.getChildCount() == 0 ){
					typeSpinner.setSelected(false);
					DialogManager.sendHandlerMessage(messageHandler, "选择器失效", 3);
					break;
				}
				if(indexSpinner.getChildCount() == 0){
					indexSpinner.setSelected(false);
					DialogManager.sendHandlerMessage(messageHandler, "选择器失效", 3);
					break;
				}
				progressDialog.show();
				// Example: type 1 and index 2 select l.get(1).getChildren().get(2). This holds
				// because typeNames follows l and indexNames is rebuilt from the chosen type.
				int typePos = typeSpinner.getSelectedItemPosition();
				int indPos = indexSpinner.getSelectedItemPosition();
				List<LabTableChildEntity> lt= l.get(typePos).getChildren();
				String IID = lt.get(indPos).getId();//特值与服务端联系
				// A missing id closes the dialog with no message.
				if(IID == null || IID.equals("")){
					progressDialog.dismiss();
					break;
				}
				presenter.onResult(IID);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manbu_huayan_tubiaolayout);
		applyRefreshListener();
		setClickListeners();
		loadData();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Cleared and refilled in place, not reassigned, so the list indexAdapter wraps stays the
		// same object; choosing type 2 loads the names of the children of l.get(2).
		indexNames.clear();//drop all "indexNames";
		LaboratorySheetTypeEntity entity = new LaboratorySheetTypeEntity();
		indexNames.addAll(entity.getChildNames(position, l));
		indexAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// Only the instance whose callback is still bound clears it, so destroying an older
		// instance leaves a newer one's binding intact.
		if (presenter == boundCallback) {
			presenter = null;
			HuayanCheckDayFragment.bindData(null);
		}
		super.onDestroy();
	}

	@Override
	public void onNothingSelected(AdapterView<?> p) {

	}
}
