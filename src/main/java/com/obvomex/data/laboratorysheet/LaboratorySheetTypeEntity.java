/*
 * Describes one lab sheet type, with its name, id and child items. It also has helpers that read
 * lists of these types into name lists, and a lookup that parses a type list response.
 */
package com.obvomex.data.laboratorysheet;

import com.obvomex.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 *化验单类型实体类
 */
public class LaboratorySheetTypeEntity {
	private String labTypeName;
	private String labTypeId;
	private List<LabTableChildEntity> children;

	public String getLabTypeName() {
		return labTypeName;
	}
	
	/**
	 * Returns the child names of the entry at position in labSheetList, ignoring this instance,
	 * and prints them. An out-of-range position or null children throws.
	 */
	public List<String> getChildNames(int position, List<LaboratorySheetTypeEntity> labSheetList){
		List<String> tempList = new ArrayList<String>();
		tempList.clear();
		for (int i = 0; i < labSheetList.get(position).getChildren().size(); i ++) {
			tempList.add(labSheetList.get(position).getChildren().get(i).getChildName());
		}
		System.out.println("tempList" + tempList.toString());
		return tempList;
	}

	public void setLabTypeName(String labTypeName) {
		this.labTypeName = labTypeName;
	}

	public void setChildren(List<LabTableChildEntity> children) {
		this.children = children;
	}
	public String getLabTypeId() {
		return labTypeId;
	}
	/**
	 * Keeps every type name except the literal "None", in list order: ["A", "None", "B"] gives
	 * ["A", "B"]. A null name throws.
	 */
	public List<String> getTypeNames(List<LaboratorySheetTypeEntity> labSheetList){
		List<String> typeList = new ArrayList<String>();
		typeList.clear();
		for (int i = 0; i < labSheetList.size(); i++) {
			if (!labSheetList.get(i).getLabTypeName().equals("None")) {
				typeList.add(labSheetList.get(i).getLabTypeName());
			}
		}
		return typeList;
	}
	
	public void setLabTypeId(String labTypeId) {
		this.labTypeId = labTypeId;
	}

	/**
	 * Runs ResponseParser.parseLaboratoryTypeList on info twice and returns null if it yields
	 * null, otherwise the second result.
	 */
	public Object lookupData(String info){
		if(ResponseParser.parseLaboratoryTypeList(info) == null){
			return null;
		}else{
			return ResponseParser.parseLaboratoryTypeList(info);
		}
	}
	
	public List<LabTableChildEntity> getChildren() {
		return children;
	}
	@Override
	public String toString() {
		return "LaboratorySheetTypeEntity [labTypeName=" + labTypeName + ", labTypeID=" + labTypeId + ", labTypeChildren=" + children + "]";
	}
}
