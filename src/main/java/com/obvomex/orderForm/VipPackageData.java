/*
 * One class serves both as the parsed reply for VIP upgrade options and as each entry inside that
 * reply. parse turns the reply into a container whose packages list holds entries with a name,
 * description, price and id, and whose diffs list holds rows comparing the normal and VIP text.
 * Entries pass between screens as Parcelables, nested lists included.
 */
package com.obvomex.orderForm;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipPackageData implements Parcelable {
    /**
     * 序列化&反序列化
     */
    public static final Creator<VipPackageData> CREATOR = new Creator<VipPackageData>() {
        public VipPackageData createFromParcel(Parcel source) {
            return new VipPackageData(source);
        }

        public VipPackageData[] newArray(int size) {
            return new VipPackageData[size];
        }
    };
    /**
     * Entries use only some fields: package entries use name, needPay, desc and id, and diff rows
     * use normal and vip. auxiliaryC and auxiliaryD are parceled but are not set by parseJson.
     */
    private String name, needPay, auxiliaryC, auxiliaryD, desc, normal, vip, id;
    private List<VipPackageData> packages;// VIPInfo
    private List<VipPackageData> diffs;

    public VipPackageData() {

    }

    protected VipPackageData(Parcel in) {
        this.name = in.readString();
        this.needPay = in.readString();
        this.auxiliaryC = in.readString();
        this.auxiliaryD = in.readString();
        this.desc = in.readString();
        this.normal = in.readString();
        this.vip = in.readString();
        this.id = in.readString();
        // The lists are rebuilt entry by entry with this same CREATOR, in the order writeToParcel
        // writes them. A null list written with writeTypedList reads back as null.
        this.packages = in.createTypedArrayList(VipPackageData.CREATOR);
        this.diffs = in.createTypedArrayList(VipPackageData.CREATOR);
    }

    /**
     * The "diffInfo" and "VIPInfo" arrays must both exist, or getJSONArray throws and the result
     * is null. Missing keys inside an entry become empty strings. For
     * {"diffInfo":[{"normal":"a","vip":"b"}],"VIPInfo":[]} the result has one diff row and an
     * empty package list.
     */
    private Object parseJson(String data) {
        VipPackageData current = null;
        List<VipPackageData> datas = new ArrayList<VipPackageData>();
        List<VipPackageData> diffInfos = new ArrayList<VipPackageData>();
        try {
            current = new VipPackageData();
            JSONObject json = new JSONObject(data);
            JSONArray diffJson = json.getJSONArray("diffInfo");// 付费前后区别
            int len = diffJson.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = diffJson.getJSONObject(i);
                VipPackageData diff = new VipPackageData();
                diff.setNormal(JsonUtil.getJsonValue("normal", object, ""));// 普通客户
                diff.setVip(JsonUtil.getJsonValue("vip", object, ""));// VIP
                diffInfos.add(diff);
            }
            // diffs is set before VIPInfo is read, but a later failure still discards the whole
            // container, because current is reset to null.
            current.setDiffs(diffInfos);
            JSONArray packageJson = json.getJSONArray("VIPInfo");// 套餐信息
            len = packageJson.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = packageJson.getJSONObject(i);
                VipPackageData item = new VipPackageData();
                // The reply key descInfo is stored as desc.
                item.setDesc(JsonUtil.getJsonValue("descInfo", object, ""));// 描述
                item.setName(JsonUtil.getJsonValue("name", object, ""));// 名称
                item.setNeedPay(JsonUtil.getJsonValue("needPay", object, ""));// 需要支付的钱
                item.setId(JsonUtil.getJsonValue("id", object, ""));// id
                datas.add(item);
            }
            current.setPackages(datas);
        } catch (Exception ex) {
            current = null;
        }
        return current;
    }

    public String getNeedPay() {
        return needPay;
    }

    public void setPackages(List<VipPackageData> packages) {
        this.packages = packages;
    }

    public void setNeedPay(String needPay) {
        this.needPay = needPay;
    }

    public String getName() {
        return name;
    }

    public void setDiffs(List<VipPackageData> diffs) {
        this.diffs = diffs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<VipPackageData> getPackages() {
        return packages;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getVip() {
        return vip;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getNormal() {
        return normal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Public entry point for parseJson. The caller casts the result to VipPackageData and treats
     * null as a failed parse.
     */
    public Object parse(String item) {
        return parseJson(item);
    }

    public List<VipPackageData> getDiffs() {
        return diffs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /*
    * 序列化
    * */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly: the strings first, then
        // packages, then diffs.
        dest.writeString(this.name);
        dest.writeString(this.needPay);
        dest.writeString(this.auxiliaryC);
        dest.writeString(this.auxiliaryD);
        dest.writeString(this.desc);
        dest.writeString(this.normal);
        dest.writeString(this.vip);
        dest.writeString(this.id);
        dest.writeTypedList(this.packages);
        dest.writeTypedList(this.diffs);
    }
}
