/*
 * Turns JSON response strings into the app's model objects: user and session data, health and
 * dialysis records, medication plans, lab sheets, doctors, assistants, hospitals, regions,
 * education items, tasks and diet data. Every method is static and the class holds no state, so
 * callers may use the methods in any order. Each parser builds an org.json tree from the string,
 * reads one anchor key (most often "dataList"), copies fields into setters, and on almost any
 * exception returns null instead of throwing. Keys read with getString are required, while keys
 * read through JsonUtil carry a default argument. Three small normalizers (trimStringNOne,
 * trimStringNullOne, valueOrOne) replace placeholder values such as "None", "" or "false".
 */
package com.obvomex.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obvomex.data.health.HealthRecord;
import com.obvomex.data.bodysign.BodySignParams;
import com.obvomex.data.dialysis.DialysisRecord;
import com.obvomex.data.diet.DailyNutrition;
import com.obvomex.data.diet.DayDietElementClassifyEntity;
import com.obvomex.data.diet.DietFood;
import com.obvomex.data.diet.DietItem;
import com.obvomex.data.diet.DietPlan;
import com.obvomex.data.diet.DishName;
import com.obvomex.data.diet.DishesBigType;
import com.obvomex.data.diet.DishesSmallType;
import com.obvomex.data.laboratorysheet.LabTableChildEntity;
import com.obvomex.data.laboratorysheet.LaboratorySheetEntity;
import com.obvomex.data.laboratorysheet.LaboratorySheetResult;
import com.obvomex.data.laboratorysheet.LaboratorySheetResult.LaboratorySheetRecord;
import com.obvomex.data.laboratorysheet.LaboratorySheetTypeEntity;
import com.obvomex.data.pressure.SugarPressData;
import com.obvomex.data.usedrug.PatientRecord;
import com.obvomex.data.usedrug.SectionGroup;
import com.obvomex.data.usedrug.TextHolder;
import com.obvomex.data.usedrug.UseDrugInfo;
import com.obvomex.education.EducationItem;
import com.obvomex.finding.AttendingHospitalInfo;
import com.obvomex.finding.ExpandListItem;
import com.obvomex.finding.HospitalEntity;
import com.obvomex.finding.RegionItem;
import com.obvomex.finding.assistant.AssistantInfo;
import com.obvomex.finding.assistant.AssistantInfo.FindAssistant;
import com.obvomex.finding.assistant.AssistantInfo.PatientComment;
import com.obvomex.finding.doctor.AttendingDoctorInfoEntity;
import com.obvomex.finding.doctor.DoctorAssistantEntity;
import com.obvomex.finding.doctor.DoctorCallOutEntity;
import com.obvomex.frame.LoginFrame.RegisterStatus;
import com.obvomex.frame.LoginFrame.ResetPasswordResponse;
import com.obvomex.frame.LoginFrame.VerifyCodeResponse;
import com.obvomex.frame.UIFrame.UiFrameInfo;
import com.obvomex.frame.UpdateApp.UpdateInfo;
import com.obvomex.frame.http.MessageEntity;
import com.obvomex.medicalhistory.MedicalHistoryClassificationEntity;
import com.obvomex.medicalhistory.MedicalHistoryClassificationEntity.BasicMedicalHistory;
import com.obvomex.task.PassThroughData;
import com.obvomex.task.PatientTask;
import com.obvomex.userInfo.IllnessInfo;

/**
 * Only static methods, so the class is used without creating an instance.
 */
public class ResponseParser {
	
	
	// 获得 result 字段的值
	public static String getStringValue(String string) {
		// Returns the top-level "result" value as a string, or null when the text is not a JSON
		// object or has no "result" key. getString turns a non-string value into text, so a
		// numeric 1 comes back as "1".
		JSONObject jsonObject;
		String result = null;
		try {
			jsonObject = new JSONObject(string);
			result = jsonObject.getString("result");
		} catch (Exception e) {
		}
		
		return result;
	}

	// 去掉 “ None ”字符
	public static String trimStringNOne(String string) {
		// Maps the placeholders "None", "" and "false" to "0" and trims any other value. A null
		// argument throws inside the try when equals is called; the empty catch swallows it, so
		// null also yields "0".
		String data = "0";
		try {
			if (string.equals("None") || string.equals("") || string == null || string.equals("false") ) {
				data = "0";
			} else {
				// The placeholder checks run before trimming, so " None " is not treated as a
				// placeholder and comes back as "None".
				data = string.trim();
			}

		} catch (Exception e) {

		}
		return data;

	}

	// 去掉 “ None ”字符  如果是None，依旧返回null
	public static String trimStringNullOne(String string) {
		// Same placeholder rule as trimStringNOne, except that null, "None", "" and "false" all
		// give null instead of "0". Null is tested first here, so a null argument returns null
		// without reaching the catch.
		String data = null;
		try {
			if (string == null || string.equals("None") || string.equals("")) {
				data = null;
			} else if (string.equals("false")) { 
				data = null;
			} else {
				// Only non-placeholder text is trimmed, so "  " comes back as "" while " false "
				// comes back as "false".
				data = string.trim();
			}

		} catch (Exception e) {

		}
		return data;

	}

	// 解析病历症状分类
	public static List<MedicalHistoryClassificationEntity> parseMedicalHistory(
			String result) {
		// Builds one entity per "dataList" element, then adds a summary row at the front. The
		// result is null for an empty list, for malformed JSON, or when any count cannot be
		// parsed.
		List<MedicalHistoryClassificationEntity> medicalHistoryEntityList = null;
		JSONObject jsonObject;
		JSONObject list_json;
		medicalHistoryEntityList = new ArrayList<MedicalHistoryClassificationEntity>();
		
		int totalQuestionCount = 0;
		int totalAnserCount = 0;
		
		MedicalHistoryClassificationEntity medicalHistoryEntity = null;
		try {
			jsonObject = new JSONObject(result);
			JSONArray list = jsonObject.getJSONArray("dataList");
			for (int i = 0; i < list.length(); i++) {
				list_json = list.getJSONObject(i);
				medicalHistoryEntity = new MedicalHistoryClassificationEntity();
				medicalHistoryEntity.setAnswerCount(list_json.getString("answerCount")); 
				medicalHistoryEntity.setChinaName(list_json.getString("chinaName")); 
				medicalHistoryEntity.setTypeName(list_json.getString("typeName")); 
				medicalHistoryEntity.setQuestionCount(list_json.getString("questionCount")); 
				
				// The counts arrive as strings. A non-numeric count such as "None" makes parseInt
				// throw, and the catch then discards the whole list.
				totalQuestionCount += Integer.parseInt(medicalHistoryEntity.getQuestionCount());
				totalAnserCount += Integer.parseInt(medicalHistoryEntity.getAnswerCount());
				
				medicalHistoryEntityList.add(medicalHistoryEntity);
			}
			
			
			// Example: two categories with 10 and 5 questions and 3 and 5 answers produce a first
			// row with question count "15" and answer count "8", followed by the two category rows
			// in their original order.
			if(medicalHistoryEntityList.size() != 0){
				MedicalHistoryClassificationEntity totalCount = new MedicalHistoryClassificationEntity();
				totalCount.setAnswerCount(totalAnserCount + "");
				totalCount.setChinaName("总填写进度");
				totalCount.setQuestionCount(totalQuestionCount + "");
				medicalHistoryEntityList.add(0, totalCount);
				return medicalHistoryEntityList;
			}
			
			
			
		} catch (Exception e) {
			return null;
		}
		// Reached only when "dataList" was an empty array, so an empty list is reported as null,
		// not as an empty list.
		return null;
	}

	// 获取 自己的相关资料
	public static IllnessInfo parseIllnessInfo(String result) {

		// The first try only locates the "dataList" object, and the second fills the fields. A
		// failure in either step returns null.
		IllnessInfo illnessInfo = null;
		JSONObject jsonObject;
		JSONObject list_json = null;
		try {
			jsonObject = new JSONObject(result);
			// Here "dataList" must be a single object, not an array, or getJSONObject throws.
			list_json = jsonObject.getJSONObject("dataList");

		} catch (Exception e1) {
			return null;
		}

		try {
			illnessInfo = new IllnessInfo();
			// "name" is the only key read with getString, so it is required. The other keys are
			// optional lookups through JsonUtil with "" as the default argument.
			illnessInfo.setLoginName(list_json.getString("name"));
			illnessInfo.setLocation(JsonUtil.getJsonValue("location", list_json, ""));
			illnessInfo.setBirthday(JsonUtil.getJsonValue("birthday", list_json, ""));
			illnessInfo.setPhoneNumber(JsonUtil.getJsonValue("phoneNumber", list_json, ""));
			illnessInfo.setEmail(JsonUtil.getJsonValue("email", list_json, ""));
			illnessInfo.setGender(JsonUtil.getJsonValue("gender", list_json, ""));
			illnessInfo.setUserId(JsonUtil.getJsonValue("id", list_json, ""));
			illnessInfo.setLevel(JsonUtil.getJsonValue("level", list_json, ""));
			illnessInfo.setImageUrl(JsonUtil.getJsonValue("imgURL", list_json, ""));
			// levelState is passed "0" as its default, unlike the other fields, which are passed
			// "".
			illnessInfo.setLevelState(JsonUtil.getJsonValue("levelState",
					list_json, "0")); 

			illnessInfo.setExtraInfo(JsonUtil.getJsonValue("callPhone",
					list_json, ""));
			illnessInfo.setReserved(JsonUtil.getJsonValue("levelEndDate",
					list_json, ""));
		} catch (Exception e) {
			return null;
		}
		if (illnessInfo != null) {
			return illnessInfo;
		}
		return null;
	}

	public static String parseValue(String result) {
		JSONObject jsonObject;

		// Reads the top-level "value" key. It returns null and prints the stack trace when the
		// text is malformed or the key is missing.
		String value = null;
		try {
			jsonObject = new JSONObject(result);
			value = jsonObject.getString("value");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	// 获得助手的相关资料
	public static Object parseAssistantInfio(String result) {
		// Reads a single assistant object from "dataList". Every key uses getString and is
		// therefore required; any missing key returns null. The declared return type is Object, so
		// callers must cast the result to AssistantInfo.
		AssistantInfo patientTaskList = null;

		JSONObject jsonObject;
		try {
			patientTaskList = new AssistantInfo();
			jsonObject = new JSONObject(result);
			JSONObject list = jsonObject.getJSONObject("dataList");

			// valueOrOne swaps "None", "" and "false" for the given fallback. For example, a
			// "major" of "None" is stored as "无" and a "level" of "" is stored as "1".
			patientTaskList.setMajor(valueOrOne(list.getString("major"), "无")); 
			patientTaskList.setName(list.getString("name")); 
			patientTaskList.setLevel(valueOrOne(list.getString("level"), "1")); 
			patientTaskList.setGender(list.getString("gender"));
			patientTaskList.setPtName(list.getString("ptName")); 
			patientTaskList.setResume(valueOrOne(
					list.getString("resume"), "无"));
			patientTaskList.setCountIllness(valueOrOne(
					list.getString("countIllness"), "无"));
			patientTaskList.setGoodComment(list.getString("goodComment")); 
			patientTaskList.setDepartmentDesc(valueOrOne(
					list.getString("departmentDesc"), "无"));
			patientTaskList.setAssistantId(list.getString("assistantID")); 
			patientTaskList.setImgUrl(valueOrOne(
					list.getString("imgURL"), ""));
			patientTaskList.setHospitalName(valueOrOne(
					list.getString("hospitalName"), "无"));
			patientTaskList.setLevelName(valueOrOne(list.getString("levelName"), "无")); 

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return patientTaskList;
	}

	// 获得更新版本信息
	public static Object parseAppInfo(String result) {
		// Reads four required top-level keys (download URL, date, version code, description). Any
		// missing key returns null.
		UpdateInfo updateInfo = null;
		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject(result);
			updateInfo = new UpdateInfo();
			updateInfo.setApkUrl(jsonObject.getString("apkUpdateUrl"));
			updateInfo.setDate(jsonObject.getString("appUpdateDate"));
			updateInfo.setVersionCode(jsonObject
					.getString("appUpdateVersionCode"));
			updateInfo.setDescription(jsonObject
					.getString("appUpdateDescription"));

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return updateInfo;
	}

	// 选择地
	public static Object parseCitychoice(String result) {
		// Returns one RegionItem per province entry, pairing "provinceDesc" with "id". An empty
		// "dataList" gives an empty list, not null.
		List<RegionItem> cityChoiceList = null;
		JSONObject jsonObject;
		JSONObject list_json;

		try {
			cityChoiceList = new ArrayList<RegionItem>();
			jsonObject = new JSONObject(result);
			JSONArray list = jsonObject.getJSONArray("dataList");
			for (int i = 0; i < list.length(); i++) {
				list_json = list.getJSONObject(i);
				RegionItem regionItem = new RegionItem();
				regionItem.setTitle(list_json.getString("provinceDesc")); 
				regionItem.setCode(list_json.getString("id")); 
				if (regionItem != null)
					cityChoiceList.add(regionItem);
			}

		} catch (Exception e) {
			return null;
		}
		return cityChoiceList;
	}

	// 解析验证码登录
	public static Object parseCheckCode(String result) {
		// Only JSONException is caught here, unlike most parsers in this class. Any other
		// exception thrown inside the try reaches the caller.
		MessageEntity messageEntity = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			messageEntity = new MessageEntity();
			// A "result" placeholder becomes "0", and a "loginToken" placeholder becomes null.
			// "msg" is required and is stored as the time field.
			messageEntity.setName(valueOrOne(jsonObject.getString("result"), "0"));
			messageEntity.setContent(valueOrOne(jsonObject.getString("loginToken"), null));
			messageEntity.setTime(jsonObject.getString("msg")); 
		} catch (JSONException e) {
			e.printStackTrace();
			messageEntity = null;
		}
		return messageEntity;
	}

	// 解析本地教育资料列表
	public static Object parseEducation(String result) {
		// Every key uses getString, so one item missing "fileURL", "title" or "imgURL" makes the
		// whole list null.
		List<EducationItem> educationList = null;
		JSONObject jsonObject;
		JSONObject list_json;
		try {
			educationList = new ArrayList<EducationItem>();
			jsonObject = new JSONObject(result);
			JSONArray list = jsonObject.getJSONArray("dataList");
			for (int i = 0; i < list.length(); i++) {
				list_json = list.getJSONObject(i);
				EducationItem educationItem = new EducationItem();
				educationItem.setUrl(list_json.getString("fileURL")); 
				educationItem.setSummary(list_json.getString("title")); 
				// "title" fills both the summary and the title, since the item carries no separate
				// summary key.
				educationItem.setTitle(list_json.getString("title")); 
				educationItem.setImageUrl(list_json.getString("imgURL")); 
				if (educationItem != null)
					educationList.add(educationItem);
			}

		} catch (Exception e) {
			return null;
		}
		return educationList;
	}

	// 解析更多（明细）的教育资料列表
	public static Object parseMoreEducationItems(String result) {
		// Unlike parseEducation, each field is an optional JsonUtil lookup with "" as the default,
		// so an item only fails when it is not a JSON object.
		List<EducationItem> educationList = null;
		JSONObject jsonObject;
		JSONObject list_json;
		try {
			educationList = new ArrayList<EducationItem>();
			jsonObject = new JSONObject(result);
			JSONArray list = jsonObject.getJSONArray("dataList");
			for (int i = 0; i < list.length(); i++) {
				list_json = list.getJSONObject(i);
				EducationItem educationItem = new EducationItem();
				educationItem.setUrl(JsonUtil.getJsonValue("URL", list_json, "")); 
				educationItem.setTitle(JsonUtil.getJsonValue("title", list_json, ""));
				educationItem.setType(JsonUtil.getJsonValue("type", list_json, ""));
				if (educationItem != null)
					educationList.add(educationItem);
			}

		} catch (Exception e) {
			return null;
		}
		return educationList;
	}

	// 解析用药计划列表
	public static Object parseUseDrug(String result) {
		// Produces a PatientRecord that wraps at most one UseDrugInfo built from the "dataList"
		// object. It returns null when "dataList" is not an object, when "haveData" is "0" or
		// absent, or when a required key fails.
		PatientRecord PatientRecord;
		List<UseDrugInfo> UseDrugInfoList =null;
			UseDrugInfoList = new ArrayList<UseDrugInfo>();
		

		JSONObject list_json2 = null;

		JSONObject jsonObject1 = null;
		JSONObject list_json1 = null;

			try {
				jsonObject1 = new JSONObject(result);
				list_json1 = (JSONObject) jsonObject1.getJSONObject("dataList");
			} catch (Exception e1) {
				return null;
			}

		try {
			PatientRecord = new PatientRecord();
			// "haveData" is read from the top level of the response, not from "dataList", so the
			// text is parsed a second time here; its default is "0".
			String isHaveData = JsonUtil.getJsonValue("haveData", new JSONObject(result), "0");

			// Any value other than "0" counts as having data and is stored as the record's first
			// field.
			if (!isHaveData.equals("0")) {
				PatientRecord.setFirst(isHaveData);
				PatientRecord.setThird(list_json1.getString("beginDate")); 
				PatientRecord.setFourth(JsonUtil.getJsonValue("times", list_json1, ""));
				PatientRecord.setFifth(JsonUtil.getJsonValue("days", list_json1, ""));
				PatientRecord.setSixth(JsonUtil.getJsonValue("isStop", list_json1, "0")); 
				UseDrugInfo useDrugInfo = new UseDrugInfo();
				useDrugInfo.setLogId(JsonUtil.getJsonValue("logID", list_json1, ""));
				List<TextHolder> textHolderList =null;
					textHolderList =new ArrayList<TextHolder>();
				

				// "timeQ" is required and must be an array. Each element's own "timeQ" value
				// becomes one TextHolder, in array order.
				JSONArray list2 = (JSONArray) list_json1.getJSONArray("timeQ");

				for (int j = 0; j < list2.length(); j++) {
					list_json2 = list2.getJSONObject(j);
					TextHolder TextHolder = new TextHolder();
					TextHolder.setText(JsonUtil.getJsonValue("timeQ", list_json2, ""));
					if (TextHolder != null)
						textHolderList.add(TextHolder);
				}
			
				useDrugInfo.setTimeList(textHolderList);

				if (useDrugInfo != null)
					UseDrugInfoList.add(useDrugInfo);
				// The list passed to setItems holds exactly the one UseDrugInfo built above.
				PatientRecord.setItems(UseDrugInfoList);
			} else {
				return null;
			}

		} catch (Exception e) {
			return null;
		}
		return PatientRecord;
	}

	// 解析首页
	public static Object parseUIFrame(String result) {
		// "URL", "isUpdate" and "version" are optional top-level lookups; "isUpdate" and "version"
		// default to "-1" and "URL" to null.
		UiFrameInfo uiFrameInfo = new UiFrameInfo();
		JSONObject jsonObject;

		JSONArray list;
		try {
			jsonObject = new JSONObject(result);
			uiFrameInfo.setUrl(JsonUtil.getJsonValue("URL", jsonObject, null)); // 链接
																				// 可为空
			uiFrameInfo.setIsUpdate(JsonUtil.getJsonValue("isUpdate", jsonObject, "-1")); // 是否更新
			uiFrameInfo.setVersion(JsonUtil.getJsonValue("version", jsonObject, "-1")); // 版本
			// "funList" is required. The "content" values are collected from its elements through
			// JsonUtil.getJsonStringList.
			list = jsonObject.getJSONArray("funList");
			uiFrameInfo.setContent(JsonUtil.getJsonStringList("content", list, ""));

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return uiFrameInfo;
	}

	// 解析健康记录某一天的数据
	public static Object parseInfomationByDate(String result) {
		// Parses one day of health data from the "dataList" object. The "data" object supplies the
		// single readings, "dialysate" supplies the dialysis entries and "BPInfo" supplies the
		// blood-pressure entries. Any failure is logged and returns null.
		HealthRecord healthRecord = new HealthRecord();

		JSONObject jsonInfomationByDate;
		JSONObject list_json = null;

		JSONArray recordInfo_json; // 透析记录
		JSONArray pressureInfo_json; // 血压透析记录
		try {

			jsonInfomationByDate = new JSONObject(result);

			list_json = jsonInfomationByDate.getJSONObject("dataList");
			List<DialysisRecord> dialysisRecordList = new ArrayList<DialysisRecord>();
			List<SugarPressData> SugarPressDataList = new ArrayList<SugarPressData>();
			// 血压方面的数据记录
			JSONObject data = JsonUtil.getJsonObject("data", list_json);
			// A day without a "data" object returns null, even when "dialysate" or "BPInfo" hold
			// entries.
			if (data != null) {
				// 多条血压数据记录的某一条
				JSONObject BPAtFasting = JsonUtil.getJsonObject("BPAtFasting", data);
				JSONObject BPAtAB = JsonUtil.getJsonObject("BPAtAB", data);
				JSONObject BPAtAP = JsonUtil.getJsonObject("BPAtAP", data);
				JSONObject BPAtAL = JsonUtil.getJsonObject("BPAtAL", data);
				JSONObject BPAtBD = JsonUtil.getJsonObject("BPAtBD", data);
				JSONObject BPAtAD = JsonUtil.getJsonObject("BPAtAD", data);
				JSONObject BPAtBS = JsonUtil.getJsonObject("BPAtBS", data);
				// The array order sets the scan priority of the seven readings used below: the
				// last entry has the highest priority.
				JSONObject[] bpJsonArray = { BPAtFasting, BPAtAB, BPAtAP, BPAtAL, BPAtBD, BPAtAD, BPAtBS };
				// The loop scans from the end and stops at the first reading with a non-empty
				// "value". Example: if BPAtBS has no value but BPAtAD has "6.1", blood sugar
				// becomes "6.1" with BPAtAD's "status", and BPAtFasting is never examined.
				for (int i = bpJsonArray.length - 1; i >= 0; i--) {
					if (bpJsonArray[i] != null) {
						if (!TextUtils.isEmpty(JsonUtil.getStringFrom("value", bpJsonArray[i]))) {
							healthRecord.setBloodSugar(JsonUtil.getStringFrom("value", bpJsonArray[i]));
							healthRecord.setBloodSugarTag(JsonUtil.getStringFrom("status", bpJsonArray[i]));
							break;
						}
					}
				}
				new BodySignParams.DetailParams();
				// The same seven reading objects also feed fourteen dialysis fields: each object's
				// "value" and "status" go to different fields. getStringFrom is called with
				// objects that may be null here, since only the loop above checks them for null.
				healthRecord.dialysisMode = JsonUtil.getStringFrom("value", BPAtFasting);
				healthRecord.dialyzerType = JsonUtil.getStringFrom("value", BPAtAB);
				healthRecord.accessType = JsonUtil.getStringFrom("value", BPAtAD);
				healthRecord.ultrafiltrationVolume = JsonUtil.getStringFrom("value", BPAtBD);
				healthRecord.bloodFlowRate = JsonUtil.getStringFrom("value", BPAtAL);
				healthRecord.dialysateFlow = JsonUtil.getStringFrom("value", BPAtBS);
				healthRecord.heparinDose = JsonUtil.getStringFrom("value", BPAtAP);
				healthRecord.anticoagulant = JsonUtil.getStringFrom("status", BPAtFasting);
				healthRecord.needleSize = JsonUtil.getStringFrom("status", BPAtAB);
				healthRecord.punctureSite = JsonUtil.getStringFrom("status", BPAtAD);
				healthRecord.nurseNote = JsonUtil.getStringFrom("status", BPAtBD);
				healthRecord.treatmentNurse = JsonUtil.getStringFrom("status", BPAtAL);
				healthRecord.treatmentDoctor = JsonUtil.getStringFrom("status", BPAtBS);
				healthRecord.patientCondition = JsonUtil.getStringFrom("status", BPAtAP);
				// Pulse value and status are set only when a "pulse" object is present.
				JSONObject pulse = JsonUtil.getJsonObject("pulse", data);
				if (pulse != null) {
					healthRecord.setPulse(JsonUtil.getStringFrom("value", pulse));
					healthRecord.setPulseTag(JsonUtil.getStringFrom("status", pulse));
				}
				// Each of the following keys overwrites its field only when its lookup is
				// non-null, so an absent key leaves the field at whatever HealthRecord already
				// holds.
				String countMeals = JsonUtil.getStringFrom("countMeals", data);
				if (countMeals != null) {
					healthRecord.setDiet(countMeals);
				}
				String ultra = JsonUtil.getStringFrom("ultra", data);
				if (ultra != null) {
					healthRecord.setStartTime(ultra);
				}
				String drinkWater = JsonUtil.getStringFrom("drinkWater", data);
				if (drinkWater != null) {
					healthRecord.setWaterIntake(drinkWater);
				}
				String urineO = JsonUtil.getStringFrom("urineO", data);
				if (urineO != null) {
					healthRecord.setUrine(urineO);
				}
				String weight = JsonUtil.getStringFrom("weight", data);
				if (weight != null) {
					healthRecord.setWeight(weight);
				}
				String coatWeight = JsonUtil.getStringFrom("coatWeight", data);
				if (coatWeight != null) {
					healthRecord.setPreWeight(coatWeight);
				}
				String ftyWeight = JsonUtil.getStringFrom("ftyWeight", data);
				if (ftyWeight != null) {
					healthRecord.setPostWeight(ftyWeight);
				}
				String cleanWeight = JsonUtil.getStringFrom("cleanWeight", data);
				if (cleanWeight != null) {
					healthRecord.setNetWeight(cleanWeight);
				}
				String remarks = JsonUtil.getStringFrom("remarks", data);
				if (remarks != null) {
					healthRecord.setSymptom(remarks);
				}
				// "dialysate" is required. Since this runs only when "data" exists, a missing
				// array still discards the whole day through the catch.
				recordInfo_json = list_json.getJSONArray("dialysate");
				for (int j = 0; j < recordInfo_json.length(); j++) {
					DialysisRecord dialysisRecord = new DialysisRecord();
					JSONObject record = recordInfo_json.getJSONObject(j);
					dialysisRecord.setChroma(JsonUtil.getStringFrom("chroma", record));
					dialysisRecord.setDealTime(JsonUtil.getStringFrom("dealTime", record));
					dialysisRecord.setDrainage(JsonUtil.getStringFrom("drainage", record));
					dialysisRecord.setRecordId(JsonUtil.getStringFrom("id", record));
					dialysisRecord.setInjection(JsonUtil.getStringFrom("injection", record));
					// "isLoCa" defaults to "0" while the other dialysis fields come from
					// getStringFrom without a default.
					dialysisRecord.setWhetherDropCalcium(JsonUtil.getJsonValue("isLoCa", record, "0"));
					dialysisRecord.setUltrafiltration(JsonUtil.getStringFrom("ultra", record));
					dialysisRecord.setWhichTime(JsonUtil.getStringFrom("whichTime", record));
					dialysisRecordList.add(dialysisRecord);
				}
				healthRecord.setDialysisRecords(dialysisRecordList);

				// "BPInfo" is required, and every entry must contain "SP" and "DP" objects, or the
				// whole day is discarded.
				pressureInfo_json = list_json.getJSONArray("BPInfo");
				for (int j = 0; j < pressureInfo_json.length(); j++) {
					SugarPressData sugarPressData = new SugarPressData();
					JSONObject pressureJson = pressureInfo_json.getJSONObject(j);
					sugarPressData.setLogId(JsonUtil.getStringFrom("logID", pressureJson));
					sugarPressData.setDealTime(JsonUtil.getStringFrom("dealTime", pressureJson));
					JSONObject sp = pressureJson.getJSONObject("SP");
					JSONObject dp = pressureJson.getJSONObject("DP");

					sugarPressData.setDiastolic(JsonUtil.getStringFrom("value", dp));
					sugarPressData.setSystolic(JsonUtil.getStringFrom("value", sp));
					sugarPressData.setSystolicStatus(JsonUtil.getStringFrom("status", sp));
					sugarPressData.setDiastolicStatus(JsonUtil.getStringFrom("status", dp));
					SugarPressDataList.add(sugarPressData);
				}
				healthRecord.setPressureRecords(SugarPressDataList);

				// 用最后一条血压记录拼出血压显示
				int index = SugarPressDataList.size();
				if (index > 0) {
					SugarPressData sugarPressData2 = SugarPressDataList.get(index - 1);
					String systolicPressure = sugarPressData2.getSystolic() == null ? "" : sugarPressData2.getSystolic();
					String diastolicPressure = sugarPressData2.getDiastolic() == null ? "" : sugarPressData2.getDiastolic();

					// Example: last entry systolic "140" with status "higher" and diastolic "85"
					// with no status gives "140↑/85". Only when both values are empty or null does
					// the display become "".
					if (systolicPressure.equals("") && diastolicPressure.equals("")) {
						healthRecord.setBloodPressure("");
					} else {
						healthRecord.setBloodPressure(systolicPressure + trendArrow(sugarPressData2.getSystolicStatus())
								+ "/" + diastolicPressure + trendArrow(sugarPressData2.getDiastolicStatus()));
					}
				} else {
					healthRecord.setBloodPressure("");
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			// The log tag and the exception message are the only trace of the failure; the caller
			// just sees null.
			Log.d("InforamtionByDate===", e.getLocalizedMessage());
			return null;
		}
		return healthRecord;
	}
	
	public static String trendArrow(String status) {
		// Turns a reading status into an arrow for display: "higher" or "highest" give "↑",
		// "lower" or "lowest" give "↓". Null, empty and any other status give "".
		if (TextUtils.isEmpty(status)) {
			return "";
		}
		if (status.equals("higher") || status.equals("highest")) {
			return "↑";
		}
		if (status.equals("lower") || status.equals("lowest")) {
			return "↓";
		}
		return "";
	}

	/**
	 * 生理数据颜色状态说明
	 */
	public static Map parseStatusDict(String result) {
		
		JSONObject statusDictJsonObject;
		// Collects the "status" string for ten fixed reading keys from the "statusDict" object
		// into a raw Map. On any failure it returns the map as filled so far, possibly empty,
		// never null.
		Map<String,String> map = new HashMap<String, String>();
		// Only these keys are looked up. Other entries in "statusDict" are ignored, and keys that
		// are missing or have no "status" are left out of the map.
		List<String> array = Arrays.asList("pulse","DP","SP", "BPAtAB", "BPAtAD", "BPAtAL", "BPAtAP", "BPAtBD", "BPAtBS","BPAtFasting");
		try {
			statusDictJsonObject = new JSONObject(result);
			statusDictJsonObject = statusDictJsonObject.getJSONObject("statusDict");
			
			
			for (String key : array) {
				JSONObject object = JsonUtil.getJsonObject(key, statusDictJsonObject);
				if (object != null) {
					String status = JsonUtil.getStringFrom("status", object);
					if (status != null) {
						map.put(key, status);
					}
				}
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return map;
		}
		
		
		
	}
	
	// 解析健康记录列表的数据
	public static Object parsePageDataRecordDataList(String result) {
		// Builds one HealthRecord per "dataList" element. Any element missing a required object
		// throws, and the whole list becomes null.
		List<HealthRecord> healthRecordList = null;
		JSONObject jsonAll;
		JSONObject list_json;
		try {
			jsonAll = new JSONObject(result);
			JSONArray dataList = jsonAll.getJSONArray("dataList");
			healthRecordList = new ArrayList<HealthRecord>();
			for (int i = 0; i < dataList.length(); i++) {
				list_json = dataList.getJSONObject(i);	
				HealthRecord healthRecord = new HealthRecord();
				healthRecord.setStartTime(JsonUtil.getStringFrom("ultra", list_json));
				healthRecord.setUrine(JsonUtil.getStringFrom("urineO", list_json));
				healthRecord.setWeight(JsonUtil.getStringFrom("weight", list_json));
				healthRecord.setPreWeight(JsonUtil.getStringFrom("coatWeight", list_json));
				healthRecord.setPostWeight(JsonUtil.getStringFrom("ftyWeight", list_json));
				healthRecord.setNetWeight(JsonUtil.getStringFrom("cleanWeight", list_json));
				healthRecord.setRecordDate(JsonUtil.getStringFrom("date", list_json));
				// "DP", "SP" and "pulse" are read with getJSONObject and are therefore required in
				// every element. DP and SP values and statuses are stored as duration, target
				// weight, session note and doctor advice.
				healthRecord.setDialysisDuration(JsonUtil.getStringFrom("value", list_json.getJSONObject("DP")));
				healthRecord.setTargetWeight(JsonUtil.getStringFrom("value", list_json.getJSONObject("SP")));
				healthRecord.setSessionNote(JsonUtil.getStringFrom("status", list_json.getJSONObject("DP")));
				healthRecord.setDoctorAdvice(JsonUtil.getStringFrom("status", list_json.getJSONObject("SP")));
				healthRecord.setRemark(JsonUtil.getStringFrom("drinkWater", list_json));
				healthRecord.setPulse(JsonUtil.getStringFrom("value", list_json.getJSONObject("pulse")));
				healthRecord.setPulseTag(JsonUtil.getStringFrom("status", list_json.getJSONObject("pulse")));
				
				// Same last-to-first scan as in parseInfomationByDate, but getJSONObject is used
				// here, so each key reached by the scan before a non-empty value is found must
				// exist as an object.
				String[] array = new String[] { "BPAtFasting", "BPAtAB", "BPAtAP", "BPAtAL", "BPAtBD", "BPAtAD", "BPAtBS"};
				for (int j = array.length - 1; j >= 0; j--) {
					if (!TextUtils.isEmpty(JsonUtil.getStringFrom("value", list_json.getJSONObject(array[j])))) {
						healthRecord.setBloodSugar(JsonUtil.getStringFrom("value", list_json.getJSONObject(array[j])));
						healthRecord.setBloodSugarTag(JsonUtil.getStringFrom("status", list_json.getJSONObject(array[j])));
						break;
					}
				}
				
				// "remarks" is stored as the symptom and "drinkWater" (set above) as the remark,
				// unlike the daily parser, which maps "drinkWater" to water intake.
				healthRecord.setSymptom(JsonUtil.getStringFrom("remarks", list_json));
				healthRecordList.add(healthRecord);
			}
		} catch (Exception e) {
			// The exception message is logged under the same tag as the health-record list parser.
			Log.d("PageDataRecordDataList", e.getLocalizedMessage());
			healthRecordList = null;
			return healthRecordList;
		}
		return healthRecordList;
	}

	// 解析用药记录列表的数据
	public static Object parsePageUseDrugRecordList(String result) {
		// One UseDrugInfo per "dataList" element, holding "date", "text" and "remarks". An empty
		// array gives an empty list, and any failure gives null.
		UseDrugInfo useDrugInfo;
		List<UseDrugInfo> UseDrugInfoList =null;
		JSONObject jsonAll;
		JSONObject list_json;
		try {
			jsonAll = new JSONObject(result);
			JSONArray dataList = jsonAll.getJSONArray("dataList");
			
			UseDrugInfoList = new ArrayList<UseDrugInfo>();
			for (int i = 0; i < dataList.length(); i++) {			
				list_json = dataList.getJSONObject(i);
				useDrugInfo = new UseDrugInfo();
				useDrugInfo.setBottomDate(JsonUtil.getStringFrom("date", list_json));
				useDrugInfo.setIllnessId(JsonUtil.getStringFrom("text", list_json));
				useDrugInfo.setReminderState(JsonUtil.getStringFrom("remarks", list_json));
				UseDrugInfoList.add(useDrugInfo);
			}
		} catch (Exception e) {
			Log.d("PageDataRecordDataList", e.getLocalizedMessage());
			UseDrugInfoList = null;
			return UseDrugInfoList;
		}
		return UseDrugInfoList;
	}
	

	// 解析用户登陆
	public static IllnessInfo parseSession(String ptUser) {
		// Reads the login session from top-level keys, each an optional lookup with "" as the
		// default. Only a failure to parse the text returns null.
		JSONObject jsonAll;
		IllnessInfo illnessInfo;
		try {
			jsonAll = new JSONObject(ptUser);
			illnessInfo = new IllnessInfo();
			// userID groupID illnessID result
			illnessInfo.setUserId(JsonUtil.getJsonValue("userID", jsonAll, "")); 
			illnessInfo.setUserCode(JsonUtil.getJsonValue("illnessID", jsonAll, "")); 
			illnessInfo.setLoginState(JsonUtil.getJsonValue("result", jsonAll, "")); 

			illnessInfo.setApiToken(JsonUtil.getJsonValue("apiToken", jsonAll, "")); 
			illnessInfo.setLoadBalanceUrl(JsonUtil.getJsonValue("host", jsonAll, "")); 
			illnessInfo.setAddUrionPreference(JsonUtil.getJsonValue("addUWay", jsonAll, "")); 
			illnessInfo.setUserTitle(JsonUtil.getJsonValue("userType", jsonAll, "")); 
			illnessInfo.setUserAccount(JsonUtil.getJsonValue("sig", jsonAll, "")); 

		} catch (Exception e) {
			illnessInfo = null;
			return null;
		}
		// "groupID" is read in its own try, so a failure there keeps the session already built and
		// leaves the group id unset.
		try {
			illnessInfo.setGroupId(JsonUtil.getJsonValue("groupID", jsonAll, ""));
		} catch (Exception e) {
		}
		return illnessInfo;

	}

	public static String valueOrOne(String string,String inStr) {
		// Returns inStr for "None", "" and "false", and the trimmed text otherwise. Example:
		// valueOrOne(" Dr ", "无") gives "Dr", and valueOrOne("false", "无") gives "无".
		String data = inStr;
		try {
			// A null string throws on the first equals call, and the catch returns inStr, so null
			// also maps to the fallback.
			if (string.equals("None") || string.equals("") || string == null) {
				data = inStr;
			} else if (string.equals("false")) {
				data = inStr;
			} else {
				data = string.trim();
			}

		} catch (Exception e) {
			return data;
		}
		return data;

	}

	// 登录验证
	public static VerifyCodeResponse parseVerifyCodeResponse(String result) {
		// The top-level "result" holds a JSON object encoded as a string, which is parsed a second
		// time here. If "result" is not valid JSON text, the method returns null.
		VerifyCodeResponse verifyCodeResponse = null;
		JSONObject jsonAll;
		JSONObject jsonResult;

		try {
			jsonAll = new JSONObject(result);

			// All five fields are optional lookups on that inner object, each defaulting to "".
			jsonResult = new JSONObject(jsonAll.getString("result"));
			verifyCodeResponse = new VerifyCodeResponse();
			verifyCodeResponse.setCode(JsonUtil.getJsonValue("code", jsonResult,
					"")); 
			verifyCodeResponse.setExists(JsonUtil.getJsonValue("isExist",
					jsonResult, "")); 
			verifyCodeResponse.setMessage(JsonUtil.getJsonValue("msg", jsonResult,
					"")); 
			verifyCodeResponse.setRandom(JsonUtil.getJsonValue("random",
					jsonResult, "")); 
			verifyCodeResponse.setExtra(JsonUtil.getJsonValue("isFinish",
					jsonResult, "")); 

		} catch (Exception e) {
			return null;
		}
		return verifyCodeResponse;
	}

	// 登入信息
	public static RegisterStatus parseRegisterStatus(String sourceStr) {
		// Same nested layout as the verify-code response, but "isExist", "isFinish" and
		// "illnessID" are all required; any missing key returns null.
		RegisterStatus registerStatus = null;
		JSONObject jsAll;
		JSONObject jsResult;

		try {
			jsAll = new JSONObject(sourceStr);

			jsResult = new JSONObject(jsAll.getString("result"));

			registerStatus = new RegisterStatus();

			registerStatus.setExist(jsResult.getString("isExist"));
			registerStatus.setFinished(jsResult.getString("isFinish"));
			registerStatus.setIllnessId(jsResult.getString("illnessID"));
		} catch (Exception e) {
			return null;
		}

		return registerStatus;
	}

	// 重置密码验证
	public static ResetPasswordResponse parsePasswordResetResponse(
			String sourceStr) {
		// "result", "isExist" and "msg" are read straight from the top level and are all required.
		ResetPasswordResponse resetPasswordResponse = null;
		JSONObject jsAll;

		try {
			jsAll = new JSONObject(sourceStr);

			resetPasswordResponse = new ResetPasswordResponse();

			resetPasswordResponse.setResult(jsAll.getString("result"));

			resetPasswordResponse.setExists(jsAll.getString("isExist"));

			resetPasswordResponse.setMessage(jsAll.getString("msg"));

		} catch (Exception e) {
			return null;
		}
		return resetPasswordResponse;
	}

	// 解析重置密码验证码
	public static ResetPasswordResponse parseResetPasswordMessage(String result) {
		// Reads only "result" and "msg", so it accepts responses that have no "isExist" key.
		ResetPasswordResponse resetPasswordResponse = null;
		JSONObject jsonAll;
		try {
			jsonAll = new JSONObject(result);

			resetPasswordResponse = new ResetPasswordResponse();

			resetPasswordResponse.setResult(jsonAll.getString("result"));

			resetPasswordResponse.setMessage(jsonAll.getString("msg"));
		} catch (Exception e) {
			resetPasswordResponse = null;
			return null;
		}
		return resetPasswordResponse;
	}

	// 任务列表
	public static List<PatientTask> parseTasks(String result) {
		// One PatientTask per "dataList" element. All keys are required, so one incomplete task
		// makes the whole list null.
		PatientTask patientTask;
		JSONObject jsonAll;

		List<PatientTask> patientTaskList = null; // 任务列表
		JSONObject list_json = null;
		try {
			patientTaskList = new ArrayList<PatientTask>();
			jsonAll = new JSONObject(result);
			JSONArray list = jsonAll.getJSONArray("dataList");
			for (int i = 0; i < list.length(); i++) {
				list_json = list.getJSONObject(i);
				patientTask = new PatientTask();
				patientTask.setPriority(list_json.getString("taskP")); 
				// Only the exact string "0" (or a numeric 0, which getString turns into "0") marks
				// a task unfinished; any other value, including "", marks it finished.
				if ("0".equals(list_json.getString("isF"))) { 
					patientTask.setFinished(false);
				} else {
					patientTask.setFinished(true);
				}
				patientTask.setDate(list_json.getString("date")); 
				patientTask.setTaskName(list_json.getString("taskName")); 
				patientTask.setId(list_json.getString("id")); 
				patientTask.setStatus(list_json.getString("status")); 
				
				patientTask.setTaskSenderID(list_json.getString("taskSID"));
				patientTask.setTaskSenderType(list_json.getString("taskSType"));
				// "dataDict" is kept as its raw JSON text in the extras field for the caller to
				// interpret.
				patientTask.setExtras(list_json.getString("dataDict"));
				patientTask.setTaskType(list_json.getString("taskType"));
				if (patientTask != null)
					patientTaskList.add(patientTask);
			}

		} catch (Exception e) {
			return null;
		}
		return patientTaskList;
	}

	// 解析省份
	public static List<ExpandListItem> parseProvinceCitychoice(String result) {
		// Builds expandable-list entries from province data, pairing "provinceDesc" with "id".
		List<ExpandListItem> expandListItem = null;
		JSONObject jsonAll;
		JSONObject list_json;

		try {
			expandListItem = new ArrayList<ExpandListItem>();
			jsonAll = new JSONObject(result);
			JSONArray list = jsonAll.getJSONArray("dataList");
			for (int i = 0; i < list.length(); i++) {
				list_json = list.getJSONObject(i);
				ExpandListItem el = new ExpandListItem();
				el.setChildTitle(list_json.getString("provinceDesc")); 
				el.setChildId(list_json.getString("id")); 
				// Province entries start with completeState false; city entries built by parsecity
				// leave it unset.
				el.setCompleteState(false);
				if (el != null)
					expandListItem.add(el);
			}

		} catch (Exception e) {
			return null;
		}
		return expandListItem;
	}

	// 解析城市
	public static List<ExpandListItem> parsecity(String result) {
		// Same shape as the province parser, but the title comes from "cityDesc".
		List<ExpandListItem> cityList = null;
		JSONObject jsonAll;
		JSONObject list_json;

		try {
			cityList = new ArrayList<ExpandListItem>();
			jsonAll = new JSONObject(result);
			JSONArray list = jsonAll.getJSONArray("dataList");
			for (int i = 0; i < list.length(); i++) {
				list_json = list.getJSONObject(i);
				ExpandListItem el = new ExpandListItem();
				el.setChildTitle(list_json.getString("cityDesc")); 
				el.setChildId(list_json.getString("id")); 
				if (el != null)
					cityList.add(el);
			}

		} catch (Exception e) {
			return null;
		}
		return cityList;
	}

	// 解析医院
	public static List<HospitalEntity> parseHospital(String result) {
		// One HospitalEntity per "dataList" element. All five keys are required.
		List<HospitalEntity> hospitalList = null;
		JSONObject jsonAll;
		JSONObject list_json;

		try {
			hospitalList = new ArrayList<HospitalEntity>();
			jsonAll = new JSONObject(result);
			JSONArray list = jsonAll.getJSONArray("dataList");
			for (int i = 0; i < list.length(); i++) {
				list_json = list.getJSONObject(i);
				HospitalEntity hospital = new HospitalEntity();
				// The hospital's "levelName" is stored as its description, while "level" goes to
				// the hospital level.
				hospital.setDescription(list_json.getString("levelName")); 
				hospital.setDoctorCount(list_json.getString("doctorCount")); 
				hospital.setHospitalLevel(list_json.getString("level")); 
				hospital.setHospitalName(list_json.getString("hospitalName")); 
				hospital.setEntityId(list_json.getString("id")); 

				hospitalList.add(hospital);
			}
		} catch (Exception e) {
			return null;
		}
		return hospitalList;
	}

	// 解析医生
	public static List<AttendingHospitalInfo> parseAttendingHospitalInfo(
			String result) {

		// Writes the raw response, and later each element, to standard output before parsing.
		// Every one of the fourteen keys per doctor is required.
		System.out.println("result" + result);
		List<AttendingHospitalInfo> attendingHospitalList = null;
		JSONObject jsonAll;
		JSONObject list_json;

		try {
			attendingHospitalList = new ArrayList<AttendingHospitalInfo>();
			jsonAll = new JSONObject(result);
			JSONArray list = jsonAll.getJSONArray("dataList");
			for (int i = 0; i < list.length(); i++) {
				list_json = list.getJSONObject(i);
				System.out.println("json" + list_json.toString());
				AttendingHospitalInfo el = new AttendingHospitalInfo();
				el.setMajor(list_json.getString("major")); 
				el.setName(list_json.getString("name")); 
				el.setLevel(list_json.getString("level")); 
				el.setGender(list_json.getString("gender")); 
				el.setPatientName(list_json.getString("ptName")); 
				el.setIllnessCount(list_json.getString("countIllness")); 
				el.setPatientId(list_json.getString("ptID")); 
				el.setDoctorId(list_json.getString("doctorID")); 
				el.setDepartmentDesc(list_json.getString("departmentDesc")); 
				el.setImageUrl(list_json.getString("imgURL")); 
				el.setDepartmentId(list_json.getString("dpID")); 
				el.setHospitalName(list_json.getString("hospitalName")); 
				el.setLevelName(list_json.getString("levelName")); 
				el.setCommentCount(list_json.getString("goodComment")); 
				if (el != null)
					attendingHospitalList.add(el);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return attendingHospitalList;
	}

	// 解析医生详情
	public static List<AttendingDoctorInfoEntity> parseAttendingDoctorInfoEntity(
			String result) {
		// Wraps a single doctor object from "dataList" in a one-element list, or returns null when
		// the outer parse fails.
		List<AttendingDoctorInfoEntity> attendingDoctorInfoEntityList = null;
		List<DoctorCallOutEntity> visitList = null;
		JSONObject jsonAll;

		try {
			attendingDoctorInfoEntityList = new ArrayList<AttendingDoctorInfoEntity>();
			jsonAll = new JSONObject(result);
			JSONObject list = jsonAll.getJSONObject("dataList");

			AttendingDoctorInfoEntity el = new AttendingDoctorInfoEntity();
			// Text fields fall back to descriptive defaults through valueOrOne, while the fields
			// passed to trimStringNOne fall back to "0".
			el.setMajor(valueOrOne(list.getString("major"), "当前无数据"));
			el.setName(valueOrOne(list.getString("name"), "无"));
			el.setLevel(trimStringNOne(list.getString("level")));
			el.setGender(trimStringNOne(list.getString("gender")));
			el.setPtName(trimStringNOne(list.getString("ptName")));
			el.setResume(valueOrOne(list.getString("resume"), "无相关履历"));
			el.setCountIllness(trimStringNOne(list.getString("countIllness")));
			el.setDoctorID(trimStringNOne(list.getString("doctorID")));
			el.setDepartmentDesc(valueOrOne(list.getString("departmentDesc"), "科室"));
			el.setHospitalName(valueOrOne(list.getString("hospitalName"), "医院"));
			el.setLevelName(trimStringNOne(list.getString("levelName")));
			el.setCommentCount(trimStringNOne(list.getString("goodComment")));
			el.setImageURL(trimStringNOne(list.getString("imgURL")));
			// Visits are parsed in a nested try, so a missing or malformed "visit" array only
			// clears the visit list and keeps the doctor.
			try {
				JSONArray visitArr = list.getJSONArray("visit");

				if (visitArr != null) {
					visitList = new ArrayList<DoctorCallOutEntity>();
					for (int j = 0; j < visitArr.length(); j++) {
						JSONObject visitJson = visitArr.getJSONObject(j);
						DoctorCallOutEntity doctorCallOutEntity = new DoctorCallOutEntity();
						doctorCallOutEntity.setTimeQuantum(trimStringNOne(visitJson.getString("timeQuantum")));
						doctorCallOutEntity.setPrice(trimStringNOne(visitJson.getString("price")));
						doctorCallOutEntity.setClinicName(trimStringNOne(visitJson.getString("clinicName")));
						doctorCallOutEntity.setId(trimStringNOne(visitJson.getString("id")));
						doctorCallOutEntity.setWhatDay(trimStringNOne(visitJson.getString("whatDay")));
						visitList.add(doctorCallOutEntity);
					}
					el.setVisit(visitList);
				}
			} catch (Exception e) {
				// Any failure in a visit entry discards all visits parsed so far, not just the bad
				// entry.
				el.setVisit((List) null);
			}

			if (el != null)
				attendingDoctorInfoEntityList.add(el);
		} catch (Exception e) {
			e.printStackTrace();
			attendingDoctorInfoEntityList = null;
		}
		return attendingDoctorInfoEntityList;
	}

	// 解析推送的任务消息
	public static PassThroughData parseInstructionResult(String resultMsg) {
		// Reads a push message with two optional top-level keys; only text that is not JSON
		// returns null.
		PassThroughData passThroughData = null;
		JSONObject jsonAll;
		jsonAll = null;

		try {
			jsonAll = new JSONObject(resultMsg);
			passThroughData = new PassThroughData();
			
			passThroughData.setTaskType(JsonUtil.getJsonValue("taskType", jsonAll, ""));
			// The "showMsg" value is stored as the task id.
			passThroughData.setTaskId(JsonUtil.getJsonValue("showMsg", jsonAll,
					"")); 

		} catch (Exception e) {
			passThroughData = null;
			return null;
		}
		return passThroughData;
	}

	// 获得 负责助理
	public static List<DoctorAssistantEntity> parseDoctorAssistantList(
			String string) {
		// One doctor and assistant pairing per "dataList" element; all six keys are required.
		List<DoctorAssistantEntity> doctorAssistantList = null;
		JSONObject jsonAll;
		JSONObject list_json;

		try {
			doctorAssistantList = new ArrayList<DoctorAssistantEntity>();
			jsonAll = new JSONObject(string);
			JSONArray list = jsonAll.getJSONArray("dataList");
			for (int i = 0; i < list.length(); i++) {
				list_json = list.getJSONObject(i);

				DoctorAssistantEntity el = new DoctorAssistantEntity();
				el.setAssistantID(list_json.getString("assistantID")); // 助理ID
				el.setAssistantImgurl(list_json.getString("assistantImgurl")); // 助理头像
				el.setAssistantName(list_json.getString("assistantName")); // 助理名字
				el.setDoctorID(list_json.getString("doctorID")); // 医生id
				el.setDoctorImgurl(list_json.getString("doctorImgurl")); // 医生头像
				el.setDoctorName(list_json.getString("doctorName")); // 医生姓名
				if (el != null)
					doctorAssistantList.add(el);
			}

		} catch (Exception e) {
			return null;
		}
		return doctorAssistantList;
	}

	// 化验单 日期集合 列表
	public static List<LaboratorySheetRecord> parseLaboratoryTestSheetRateList(
			String result) {
		// One record per lab-sheet date. Both an empty "dataList" and any failure give null, so
		// callers cannot tell "no sheets" from an error.
		List<LaboratorySheetRecord> laboratorySheetRecordList = null;
		JSONObject jsonAll;
		JSONObject list_json;
		try {
			laboratorySheetRecordList = new ArrayList<LaboratorySheetRecord>();
			jsonAll = new JSONObject(result);
			JSONArray list = jsonAll.getJSONArray("dataList");
			for (int i = 0; i < list.length(); i++) {
				list_json = list.getJSONObject(i);

				LaboratorySheetRecord el = new LaboratorySheetRecord();

				// "LDate" fills both the date and the extra field.
				el.setDate(list_json.getString("LDate")); 
				el.setExtra(list_json.getString("LDate")); 
				el.setType(list_json.getString("LType")); 
				el.setState(list_json.getString("state")); 
				el.setTestsId(list_json.getString("LTestsID")); 

				if (el != null)
					laboratorySheetRecordList.add(el);
			}
			// An empty list becomes null.
			if (laboratorySheetRecordList.size() == 0)
				laboratorySheetRecordList = null;
		} catch (Exception e) {
			laboratorySheetRecordList = null;

		}
		return laboratorySheetRecordList;
	}

	// 化验单的 每一项的值的集合
	public static List<LaboratorySheetResult> parseLaboratorySheet(String result) {
		// "LTestsUrl" is required on the "dataList" object and is copied into the header and into
		// every row. "status" defaults to "0", while the other row keys are required.
		List<LaboratorySheetResult> laboratorySheetResultList = null;
		// The header row is always element 0 and holds the column labels. Its rul slot
		// carries the upper-limit label, which lines up with the RUL of each data row. An empty
		// "List" yields just this header.
		LaboratorySheetResult title = new LaboratorySheetResult();
		title.setProjectName("项目");
		title.setResult("结果");
		title.setRfl("参考下限");
		title.setRul("参考上限");
		title.setUnit("单位");

		JSONObject jsonAll;
		JSONObject list_json;
		JSONObject dataList;

		try {
			laboratorySheetResultList = new ArrayList<LaboratorySheetResult>();
			jsonAll = new JSONObject(result);
			dataList = jsonAll.getJSONObject("dataList");
			// 上传的地址
			title.setTestsUrl(dataList.getString("LTestsUrl")); 

			// The header is added only after "LTestsUrl" has been read, so a missing URL gives
			// null instead of a list with just a header.
			laboratorySheetResultList.add(title);

			JSONArray list = dataList.getJSONArray("List");
			for (int i = 0; i < list.length(); i++) {
				LaboratorySheetResult el = new LaboratorySheetResult();
				list_json = list.getJSONObject(i);

				el.setRul(list_json.getString("RUL")); 
				el.setProjectName(list_json.getString("projectName")); 
				el.setResult(list_json.getString("result")); 
				el.setTestsUrl(dataList.getString("LTestsUrl")); 
				el.setUnit(list_json.getString("unit")); 
				el.setRfl(list_json.getString("RFL")); 
				// Rows without "status" get "0"; any other missing key discards the whole table.
				el.setStatus(JsonUtil.getJsonValue("status", list_json, "0")); 

				laboratorySheetResultList.add(el);
			}
		} catch (Exception e) {
			laboratorySheetResultList = null;

		}
		return laboratorySheetResultList;
	}

	// 获取 病历首页分类的每个分项的list
	public static List<BasicMedicalHistory> parseMedicalHistoryList(
			String string) {
		// Here the array sits under "result", not "dataList". Each element is a one-entry object
		// whose key becomes the title and whose value becomes the content.
		List<BasicMedicalHistory> medicalHistoryList = null;
		JSONObject jsonAll;
		JSONObject list_json;
		JSONArray list;

		try {
			medicalHistoryList = new ArrayList<BasicMedicalHistory>();
			jsonAll = new JSONObject(string);
			list = jsonAll.getJSONArray("result"); // 获得json的集合
			for (int i = 0; i < list.length(); i++) {
				BasicMedicalHistory el = new BasicMedicalHistory();
				list_json = list.getJSONObject(i);

				// Example: {"A":"B"} gives title "A" and content "B". Only the first key returned
				// by keys() is read, and an empty object makes next() throw, which nulls the whole
				// list.
				String title = (String) list_json.keys().next(); // 获得第一个键
				String content = list_json.getString(title); // 通过键名 获得值

				el.setTitle(title);
				el.setContent(content);

				if (el != null)
					medicalHistoryList.add(el);
			}
			// An empty list becomes null.
			if (medicalHistoryList.size() == 0)
				medicalHistoryList = null;
		} catch (Exception e) {
			medicalHistoryList = null;
		}
		return medicalHistoryList;
	}

	// 获取 助手历史用户的列表
	public static List<PatientComment> parseAssistantHistoryPatientsList(
			String string) {
		// One comment per past patient; an empty list or any failure gives null.
		List<PatientComment> patientCommentList = null;
		JSONObject jsonAll;
		JSONObject list_json;
		JSONArray list;

		try {
			patientCommentList = new ArrayList<PatientComment>();
			jsonAll = new JSONObject(string);
			list = jsonAll.getJSONArray("dataList"); // 获得json的集合
			for (int i = 0; i < list.length(); i++) {
				PatientComment el = new PatientComment();
				list_json = list.getJSONObject(i);

				el.setCommentContent(list_json.getString("comment")); 
				el.setSubmitTime(list_json.getString("date")); 
				// The commenter's "name" goes to the from-place field and "score" goes to the rank
				// title.
				el.setFromPlace(list_json.getString("name")); 
				el.setRankTitle(list_json.getString("score")); 

				if (el != null)
					patientCommentList.add(el);
			}
			if (patientCommentList.size() == 0)
				patientCommentList = null;
		} catch (Exception e) {
			patientCommentList = null;
		}
		return patientCommentList;
	}

	// 获取 助手的列表
	public static List<FindAssistant> parseFindAssistantList(String string) {
		// Nine required keys per assistant; an empty list or any failure gives null.
		List<FindAssistant> findAssistantList = null;
		JSONObject jsonAll;
		JSONObject list_json;
		JSONArray list;

		try {
			findAssistantList = new ArrayList<FindAssistant>();
			jsonAll = new JSONObject(string);
			list = jsonAll.getJSONArray("dataList"); // 获得json的集合
			for (int i = 0; i < list.length(); i++) {
				FindAssistant el = new FindAssistant();
				list_json = list.getJSONObject(i);

				el.setName(list_json.getString("name")); 
				el.setCountNum(list_json.getString("countNum")); 
				el.setDepartmentDesc(list_json.getString("departmentDesc")); 
				el.setHospitalName(list_json.getString("hospitalName")); 
				el.setAssistantId(list_json.getString("id")); 
				el.setImgUrl(list_json.getString("imgURL")); 
				el.setPtName(list_json.getString("ptName")); 
				el.setGoodComment(list_json.getString("goodComment")); 
				el.setLevel(list_json.getString("level")); 
				if (el != null)
					findAssistantList.add(el);
			}
			if (findAssistantList.size() == 0)
				findAssistantList = null;
		} catch (Exception e) {
			findAssistantList = null;
		}
		return findAssistantList;
	}

	// 获取 化验单的分类的列表
	public static List<LaboratorySheetTypeEntity> parseLaboratoryTypeList(
			String string) {
		// Two levels: each lab type holds its child projects with reference range and unit. A
		// missing key at either level discards the whole list.
		List<LaboratorySheetTypeEntity> laboratorySheetTypeList = null;
		LaboratorySheetTypeEntity el;
		JSONObject jsonAll;
		JSONObject list_json;
		JSONArray list;

		try {
			laboratorySheetTypeList = new ArrayList<LaboratorySheetTypeEntity>();
			jsonAll = new JSONObject(string);
			list = jsonAll.getJSONArray("dataList"); // 获得json的集合
			for (int i = 0; i < list.length(); i++) {
				el = new LaboratorySheetTypeEntity();
				list_json = list.getJSONObject(i);

				el.setLabTypeId(list_json.getString("labTypeID")); 
				el.setLabTypeName(list_json.getString("labTypeName")); 

				// 获取 化验单父子ID
				List<LabTableChildEntity> list_LabTableChildEntity = new ArrayList<LabTableChildEntity>();
				LabTableChildEntity labTableEntity;
				// "labTypeChildren" is required; an empty array gives a type with an empty child
				// list.
				JSONArray list_ChildrenDict = (JSONArray) list_json
						.getJSONArray("labTypeChildren"); // 获得json的集合
				for (int j = 0; j < list_ChildrenDict.length(); j++) {

					JSONObject ChildrenDict_json = (JSONObject) list_ChildrenDict
							.getJSONObject(j);
					labTableEntity = new LabTableChildEntity(); // 每一项的项目名称

					labTableEntity
							.setId(ChildrenDict_json.getString("projectID")); 
					labTableEntity.setChildName(ChildrenDict_json
							.getString("projectName")); 
					labTableEntity.setReferenceLow(ChildrenDict_json
							.getString("RFL")); 
					labTableEntity.setReferenceHigh(ChildrenDict_json
							.getString("RUL")); 
					labTableEntity.setUnit(ChildrenDict_json
							.getString("unit")); 
					list_LabTableChildEntity.add(labTableEntity);
				}

				el.setChildren(list_LabTableChildEntity); // 每个化验单对应的分项列表

				if (el != null)
					laboratorySheetTypeList.add(el);
			}
		} catch (Exception e) {
			laboratorySheetTypeList = null;
		}
		return laboratorySheetTypeList;
	}

	// 获取 本月用药情况
	public static Object parseUseDrugFirst(String string) {

		// Reads this month's medication. "isHaveData" is required, and "0" returns null. Any other
		// failure also returns null, because the record is set to null in the catch.
		PatientRecord PatientRecord = new PatientRecord();

		UseDrugInfo useDrugInfo = null;
		List<UseDrugInfo> useDrugInfoList = null;
		JSONObject jsonAll;
		JSONObject list_json;
		JSONArray list;

		try {
			useDrugInfoList = new ArrayList<UseDrugInfo>();
			jsonAll = new JSONObject(string);

			// The flag is stored as the record's first field and compared as a string, so a
			// numeric 0 also means no data once getString turns it into "0".
			PatientRecord.setFirst(jsonAll.getString("isHaveData")); 

			if (!PatientRecord.getFirst().equals("0")) {
				PatientRecord.setSecond(jsonAll.getString("isRemind")); 

				// "medicineList" sits at the top level next to "isHaveData", so the text is parsed
				// again to reach it.
				list = (JSONArray) new JSONObject(string)
						.getJSONArray("medicineList"); // 获得json的集合
				for (int i = 0; i < list.length(); i++) {
					list_json = list.getJSONObject(i);

					useDrugInfo = new UseDrugInfo();
					useDrugInfo.setDrugName(JsonUtil.getJsonValue("medicineName", list_json, "")); // 药品名字
					useDrugInfo.setUseDrugId(JsonUtil.getJsonValue("medicineID", list_json, "")); 
					useDrugInfo.setFrequency(JsonUtil.getJsonValue("frequencyName", list_json, "")); 
					// "stateName" is stored as the begin date. All per-medicine keys are optional,
					// each defaulting to "".
					useDrugInfo.setBeginDate(JsonUtil.getJsonValue("stateName", list_json, "")); 
					useDrugInfo.setSetFlag(JsonUtil.getJsonValue("isR", list_json, "")); 
					// 每次的单位
					useDrugInfo.setUnit(JsonUtil
							.getJsonValue("unitName", list_json, "")); 
					// 每次的用量
					useDrugInfo.setDosage(JsonUtil.getJsonValue("eachDosage", list_json, ""));
					useDrugInfo.setUsage(JsonUtil.getJsonValue("usageName", list_json, "")); 

					if (useDrugInfo != null)
						useDrugInfoList.add(useDrugInfo);
				}
				PatientRecord.setItems(useDrugInfoList);
			} else {
				return null;
			}

		} catch (Exception e) {
			PatientRecord = null;
		}

		return PatientRecord;
	}

	// 获取 当前日期的用药情况
	public static Object parseUseDrugCurrentDate(String result) {
		// Groups medication by day: one SectionGroup per "dataList" element, titled by its "date",
		// holding one UseDrugInfo per "childDataList" entry.
		UseDrugInfo useDrugInfo = null;
		List<SectionGroup> sectionList = null;
		JSONObject jsonAll;
		JSONObject list_json;
		JSONArray list;

		try {
			sectionList = new ArrayList<SectionGroup>();
			jsonAll = new JSONObject(result);
			list = jsonAll.getJSONArray("dataList"); // 获得json的集合

			for (int i = 0; i < list.length(); i++) { // 遍历所有日期的用药集合
				list_json = list.getJSONObject(i);
				SectionGroup el = new SectionGroup();

				// Every key in this method is required, so one incomplete medicine discards all
				// days.
				el.setTitle(list_json.getString("date")); 

				JSONArray list_ChildrenDict = (JSONArray) list_json
						.getJSONArray("childDataList"); // 获得每个日期的药的
																	// JSON对象
				List<UseDrugInfo> childrenEntityList = new ArrayList<UseDrugInfo>();
				for (int j = 0; j < list_ChildrenDict.length(); j++) { // 获得每个日期的不同种药的list
					JSONObject ChildrenDict_json = (JSONObject) list_ChildrenDict
							.getJSONObject(j);
					useDrugInfo = new UseDrugInfo();

					useDrugInfo.setDrugName(ChildrenDict_json.getString("medicineName")); // 药品名字
					useDrugInfo.setFrequency(ChildrenDict_json.getString("frequencyName")); 
					useDrugInfo.setBeginDate(ChildrenDict_json.getString("stateName")); 
					// "isStop" is stored in the days field.
					useDrugInfo.setDays(ChildrenDict_json.getString("isStop")); 
					useDrugInfo.setUnit(ChildrenDict_json.getString("unitName")); // 每次的单位
					useDrugInfo.setDosage(ChildrenDict_json.getString("eachDosage")); // 每次的用量

					useDrugInfo.setUsage(ChildrenDict_json.getString("usageName")); 
					childrenEntityList.add(useDrugInfo);
				}
				el.setChildren(childrenEntityList); // 每个 日期下的所有用药记录
				sectionList.add(el);
			}

		} catch (Exception e) {
			sectionList = null;
		}

		return sectionList;
	}
	
	// 获取 饮食报告
    public static List<DietPlan> parsePageDataRecordDietReport(String result) {
    // Wraps the single "dataList" object in a one-element list of DietPlan, with its daily calorie
    // and protein items taken from "list". Any missing key gives null.
    List<DietPlan> plans = null;
		List<DietPlan> plansList = new ArrayList<DietPlan>();
		
		List<DietItem> dietItemsList = new ArrayList<DietItem>(); // dietItem的集合
		JSONObject jsonDietReport;
		JSONObject list_json;
		JSONArray jsonArray;
	
		try {
			jsonDietReport = new JSONObject(result);
			list_json = jsonDietReport.getJSONObject("dataList");
			DietPlan  dietPlan = new DietPlan();
			// BMI, dialysis method and the two recommendations are required top-level fields of
			// "dataList".
			dietPlan.setBmi((list_json.getString("BMI"))); 
			dietPlan.setDialysisMethodId(list_json.getString("dialysisMethodID"));
			dietPlan.setRecommendProtein(list_json.getString("recommendProtein"));  
			dietPlan.setRecommendCalories(list_json.getString("recommendCalories"));  
			
			// Items keep the order of "list"; an empty array leaves the plan with no items, but
			// the plan is still returned.
			jsonArray = list_json.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject dietReport_json = jsonArray.getJSONObject(i);
				DietItem dietItem = new DietItem();
								
				dietItem.setCalories(dietReport_json.getString("calories"));  
				dietItem.setDate(dietReport_json.getString("date"));  
				dietItem.setProtein(dietReport_json.getString("protein"));  
				
				dietItemsList.add(dietItem);
			}
			dietPlan.setDietItems(dietItemsList);
			if (dietPlan != null)  {
				plansList.add(dietPlan);
			}
			// The plan is always added above, so a successful parse returns a one-element list.
			if (plansList.size() != 0 ) {
				plans = plansList;
			}
		} catch (Exception e) {
			return null;
		}
		
		
		return plans;
    }
	
	
	// 获取 更多界面的数据
	public static List<DailyNutrition> parsePageDataRecordDietDataList(String result) {

		// One DailyNutrition per group, each holding its nutrient rows from "dataResult". An empty
		// "dataList" gives an empty list, and any failure gives null.
		List<DailyNutrition> nutritionList = new ArrayList<DailyNutrition>();

		JSONObject jsonDietClassifyEntityList;
		JSONObject jsonDayDietElementClassifyEntity_list_json;

		// jsonArray
		JSONArray jsonEntityList;// 顺序的数组
		JSONArray jsonDietClassifyEntityList_DietElement;// 营养元素的数组

		try {
			jsonEntityList = new JSONObject(result).getJSONArray("dataList");
			for (int i = 0; i < jsonEntityList.length(); i++) {
				jsonDietClassifyEntityList = jsonEntityList.getJSONObject(i);
				DailyNutrition nutrition = new DailyNutrition();
				nutrition.setGroupName(jsonDietClassifyEntityList.getString("groupName"));
				
				jsonDietClassifyEntityList_DietElement = jsonDietClassifyEntityList.getJSONArray("dataResult");
				List<DayDietElementClassifyEntity> itemslist = new ArrayList<DayDietElementClassifyEntity>();
				for (int j = 0; j < jsonDietClassifyEntityList_DietElement.length(); j++) {
					
						DayDietElementClassifyEntity dayDietElementClassifyEntity = new DayDietElementClassifyEntity();
						jsonDayDietElementClassifyEntity_list_json = jsonDietClassifyEntityList_DietElement.getJSONObject(j);		
			
						// The unit is appended to the name in parentheses: projectName "Protein"
						// with unit "g" gives "Protein(g)".
						dayDietElementClassifyEntity.setProjectName(jsonDayDietElementClassifyEntity_list_json.getString("projectName") +"(" +jsonDayDietElementClassifyEntity_list_json.getString("unit") + ")" );
						dayDietElementClassifyEntity.setValue(jsonDayDietElementClassifyEntity_list_json.getString("value"));
						dayDietElementClassifyEntity.setAdviceForValue(jsonDayDietElementClassifyEntity_list_json.getString("adviceForValue"));//参考值
						itemslist.add(dayDietElementClassifyEntity);

				}
				nutrition.setItems(itemslist);
				nutritionList.add(nutrition);
				
			}

		} catch (Exception e) {
			// A single incomplete nutrient row discards every group.
			return null ;
		}
		return  nutritionList;
	}
	

	// 搜索食物列表
	public static Object parseDietFoods(String result) {
		// Six required keys per food; an empty result or any failure gives null.
		List<DietFood> dietFoodsList = null;		
		dietFoodsList = new ArrayList<DietFood>();
		
		JSONObject jsonDietFoods;
	
		JSONArray jsonArray;
		
		try {
	
			jsonDietFoods = new JSONObject((String) result);
			jsonArray = jsonDietFoods.getJSONArray("dataList");
			for (int i = 0; i < jsonArray.length(); i++) {
					
				JSONObject dietFood_json = jsonArray.getJSONObject(i);
				DietFood dietFood = new DietFood();

				dietFood.setCalories(dietFood_json.getString("calories")); 				
				dietFood.setFoodName(dietFood_json.getString("foodName"));
				dietFood.setId(dietFood_json.getString("id"));
				dietFood.setProtein(dietFood_json.getString("protein"));
				dietFood.setQuality(dietFood_json.getString("quality"));
				dietFood.setTypeForEat(dietFood_json.getString("typeForEat"));
				
				
				if (dietFood != null) {
					dietFoodsList.add(dietFood);
				}
			}
			// An empty search result is reported as null rather than as an empty list.
			if (dietFoodsList.size() == 0) {
				dietFoodsList = null;
			}
		} catch (Exception e) {
			dietFoodsList = null;
		}
		return dietFoodsList;
	}
	
	// 获取 饮食大类的列表
	public static List<DishesBigType> parseDietBigDishesList(String result) {
		// Three nested levels: big dish types contain small types, which contain dishes with
		// energy and protein. Every key at every level is required.
		List<DishesBigType> dishesBigTypeList = null;
		JSONObject jsonDishesBigType;
		JSONObject DishesBigType_json;
		JSONArray jsonArray;
		
	
		
		try {
			dishesBigTypeList = new ArrayList<DishesBigType>();
			jsonDishesBigType = new JSONObject(result);
			jsonArray = jsonDishesBigType.getJSONArray("dataList");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				DishesBigType dishesBigType = new DishesBigType();
				DishesBigType_json = jsonArray.getJSONObject(i);
								
				dishesBigType.setDishBigTypeName(DishesBigType_json.getString("dishesBigTypeName")); 
				dishesBigType.setDishesBigTypeId(DishesBigType_json.getString("dishesBigTypeID")); 
				
				
				List<DishesSmallType> dishesSmallTypeList = new ArrayList<DishesSmallType>();
				JSONObject DishesSmallType_json;
				// "dishesSmallGroup" must be an array; an empty one gives a big type with no small
				// types.
				JSONArray dishesSmallTypeJsonArray = DishesBigType_json.getJSONArray("dishesSmallGroup"); 
				for (int j = 0; j < dishesSmallTypeJsonArray.length(); j++) {
					DishesSmallType dishesSmallType = new DishesSmallType();
					DishesSmallType_json = dishesSmallTypeJsonArray.getJSONObject(j);
					
					dishesSmallType.setDishesSmallTypeId(DishesSmallType_json.getString("dishesSmallTypeID")); 
					dishesSmallType.setDishesSmallTypeName(DishesSmallType_json
							.getString("dishesSmallTypeName")); 
					
					
					
					
					List<DishName> dishNameList = new ArrayList<DishName>();
					DishName dishName;
					JSONObject dishNameJsonObject;
					// "dishesList" is required for every small type, even one with no dishes.
					JSONArray dishNameJsonArray = (JSONArray) DishesSmallType_json
							.getJSONArray("dishesList"); 
					
					for (int k = 0; k < dishNameJsonArray.length(); k++) {
						dishName = new DishName();
						dishNameJsonObject = dishNameJsonArray.getJSONObject(k);
						
						dishName.setEnergy(dishNameJsonObject.getString("energy")); 
						dishName.setFoodId(dishNameJsonObject.getString("foodID")); 
						dishName.setFoodName(dishNameJsonObject
								.getString("foodName")); 
						dishName.setProtein(dishNameJsonObject
								.getString("protein")); 
						
						dishNameList.add(dishName);
						
					}
					dishesSmallType.setDishes(dishNameList);
					dishesSmallTypeList.add(dishesSmallType);		
				}
				dishesBigType.setSmallTypes(dishesSmallTypeList);			
				dishesBigTypeList.add(dishesBigType);			
			}
			// Both checks make an empty "dataList" return null.
			if (dishesBigTypeList.size() == 0) {
				dishesBigTypeList = null;			
			}
			if (dishesBigTypeList == null || dishesBigTypeList.size() == 0) {
				return null;			
			}
		} catch (Exception e) {
			return null;
		}
		return dishesBigTypeList;
	}
  

   
	// 简单化验单信息，样本的类型， 地区，医院等信息
    public static List<LaboratorySheetEntity> parseLaboratorySheetEntity(String result) {
    // Returns a one-element list whose entity holds every lab type from "laboratoryList" and every
    // hospital from "hospitalList". Both arrays sit at the top level and are required.
    List<LaboratorySheetEntity> sheetList = null;
   
     
     JSONObject jsonAll;
 	 JSONObject laboratoryTypeJson;
 	 JSONObject hospitalJson;
     JSONArray jsonArray;
       
     try {
    	 sheetList = new ArrayList<LaboratorySheetEntity>();
    	 List<LaboratorySheetTypeEntity> laboratorySheetTypeEntityList = new ArrayList<LaboratorySheetTypeEntity>();
    	 LaboratorySheetTypeEntity laboratorySheetTypeEntity = null;
    	 
    	 List<HospitalEntity> hospitalEntityList = new ArrayList<HospitalEntity>();
    	 HospitalEntity hospitalEntity = null;
    	 
    	 LaboratorySheetEntity laboratorySheetEntity = new LaboratorySheetEntity();
    	 
    	 jsonAll = new JSONObject(result);
    	 // Only the type id and name are taken from each lab type; children are not read here.
    	 jsonArray = jsonAll.getJSONArray("laboratoryList");
    	 	for (int i = 0; i < jsonArray.length(); i++) {
    	 		
	    	 	laboratoryTypeJson = jsonArray.getJSONObject(i);
	    	 	laboratorySheetTypeEntity = new LaboratorySheetTypeEntity();
	    	 	laboratorySheetTypeEntity.setLabTypeId(laboratoryTypeJson.getString("labTypeID"));
	    	 	laboratorySheetTypeEntity.setLabTypeName(laboratoryTypeJson.getString("labTypeName"));
	    	 	laboratorySheetTypeEntityList.add(laboratorySheetTypeEntity);

     	    }
    	 	
    	 	// The same variable is reused for the second array; the lab types are already stored
    	 	// in their list by this point.
    	 	jsonArray = jsonAll.getJSONArray("hospitalList");
    	 	for (int i = 0; i < jsonArray.length(); i++) {
		    	 hospitalJson = jsonArray.getJSONObject(i);
		    	 hospitalEntity = new HospitalEntity();
		    	 
		    	 // "belongArea" is stored as the note and "hospitalDesc" as the description.
		    	 hospitalEntity.setNote(hospitalJson.getString("belongArea"));
		    	 hospitalEntity.setDescription(hospitalJson.getString("hospitalDesc"));
		    	 hospitalEntity.setHospitalLevel(hospitalJson.getString("level"));
		    	 hospitalEntity.setEntityId(hospitalJson.getString("id"));
		    	 hospitalEntity.setHospitalName(hospitalJson.getString("hospitalName"));
		    	 hospitalEntityList.add(hospitalEntity);

    	    }

    	 laboratorySheetEntity.setHospitalList(hospitalEntityList);
    	 laboratorySheetEntity.setSheetTypeList(laboratorySheetTypeEntityList);
    	 // The single entity is added only after both arrays parsed, so a failure in either
    	 // returns null.
    	 sheetList.add(laboratorySheetEntity);
    	     
    	} catch (Exception e) {
    		e.printStackTrace();
    		System.out.println("getLaboratorySheetDataList-> catch Exception ");
    		return null;
       }
     return sheetList;
   }

}
