/*
 * Holds the listing data of one bank product as a mutable bean, with a getter and setter for every
 * field. Nearly all values, including amounts, rates and dates, are kept as text exactly as given.
 * The class does no parsing, validation or defaulting, so every field reads null until its setter
 * runs. Related data comes along as a list of condition entries and an organisation object, both
 * stored by reference.
 */
package com.welvilin.entity;

import java.util.List;

public class BankProductEntity {
	private String proId;//+产品id
	private String proName;//+产品名称
	private String orgName;//发行机构
	/**
	 * The setter keeps the caller's list itself and the getter returns that same list, so edits
	 * made through either side show up in both.
	 */
	private List<ConditionEntity> baseInfo;
	private String minCurncy;//+最低投资金额
	private String cycle;//投资周期
	/**
	 * Set independently of cycle; nothing here derives one from the other or checks that they
	 * agree.
	 */
	private String cycleYear;//投资周期，按年
	private String expectedEarn;//+预期年化收益率
	private String proYld;//业绩比较基准
	private String endDate;//+到期日
	private String status;//产品状态
	private String icType;// 收益类型
	/**
	 * The sale and interest start and end dates are separate Strings, and no check here keeps a
	 * start before its end.
	 */
	private String sellOrgDate;//开始销售日期
	private String sellEndDate;//结束销售日期
	private String incOrgDate;//起息日
	private String incEndDate;//结息日
	private String issArea;//币种
	private String proYldJs;//参考年化收益率
	/**
	 * Stored alongside orgName, but the two are set separately and this class never copies a name
	 * out of this object.
	 */
	private OrgEntity orgInfo;
	private String logo;
	
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getCycleYear() {
		return cycleYear;
	}
	public void setCycleYear(String cycleYear) {
		this.cycleYear = cycleYear;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	
	public List<ConditionEntity> getBaseInfo() {
		return baseInfo;
	}
	public void setBaseInfo(List<ConditionEntity> baseInfo) {
		this.baseInfo = baseInfo;
	}
	public String getIcType() {
		return icType;
	}
	public void setIcType(String icType) {
		this.icType = icType;
	}
	public String getSellOrgDate() {
		return sellOrgDate;
	}
	public void setSellOrgDate(String sellOrgDate) {
		this.sellOrgDate = sellOrgDate;
	}
	public String getSellEndDate() {
		return sellEndDate;
	}
	public void setSellEndDate(String sellEndDate) {
		this.sellEndDate = sellEndDate;
	}
	public String getIncOrgDate() {
		return incOrgDate;
	}
	public void setIncOrgDate(String incOrgDate) {
		this.incOrgDate = incOrgDate;
	}
	public String getIncEndDate() {
		return incEndDate;
	}
	public void setIncEndDate(String incEndDate) {
		this.incEndDate = incEndDate;
	}
	public String getIssArea() {
		return issArea;
	}
	public void setIssArea(String issArea) {
		this.issArea = issArea;
	}
	public String getProYld() {
		return proYld;
	}
	public void setProYld(String proYld) {
		this.proYld = proYld;
	}
	public String getProYldJs() {
		return proYldJs;
	}
	public void setProYldJs(String proYldJs) {
		this.proYldJs = proYldJs;
	}
	public OrgEntity getOrgInfo() {
		return orgInfo;
	}
	public void setOrgInfo(OrgEntity orgInfo) {
		this.orgInfo = orgInfo;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getProId() {
		return proId;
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
	public String getMinCurncy() {
		return minCurncy;
	}
	public void setMinCurncy(String minCurncy) {
		this.minCurncy = minCurncy;
	}
	public String getCycle() {
		return cycle;
	}
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
	public String getExpectedEarn() {
		return expectedEarn;
	}
	public void setExpectedEarn(String expectedEarn) {
		this.expectedEarn = expectedEarn;
	}
	
}
