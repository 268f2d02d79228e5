/*
 * Models one family member of a patient and holds static helpers around it. getRoleName turns a
 * numeric role code into a localized label, and fetchMembers and fetchMemberList each issue a GET
 * to url plus queryParams and pass on only non-null bodies. parseList turns the response's
 * dataList array into FamilyMember objects, and resultMessage maps an application result code to a
 * Chinese message. The instance fields are plain strings filled by parseList; isDeal, a "0"/"1"
 * flag, is shown as a mark by getDealLabel.
 */
package com.obvomex.userInfo.UserFamily;

import android.content.Context;

import com.manbu.patient.R;
import com.obvomex.frame.orm.BaseEntity;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyMember extends BaseEntity implements Serializable {

	/**
	 * Codes 1 to 7 each map to one string resource; any other code, such as 0 or 8, returns null,
	 * so callers must cope with a null label.
	 */
	public static String getRoleName(Context context, int code) {
		String relationName = null;
		if (code == 2) {
			relationName = context.getResources().getString(
					R.string.family_member_role_son);
		} else if (code == 6) {
			relationName = context.getResources().getString(
					R.string.family_member_role_relation);
		} else if (code == 7) {
			relationName = context.getResources().getString(
					R.string.family_member_role_nurse);
		} else if (code == 5) {
			relationName = context.getResources().getString(
					R.string.family_member_role_mother);
		} else if (code == 4) {
			relationName = context.getResources().getString(
					R.string.family_member_role_father);
		} else if (code == 3) {
			relationName = context.getResources().getString(
					R.string.family_member_role_daugter);
		} else if (code == 1) {
			relationName = context.getResources().getString(
					R.string.family_member_lover);
		}
		return relationName;
	}

	String name;

	String role;

	String contactWay;

	String imgUrl;

	String relationId;

	/**
	 * Starts as "0" so getDealLabel has a value on a member that was built without parseList.
	 */
	String isDeal="0";

	
	
	/**
	 * The caller's callback is skipped when no body arrives; an empty string is still passed on.
	 */
	public static void fetchMembers(String url, String queryParams,
			final HttpUtil.StringCallback callback) {
		RequestHelper.getWithCallback(url + queryParams,
				new HttpUtil.StringCallback() {
					@Override
					public void onRequestComplete(String data) {
						if (data != null) {
							callback.onRequestComplete(data);
						}
					}
				});
	}

	public static void fetchMemberList(String url, String queryParams,
			final HttpUtil.StringCallback callback) {
		RequestHelper.getWithCallback(url + queryParams,
				new HttpUtil.StringCallback() {
					@Override
					public void onRequestComplete(String data) {
						if (data != null) {
							callback.onRequestComplete(data);
						}
					}
				});
	}

	/**
	 * A malformed body or a missing dataList array throws inside the try and returns null rather
	 * than a partial list, while an empty dataList returns an empty list. Each field is read with
	 * an empty-string default, so an element without isDeal gets "" and getDealLabel then shows
	 * "".
	 */
	public static ArrayList<FamilyMember> parseList(String data) {
		ArrayList<FamilyMember> members = null;
		try {
			members = new ArrayList<>();
			JSONObject result = new JSONObject(data);
			JSONArray jsonList = result.getJSONArray("dataList");
			for (int i = 0; i < jsonList.length(); i++) {
				JSONObject jsonObj = jsonList.getJSONObject(i);
				FamilyMember member = new FamilyMember();
				member.setId(JsonUtil.getJsonValue("id", jsonObj,
						""));
				member.setName(JsonUtil.getJsonValue("name",
						jsonObj, ""));
				member.setRelationId(JsonUtil.getJsonValue("relationID",
						jsonObj, ""));
				member.setContactWay(JsonUtil.getJsonValue("contactWay",
						jsonObj, ""));
				member.setIsDeal(JsonUtil.getJsonValue("isDeal",
						jsonObj, ""));
				member.setRole(JsonUtil.getJsonValue("role",
						jsonObj, ""));
				member.setImgUrl(JsonUtil.getJsonValue("img",
						jsonObj, ""));
				members.add(member);
			}
		} catch (Exception e) {
			e.printStackTrace();
			members = null;
		}
		return members;
	}

	/**
	 * Null maps to null, and any code not listed, such as "5", falls through to the generic
	 * failure message.
	 */
	public static String resultMessage(String code) {
		if (code == null) {
			return null;
		} else if (code.equals("-1")) {
			return "用户编号不存在";
		} else if (code.equals("-2")) {
			return "用户编号不是家属类型";
		} else if (code.equals("-4")) {
			return "病患编号不是病患类型";
		} else if (code.equals("2")) {
			return "已经在家庭里面了";
		} else if (code.equals("3")) {
			return "已经提交申请，请等待操作";
		} else if (code.equals("0")) {
			return "申请失败，请稍后重试";
		} else if (code.equals("1")) {
			return "申请成功";
		} else {
			return "申请失败";
		}
	}

	
	public String getRole() {
		return role;
	}

	
	public void setRole(String role) {
		this.role = role;
	}


	public String getContactWay() {
		return contactWay;
	}

	
	public void setContactWay(String contactWay) {
		this.contactWay = contactWay;
	}

	
	public String getImgUrl() {
		return imgUrl;
	}

	
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIsDeal() {
		return isDeal;
	}

	
	public void setIsDeal(String isDeal) {
		this.isDeal = isDeal;
	}

	/**
	 * "1" shows a check mark and "0" a cross; any other value, including the "" that parseList can
	 * set, is returned as is.
	 */
	public String getDealLabel(){
        if(isDeal.equals("1")){
        	return "√";
		}else if(isDeal.equals("0")){
			return "×";
		}
		return isDeal;
	}

	
	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public String getRelationId() {
		return relationId;
	}

	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
