/*
 * Mutable holder of four String values with plain accessors and no validation; unset fields read
 * as null, and haveRemind is text rather than a boolean, so callers compare strings.
 */
package com.welvilin.entity;

public class ProductEntity {
	private String name;
	private String org;
	private String amount;
	private String haveRemind;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrg() {
		return org;
	}
	public void setOrg(String org) {
		this.org = org;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getHaveRemind() {
		return haveRemind;
	}
	public void setHaveRemind(String haveRemind) {
		this.haveRemind = haveRemind;
	}
}
