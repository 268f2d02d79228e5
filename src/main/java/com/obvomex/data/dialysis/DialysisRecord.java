/*
 * Holds one dialysis exchange entry as strings and tracks whether edits changed it. Most setters
 * compare the incoming value with the stored one and raise the changed flag through setChanged;
 * none of them clear it. Injection, drainage and ultrafiltration are stored as whole numbers by
 * toIntString. Records sort by sequence number through compare, render as a JSON object string
 * through toJson, and travel between Android components as a Parcelable whose write order and read
 * order mirror each other.
 */
package com.obvomex.data.dialysis;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Comparator;

/**
 * 透析记录基础类
 */
public class DialysisRecord implements Parcelable,Cloneable,Comparator {
    // 记录ID
    private String recordId = " ";
    // 记录色泽
    private String chroma;
    // 记录引流量
    private String drainage = "";
    // 记录超滤量
    private String ultrafiltration;
    // 记录次序
    private String whichTime;
    // 记录注液量
    private String injection;
    // 记录日期信息
    private String date;
    // 记录处理时间
    private String dealTime;
    // 记录是否使用降钙液
    private String whetherDropCalcium;
    // 标记记录是否改变
    private Boolean isChanged = false;
    // 标记记录是否通知
    boolean  whetherToNotice =true;

    /**
     * 通过记录次序比较大小
     */
    public int compareByWhichTime(DialysisRecord a, DialysisRecord b){
        // Both sequence numbers are parsed as integers, so records sort in ascending order. For
        // example, 3 and 5 give -2, which places the first record before the second. A null or
        // non-integer whichTime throws NumberFormatException.
        return Integer.parseInt(a.whichTime) - Integer.parseInt(b.whichTime);
    }

    public DialysisRecord() {}
    public void setChanged(Boolean isChanged){
        this.isChanged = isChanged;
    }
    public void setDealTime(String dealTime){
        // An empty old time counts as a change only when the new one is non-empty and not the bare
        // ":" separator. Once the time is non-empty, any different string, null included, marks
        // the record changed.
        if(TextUtils.isEmpty(this.dealTime)){
          if(!TextUtils.isEmpty(dealTime) && !dealTime.equals(":"))  setChanged(true);
        }else {
            if(!this.dealTime.equals(dealTime)) setChanged(true);
        }
        this.dealTime= dealTime;
    }
    public void setWhetherToNotice(boolean whetherToNotice) {
        this.whetherToNotice = whetherToNotice;
    }
    public boolean isWhetherToNotice() {
        return whetherToNotice;
    }
    public String getDealTime() {
        return dealTime;
    }
    public void setWhetherDropCalcium(String whetherDropCalcium){
        if(TextUtils.isEmpty(this.whetherDropCalcium)){
            // Here "0" plays the role that ":" plays for the deal time: putting "0" over an empty
            // value is not a change, while any other non-empty value is.
            if(!TextUtils.isEmpty(whetherDropCalcium) && !whetherDropCalcium.equals("0"))  setChanged(true);
        }else {
            if(!this.whetherDropCalcium.equals(whetherDropCalcium)) setChanged(true);
        }
        this.whetherDropCalcium = whetherDropCalcium;
    }
    public String toIntString(String x){
        String temp = "";
        try{
            // The value is parsed as a float and truncated toward zero, so "12.7" gives "12" and
            // "-3.9" gives "-3". Null, empty or non-numeric input makes parseFloat throw, and the
            // catch turns that into an empty string.
            int y = (int)Float.parseFloat(x);
            temp =""+y;
        }catch (Exception e){
            temp = "";
        }
        return temp;
    }

    /**
     * 判断出组成员信息是否完整
     */
    public boolean isComplete(){
        // A record is complete only when it has a deal time that is neither empty nor just ":"
        // after trimming, plus a chroma and an injection. Drainage and ultrafiltration are not
        // required.
        return !(TextUtils.isEmpty(dealTime)|| dealTime.trim().equals(":")|| TextUtils.isEmpty(chroma)|| TextUtils.isEmpty(injection));
    }
    public Object clone() throws CloneNotSupportedException{
        // Object.clone copies field references. Every field holds an immutable String or Boolean,
        // and the setters replace references, so editing the copy leaves the original's values as
        // they were.
        return super.clone();
    }
    @Override
    public int compare(Object a, Object b) {
       // Both arguments are cast, so anything that is not a DialysisRecord throws
       // ClassCastException.
       return compareByWhichTime((DialysisRecord)a, (DialysisRecord)b);
    }

    public String getWhetherDropCalcium() {
        return whetherDropCalcium;
    }
    public void setRecordId(String recordId){
        this.recordId=recordId ;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 得到json数据
     */
    public String toJson(){
        // Only the id falls back to an empty string. Every other field is formatted as it is, so a
        // null field appears as the text null inside its quotes. The key isLoCa carries
        // whetherDropCalcium, and whichTime and date are left out.
        String tempRecordId = recordId;
        return String.format("{\"id\":\"%s\",\"injection\":\"%s\",\"chroma\":\"%s\",\"isLoCa\":\"%s\",\"dealTime\":\"%s\",\"drainage\":\"%s\",\"ultrafiltration\":\"%s\"}",
                TextUtils.isEmpty(tempRecordId)? "" :tempRecordId,injection,chroma,whetherDropCalcium,dealTime,drainage,ultrafiltration);
    }

    /**
     * 设置色泽并判断记录是否改变
     */
    public void setChroma(String chroma) {
        // An empty old chroma counts as a change only when the new one is non-empty. Otherwise any
        // different value, null included, marks the record changed.
        if(TextUtils.isEmpty(this.chroma)){
            if(!TextUtils.isEmpty(chroma))  setChanged(true);
        }else {
            if(!this.chroma.equals(chroma)) setChanged(true);
        }
        this.chroma=chroma;
    }
    public String getRecordId(){
        return recordId;
    }
    public void setDrainage(String drainage) {
        if(TextUtils.isEmpty(this.drainage)){
            if(!TextUtils.isEmpty(drainage))  setChanged(true);
        }else {
            if(!this.drainage.equals(drainage)) setChanged(true);
        }
        // The whole-number form is what gets stored, so "250.6" is kept as "250" and unparsable
        // input as an empty string.
        this.drainage = toIntString(drainage);
    }
    public String getChroma(){
        return chroma;
    }

    public void setUltrafiltration(String ultrafiltration) {
         // The value is reduced to a whole number, and the changed flag is left as it is.
         this.ultrafiltration= toIntString(ultrafiltration);
    }
    public String getDrainage() {
        return drainage;
    }
    public void setWhichTime(String whichTime) {
        this.whichTime = whichTime;
    }
    public String getUltrafiltration() {
        return ultrafiltration;
    }
    public void setInjection(String injection) {
        if(TextUtils.isEmpty(this.injection)){
            if(!TextUtils.isEmpty(injection))  setChanged(true);
        }else {
            if(!this.injection.equals(injection)) setChanged(true);
        }
        this.injection = toIntString(injection);
    }
    public String getInjection(){
        return injection;
    }
    public Boolean getChanged() {
        return isChanged;
    }

    @Override
    public String toString() {
        return "ChildDialysisTypeClass{" +
                "id='" + recordId + '\'' +
                ", chroma='" + chroma + '\'' +
                ", drainage='" + drainage + '\'' +
                ", ultrafiltration='" + ultrafiltration + '\'' +
                ", whichTime='" + whichTime + '\'' +
                ", injection='" + injection + '\'' +
                ", date='" + date + '\'' +
                ", dealTime='" + dealTime + '\'' +
                ", whetherDropCalcium='" + whetherDropCalcium + '\'' +
                ", isChanged=" + isChanged +
                ", whetherToNotice=" + whetherToNotice +
                '}';
    }






    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field. A
        // new field has to go at the same position in both places.
        dest.writeString(recordId);
        dest.writeString(chroma);
        dest.writeString(drainage);
        dest.writeString(ultrafiltration);
        dest.writeString(whichTime);
        dest.writeString(injection);
        dest.writeString(date);
        dest.writeString(this.dealTime);
        dest.writeString(whetherDropCalcium);
        // writeValue keeps a null isChanged distinct from false, and readValue restores it.
        // whetherToNotice travels as a single byte, with 1 for true.
        dest.writeValue(isChanged);
        dest.writeByte((byte) (whetherToNotice ? 1 : 0));
    }


    protected DialysisRecord(Parcel in) {
        this.recordId = in.readString();
        this.chroma = in.readString();
        this.drainage = in.readString();
        this.ultrafiltration = in.readString();
        this.whichTime = in.readString();
        this.injection = in.readString();
        this.date = in.readString();
        this.dealTime = in.readString();
        this.whetherDropCalcium = in.readString();
        this.isChanged = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.whetherToNotice = in.readByte() != 0;
    }

   public static final Creator<DialysisRecord> CREATOR = new Creator<DialysisRecord>(){

       @Override
       public DialysisRecord createFromParcel(Parcel source) {
           return new DialysisRecord(source);
       }

       @Override
       public DialysisRecord[] newArray(int size) {
           return new DialysisRecord[size];
       }
   };
}
