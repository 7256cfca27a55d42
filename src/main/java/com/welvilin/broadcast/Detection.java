/*
 * Plain holder for one assets-check result. Its name, sort, tip and result are kept as unparsed
 * strings, exactly as set, and are returned unchanged by the getters without any checks.
 */
package com.welvilin.broadcast;

/**
 * One result of the assets check: name, sort ("1".."4"), tip and result.
 */
public class Detection {
	private String name;
	private String sort;
	private String tip;
	private String result;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
