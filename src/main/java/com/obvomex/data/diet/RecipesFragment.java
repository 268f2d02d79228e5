/*
 * Shows one date's diet records in a list and lets the user edit a record's quantity or delete it
 * through server calls. onCreateView inflates the layout, then onActivityCreated runs initData,
 * onPostInit and loadRecipes in that order. loadRecipes fetches the records, and responseHandler
 * rebuilds the adapter with a header row at index 0. A tap on any other row opens
 * showModifyDialog. A successful update or delete posts to actionHandler, which reloads the list
 * or removes the row and then broadcasts NutritionFragmentChanged.
 */
package com.obvomex.data.diet;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.frame.Base.MBRSBaseFragment;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.JsonUtil;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecipesFragment extends MBRSBaseFragment {
	private View rootView;
	private ListView recipeList;
	private List<DietFood> recipes;
	private Context context;
	/**
	 * Header row: initData fills its fields with column titles, and responseHandler inserts it at
	 * index 0 of each fetched list, so ListView positions equal indices into recipes.
	 */
	private DietFood placeholderRecipe;
	private FoodAdapter adapter;
	private AlertDialog modifyDialog = null;
	private EditText quantityInput = null;
	private ImageView closeIcon;
	/**
	 * Message codes for actionHandler: removeWhat drops the row at arg1, and reloadWhat refetches
	 * the whole list.
	 */
	final int removeWhat = 1, reloadWhat = 2;
	private String date;
	String deleteUrl = "/illness/api/deleteRecipe";
	String updateUrl = "/illness/api/updateRecipe";
	private LoadingDialog loadingDialog;
	String illnessId = null;
	/**
	 * Builds a new cancelable loading dialog; loadRecipes calls this on every load, so modify and
	 * delete show the dialog from the latest load.
	 */
	private void createLoadingDialog() {
		loadingDialog = new LoadingDialog(context,
				getString(R.string.loading_waiting));

		loadingDialog.setCancelable(true);
	}

	/**
	 * A Handler built without a looper binds to the thread that constructs the fragment; server
	 * callbacks post here so that list changes run on that thread.
	 */
	Handler actionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == removeWhat) {
				int index = msg.arg1;

				// arg1 is the tapped ListView position; because the header sits at index 0 of the
				// same list, it indexes recipes directly, e.g. position 2 removes recipes.get(2).
				recipes.remove(index);
				notifyAdapterChanged(index);
			}
			if (msg.what == reloadWhat) {
				loadRecipes();
			}
			// Runs after either code, so listeners for this action learn of both deletes and
			// reloads.
			notifyNutritionChanged();
		};
	};

	void notifyNutritionChanged() {
		sendActionBroadcast(context, new Intent("NutritionFragmentChanged"));
	}

	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// A null body or the literal "false" ends handling for every code, including the toast
			// for code 3.
			if (result == null || result.equals("false"))
				return;
			// Code 2 matches the value loadRecipes passes to getWithHandler, so this branch
			// handles the fetched list.
			if (msg.what == 2
					&& RequestHelper.isValid((String) msg.obj)) {
				DietFood dietFood = new DietFood();
				recipes = (List<DietFood>) dietFood.lookup((String) msg.obj);
				if (recipes == null)
					return;
				// The header is inserted after parsing so that it always sits at position 0, which
				// onPostInit excludes from clicks.
				recipes.add(0, placeholderRecipe);
				if (recipes == null)
					return;
				// Each load replaces the adapter; notifyAdapterChanged later refreshes this
				// instance after a removal.
				adapter = new FoodAdapter(recipes, context);
				recipeList.setAdapter(adapter);
			}
			if (msg.what == 3)
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG)
						.show();
		}
	};

	public void showModifyDialog(final int position) {
		View dialog = LayoutInflater.from(context).inflate(
				R.layout.modify_diet_menu_layout, null);
		modifyDialog = new AlertDialog.Builder(context).create();
		Window window = modifyDialog.getWindow();
		modifyDialog.setCanceledOnTouchOutside(true);
		modifyDialog.setView(dialog);
		modifyDialog.show();
		// Content is set after show() and views are looked up on the window, so the buttons come
		// from this layout rather than from the view passed to setView.
		window.setContentView(R.layout.modify_diet_menu_layout);
		Button modifyDiet = (Button) window.findViewById(R.id.modifyDiet);
		Button deleteDiet = (Button) window.findViewById(R.id.deleteDiet);
		quantityInput = (EditText) window.findViewById(R.id.dietCount);
		closeIcon = (ImageView) window.findViewById(R.id.closeIcon);
		quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Kept to pre-fill the field and to detect an edit that changes nothing.
		final String quality = recipes.get(position).getQuality();
		if (!TextUtils.isEmpty(quality)) {
			quantityInput.setText(quality);
			quantityInput.setSelection(quality.length());
		}
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyDialog.dismiss();
			}
		});

		modifyDiet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String quality2 = quantityInput.getText().toString().trim();
				// Empty input or an unchanged quantity only shows a toast and sends no request.
				if (TextUtils.isEmpty(quality2)) {
					ToastUtil2.show("质量不能为空");
				} else if (quality2.equals(quality)) {
					ToastUtil2.show("您好像什么也没改变。");
				} else {
					loadingDialog.show();
					ContentValues params = new ContentValues();
					DietFood modifiedDiet = recipes.get(position);
					params.put("date", RecipesFragment.this.date);
					params.put("logID", modifiedDiet.getId());
					params.put("illnessID", illnessId);
					params.put("quality", quality2);
					RequestHelper.postParams(ApiUrls.baseUrl + updateUrl,
							params, new HttpUtil.StringCallback() {

								@Override
								public void onRequestComplete(String result) {
									try {
										JSONObject jsonObjectResult = new JSONObject(
												result);
										String newResult = JsonUtil
												.getJsonValue("result",
														jsonObjectResult, "");
										// The response's "result" field decides the outcome: empty
										// or "0" is a failure, and "1" is success.
										if (TextUtils.isEmpty(newResult)) {
											ToastUtil2.show("修改失败");
											modifyDialog.dismiss();
											loadingDialog.dismiss();
										} else if (newResult.equals("1")) {
											loadingDialog.dismiss();
											ToastUtil2.show("修改成功");
											// Sets the hosting activity's result to 2 so that its
											// caller can tell records changed.
											getActivity().setResult(2);
											modifyDialog.dismiss();
											Message msg = actionHandler
													.obtainMessage();
											msg.arg1 = position;
											// A successful edit refetches the whole list instead
											// of patching the row; reloadWhat ignores arg1.
											msg.what = reloadWhat;
											actionHandler.sendMessage(msg);
										} else if (newResult.equals("0")) {
											modifyDialog.dismiss();
											loadingDialog.dismiss();
											ToastUtil2.show("修改失败");
										}
									} catch (Exception e) {
										loadingDialog.dismiss();
										modifyDialog.dismiss();
										ToastUtil2.show("修改失败");
										Log.d("showDietModifyDiet",
												String.valueOf(e.getLocalizedMessage()));
									}
								}
							});
				}

			}
		});
		deleteDiet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion waits for confirmation; cancel closes only the confirm dialog and
				// leaves the edit dialog open.
				DialogManager.showCancelableConfirmAlert(context, "提示",
						"确定删除该条记录么？", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								deleteRecipe(position);
							}
						}, "确定", "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}, false);
			}
		});
	}

	/**
	 * Posts a delete for the record at position and, on result "1", has actionHandler remove that
	 * same index locally instead of reloading.
	 */
	void deleteRecipe(final int position) {
		loadingDialog.show();
		DietFood deletedDiet = recipes.get(position);
		ContentValues params = new ContentValues();
		params.put("date", RecipesFragment.this.date);
		params.put("logID", deletedDiet.getId());
		params.put("illnessID", illnessId);
		RequestHelper.postParams(ApiUrls.baseUrl + deleteUrl, params,
				new HttpUtil.StringCallback() {

					@Override
					public void onRequestComplete(String result) {
						try {
							JSONObject jsonObjectResult = new JSONObject(result);
							String newResult = JsonUtil.getJsonValue("result",
									jsonObjectResult, "");
							if (TextUtils.isEmpty(newResult)) {
								loadingDialog.dismiss();
								ToastUtil2.show("删除失败");
								modifyDialog.dismiss();
							} else if (newResult.equals("1")) {
								loadingDialog.dismiss();
								ToastUtil2.show("删除成功");
								getActivity().setResult(2);
								modifyDialog.dismiss();
								Message msg = actionHandler.obtainMessage();
								msg.arg1 = position;
								msg.what = removeWhat;
								actionHandler.sendMessage(msg);
							} else if (newResult.equals("0")) {
								ToastUtil2.show("删除失败");
								loadingDialog.dismiss();
								modifyDialog.dismiss();
							}
						} catch (Exception e) {
							loadingDialog.dismiss();
							modifyDialog.dismiss();
							ToastUtil2.show("删除失败");
							Log.d("showDietModifyDiet", String.valueOf(e.getLocalizedMessage()));
						}
					}
				});
	}

	/**
	 * Uses recipeList, so it must run after initData, as onActivityCreated does.
	 */
	@Override
	public void onPostInit() {
		recipeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the column header
				if (position != 0)
					showModifyDialog(position);
			}
		});
	}

	/**
	 * Refreshes the whole adapter, which shows the recipes list it was built with.
	 */
	void notifyAdapterChanged(int index) {
		adapter.notifyDataSetChanged();
	}

	public void loadRecipes() {
		createLoadingDialog();
		// With ApiUrls.illnessId "7" and an empty date, the query is "illnessID=7&date=", appended
		// to the recipes URL.
		String params2 = "illnessID=" + ApiUrls.illnessId + "&date=" + date;
		RequestHelper.getWithHandler(ApiUrls.getRecipesUrl() + params2,
				responseHandler, 2);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData needs rootView from onCreateView and sets recipeList for onPostInit, and
		// loadRecipes creates the loading dialog that modify and delete later show.
		this.initData();
		this.onPostInit();
		loadRecipes();

	}

	public void initData() {
		date = this.getArguments().getString("date");
		// A missing or empty date argument becomes an empty string, which is still sent in every
		// request.
		if (date == null || date.equals(""))
			date = "";
		illnessId = ApiUrls.illnessId;
		if (TextUtils.isEmpty(illnessId)) {
			illnessId = "";

		}
		recipeList = (ListView) rootView.findViewById(R.id.RecipetFragmentView);
		recipes = new ArrayList<DietFood>();
		context = getActivity();
		// The header row has an empty type, name and image, and puts the column titles in the
		// calories, protein and quantity fields so that the adapter renders them as headings.
		placeholderRecipe = new DietFood();
		placeholderRecipe.setTypeForEat("");
		placeholderRecipe.setFoodName("");
		placeholderRecipe.setImageUrl("");
		placeholderRecipe.setCalories(getString(R.string.diet_energy_title));
		placeholderRecipe.setProtein(getString(R.string.diet_protien_title));
		placeholderRecipe
				.setQuality(getString(R.string.diet_weight_unit_title));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in rootView because initData looks up the list view on it later.
		rootView = inflater.inflate(R.layout.recipet_fragmentlayout, null);
		return rootView;
	}
}
