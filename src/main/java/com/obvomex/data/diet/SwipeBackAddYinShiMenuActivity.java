/*
 * Lets the user log one dish eaten at a meal. A three-level menu (groups, subgroups, dishes) comes
 * from a JSON file cache, or from the server when none is cached, and fills the spinners. One
 * Handler takes every async result by message what: 2 for menu JSON, 1 for the submit reply, 3 for
 * toast text. Spinner listeners keep subgroups and dishes in step with the chosen group. The
 * chosen dish drives the per-100 g line and the running total as the quantity is typed. Submitting
 * checks the quantity against the "diet" threshold range, may ask for confirmation, then posts the
 * dish id.
 */
package com.obvomex.data.diet;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.UserStatusHelper;
import com.obvomex.data.health.HealthRecord;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.userAddBodyInfo.alert.BodyInfoThreshold;
import com.obvomex.util.DateUtils;
import com.obvomex.util.DialogManager;
import com.obvomex.util.FileUtils;
import com.obvomex.util.ToastUtil2;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SwipeBackAddYinShiMenuActivity extends
		SlidingBaseFragmentActivity {

    //传递过来的数据记录entity
    private HealthRecord recordEntity=null;
	private Spinner timeSpinner, billTypeSpinner, billChildTypeSpinner,
			foodNameSpinner;
	private List<String> mealTimes, billTypes, billChildTypes, foodNames;
	private EditText dateInput, quantityInput;
	private TextView foodInfoText, nutritionText;
	private Context context;
	private List<DishesBigType> menuData;
	private Button submitButton;

	private ArrayAdapter<String> timeAdapter;
	private ArrayAdapter<String> billTypeAdapter, billChildTypeAdapter,
			foodNameAdapter;

	/**
	 * Holds the menu JSON last read from the cache file; after a server fetch it is read back from
	 * disk, not taken from the reply.
	 */
	private String cachedJson = null;

	final int dialogType = 1;

	/**
	 * The no-argument Handler binds to the thread that builds the activity, so the UI updates
	 * below run there. A null obj or the string "false" drops the message whatever its what value.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			if (result != null && !result.equals("false")) { //检测超时和异常
				if (msg.what == 2 && RequestHelper.isValid((String) msg.obj)) {
					// Below API level 9 the reply is not written, so the read-back that follows
					// normally yields null and no menu is loaded.
					if (Build.VERSION.SDK_INT >= 9) {
						FileUtils.writeBytesToFile(
								ApiUrls.getDataJsonPath()
										+ ApiUrls.DIET_LIST_FILE,
                                ((String) msg.obj).getBytes(Charset
										.defaultCharset()));
					}

					cachedJson = FileUtils.readFileAsString(ApiUrls
							.getDataJsonPath() + ApiUrls.DIET_LIST_FILE);
					if (cachedJson != null)
						loadMenu(cachedJson);

				}

				if (msg.what == 3) {
					ToastUtil2.show((String) msg.obj);
				}

				if (msg.what == 1) {
					try {
						String jsonresult = (String) msg.obj;
						// The reply is parsed only when handleLimitResponse returns nonzero; a
						// zero leaves the form and dishesId untouched.
						int statusdis = UserStatusHelper.handleLimitResponse(jsonresult);
						if (statusdis != 0) {
							JSONObject jo = new JSONObject(jsonresult);
							String result2 = jo.getString("result");
							// On "1" only the quantity is cleared and the spinners keep their
							// selection. Every outcome, including a JSON parse error, resets
							// dishesId and reports through a what 3 toast.
							if (result2.equals("1")) {
								DialogManager.sendHandlerMessage(messageHandler,
										"提交成功了！", 3);
								quantityInput.setText(null);
								dishesId = "";
							} else {
								DialogManager.sendHandlerMessage(messageHandler,
										"啊偶，似乎添加失败了～", 3);
								dishesId = "";
							}
						}
					} catch (Exception e) {
						DialogManager.sendHandlerMessage(messageHandler,
								"啊偶，似乎添加失败了～", 3);
						dishesId = "";
					}
				}
			}
		}
	};

	/**
	 * Each collector and buildMealTimes puts a fresh list here and returns it; the caller keeps
	 * that list as an adapter's backing list.
	 */
	private List<String> names;

	/**
	 * Names are added in data order, so spinner position i matches menuData index i.
	 */
	private List<String> collectGroupNames(List<DishesBigType> data) { //查询分类
		names = new ArrayList<String>();
		for (int i = 0; i < data.size(); i++) {
			names.add(data.get(i).getDishBigTypeName());
		}
		return names;
	}

    //查询分类下的子分类
	private List<String> collectChildNames(List<DishesBigType> data,
			int position1) {
		names = new ArrayList<String>();
		// position1 must be a valid group index; callers pass 0 or a spinner position from a list
		// built from the same data.
		for (int i = 0; i < data.get(position1).getSmallTypes().size(); i++) {
			names.add(data.get(position1).getSmallTypes().get(i)
					.getDishesSmallTypeName());
		}
		return names;
	}

    //查询子分类下的菜品列表
	private List<String> collectFoodNames(List<DishesBigType> data,
			int position1, int position2) {
		names = new ArrayList<String>();
		// The dish position in the spinner equals its index in getDishes(), which the dish
		// listener and submitMenu both rely on.
		for (int i = 0; i < data.get(position1).getSmallTypes()
				.get(position2).getDishes().size(); i++) {
			names.add(data.get(position1).getSmallTypes().get(position2)
					.getDishes().get(i).getFoodName());
		}
		return names;
	}

	// set Click listeners
	@Override
	public void setClickListeners() {
		super.setClickListeners();
		submitButton.setOnClickListener(this);
		dateInput.setOnClickListener(this);

		// Choosing a group rebuilds the subgroup list and moves it to its first entry. The dish
		// list is refilled for subgroup 0 here as well, because setSelection(0) on a spinner
		// already at 0 need not fire its listener.
		billTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int position, long id) {
						// clear and addAll keep the same list object that loadMenu gave to
						// billChildTypeAdapter, so notifyDataSetChanged shows the new names.
						billChildTypes.clear();
						billChildTypes.addAll(collectChildNames(menuData,
								position));
						billChildTypeAdapter.notifyDataSetChanged();
						billChildTypeSpinner.setSelection(0);

						foodNames.clear();
						foodNames.addAll(collectFoodNames(menuData, position, 0));
						foodNameAdapter.notifyDataSetChanged();
					}

					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});

		billChildTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int position, long id) {

						foodNames.clear();
						foodNames.addAll(collectFoodNames(menuData,
								billTypeSpinner.getSelectedItemPosition(),
								position));
						foodNameAdapter.notifyDataSetChanged();
					}

					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});

		foodNameSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int position, long id) {

						// selectedFood is static, so it is shared by every instance of this
						// activity and outlives it; this listener is the only place that sets it.
						selectedFood = menuData
								.get(billTypeSpinner.getSelectedItemPosition())
								.getSmallTypes()
								.get(billChildTypeSpinner
										.getSelectedItemPosition())
								.getDishes().get(position);

						foodInfoText.setText("每100g" + selectedFood.getFoodName()
								+ "中，蛋白质" + selectedFood.getProtein() + "g，能量"
								+ selectedFood.getEnergy() + "kcal");

					}

					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});

		quantityInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				try {
					// Empty text leaves the total line as it was. Example: protein "20", energy
					// "100" and an input of 150 give 20 × 1.5 = 30.0 g and 1.5 × 100 = 150.0 kcal.
					if (!quantityInput.getText().toString().equals("")) {
						float price = Float.parseFloat(quantityInput.getText()
								.toString());
						nutritionText.setText("当日菜单中总营养量："
								+ "蛋白质"
								+ (Float.parseFloat(selectedFood.getProtein()) * (price / 100))
								+ "g,能量"
								+ ((float) price / 100)
								* Float.parseFloat(selectedFood.getEnergy())
								+ "kcal");
					}
				} catch (Exception e) {
                    // A non-numeric entry lands here, as does any input made before a dish is
                    // selected, while selectedFood is still null. A toast is queued and the field
                    // is cleared, which re-enters afterTextChanged with empty text and stops
                    // there.
                    DialogManager.sendHandlerMessage(messageHandler,
                            "哎，或许出错了。。。", msgToast);

					quantityInput.setText(null);
				}
			}
		});

	}

    private static DishName selectedFood = null;

    /**
     * Parses the JSON into groups and builds all four adapters. A null parse deletes the cache
     * file so that the next loadData fetches again, and the spinners keep what they had. The first
     * subgroup and dish lists use index 0, so the data needs at least one group, and that first
     * group needs at least one subgroup.
     */
    public void loadMenu(String cachedJson) {
        menuData = (List<DishesBigType>) new DishesBigType()
                .lookup(cachedJson);
        if (menuData == null) {

            if (new File(ApiUrls.getDataJsonPath() + ApiUrls.DIET_LIST_FILE)
                    .exists()) {
                FileUtils.deleteFile(ApiUrls.getDataJsonPath()
                        + ApiUrls.DIET_LIST_FILE);
            }
            return;
        }

        // The lists returned here replace the empty ones from initViews and become the adapters'
        // backing lists, which the spinner listeners edit in place.
        mealTimes = buildMealTimes();
        timeAdapter = new ArrayAdapter<String>(context,
                R.layout.manbu_data_spinnerlayout,
                R.id.manbu_SelectionText, mealTimes);
        timeSpinner.setAdapter(timeAdapter);

        billTypes = collectGroupNames(menuData);
        billTypeAdapter = new ArrayAdapter<String>(context,
                R.layout.manbu_data_spinnerlayout,
                R.id.manbu_SelectionText, billTypes);
        billTypeSpinner.setAdapter(billTypeAdapter);

        billChildTypes = collectChildNames(menuData, 0);
        billChildTypeAdapter = new ArrayAdapter<String>(context,
                R.layout.manbu_data_spinnerlayout,
                R.id.manbu_SelectionText, billChildTypes);
        billChildTypeSpinner.setAdapter(billChildTypeAdapter);

        foodNames = collectFoodNames(menuData, 0, 0);
        foodNameAdapter = new ArrayAdapter<String>(context,
                R.layout.manbu_data_spinnerlayout,
                R.id.manbu_SelectionText, foodNames);
        foodNameSpinner.setAdapter(foodNameAdapter);

    }

    public List<String> buildMealTimes() {
		names = new ArrayList<String>();
		String[] pileupTimes = new String[] { "早餐", "早餐后加餐", "午餐", "午餐后加餐",
				"晚餐", "晚餐后加餐" };
		for (int i = 0; i < pileupTimes.length; i++) {
			names.add(pileupTimes[i]);
		}
		return names;
	}

    //传递过来的记录日期
	private String savedDate = null;

	// load data
	public void loadData() {

		// A date passed in with the record takes precedence; otherwise today's date is shown.
		if (!TextUtils.isEmpty(savedDate))
			dateInput.setText(savedDate);
		else {
			dateInput.setText(DateUtils.getCurrentDate());
		}
		bindDateEdit(dateInput);

		// The directory is created only when the cache file is missing. A failed creation shows a
		// toast but the method goes on, and the read below then finds nothing.
		if (!FileUtils.fileExists(ApiUrls.getDataJsonPath()
				+ ApiUrls.DIET_LIST_FILE)) {
			if (!FileUtils.createDirectory(ApiUrls.getDataJsonPath())) {
				DialogManager.sendHandlerMessage(messageHandler, "文件缓存目录创建失败", 3);
			}
		}

		cachedJson = FileUtils.readFileAsString(ApiUrls.getDataJsonPath()
				+ ApiUrls.DIET_LIST_FILE);

		// A cache hit does not contact the server, so the cached menu stays in use until the file
		// is gone, for example after loadMenu deletes an unparseable copy. On a miss the reply
		// arrives as what 2.
		if (cachedJson != null)
			loadMenu(cachedJson);
		else {
			RequestHelper.getWithHandler(ApiUrls.getDietListUrl(), messageHandler, 2);
		}
	}

	// initlize views
	public void initViews() {
		ECApplication.getInstance().addActivity(this);

		RelativeLayout topAction = (RelativeLayout) findViewById(R.id.data_yinshiAddActionBar);
		initViews(topAction);

		setTitleText("饮食-菜单");
		operateButton.setVisibility(View.VISIBLE);
		operateButton.setText("当日菜单");
		submitButton = (Button) findViewById(R.id.submmitYinShiMenuBtn);

        // recordEntity must already be set, which onCreate does. Without a record, savedDate stays
        // null and loadData falls back to today.
        savedDate = recordEntity != null ? recordEntity.getRecordDate() : null;

		timeSpinner = (Spinner) findViewById(R.id.data_yinshiTime).findViewById(
				R.id.yinshiSegmentSpinner);
		billTypeSpinner = (Spinner) findViewById(R.id.data_yinshiBillType)
				.findViewById(R.id.yinshiMenuSpinner);
		billChildTypeSpinner = (Spinner) findViewById(
				R.id.data_yinshiBillChildType).findViewById(
				R.id.yinshisubMenuSpinner);
		foodNameSpinner = (Spinner) findViewById(R.id.data_yinshiFoodNameLayout)
				.findViewById(R.id.yinshiFoodNameSpinner);

		// These are empty placeholders until loadMenu replaces them; context must be set before
		// loadMenu builds adapters with it.
		mealTimes = new ArrayList<String>();
		billTypes = new ArrayList<String>();
		billChildTypes = new ArrayList<String>();
		foodNames = new ArrayList<String>();
		menuData = new ArrayList<DishesBigType>();
		context = this;
		dateInput = (EditText) findViewById(R.id.yinshisetTime);
		quantityInput = (EditText) findViewById(R.id.yinshiInputCount);
		foodInfoText = (TextView) findViewById(R.id.addYinshiTypeInfo);
		nutritionText = (TextView) findViewById(R.id.addYinshiInfomationDisplay);

	}

	// on click listener
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {

		case R.id.yinshisetTime:
			showDialog(1);
			break;

		case R.id.submmitYinShiMenuBtn:
			// submit menu icon clicked;
			if (dateInput.getText().toString().equals("")) {
				DialogManager.sendHandlerMessage(messageHandler, "请输入日期", 3);
				return;
			}

			if (quantityInput.getText().toString().equals("")) {
				DialogManager.sendHandlerMessage(messageHandler, "请输入质量", 3);
				return;
			}

			try {
				float ppwl=Float.parseFloat(quantityInput.getText().toString()
						.trim());
				// checkValue compares the grams with the diet range from onAttachedToWindow. A
				// result of 0 or -1 opens a confirmation, where 保存 still submits and 取消 only
				// closes; any other result submits at once.
				int returnType = BodyInfoThreshold.getInstance().checkValue(dietItems,ppwl);
				if (returnType != 0 && returnType != -1) {
					submitMenu(); //提交菜单
				} else {
					BodyInfoThreshold.getInstance().showDialog(context, "提示", "质量数据明显异常", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
                            submitMenu();//提交菜单
						}
					}, "保存");
				}
			} catch (Exception ex) {
				// A quantity that does not parse as a float is only logged: nothing is sent and no
				// message is shown.
				Log.d("AddDietMenuFlase", ex.getLocalizedMessage());
			}
			break;

		case R.id.manbu_operateBtn:
			Intent intent = new Intent(
					new Intent(SwipeBackAddYinShiMenuActivity.this,
							SwipeBackTodayYinShiMenu.class));
			if(dateInput==null){
				finish();
			}
			// An empty date is filled with today before it goes to the daily menu as the "date"
			// extra, so the field keeps that date afterwards.
			if (TextUtils.isEmpty(dateInput.getText().toString()))
				dateInput.setText(DateUtils.getCurrentDate());
			intent.putExtra("date", dateInput.getText().toString());
			startActivity(intent);
			break;

		case R.id.manbu_Back:
			SwipeBackAddYinShiMenuActivity.this.setResult(1);
			finish();
			break;
		}
	}

	private String dishesId = "";

	void submitMenu() {
		try {
			// The three spinner positions index menuData the way the collectors built the lists.
			// An empty or mismatched selection throws, which becomes a toast, and nothing is
			// posted.
			int typeCount = billTypeSpinner.getSelectedItemPosition();
			int childTypeCount = billChildTypeSpinner
					.getSelectedItemPosition();
			int foodCount = foodNameSpinner.getSelectedItemPosition();

			dishesId = menuData.get(typeCount)
					.getSmallTypes().get(childTypeCount).getDishes()
					.get(foodCount).getFoodId();

		} catch (Exception e) {
			DialogManager.sendHandlerMessage(messageHandler,
                    getString(R.string.manbu_submmit_false), msgToast);
			return;
		}

		ContentValues params = new ContentValues();
		params.put("illnessID", ApiUrls.illnessId);
		params.put("date", dateInput.getText().toString().trim());
		params.put("typeForEat",
				mealTimes.get(timeSpinner.getSelectedItemPosition()));
		params.put("dishesID", dishesId);
		params.put("quality", quantityInput.getText().toString().trim());

		// The reply returns to messageHandler as what 1.
		RequestHelper
				.postWithHandler(ApiUrls.getAddRecipesUrl(), messageHandler, params, 1);

	}

	/**
	 * Order matters: the layout must be set before findViewById, recordEntity read before
	 * initViews derives savedDate, views found before listeners attach, and listeners attached
	 * before loadData may fill the spinners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.data_yinshiadd_layout);
        recordEntity = getIntent()
                .getParcelableExtra("pageDataRecordEntity");

		initViews();
		setClickListeners();
		loadData();
	}

	String[] dietItems = null;

	/**
	 * The diet range is read once the window is attached; the submit click passes it to checkValue
	 * through dietItems.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		dietItems = BodyInfoThreshold.getInstance().getRange("diet");
	}

}
