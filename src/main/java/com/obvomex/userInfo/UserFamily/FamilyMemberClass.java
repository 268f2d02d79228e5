/*
 * Shows the family members linked to a patient, lets the user delete members and toggle each
 * member's isDeal permission, and posts those changes back. onCreate reads the intent extras and
 * builds the list URL, then loadMembers fetches and parses the list. A message to loadHandler
 * inflates the delayed list view once, and onInitData binds a new adapter over members. The
 * operate button flips isEditing; in edit mode each row shows its delete view instead of its
 * contact, permission taps set hasChanges, and leaving edit mode through that button calls
 * saveChanges, which posts every member's id and isDeal. Deletions are confirmed, posted, then
 * removed from the list through deleteHandler.
 */
package com.obvomex.userInfo.UserFamily;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.util.BaseListAdapter;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ImageUtil;
import com.obvomex.util.JsonUtil;
import com.obvomex.util.ToastUtil2;
import com.obvomex.util.ViewHolder;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyMemberClass extends SlidingBaseFragmentActivity {
	String memberListUrl="/illness/api/getFamilyMember";
	String deleteRelationUrl = "/illness/api/illnessDeleteRelation";
    String queryParams = null;
	String updateRightUrl = "/illness/api/updateRelationDealRight";
	private boolean isEditing = false;

	/**
	 * Result code that AddNewRelationClass must return for addRequestCode before onActivityResult
	 * resets the screen and reloads the list.
	 */
	final int modifyResultCode =18;
	final int addRequestCode=19;
	
	TextView contactTitleView = null;
	private boolean isContactVisible = true;
	ViewStub delayLoadStub = null;
	ListView memberListView = null;
	BaseListAdapter<FamilyMember> memberAdapter = null;
	Context context = null;
	Intent intent = null;
	private TextView nameView = null;
	private ImageView avatarView = null;
	private Button inviteButton;
	private LoadingDialog loadingDialog = null;
	/**
	 * User id from the intent; it is sent with every request, and rows whose relationId equals it
	 * can be neither deleted nor have their permission changed.
	 */
	private String userId  = null;
	private String illnessId = null;

	private String illnessName = null;

	private String patientPhotoUrl = null;

	private ArrayList<FamilyMember> members = null;
	/**
	 * The clicked view's tag is the row index set in convert; after confirmation it is used to
	 * look up the member in the current list.
	 */
	View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			DialogManager.showCancelableConfirmAlert(context, "提示",
					"删除这个家庭成员？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								int index = (Integer) view.getTag();
								FamilyMember member = getMembers().get(index);
								// 判断一下！自己无法删除自己！
                                if(!TextUtils.isEmpty(userId)&&member.getRelationId().equals(userId)) {
                                	ToastUtil2.show("家属自己无法删除自己！");
                                }else{
									deleteMember(index, member);
								}
							} catch (Exception e) {
								Log.d("mDelRelationListener", e.getLocalizedMessage());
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

	/**
	 * Taps do nothing outside edit mode; setting hasChanges here is what later lets saveChanges
	 * submit the edited permissions.
	 */
	View.OnClickListener limitClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(isEditing) {
				try {
					int index = (Integer) view.getTag();
					TextView limitView = (TextView) view;
					FamilyMember member = getMembers().get(index);
					if(!TextUtils.isEmpty(userId)&&member.getRelationId().equals(userId)) {
						ToastUtil2.show("家属自己无法修改自己的权限！");
					}else{
						hasChanges = true;
						toggleLimit(limitView ,member);
					}
				} catch (Exception e) {
					Log.d("mMemberSelectLimit", e.getLocalizedMessage());
				}
			}
		}
	};

	/**
	 * Set by permission taps and cleared by saveChanges; submitChanges runs only while it is true.
	 */
	private boolean hasChanges = false;


	View delayLoadedView = null;
	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == msgNone) {
				try {
					if (delayLoadedView == null)
						delayLoadedView = delayLoadStub.inflate();
					memberListView = (ListView) delayLoadedView
							.findViewById(R.id.familyMemberView);
					onInitData();
				} catch (Exception e) {
					Log.d("loadMemberHandler", e.getLocalizedMessage());
				}
			}
		}
	};

	private Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				int idx = msg.arg1;
				// The index came from the row tag when the request was sent; the bounds check
				// skips the removal if the list has shrunk or been replaced by a reload since
				// then.
				if (idx >= 0 && idx < getMembers().size()) {
					getMembers().remove(idx);
					getMemberAdapter().notifyDataSetChanged();
					// Delete views are visible only in edit mode, so this flips back to the
					// contact view after a successful delete, without calling saveChanges.
					toggleEditMode();
				}
			} catch (Exception e) {
				Log.d("delMemberHandler", e.getLocalizedMessage());
			}
		}
	};

	private void setContactVisible(boolean isVisible) {
		// With no members the flag stays unchanged, matching onClick, which refuses to enter edit
		// mode for an empty list.
		if (getMembers().size() == 0) {
			return;
		}
		isContactVisible = isVisible;
		getMemberAdapter().notifyDataSetChanged();
	}

	private void initLoadingDialog() {
		loadingDialog = new LoadingDialog(context,
				getString(R.string.loading_waiting));
		loadingDialog.setCancelable(true);
	}

	private void readIntentExtras() {
		intent = getIntent();
		if (intent != null) {
			userId = intent.getStringExtra("userID");
			illnessId = intent.getStringExtra("illnessID");
			illnessName = intent.getStringExtra("illnessName");
			patientPhotoUrl = intent.getStringExtra("patientPhotoUrl");
		}
	}

	/**
	 * Returns 1 only for result "1"; every other result, and a body that is not a JSON object,
	 * returns 0, with a toast shown for the known codes.
	 */
	int handleDeleteResult(String data) {
		int delResult = 0;
		try {
			String result = JsonUtil.getJsonValue("result",
					new JSONObject(data), "");
			if (result.equals("1")) {
				ToastUtil2.show("删除成功");
				delResult = 1;
			} else if (result.equals("-2")) {
				ToastUtil2.show("没有权限进行删除");
			} else if (result.equals("-1")) {
				ToastUtil2.show("该成员不存在，无法删除");
			} else {
				ToastUtil2.show("删除失败" + result);
			}
		} catch (Exception e) {
			Log.d("_delResultCallBack", e.getLocalizedMessage());
		}
		return delResult;
	}

	/**
	 * Serializes every member, not just the changed ones: two members give a two-element array,
	 * each object holding that member's id under logID and its isDeal string. Returns null on a
	 * JSON error, and submitChanges then sends nothing.
	 */
	public String toJsonList(List<FamilyMember> members) {
		String result = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < members.size(); i++) {
				FamilyMember member = members.get(i);
				JSONObject obj = new JSONObject();
				obj.put("logID", member.getId());
				obj.put("isDeal", member.getIsDeal());
				jsonArray.put(i, obj);
			}
			result = jsonArray.toString();
		} catch (Exception e) {
			Log.d("getLimistFromJson", e.getLocalizedMessage());
		}
		return result;
	}

	@Override
	public void setClickListeners() {
		super.setClickListeners();
		// Both buttons route to this activity's onClick, so inviteButton must already be assigned
		// by initViews.
		operateButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
	}

	public void deleteMember(final int index, FamilyMember member) {
		final String relationId = member.getRelationId();
		// If any of the three ids is null, no request is sent and nothing is shown.
		if (illnessId != null && relationId != null && userId != null) {
			ContentValues params = new ContentValues();
			params.put("illnessID", illnessId);
			params.put("userID", userId);
			params.put("relationID", relationId);
			RequestHelper.postParams(ApiUrls.baseUrl + deleteRelationUrl, params,
					new HttpUtil.StringCallback() {
						@Override
						public void onRequestComplete(String data) {
							// Only a result of 1 removes the row, and the removal goes through
							// deleteHandler instead of touching the list inside this callback.
							if (handleDeleteResult(data) == 1) {
								Message msg = deleteHandler.obtainMessage();
								msg.arg1 = index;
								msg.what = msgNone;
								deleteHandler.sendMessage(msg);
							}
						}
					});
		}
	}

	/**
	 * Only "0" and "1" flip; any other value is left as is and the label is not redrawn.
	 */
	public void toggleLimit(View limitView, FamilyMember member) {
		TextView view = (TextView) limitView;
		if(member.getIsDeal().equals("0")){
			member.setIsDeal("1");
			updateLimitText(view,member.getDealLabel());
		}else if(member.getIsDeal().equals("1")){
			member.setIsDeal("0");
			updateLimitText(view,member.getDealLabel());
		}
	}

	void updateLimitText(TextView limitView ,String text){
		limitView.setText(text);
		// Fixed 25sp size and button color, applied both here and when rows are bound.
		limitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		limitView.setTextColor( getResources().getColor(R.color.manbuDefaultBtnColor));
	}

	/**
	 * Returns 1 on result "1" and -2 on "-2", after which the caller reloads; it returns 0
	 * otherwise, including when the body cannot be parsed as a JSON object.
	 */
	int handleUpdateResult(String data) {
		int updateResult = 0;
		try {
			String result = JsonUtil.getJsonValue("result",
					new JSONObject(data), "");
			if(result==null){
				updateResult = 0;
			}else if (result.equals("-2")) {
				updateResult = -2;
				ToastUtil2.show("您当前没有权限进行修改");
		    }else if(data.equals("false")){
				updateResult = 0;
				DialogManager.showCancelableConfirmAlert(context, "提示",
						"网络状况好像出了点故障~",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								saveChanges();
							}
						}, "重新提交", "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}, false);
			} else if (result.equals("-3")) {
				ToastUtil2.show("家庭成员编号不在家庭中");
				updateResult = 0;
			} else if (result.equals("1")) {
				updateResult = 1;
		        ToastUtil2.show("权限修改成功");
			}else {
				updateResult = 0;
				ToastUtil2.show("修改失败 Error=" + result);
			}
		} catch (Exception e) {
			Log.d("_getResultForPost", e.getLocalizedMessage());
			updateResult = 0;
		}
		return updateResult;
	}

	public ArrayList<FamilyMember> getMembers() {
		return members;
	}

	@Override
	public void onInitData() {
		// A new adapter is built over the current members list each time the load handler runs, so
		// a reload replaces the adapter instead of notifying the old one.
		memberAdapter = new BaseListAdapter<FamilyMember>(members, context, R.layout.family_child_view) {
					@Override
					public void convert(ViewHolder holder, FamilyMember obj ,int index) {
						TextView memberNameView = (TextView) holder
								.getView(R.id.familyMemberNameView);
						TextView familyMemberDelView = (TextView) holder
								.getView(R.id.familyMemberDelView);
						TextView familyMemberContactView = (TextView) holder
								.getView(R.id.familyMemberContactView);
						ImageView relationAvatorView = (ImageView) holder
								.getView(R.id.relationAvatorView);
						TextView familyMemberRelationShipView = (TextView) holder
								.getView(R.id.familyMemberRelationShipView);
						// 权限
						TextView limitView = (TextView) holder
								.getView(R.id.familyMemberLimitView);
						memberNameView.setText(obj.getName());
						limitView.setText(obj.getDealLabel());
						updateLimitText(limitView,obj.getDealLabel());
						familyMemberContactView.setText(obj
								.getContactWay());
						// 头像
						ImageUtil.displayImage2(obj.getImgUrl(), relationAvatorView);

						familyMemberDelView.setOnClickListener(deleteClickListener);
						limitView.setOnClickListener(limitClickListener);

						// Index tags are set on each bind so the shared click listeners find the
						// member this row view currently shows.
						limitView.setTag(index);
						familyMemberDelView.setTag(index);

						try{
							// Role arrives as a string; a non-numeric value such as the "" default
							// throws, is caught, and leaves the relationship text blank.
							int role = Integer.parseInt(obj.getRole());
							familyMemberRelationShipView.setText(FamilyMember.getRoleName(context, role));
						}catch (Exception e){
							Log.d("FamilyMemberClass", e.getLocalizedMessage());
							familyMemberRelationShipView.setText("");
						}
						// isContactVisible is false in edit mode, so rows swap their contact text
						// for the delete view.
						if (isContactVisible) {
							familyMemberContactView.setVisibility(View.VISIBLE);
							familyMemberDelView.setVisibility(View.GONE);
						} else {
							familyMemberContactView.setVisibility(View.GONE);
							familyMemberDelView.setVisibility(View.VISIBLE);
						}

					}
				};
		memberListView.setAdapter(memberAdapter);
	}

	public void initViews() {
		readIntentExtras();
		ECApplication.getInstance().addActivity(this);
		initViews((RelativeLayout) findViewById(R.id.familyTopActionBar));
		setTitleText(getString(R.string.myfamily));
		operateButton.setVisibility(View.VISIBLE);
		operateButton.setText(getString(R.string.family_modify_name));
		// Must be set before initLoadingDialog, which passes context to LoadingDialog.
		context = this;
		contactTitleView = (TextView) findViewById(R.id.familyContactTitle);
		nameView = (TextView) findViewById(R.id.familyMemberNameView);
		inviteButton = (Button) findViewById(R.id.inviteMemberButton);
		avatarView = (ImageView) findViewById(R.id.familyMemberImageView);
		delayLoadStub = (ViewStub) findViewById(R.id.delayLoadView);
		members=new ArrayList<>();

		// Prefixes the base URL in place, so this must run only once per activity; queryParams
		// uses userId and illnessId, so readIntentExtras has to run first.
		memberListUrl= ApiUrls.baseUrl+memberListUrl;
		queryParams = "?userID=" + userId
				+ "&illnessID=" + illnessId;
		initLoadingDialog();
	}

	public void loadData() {
		showHeader();
		loadMembers();
	}

	public BaseListAdapter<FamilyMember> getMemberAdapter() {
		return memberAdapter;
	}

	

	void showHeader() {
		nameView.setText(illnessName);
		ImageUtil.displayImage2(patientPhotoUrl, avatarView);
	}


	public void loadMembers() {
		FamilyMember.fetchMembers(memberListUrl, queryParams,
				new HttpUtil.StringCallback() {
					@Override
					public void onRequestComplete(String data) {
						if (!TextUtils.isEmpty(data)) {
							if(members!=null){
								members.clear();
							}
							ArrayList<FamilyMember> parsed = FamilyMember.parseList(data);
							// parseList returns null on any parse failure. The old, now empty,
							// list is then kept and no reload message is sent.
							if (parsed != null) {
								members = parsed;
								loadHandler.sendEmptyMessage(msgNone);
							}
						}
					}
				});
	}

	public void openAddMember() {
		Intent addMember = new Intent(context, AddNewRelationClass.class);
		addMember.putExtra("userID", userId);
		addMember.putExtra("illnessID", illnessId);
		startActivityForResult(addMember, addRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the add screen with result code 18 resets to the non-editing contact
		// view and reloads the list.
		if(requestCode==addRequestCode && resultCode==modifyResultCode){
				// 初始化UI
				setTitleText(getString(R.string.myfamily));
				operateButton.setText(getString(R.string.family_modify_name));
				contactTitleView.setVisibility(View.VISIBLE);
				isEditing=false;
				// 回到通讯录状态
				isContactVisible=true;
				// 刷新数据
				refreshMembers();
		}
	}
	@Override
	public void onClick(View vw) {
		switch (vw.getId()) {
		case R.id.manbu_Back:
			// Back while editing leaves edit mode without calling saveChanges, so unsaved
			// permission toggles are not submitted.
			if(isEditing){
				toggleEditMode();
				finish();
			}
			finish();
			break;
		case R.id.inviteMemberButton:
			openAddMember();
			break;
		case R.id.manbu_operateBtn:
			// An empty list cannot enter edit mode.
			if (getMembers().size() == 0) {
				return;
			}
			// Leaving edit mode through this button is the only path in this class that submits
			// permission changes.
			if (isEditing) {
				toggleEditMode();
				saveChanges();
			} else {
				toggleEditMode();
			}
			break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes first so initViews can find its views, and initViews runs before
		// setClickListeners so inviteButton is assigned.
		setContentView(R.layout.family_member_layout);
		initViews();
		setClickListeners();
		loadData();
	}

	public void saveChanges(){
		// hasChanges is cleared even when nothing was sent, so a later call submits nothing until
		// another toggle.
		if(hasChanges) {
			submitChanges();
		}
		// reset
		hasChanges=false;
	}

	void submitChanges(){
		String dataList = toJsonList(getMembers());
		if (dataList != null) {
			ContentValues params = new ContentValues();
			params.put("userID", userId);
			params.put("illnessID", illnessId);
			params.put("dataList", dataList);
			RequestHelper.postParams(ApiUrls.baseUrl + updateRightUrl, params,
					new HttpUtil.StringCallback() {
						@Override
						public void onRequestComplete(String data) {
							int code = handleUpdateResult(data);
							// On a permission error the list is reloaded, replacing the local
							// toggles with the server's values.
							if (code != 1 && code == -2) {
								// 没有权限 撤销修改
								loadMembers();
							}
						}
					});
		}
	}

	/**
	 * The title is set in both branches; INVISIBLE keeps the contact title's space in the layout
	 * while it is hidden.
	 */
	public void toggleEditMode() {
		if (isEditing == false) {
			setTitleText(getString(R.string.myfamily));
			operateButton.setText(getString(R.string.family_modify_complete));
			contactTitleView.setVisibility(View.INVISIBLE);
			isEditing = true;
			setContactVisible(false);
		} else {
			setTitleText(getString(R.string.myfamily));
			operateButton.setText(getString(R.string.family_modify_name));
			contactTitleView.setVisibility(View.VISIBLE);
			isEditing = false;
			setContactVisible(true);
		}
	}

	public void refreshMembers() {
		loadMembers();
	}

}
