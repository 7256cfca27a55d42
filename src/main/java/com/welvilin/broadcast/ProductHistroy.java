/*
 * Plain holder for one product history row: amount, chg_mount, type and add_time, each a string
 * stored exactly as set without parsing, so any arithmetic on the amounts must convert them first.
 */
package com.welvilin.broadcast;

/**
 * One row of a product's history: balance, change, type text, time.
 */
public class ProductHistroy {
	private String amount;
	private String chg_mount;
	private String type;
	private String add_time;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getChg_mount() {
		return chg_mount;
	}

	public void setChg_mount(String chg_mount) {
		this.chg_mount = chg_mount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
