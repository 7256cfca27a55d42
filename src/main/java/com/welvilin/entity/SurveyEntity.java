/*
 * Pairs a survey id with an ArrayList of QuestionEntity, stored and returned by reference with no
 * copying.
 */
package com.welvilin.entity;

import java.util.ArrayList;

public class SurveyEntity {
	private String surveyId;
	private ArrayList<QuestionEntity> list;
	public String getSurveyId() {
		return surveyId;
	}
	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
	public ArrayList<QuestionEntity> getList() {
		return list;
	}
	public void setList(ArrayList<QuestionEntity> list) {
		this.list = list;
	}
}
