/*
 * Holds one health record as strings, together with lists of blood-pressure entries and dialysis
 * sessions, and moves it between Android components as a Parcelable. buildDisplayItems turns a
 * record's pulse, blood pressure, blood sugar, water intake, urine, weight and diet into titled
 * ServiceItem tiles with units. Trend markers for pulse and blood sugar come from their tag fields
 * through ResponseParser. writeToParcel and the Parcel constructor must write and read the same
 * fields in the same order, including the two typed lists, which rely on each element type's
 * CREATOR. getRecordDateText reformats the stored date for display.
 */
package com.obvomex.data.health;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.data.RecordBase;
import com.obvomex.data.dialysis.DialysisRecord;
import com.obvomex.data.pressure.SugarPressData;
import com.obvomex.frame.UIFrame.main.ServiceItem;
import com.obvomex.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * RecordBase adds no state, so all of a record's data lives in the fields below.
 */
public class HealthRecord extends RecordBase
        implements Parcelable
{
    /**
     * getRecordDateText expects this as dash-separated "yyyy-MM-dd"; other shapes display as an
     * empty string.
     */
    private  String recordDate = "";
    private String startTime = "";
    private String urine = "";
    private String waterIntake = "";
    private String bloodSugar = "";
    /**
     * Passed to ResponseParser.trendArrow, and that result is appended to bloodSugar in the blood
     * sugar tile.
     */
    private String bloodSugarTag = "";
    /**
     * Unlike the other strings, this starts as null rather than empty until it is set or read from
     * a parcel.
     */
    private String remark;
    /**
     * These public fields have no accessors but are still parceled, so adding a field means adding
     * it to both writeToParcel and the Parcel constructor at the same position.
     */
    public String dialysisMode = "";
    public String dialyzerType = "";
    public String accessType = "";
    public String bloodFlowRate = "";
    public String dialysateFlow = "";
    public String ultrafiltrationVolume = "";
    public String heparinDose = "";
    public String anticoagulant = "";
    public String needleSize = "";
    public String punctureSite = "";
    public String treatmentNurse = "";
    public String treatmentDoctor = "";
    public String nurseNote = "";
    public String patientCondition = "";
    /**
     * Shown in the weight tile; when this is empty, netWeight is shown instead with a marker.
     */
    private String weight = "";
    private String preWeight = "";
    private String postWeight = "";
    private String netWeight = "";
    private String targetWeight = "";
    private String dialysisDuration = "";
    private String doctorAdvice = "";
    private String sessionNote = "";
    private String bloodPressure = "";
    private String pulse = "";
    /**
     * Passed to ResponseParser.trendArrow, and that result is appended to pulse in the pulse tile.
     */
    private String pulseTag = "";
    private String symptom = "";
    private String diet = "";
    /**
     * Both lists start empty and are replaced by reference, not copied, by their setters and by
     * parcel reading.
     */
    private List<SugarPressData> pressureRecords = new ArrayList<SugarPressData>();
    private List<DialysisRecord> dialysisRecords = new ArrayList<DialysisRecord>();

    public String getRemark()
    {
        return remark;
    }

    /**
     * Builds seven tiles from the record passed in, not from this instance, whose fields are never
     * read here. Each tile holds the value in its tag, a title, and the unit in its subtitle.
     */
    public List<ServiceItem> buildDisplayItems(HealthRecord record)
    {
        List<ServiceItem> items = new ArrayList<ServiceItem>();
        ServiceItem pulseItem = new ServiceItem();
        // The pulse value is followed by the trend marker that ResponseParser.trendArrow derives
        // from pulseTag.
        pulseItem.setTag(record.getPulse() + ResponseParser.trendArrow(record.getPulseTag()));
        pulseItem.setSubtitle("次/分");
        pulseItem.setTitle("脉搏");

        ServiceItem bloodPressureItem = new ServiceItem();
        // Blood pressure is shown as stored, with no trend marker.
        bloodPressureItem.setTag(record.getBloodPressure());
        bloodPressureItem.setTitle("血压");
        bloodPressureItem.setSubtitle("mmHg");

        ServiceItem bloodSugarItem = new ServiceItem();
        bloodSugarItem.setTag(record.getBloodSugar() + ResponseParser.trendArrow(record.getBloodSugarTag()));
        bloodSugarItem.setSubtitle("mmol/L");
        bloodSugarItem.setTitle("血糖");

        ServiceItem waterIntakeItem = new ServiceItem();
        waterIntakeItem.setTag(record.getWaterIntake());
        waterIntakeItem.setTitle("饮水量");
        waterIntakeItem.setSubtitle("ml");

        ServiceItem urineItem = new ServiceItem();
        urineItem.setTag(record.getUrine());
        urineItem.setTitle("尿量");
        urineItem.setSubtitle("ml");

        ServiceItem weightItem = new ServiceItem();
        String weightValue = record.getWeight();
        // without a weight, show the net weight marked as such
        if (weightValue.isEmpty()) {
            weightValue = record.getNetWeight();
            if (!weightValue.isEmpty()) {
                // Example: weight "" and net weight "62.5" give "62.5[净]". If both are empty, the
                // tag stays empty and no marker is added.
                weightValue = weightValue + "[净]";
            }
        }
        weightItem.setTag(weightValue);
        weightItem.setSubtitle("kg");
        weightItem.setTitle("体重");

        ServiceItem dietItem = new ServiceItem();
        dietItem.setTag(record.getDiet());
        dietItem.setTitle("饮食");
        dietItem.setSubtitle("次");
        // The insertion order sets the display order: pulse, blood pressure, blood sugar, water
        // intake, urine, weight, diet.
        items.add(pulseItem);
        items.add(bloodPressureItem);
        items.add(bloodSugarItem);
        items.add(waterIntakeItem);
        items.add(urineItem);
        items.add(weightItem);
        items.add(dietItem);
        return items;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    /**
     * Stores the given list reference, so later changes to that list show through
     * getPressureRecords and are included when the record is parceled.
     */
    public void setPressureRecords(List<SugarPressData> pressureRecords)
    {
        this.pressureRecords = pressureRecords;
    }

    public List<SugarPressData> getPressureRecords()
    {
        return pressureRecords;
    }

    public void setDoctorAdvice(String doctorAdvice)
    {
        this.doctorAdvice = doctorAdvice;
    }

    public void setDialysisRecords(List<DialysisRecord> dialysisRecords)
    {
        this.dialysisRecords = dialysisRecords;
    }

    public String getSymptom()
    {
        return symptom;
    }

    public void setSymptom(String symptom)
    {
        this.symptom = symptom;
    }

    public String getDiet()
    {
        return diet;
    }

    public void setDiet(String diet)
    {
        this.diet = diet;
    }

    /**
     * No file descriptors are written, so the Parcelable contents flag is 0.
     */
    public int describeContents()
    {
        return 0;
    }

    public String getPulse()
    {
        return pulse;
    }

    public void setPulse(String pulse)
    {
        this.pulse = pulse;
    }

    public String getPulseTag()
    {
        return pulseTag;
    }

    public void setPulseTag(String pulseTag)
    {
        this.pulseTag = pulseTag;
    }

    public List<DialysisRecord> getDialysisRecords()
    {
        return dialysisRecords;
    }

    public void setDialysisDuration(String dialysisDuration)
    {
        this.dialysisDuration = dialysisDuration;
    }

    public String getDialysisDuration()
    {
        return dialysisDuration;
    }

    public void setTargetWeight(String targetWeight)
    {
        this.targetWeight = targetWeight;
    }

    public String getTargetWeight() {
        return targetWeight;
    }

    public void setSessionNote(String sessionNote)
    {
        this.sessionNote = sessionNote;
    }

    public String getWeight()
    {
        return weight;
    }

    public void setWeight(String weight)
    {
        this.weight = weight;
    }

    public String getPreWeight() {
        return preWeight;
    }

    public void setPreWeight(String preWeight)
    {
        this.preWeight = preWeight;
    }

    public String getPostWeight() {
        return postWeight;
    }

    public void setPostWeight(String postWeight)
    {
        this.postWeight = postWeight;
    }

    public String getNetWeight() {
        return netWeight;
    }

    public void setNetWeight(String netWeight)
    {
        this.netWeight = netWeight;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getUrine() {
        return urine;
    }

    public void setUrine(String urine)
    {
        this.urine = urine;
    }

    public String getBloodPressure()
    {
        return bloodPressure;
    }

    public void setBloodPressure(String bloodPressure)
    {
        this.bloodPressure = bloodPressure;
    }

    public String getBloodSugar()
    {
        return bloodSugar;
    }

    public void setBloodSugar(String bloodSugar)
    {
        this.bloodSugar = bloodSugar;
    }

    public String getRecordDate()
    {
        return recordDate;
    }

    public void setRecordDate(String recordDate)
    {
        this.recordDate = recordDate;
    }

    public String getBloodSugarTag() {
        return bloodSugarTag;
    }

    public void setBloodSugarTag(String bloodSugarTag)
    {
        this.bloodSugarTag = bloodSugarTag;
    }

    /**
     * Delegates to ResponseParser with the argument only; no field of this record is read.
     */
    public Object toDisplayValue(String value)
    {
        return ResponseParser.parsePageDataRecordDataList(value);
    }

    // "yyyy-MM-dd" -> "MM月dd日"; empty when the date is missing or malformed
    public String getRecordDateText()
    {
        // The null check guards split, which would throw on a null date.
        if (recordDate == null) {
            return "";
        }
        // Parts 1 and 2 become month and day joined with 月 and 日. A value with more than three
        // parts still uses those two parts, while fewer than three parts, as with an empty string,
        // yields "".
        String[] value = recordDate.split("-");
        return value.length < 3 ? "" : value[1] + "月" + value[2] + "日";
    }

    /**
     * Delegates to ResponseParser with the argument only; no field of this record is read.
     */
    public Object toStorageValue(String value)
    {
        return ResponseParser.parseInfomationByDate(value);
    }

    public String getWaterIntake()
    {
        return waterIntake;
    }

    public void setWaterIntake(String waterIntake)
    {
        this.waterIntake = waterIntake;
    }

    /**
     * This order is the wire format: the Parcel constructor reads the same 34 strings, then the
     * two lists, in exactly this sequence. Reordering or inserting on one side only would shift
     * every later value.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(recordDate);
        dest.writeString(startTime);
        dest.writeString(urine);
        dest.writeString(waterIntake);
        dest.writeString(bloodSugar);
        dest.writeString(bloodSugarTag);
        dest.writeString(remark);
        dest.writeString(dialysisMode);
        dest.writeString(dialyzerType);
        dest.writeString(accessType);
        dest.writeString(bloodFlowRate);
        dest.writeString(dialysateFlow);
        dest.writeString(ultrafiltrationVolume);
        dest.writeString(heparinDose);
        dest.writeString(anticoagulant);
        dest.writeString(needleSize);
        dest.writeString(punctureSite);
        dest.writeString(treatmentNurse);
        dest.writeString(treatmentDoctor);
        dest.writeString(nurseNote);
        dest.writeString(patientCondition);
        dest.writeString(weight);
        dest.writeString(preWeight);
        dest.writeString(postWeight);
        dest.writeString(netWeight);
        dest.writeString(targetWeight);
        dest.writeString(doctorAdvice);
        dest.writeString(dialysisDuration);
        dest.writeString(sessionNote);
        dest.writeString(bloodPressure);
        dest.writeString(pulse);
        dest.writeString(pulseTag);
        dest.writeString(symptom);
        dest.writeString(diet);
        // Dialysis records precede pressure records. Both element types are Parcelable, and the
        // reader passes each type's CREATOR.
        dest.writeTypedList(dialysisRecords);
        dest.writeTypedList(pressureRecords);
    }

    /**
     * Restores fields in writeToParcel's order. Strings that were written as null come back as
     * null, replacing the empty-string defaults.
     */
    protected HealthRecord(Parcel in)
    {
        recordDate = in.readString();
        startTime = in.readString();
        urine = in.readString();
        waterIntake = in.readString();
        bloodSugar = in.readString();
        bloodSugarTag = in.readString();
        remark = in.readString();
        dialysisMode = in.readString();
        dialyzerType = in.readString();
        accessType = in.readString();
        bloodFlowRate = in.readString();
        dialysateFlow = in.readString();
        ultrafiltrationVolume = in.readString();
        heparinDose = in.readString();
        anticoagulant = in.readString();
        needleSize = in.readString();
        punctureSite = in.readString();
        treatmentNurse = in.readString();
        treatmentDoctor = in.readString();
        nurseNote = in.readString();
        patientCondition = in.readString();
        weight = in.readString();
        preWeight = in.readString();
        postWeight = in.readString();
        netWeight = in.readString();
        targetWeight = in.readString();
        doctorAdvice = in.readString();
        dialysisDuration = in.readString();
        sessionNote = in.readString();
        bloodPressure = in.readString();
        pulse = in.readString();
        pulseTag = in.readString();
        symptom = in.readString();
        diet = in.readString();
        // createTypedArrayList builds new ArrayLists using each element type's CREATOR.
        dialysisRecords = in.createTypedArrayList(DialysisRecord.CREATOR);
        pressureRecords = in.createTypedArrayList(SugarPressData.CREATOR);
    }

    /**
     * Android uses this to rebuild records from a parcel, for example when a record is passed
     * inside an Intent or Bundle.
     */
    public static final Creator<HealthRecord> CREATOR
            = new Creator<HealthRecord>()
    {
        public HealthRecord createFromParcel(Parcel source)
        {
            return new HealthRecord(source);
        }

        public HealthRecord[] newArray(int size)
        {
            return new HealthRecord[size];
        }
    };

    /**
     * Leaves every field at its declared default: empty strings, a null remark and empty lists.
     */
    public HealthRecord() { }
}
