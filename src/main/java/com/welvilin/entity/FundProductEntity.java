/*
 * Holds the display data of one fund product as a mutable bean, with a getter and setter for every
 * field. Codes, fees, yields, net values and their period changes are all Strings stored as given,
 * so no arithmetic or format check happens here. Issuer data, a nested detail part and a list of
 * condition entries are attached by reference. Several fields are declared among the accessors
 * rather than at the top, which Java allows because methods may use fields declared later in the
 * class.
 */
package com.welvilin.entity;

import java.util.ArrayList;

public class FundProductEntity {
	private String proId;
	private String proName;//简称
	private String fundCode;
	private String shfl;// 赎回费率
	private String sgfl;//申购费率
	private String qrnh;//期内年化
	private String investType;//投资类型
	/**
	 * Kept separate from statusType; nothing here ties the two values together.
	 */
	private String status;

	private String statusType;//正常/暂停
	private String formYearStart;//成立日期
	private String risk;//购买风险等级
	private String rateTimes;//利率到达时间
	 
	/**
	 * Issuer object, stored and returned by reference with no copy.
	 */
	private OrgEntity orgInfo;
	private String wfsy;//万份收益
	private String hqbs;//活期起购份数
	private String rzdf;//日涨跌幅
	private String logo;
	 
	 /**
	  * Month and three-month profit are independent Strings; neither is computed from unitNet or
	  * the change fields.
	  */
	 private String monthProfit;
	 private String threeMonthProfit;
	public String getThreeMonthProfit() {
		return threeMonthProfit;
	}
	public void setThreeMonthProfit(String threeMonthProfit) {
		this.threeMonthProfit = threeMonthProfit;
	}
	public String getMonthProfit() {
		return monthProfit;
	}
	public void setMonthProfit(String monthProfit) {
		this.monthProfit = monthProfit;
	}
	/**
	 * Unit and accumulated net values are both Strings, and no relation between them is enforced.
	 */
	private String unitNet;
	private String accumNet;//累计净值
	/**
	 * The accessor names keep the underscores, as in getUnit_net_chng, so JavaBeans introspection
	 * reports property names with underscores rather than in camel case.
	 */
	private String unit_net_chng;
	private String unit_net_chng_pct_1_week;
	private String unit_net_chng_pct_1_mon;
	private String unit_net_chng_pct_3_mon;
	private String unit_net_chng_pct_6_mon;
	private String unit_net_chng_pct_1_year;
	public String getUnit_net_chng() {
		return unit_net_chng;
	}
	public void setUnit_net_chng(String unit_net_chng) {
		this.unit_net_chng = unit_net_chng;
	}
	public String getUnit_net_chng_pct_1_week() {
		return unit_net_chng_pct_1_week;
	}
	public void setUnit_net_chng_pct_1_week(String unit_net_chng_pct_1_week) {
		this.unit_net_chng_pct_1_week = unit_net_chng_pct_1_week;
	}
	public String getUnit_net_chng_pct_1_mon() {
		return unit_net_chng_pct_1_mon;
	}
	public void setUnit_net_chng_pct_1_mon(String unit_net_chng_pct_1_mon) {
		this.unit_net_chng_pct_1_mon = unit_net_chng_pct_1_mon;
	}
	public String getUnit_net_chng_pct_3_mon() {
		return unit_net_chng_pct_3_mon;
	}
	public void setUnit_net_chng_pct_3_mon(String unit_net_chng_pct_3_mon) {
		this.unit_net_chng_pct_3_mon = unit_net_chng_pct_3_mon;
	}
	public String getUnit_net_chng_pct_6_mon() {
		return unit_net_chng_pct_6_mon;
	}
	public void setUnit_net_chng_pct_6_mon(String unit_net_chng_pct_6_mon) {
		this.unit_net_chng_pct_6_mon = unit_net_chng_pct_6_mon;
	}
	public String getUnit_net_chng_pct_1_year() {
		return unit_net_chng_pct_1_year;
	}
	public void setUnit_net_chng_pct_1_year(String unit_net_chng_pct_1_year) {
		this.unit_net_chng_pct_1_year = unit_net_chng_pct_1_year;
	}
	public String getOnTop() {
		return onTop;
	}
	public void setOnTop(String onTop) {
		this.onTop = onTop;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	/**
	 * Read by getOnTop and getRank above; declaring a field after the methods that use it is legal
	 * in Java.
	 */
	private String onTop;
	private String rank;//产品排名
	
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getStatusType() {
		return statusType;
	}
	public void setStatusType(String statusType) {
		this.statusType = statusType;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getFormYearStart() {
		return formYearStart;
	}
	public void setFormYearStart(String formYearStart) {
		this.formYearStart = formYearStart;
	}
	public String getRisk() {
		return risk;
	}
	public void setRisk(String risk) {
		this.risk = risk;
	}
	public String getSgfl() {
		return sgfl;
	}
	public void setSgfl(String sgfl) {
		this.sgfl = sgfl;
	}
	public String getShfl() {
		return shfl;
	}
	public void setShfl(String shfl) {
		this.shfl = shfl;
	}
	public String getInvestType() {
		return investType;
	}
	public void setInvestType(String investType) {
		this.investType = investType;
	}
	public OrgEntity getOrgInfo() {
		return orgInfo;
	}
	
	public void setOrgInfo(OrgEntity orgInfo) {
		this.orgInfo = orgInfo;
	}
	public FundPartEntity getPartEntity() {
		return partEntity;
	}
	public void setPartEntity(FundPartEntity partEntity) {
		this.partEntity = partEntity;
	}
	/**
	 * Nested detail object; the setter stores the given instance, so later changes to it show
	 * through getPartEntity.
	 */
	private FundPartEntity partEntity;
	public ArrayList<ConditionEntity> getList() {
		return list;
	}
	public void setList(ArrayList<ConditionEntity> list) {
		this.list = list;
	}
	/**
	 * Typed as ArrayList rather than List, so setList accepts only ArrayList instances and callers
	 * holding another List type must convert first.
	 */
	private ArrayList<ConditionEntity> list;

	public String getRzdf() {
		return rzdf;
	}
	public void setRzdf(String rzdf) {
		this.rzdf = rzdf;
	}
	public String getHqbs() {
		return hqbs;
	}
	public void setHqbs(String hqbs) {
		this.hqbs = hqbs;
	}
	public String getRateTimes() {
		return rateTimes;
	}
	public void setRateTimes(String rateTimes) {
		this.rateTimes = rateTimes;
	}
	public String getUnitNet() {
		return unitNet;
	}
	public void setUnitNet(String unitNet) {
		this.unitNet = unitNet;
	}
	public String getAccumNet() {
		return accumNet;
	}
	public void setAccumNet(String accumNet) {
		this.accumNet = accumNet;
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

	public String getFundCode() {
		return fundCode;
	}

	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

}
