/*
 * Holds one education or report entry (its image URL, title, summary, type and link) and also
 * serves as the entry point for parsing server responses into lists of such entries.
 */
package com.obvomex.education;

import com.obvomex.util.ResponseParser;

public class  EducationItem {
	
	private String imageUrl;
	private String title;
	private String summary;
	private String type;
	private String url;
		
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Both parse methods ignore the instance's fields and hand the raw response to ResponseParser.
	 * Callers create a throwaway instance just to call them and cast the result to
	 * List<EducationItem>.
	 */
	public Object parseEducationList(String data)
	{
		return ResponseParser.parseEducation(data);
		
	}
	public Object parseReportList(String data)
	{
		return ResponseParser.parseMoreEducationItems(data);
		
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getTitle() {
		return title;
	}
	
	public String getSummary()
	{
		return summary;
	}
	public void setSummary(String summary)
	{
		this.summary=summary;
	}	
	
	public String getUrl() {
		return url;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

}
