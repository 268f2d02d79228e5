/*
 * Holds one selectable list entry: a display title, an id passed on when it is picked, a photo URL
 * and a boolean choice state.
 */
package com.obvomex.finding;

/**
 * ListView entity class
 */
public class ExpandListItem {
	/**
	 * childTitle
	 */
	public String childTitle;

	/**
	 * URL of head portrait
	 */
	public String photoUrl;

	/**
	 * Current choice state
	 */
	private boolean completeState;

	/**
	 * childId
	 */
	public String childId;

	public String getChildTitle() {
		return childTitle;
	}

	public void setChildTitle(String childTitle) {
		this.childTitle = childTitle;
	}

	public void setCompleteState(boolean completeState) {
		this.completeState = completeState;
	}

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public boolean isCompleteState() {
		return completeState;
	}

	@Override
	public String toString() {
		// photoUrl has no getter or setter, so this text is the only place the class itself reads
		// it.
		return "pageFindExpandListViewItem [childTitle=" + childTitle
				+ ", childId=" + childId + ", photoUrl=" + photoUrl
				+ ", completeState=" + completeState + "]";
	}

}
