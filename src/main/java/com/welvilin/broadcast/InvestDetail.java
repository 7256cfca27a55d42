package com.welvilin.broadcast;

/**
 * One row of an investment record's detail: product, change of amount, time.
 */
public class InvestDetail {
	private String pro_name;
	private String chg_mount;
	private String add_time;

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public String getChg_mount() {
		return chg_mount;
	}

	public void setChg_mount(String chg_mount) {
		this.chg_mount = chg_mount;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
