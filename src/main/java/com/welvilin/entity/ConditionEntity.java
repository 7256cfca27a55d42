/*
 * Key–value pair of strings. The no-argument constructor leaves both null until they are set.
 */
package com.welvilin.entity;

public class ConditionEntity {
	private String key;
	private String val;
	public ConditionEntity() {
	}
	public ConditionEntity(String key, String val) {
		this.key = key;
		this.val = val;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getVal() {
		return val;
	}
	public void setVal(String val) {
		this.val = val;
	}
}
