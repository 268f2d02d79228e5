/*
 * Holds one lab test child item: an id, a name, a unit and low and high reference values. All five
 * fields have setters, but only id and childName have getters; toString is used for printing.
 */
package com.obvomex.data.laboratorysheet;

public class LabTableChildEntity {
	private String id;
	private String childName;
	public String getId() {
		return id;
	}
	public void setReferenceLow(String referenceLow) {
		this.referenceLow = referenceLow;
	}
	public String getChildName() {
		return childName;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setReferenceHigh(String referenceHigh) {
		this.referenceHigh = referenceHigh;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setChildName(String childName) {
		this.childName = childName;
	}
	private String referenceLow;
	private String unit;
	private String referenceHigh;
	@Override
	public String toString() {
		// The printed text labels referenceLow as RFL and referenceHigh as RUL.
		return "LabTableChildEntity [id=" + id + ", childName=" + childName + ", RFL=" + referenceLow + ", unit=" + unit + ", RUL=" + referenceHigh + "]";
	}
}
