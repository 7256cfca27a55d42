/*
 * Holds the display data of one product as a serializable bean, with a getter and setter per
 * field. All plain values are Strings stored as given, with no parsing or checks. Organisation and
 * app details are attached as separate objects. Serializing an instance with orgInfo or appInfo
 * set requires those objects to be serializable too, or writeObject throws
 * NotSerializableException.
 */
package com.welvilin.entity;

import java.io.Serializable;

/**
 * 网贷产品
 *
 */
public class NetworkProductEntity  implements Serializable{

	private String proId;
	private String pro_type;//产品类型
	private String qrnh;//期内年化
	private String total;//流转规模
	private String proName;//产品名称
	private String rank;//产品排名
	private String orgName;
	private String wfsy;//万份收益  
	private String jjgm;//基金规模
	private String hqbs;//活期份数
	private String wfsyMonth;
	private String oneMonthWfsy;
	/**
	 * The three wfsy variants are independent Strings, and none of them is derived from wfsy here.
	 */
	private String threeMonthWfsy;
	//一些tip
	private String lcash;
	private String lcashtip;
	private String scash;
	private String scashtip;
	
	private OrgEntity orgInfo;
	/**
	 * A capitalised field behind getLogo and setLogo. The setter can assign it without this
	 * because the parameter name differs in case, and bean tools see the property as logo.
	 */
	private String Logo;
	
	private String buyUrl;
	
	public String getOneMonthWfsy() {
		return oneMonthWfsy;
	}
	public void setOneMonthWfsy(String oneMonthWfsy) {
		this.oneMonthWfsy = oneMonthWfsy;
	}
	public String getThreeMonthWfsy() {
		return threeMonthWfsy;
	}
	public void setThreeMonthWfsy(String threeMonthWfsy) {
		this.threeMonthWfsy = threeMonthWfsy;
	}
	public String getWfsyMonth() {
		return wfsyMonth;
	}
	public void setWfsyMonth(String wfsyMonth) {
		this.wfsyMonth = wfsyMonth;
	}
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String logo) {
		Logo = logo;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	
	public String getBuyUrl() {
		return buyUrl;
	}
	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getLcashtip() {
		return lcashtip;
	}
	public void setLcashtip(String lcashtip) {
		this.lcashtip = lcashtip;
	}
	/**
	 * getProId sits apart from setProId further down, but the pair still forms the proId property.
	 */
	public String getProId() {
		return proId;
	}
	public String getLcash() {
		return lcash;
	}
	public void setLcash(String lcash) {
		this.lcash = lcash;
	}
	public String getScash() {
		return scash;
	}
	public void setScash(String scash) {
		this.scash = scash;
	}
	public String getScashtip() {
		return scashtip;
	}
	public void setScashtip(String scashtip) {
		this.scashtip = scashtip;
	}
	public String getJjgm() {
		return jjgm;
	}
	public void setJjgm(String jjgm) {
		this.jjgm = jjgm;
	}
	public String getHqbs() {
		return hqbs;
	}
	public void setHqbs(String hqbs) {
		this.hqbs = hqbs;
	}
	public AppEntity getAppInfo() {
		return appInfo;
	}
	public void setAppInfo(AppEntity appInfo) {
		this.appInfo = appInfo;
	}
	/**
	 * Declared after its accessors, which Java permits; it is stored and returned by reference.
	 */
	private AppEntity appInfo;
	public OrgEntity getOrgInfo() {
		return orgInfo;
	}
	
	public void setOrgInfo(OrgEntity orgInfo) {
		this.orgInfo = orgInfo;
	}
	public void setProId(String proId) {
		this.proId = proId;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getWfsy() {
		return wfsy;
	}
	public void setWfsy(String wfsy) {
		this.wfsy = wfsy;
	}
	public String getQrnh() {
		return qrnh;
	}
	public void setQrnh(String qrnh) {
		this.qrnh = qrnh;
	}
	public String getPro_type() {
		return pro_type;
	}
	public void setPro_type(String pro_type) {
		this.pro_type = pro_type;
	}
	
}
