/*
 * Static holder for server addresses, storage paths, broadcast actions and the session's mutable
 * state, shared by every screen without locking. Each URL getter joins the current baseUrl with a
 * fixed path at call time, so assigning a new baseUrl redirects all later requests. serverUrl is
 * copied only once, when the class loads. Getters whose path ends in "=" or "?" expect the caller
 * to append the value or the query.
 */
package com.obvomex.frame.config;

import android.os.Environment;

import com.obvomex.userInfo.IllnessInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Server addresses, the session's state and the app's shared constants. Each URL getter is built
 * on the current {@link #baseUrl}, which the login reply replaces with its load-balance host.
 */
public class ApiUrls {

    /**
     * Prefixed to the host to build the initial baseUrl.
     */
    public static final String PROTOCOL = "https://";
    /** host[:port] of the production and the test server; settings, this machine unless set. */
    public static final String PROD_HOST = System.getProperty("manbu.prod.host", "localhost:8443");
    /**
     * Read from a system property just like PROD_HOST, with the same default.
     */
    public static final String TEST_HOST = System.getProperty("manbu.test.host", "localhost:8443");
    /**
     * The reply text that the screens shown here treat as a failed request, in the same way as a
     * null reply.
     */
    public static final String FALSE_VALUE = "false";

    /** Guest, patient, and family member of a patient. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DONE = 1;
    public static final int STATE_LOADING = 2;

    /**
     * Intent action strings; PageIndexFragment listens for GETUI_REFRESH_TASKLIST to show the
     * tasks a push reloaded.
     */
    public static final String ACTION_USER_PHOTO_UPDATE = "com.manbu.patient.action.USER_PHOTO_UPDATE";
    public static final String ACTION_USER_ACTIVITY_DATA_CHANGE = "com.manbu.patient.action.USER_ACTIVITY_DATA_CHANGE";
    public static final String ACTION_USER_ADD_DRUGS = "com.manbu.patient.action.USER_ADD_DRUGS";
    public static final String ACTION_GETUI_REFRESH_TASKLIST = "com.manbu.patient.action.GETUI_REFRESH_TASKLIST";

    /**
     * Resolved once, when the class loads, from the external storage directory. It ends with "/"
     * so the sub-paths below can be concatenated directly.
     */
    public static final String EXTERNAL_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/manbu/";
    public static final String DATA_ROOT_PATH = EXTERNAL_ROOT_PATH + "data/";
    public static final String IMAGE_CACHE_PATH = EXTERNAL_ROOT_PATH + "image/";
    /**
     * Bare file names; callers join them with one of the directories above.
     */
    public static final String PATIENT_PHOTO_FILE = "patient_photo.jpg";
    public static final String TEMP_PHOTO_FILE = "temp_photo.jpg";
    public static final String DIET_LIST_FILE = "diet_list.json";

    /** The client secret salted into the login digest and the request token. */
    public static final String apiKey = "manbu-patient-client";

    public static String baseUrl = PROTOCOL + PROD_HOST;
    /**
     * Takes baseUrl's value at class load only; a later assignment to baseUrl does not change it.
     */
    public static String serverUrl = baseUrl;
    public static boolean useProduction = true;
    public static int syncStatus = 0;

    public static String deviceToken;
    public static String pushChannel;
    public static String avatarUrl;
    public static String loginType;
    public static String appVersion;
    public static String platform;
    /**
     * Starts as an empty string, not a number.
     */
    public static String PAGE_SIZE = "";
    /**
     * Null until set; string concatenation would then turn a URL such as getTaskUrl() + illnessId
     * into one ending in "illnessID=null".
     */
    public static String illnessId;
    public static String illnessName;
    public static String assistantId;
    public static String chattingGroupId;
    public static String userName;
    public static String accessToken;
    /**
     * Kept as text, starting at "0".
     */
    public static String unreadMessageCount = "0";
    public static String userInfo = "";
    public static IllnessInfo userInfoListener;
    /**
     * Starts at STATE_IDLE (0).
     */
    public static int currentState = STATE_IDLE;
    /**
     * Shared maps of request fields and header fields; every caller sees and changes the same
     * instances.
     */
    public static HashMap<String, String> requestParams = new HashMap<String, String>();
    public static Map<String, String> headerParams = new HashMap<String, String>();

    /**
     * Resolves to EXTERNAL_ROOT_PATH + "data/json/".
     */
    public static String getDataJsonPath() {
        return DATA_ROOT_PATH + "json/";
    }

    /**
     * Getters ending in "?" take a query string built by the caller, such as
     * "key=value&key2=value2".
     */
    public static String getAccountBalanceUrl() {
        return baseUrl + "/order/api/getAccountBalance?";
    }

    public static String getAddDialysateRecordUrl() {
        return baseUrl + "/illness/api/addDialysateRecord";
    }

    public static String getAddDrinkWaterUrl() {
        return baseUrl + "/illness/api/addDrinkWater";
    }

    public static String getAddMedicalUrl() {
        return baseUrl + "/illness/api/addMedical";
    }

    public static String getAddRecipesUrl() {
        return baseUrl + "/illness/api/addRecipes";
    }

    public static String getAddSignUrl() {
        return baseUrl + "/illness/api/addSign";
    }

    public static String getAddUrineUrl() {
        return baseUrl + "/illness/api/addUrine";
    }

    public static String getAssistantInfoUrl() {
        return baseUrl + "/doctor/api/getAssistantInfo?";
    }

    public static String getCallHotlineUrl() {
        return baseUrl + "/public/api/callHotline";
    }

    public static String getCancelPhoneOrderUrl() {
        return baseUrl + "/order/api/cancelPhoneOrder";
    }

    /**
     * The caller appends the phone number itself.
     */
    public static String getChangePwdCodeUrl() {
        return baseUrl + "/public/api/getChangePwdCode?phoneNumber=";
    }

    public static String getChargeUrl() {
        return baseUrl + "/order/api/charge";
    }

    public static String getChoiseAssistantUrl() {
        return baseUrl + "/doctor/api/choiseAssistant?assistantID=";
    }

    public static String getChoosePrimaryUrl() {
        return baseUrl + "/doctor/api/choosePrimary?";
    }

    public static String getClientPayStateUrl() {
        return baseUrl + "/order/api/clientPayState";
    }

    public static String getCommentAssistantUrl() {
        return baseUrl + "/doctor/api/commentAssistant";
    }

    public static String getCreateGroupUrl() {
        return baseUrl + "/public/api/createGroup?illnessID=";
    }

    public static String getCreateOrderUrl() {
        return baseUrl + "/order/api/createOrder";
    }

    public static String getDealBpInfoUrl() {
        return baseUrl + "/illness/api/dealBpInfo";
    }

    public static String getDeleteDialysateUrl() {
        return baseUrl + "/illness/api/deleteDialysate";
    }

    public static String getDialysateRecipeUrl() {
        return baseUrl + "/illness/api/getDialysateRecipe?";
    }

    public static String getDietDetailsListUrl() {
        return baseUrl + "/illness/api/getDietDetailsList?illnessID=";
    }

    public static String getDietListUrl() {
        return baseUrl + "/public/api/getDietList";
    }

    public static String getDoctorConsultingProjectUrl() {
        return baseUrl + "/doctor/api/getDoctorConsultingProject?doctorID=";
    }

    public static String getDoctorInfoUrl() {
        return baseUrl + "/doctor/api/getDoctorInfo?doctorID=";
    }

    public static String getFinishTaskUrl() {
        return baseUrl + "/illness/api/finishTask";
    }

    public static String getGroupIdByIllnessUrl() {
        return baseUrl + "/public/api/getGroupIdByIllness?illnessID=";
    }

    public static String getHeadImageDownloadUrl() {
        return baseUrl + "/illness/api/headImageDownload?userID=";
    }

    public static String getHeadImageUploadUrl() {
        return baseUrl + "/illness/api/headImageUpload";
    }

    public static String getHospitalSearchDoctorUrl() {
        return baseUrl + "/doctor/api/hospitalSearchDoctor?hospitalID=";
    }

    public static String getHospitalUrl() {
        return baseUrl + "/public/api/getHospital?provinceID=";
    }

    public static String getIdentifyingCodeUrl() {
        return baseUrl + "/public/api/getIdentifyingCode";
    }

    public static String getIllnessDataByDateUrl() {
        return baseUrl + "/illness/api/getIllnessDataByDate";
    }

    public static String getIllnessDataInfoUrl() {
        return baseUrl + "/illness/api/getIllnessDataInfo";
    }

    public static String getIllnessDoctorAssistantUrl() {
        return baseUrl + "/illness/api/getIllnessDoctorAssistant?illnessID=";
    }

    public static String getIllnessInfoUrl() {
        return baseUrl + "/illness/api/getIllnessInfo?illnessID=";
    }

    public static String getIllnessPhoneConsultUrl() {
        return baseUrl + "/order/api/getIllnessPhoneConsult?illnessID=";
    }

    public static String getLaboratoryAndHospitalListUrl() {
        return baseUrl + "/illness/api/getLaboratoryAndHospitalList";
    }

    public static String getLaboratoryImageUploadUrl() {
        return baseUrl + "/illness/api/laboratoryImageUpload";
    }

    /**
     * Ends with "/" because the caller appends an identifier as a path segment rather than a query
     * value.
     */
    public static String getLaboratoryInfoUrl() {
        return baseUrl + "/illness/api/getLaboratoryInfo/";
    }

    public static String getLaboratoryTestsUrl() {
        return baseUrl + "/illness/api/getLaboratoryTests?illnessID=";
    }

    public static String getLaboratoryTypeListUrl() {
        return baseUrl + "/public/api/getLaboratoryTypeList";
    }

    public static String getLargeMedicalRecordsUrl() {
        return baseUrl + "/illness/api/getLargeMedicalRecords?illnessID=";
    }

    public static String getLogOffUrl() {
        return baseUrl + "/public/api/logOff?illnessID=";
    }

    /**
     * The login and token endpoints live under /public/api, like the other calls that appear to be
     * made without a session.
     */
    public static String getLoginUrl() {
        return baseUrl + "/public/api/login";
    }

    public static String getLookCommentForAssistantUrl() {
        return baseUrl + "/doctor/api/lookCommentForAssistant?assistantID=";
    }

    public static String getMedicineRemindLogUrl() {
        return baseUrl + "/illness/api/getMedicineRemindLog";
    }

    public static String getMedicalHistoryClassificationUrl() {
        return baseUrl + "/illness/api/getMedicalHistoryClassification?illnessID=";
    }

    public static String getMyOrderUrl() {
        return baseUrl + "/order/api/getMyOrder?";
    }

    public static String getNutrientsDayUrl() {
        return baseUrl + "/illness/api/getNutrientsDay?";
    }

    public static String getOrderInfoUrl() {
        return baseUrl + "/order/api/getOrderInfo";
    }

    public static String getOrderNotPayUrl() {
        return baseUrl + "/order/api/orderNotPay";
    }

    public static String getPayByBalanceUrl() {
        return baseUrl + "/order/api/payByBalance";
    }

    public static String getProvinceListUrl() {
        return baseUrl + "/public/api/getProvinceList";
    }

    public static String getReDealConsultOrderUrl() {
        return baseUrl + "/order/api/reDealConsultOrder";
    }

    public static String getRecipesUrl() {
        return baseUrl + "/illness/api/getRecipes?";
    }

    public static String getRegisterUrl() {
        return baseUrl + "/public/api/register";
    }

    public static String getRetrievePasswordUrl() {
        return baseUrl + "/public/api/retrievePassword";
    }

    public static String getSaveBaseInfoUrl() {
        return baseUrl + "/illness/api/saveBaseInfo";
    }

    public static String getSearchDoctorUrl() {
        return baseUrl + "/doctor/api/searchDoctor?doctorName=";
    }

    public static String getSetDailyReminderUrl() {
        return baseUrl + "/illness/api/setDailyReminder";
    }

    public static String getSetMedicineRemindsUrl() {
        return baseUrl + "/illness/api/setMedicineReminds";
    }

    /**
     * PageIndexFragment appends illnessId to this to fetch the task list.
     */
    public static String getTaskUrl() {
        return baseUrl + "/illness/api/getTask?illnessID=";
    }

    public static String getTeachDataLogUrl() {
        return baseUrl + "/illness/api/teachDataLog?illnessID=";
    }

    public static String getTokenUrl() {
        return baseUrl + "/public/api/getToken";
    }

    public static String getUpdateAddDrinkWaterWayUrl() {
        return baseUrl + "/illness/api/updateAddDrinkWaterWay";
    }

    public static String getUpdateAddUrineWayUrl() {
        return baseUrl + "/illness/api/updateAddUrineWay";
    }

    public static String getUpgradeVipInfoUrl() {
        return baseUrl + "/order/api/getUpgradeVipInfo?illnessID=";
    }

    public static String getUseMedicineListUrl() {
        return baseUrl + "/illness/api/getUseMedicineList?illnessID=";
    }

    public static String getUseMedicineLogUrl() {
        return baseUrl + "/illness/api/getUseMedicineLog?illnessID=";
    }

    /**
     * Like the other "illnessID=" getters, this expects the current illnessId to be appended.
     */
    public static String getWaitDealLaboratoryUrl() {
        return baseUrl + "/illness/api/getWaitDealLaboratory?illnessID=";
    }
}
