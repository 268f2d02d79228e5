/*
 * Groups the sheet types and hospitals parsed from a lab sheet response, and turns lists of these
 * groups into plain name lists.
 */
package com.obvomex.data.laboratorysheet;

import com.obvomex.finding.HospitalEntity;
import com.obvomex.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 *隶属于化验单实体父类，用来存放化验单类型和医院信息类型
 */
public class LaboratorySheetEntity {

	public List<LaboratorySheetTypeEntity> sheetTypeList;
	public List<HospitalEntity> hospitalList;
	
	
	
	/**
	 * Runs ResponseParser on info twice, once to test for null and once for the value returned; a
	 * null result is logged and null is returned.
	 */
	public Object parseLaboratorySheet(String info){
		if(ResponseParser.parseLaboratorySheetEntity(info) == null){
			System.out.println("getDataFromJsonData->getLaboratorySheetDataList is null");
			return null;
		}else{
			return ResponseParser.parseLaboratorySheetEntity(info);
		}	
	}
	public List<LaboratorySheetTypeEntity> getSheetTypeList() {
		return sheetTypeList;
	}

	public void setSheetTypeList(List<LaboratorySheetTypeEntity> sheetTypeList) {
		this.sheetTypeList = sheetTypeList;
	}
	public List<HospitalEntity> getHospitalList() {
		return hospitalList;
	}
	public void setHospitalList(List<HospitalEntity> hospitalList) {
		this.hospitalList = hospitalList;
	}
	
	/**
	 * Reads only the first entity in labSheetList, not this instance, and returns its type names
	 * in order. An empty list or a null type list in that entity throws.
	 */
	public List<String> getSheetTypeNames(List<LaboratorySheetEntity> labSheetList){
		List<String> typeList = new ArrayList<String>();
		for (int i = 0; i < labSheetList.get(0).getSheetTypeList().size(); i++) {
			typeList.add(labSheetList.get(0).getSheetTypeList().get(i).getLabTypeName());
		}
		return typeList;
	}

	/**
	 * Works like getSheetTypeNames, but returns the hospital names of the first entity.
	 */
	public List<String> getHospitalNames(List<LaboratorySheetEntity> labSheetList){
		List<String> hospitalNameList = new ArrayList<String>();
		
		for (int i = 0; i < (labSheetList.get(0).getHospitalList()).size(); i++) {
			hospitalNameList.add(labSheetList.get(0).getHospitalList().get(i).getHospitalName());
		}
		return hospitalNameList;
	}
	
	@Override
	public String toString() {
		return "ManbuSubmmitLaboratorySheetEntity [sheetTypeList=" + sheetTypeList + ", hospitalList="
				+ hospitalList + "]";
	}
}
