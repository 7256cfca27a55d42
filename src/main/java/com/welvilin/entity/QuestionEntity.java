/*
 * Holds one question: an id, a type and a title as text, plus an ArrayList of answer strings.
 */
package com.welvilin.entity;

import java.util.ArrayList;

public class QuestionEntity {
	private String questionId;
	private String type;
	private String title;
	/**
	 * Stored and returned as the same reference, so a caller that edits the returned list changes
	 * this entity.
	 */
	private ArrayList<String> answers;
	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public ArrayList<String> getAnswers() {
		return answers;
	}
	public void setAnswers(ArrayList<String> answers) {
		this.answers = answers;
	}
}
