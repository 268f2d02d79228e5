/*
 * Holds one question category's answered and total counts, kept as strings, along with its type
 * name and display name. A nested class holds the title-and-content pair for one medical-history
 * entry. Each of the two types has a parseValue that hands the raw response text to ResponseParser
 * and returns the result untyped, so callers must cast it.
 */
package com.obvomex.medicalhistory;

import com.obvomex.util.ResponseParser;

public class MedicalHistoryClassificationEntity {
	public static class BasicMedicalHistory
	{
		private String title;
		private String content;
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		/**
		 * The medical-history screen casts this result to a List of BasicMedicalHistory and treats
		 * null as an empty response.
		 */
		public Object parseValue(String val)
		{
			return ResponseParser.parseMedicalHistoryList(val);

		}
		@Override
		public String toString() {
			return "PatientBasicMedicalHistoryClass [title=" + title + ", content=" + content + "]";
		}
		
	}
	public String answerCount;
	public String typeName;
	public String questionCount;
	public String chinaName;
	public String getAnswerCount() {
		return answerCount;
	}
	public void setAnswerCount(String answerCount) {
		this.answerCount = answerCount;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getQuestionCount() {
		return questionCount;
	}
	public void setQuestionCount(String questionCount) {
		this.questionCount = questionCount;
	}
	public String getChinaName() {
		return chinaName;
	}
	public void setChinaName(String chinaName) {
		this.chinaName = chinaName;
	}
	public Object parseValue(String val)
	{
		return ResponseParser.parseMedicalHistory(val);
	}

	@Override
	public String toString() {
		return "MedicalHistoryClassificationEntity [answerCount=" + answerCount
				+ ", typeName=" + typeName + ", questionCount=" + questionCount
				+ ", chinaName=" + chinaName + "]";
	}
}
