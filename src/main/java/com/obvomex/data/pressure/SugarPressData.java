/*
 * Holds one blood-pressure reading as strings (systolic, diastolic, time, statuses) plus a
 * notification flag, and is parceled so it can travel inside HealthRecord's list. Its check
 * methods return 1 for valid and -1 for invalid input. parseResult maps a JSON "result" field to
 * 1, -1 or 0. dealTime is split on ':' into prefix and suffix parts, and null is returned when a
 * part cannot be taken.
 */
package com.obvomex.data.pressure;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvomex.frame.UIFrame.main.util.RegexUtils;
import com.obvomex.util.JsonUtil;

public class SugarPressData
        implements Parcelable, Cloneable
{
    String systolic = "";
    String pressureMid = "";
    String dealTime = "";
    String systolicStatus = "";
    String logId = "";
    String diastolic = "";
    /**
     * Defaults to true and is parceled as a single byte.
     */
    boolean whetherToNotice = true;
    String pressureHigh = "";
    String diastolicStatus = "";

    public static final Creator<SugarPressData> CREATOR
            = new Creator<SugarPressData>()
    {
        public SugarPressData createFromParcel(Parcel source)
        {
            return new SugarPressData(source);
        }

        public SugarPressData[] newArray(int size)
        {
            return new SugarPressData[size];
        }
    };

    /**
     * Returns 1 when the "result" value is the string "1", -1 when it is "-1" (no such record),
     * and 0 for anything else, including the "" fallback.
     */
    public static int parseResult(String json)
    {
        String result = JsonUtil.getJsonStringOr("result", json, "");
        return result.equals("1") ? 1 : result.equals("-1") ? -1 : 0;
    }

    public void setDiastolicStatus(String diastolicStatus)
    {
        this.diastolicStatus = diastolicStatus;
    }

    public void setWhetherToNotice(boolean whetherToNotice)
    {
        this.whetherToNotice = whetherToNotice;
    }

    public boolean isWhetherToNotice()
    {
        return whetherToNotice;
    }

    /**
     * Two readings match on diastolic, systolic and dealTime only; logId, the statuses and the
     * notice flag are ignored.
     */
    public boolean isSameMeasurement(SugarPressData record)
    {
        return diastolic.equals(record.getDiastolic())
                && systolic.equals(record.getSystolic())
                && dealTime.equals(record.getDealTime());
    }

    public String getDiastolicStatus()
    {
        return diastolicStatus;
    }

    public void setSystolicStatus(String systolicStatus)
    {
        this.systolicStatus = systolicStatus;
    }

    public String getSystolicStatus()
    {
        return systolicStatus;
    }

    public void setLogId(String logId)
    {
        this.logId = logId;
    }

    /**
     * Object.clone copies the field values; all of them are Strings or a boolean, so the copy
     * shares only string instances.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public String getLogId()
    {
        return logId;
    }

    public void setDiastolic(String diastolic)
    {
        this.diastolic = diastolic;
    }

    public String getDiastolic() {
        return diastolic;
    }

    public void setSystolic(String systolic)
    {
        this.systolic = systolic;
    }

    public String getSystolic() {
        return systolic;
    }

    public void setDealTime(String dealTime)
    {
        this.dealTime = dealTime;
    }

    /**
     * Returns 1 when RegexUtils.matches2 accepts the input, and -1 when it rejects the input or
     * throws.
     */
    public int checkValid(String input)
    {
        try
        {
            return RegexUtils.matches2(input) ? 1 : -1;
        }
        catch (Exception ignored) { }

        return -1;
    }

    public String getDealTime() {
        return dealTime;
    }

    // 1 if the input has at least 3 characters and neither starts nor ends with ':', else -1
    public int checkColonFormat(String input)
    {
        try
        {
            // An empty or null input throws here and reaches -1 through the catch. Examples:
            // "8:30" gives 1, "8:" gives -1, and "12" gives -1 for length. A colon is not
            // required, so "830" gives 1.
            if (input.charAt(0) == ':'
                    || input.charAt(input.length() - 1) == ':')
            {
                return -1;
            }
            if (input.length() >= 3) {
                return 1;
            }
        }
        catch (Exception ignored) { }

        return -1;
    }

    public String getDealTimePrefix()
    {
        try
        {
            // For "8:30" this returns "8", and a value without ':' returns the whole string. A
            // null dealTime throws, so null is returned.
            return dealTime.split(":")[0];
        }
        catch (Exception ignored) { }

        return null;
    }

    public String getDealTimeSuffix()
    {
        try
        {
            // For "8:30" this returns "30". With no ':' the split has one part, index 1 throws,
            // and null is returned.
            return dealTime.split(":")[1];
        }
        catch (Exception ignored) { }

        return null;
    }

    public boolean isIncomplete()
    {
        // TextUtils.isEmpty treats null and "" alike, so either one makes the reading incomplete.
        return TextUtils.isEmpty(diastolic) || TextUtils.isEmpty(systolic) || TextUtils.isEmpty(dealTime);
    }

    // -1 when systolic is not above diastolic; unparsable values count as valid
    public int checkPressureOrder()
    {
        try
        {
            float s = Float.parseFloat(systolic);
            float d = Float.parseFloat(diastolic);
            // Equal values also fail: 120 over 80 gives 1, while 80 over 120 or 90 over 90 gives
            // -1.
            if (s <= d) {
                return -1;
            }
        }
        catch (Exception ignored) { }

        return 1;
    }

    public String toString()
    {
        return   "SugarPressClass{logID='" + logId + '\'' + ", dealTime='" + dealTime + '\'' + ", dp='" + diastolic + '\'' + ", sp='" + systolic + '\'' + ", spH='" + pressureHigh + '\'' + ", spM='" + pressureMid + '\'' + ", spStatus='" + systolicStatus + '\'' + ", dpStatus='" + diastolicStatus + '\'' + ", whetherToNotice=" + whetherToNotice + '}';
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order differs from the field declaration order, and the Parcel constructor must
     * mirror this sequence exactly.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(logId);
        dest.writeString(dealTime);
        dest.writeString(diastolic);
        dest.writeString(systolic);
        dest.writeString(pressureHigh);
        dest.writeString(pressureMid);
        dest.writeString(systolicStatus);
        dest.writeString(diastolicStatus);
        dest.writeByte(whetherToNotice ? (byte) 1 : (byte) 0);
    }

    protected SugarPressData(Parcel in)
    {
        logId = in.readString();
        dealTime = in.readString();
        diastolic = in.readString();
        systolic = in.readString();
        pressureHigh = in.readString();
        pressureMid = in.readString();
        systolicStatus = in.readString();
        diastolicStatus = in.readString();
        whetherToNotice = in.readByte() != 0;
    }

    public SugarPressData() {}
}
