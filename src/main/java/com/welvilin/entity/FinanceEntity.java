/*
 * Plain holder of a survey id and a financing type, name and level. All are kept as strings, so
 * values come through as given, with no parsing or checks.
 */
package com.welvilin.entity;

public class FinanceEntity {
	private String surveyId;
	private String financingType;
	private String financingName;
	private String level;
	public String getSurveyId() {
		return surveyId;
	}
	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
	public String getFinancingType() {
		return financingType;
	}
	public void setFinancingType(String financingType) {
		this.financingType = financingType;
	}
	public String getFinancingName() {
		return financingName;
	}
	public void setFinancingName(String financingName) {
		this.financingName = financingName;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
}
