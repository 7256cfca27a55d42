/*
 * Mutable data holder for one item's many attributes, nearly all as String; the exceptions are
 * conditions, a List of ConditionEntity, and type, an int. Every setter stores its argument as
 * given and every getter returns the field, with no parsing, checks or copies, so the object is
 * only as valid as whoever filled it. Unset String and List fields read as null, while type reads
 * as 0.
 */
package com.welvilin.entity;

import java.util.List;

public class ProductItemEntity {
	private String name;
	/**
	 * The field and its accessors are spelled amuont, not amount; anything looking this value up
	 * by name, reflectively or by hand, must use this exact spelling.
	 */
	private String amuont;
	/**
	 * Values such as earning, todayIncome and the unit_net fields are kept as text, so any
	 * arithmetic needs the caller to parse them and to handle null or non-numeric strings.
	 */
	private String earning;
	private String todayIncome;
	private String updateTime;
	private String updateIncomeFlag;
	private String productId;
	private String addId;
	private String productType;
	private String logo;
	/**
	 * The list is shared, not copied: setConditions keeps the caller's reference and getConditions
	 * hands back that same reference, so editing it on either side changes this entity.
	 */
	private List<ConditionEntity> conditions;
	/**
	 * The only primitive field; it can never be null and reads 0 until setType is called, so 0
	 * cannot be told apart from unset.
	 */
	private int type;
	/**
	 * From here on fields use snake_case, and their accessors keep the same spelling, underscores
	 * included, as in getIs_updated; the is_ values are Strings rather than booleans, so checks on
	 * them are text comparisons.
	 */
	private String is_updated;
	private String is_maturity;
	private String is_hb;
	private String inc_date_day;
	private String pro_max_yld_de;
	private String org_name;
	private String wfsy;
	private String gmfe;
	private String fund_code;
	private String invst_type_mark;
	private String unit_net;
	private String unit_net_trend;
	private String yestoday_unit_net;
	private String days;
	/**
	 * Like updateTime, this is stored as plain text; nothing in this class parses or validates
	 * dates or times.
	 */
	private String expiration_time;
	private String pro_risk;
	private String match_risk;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAmuont() {
		return amuont;
	}
	public void setAmuont(String amuont) {
		this.amuont = amuont;
	}
	public String getEarning() {
		return earning;
	}
	public void setEarning(String earning) {
		this.earning = earning;
	}
	public String getTodayIncome() {
		return todayIncome;
	}
	public void setTodayIncome(String todayIncome) {
		this.todayIncome = todayIncome;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getUpdateIncomeFlag() {
		return updateIncomeFlag;
	}
	public void setUpdateIncomeFlag(String updateIncomeFlag) {
		this.updateIncomeFlag = updateIncomeFlag;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getAddId() {
		return addId;
	}
	public void setAddId(String addId) {
		this.addId = addId;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public List<ConditionEntity> getConditions() {
		return conditions;
	}
	public void setConditions(List<ConditionEntity> conditions) {
		this.conditions = conditions;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getIs_updated() {
		return is_updated;
	}
	public void setIs_updated(String is_updated) {
		this.is_updated = is_updated;
	}
	public String getIs_maturity() {
		return is_maturity;
	}
	public void setIs_maturity(String is_maturity) {
		this.is_maturity = is_maturity;
	}
	public String getIs_hb() {
		return is_hb;
	}
	public void setIs_hb(String is_hb) {
		this.is_hb = is_hb;
	}
	public String getInc_date_day() {
		return inc_date_day;
	}
	public void setInc_date_day(String inc_date_day) {
		this.inc_date_day = inc_date_day;
	}
	public String getPro_max_yld_de() {
		return pro_max_yld_de;
	}
	public void setPro_max_yld_de(String pro_max_yld_de) {
		this.pro_max_yld_de = pro_max_yld_de;
	}
	public String getOrg_name() {
		return org_name;
	}
	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
	public String getWfsy() {
		return wfsy;
	}
	public void setWfsy(String wfsy) {
		this.wfsy = wfsy;
	}
	public String getGmfe() {
		return gmfe;
	}
	public void setGmfe(String gmfe) {
		this.gmfe = gmfe;
	}
	public String getFund_code() {
		return fund_code;
	}
	public void setFund_code(String fund_code) {
		this.fund_code = fund_code;
	}
	public String getInvst_type_mark() {
		return invst_type_mark;
	}
	public void setInvst_type_mark(String invst_type_mark) {
		this.invst_type_mark = invst_type_mark;
	}
	public String getUnit_net() {
		return unit_net;
	}
	public void setUnit_net(String unit_net) {
		this.unit_net = unit_net;
	}
	public String getUnit_net_trend() {
		return unit_net_trend;
	}
	public void setUnit_net_trend(String unit_net_trend) {
		this.unit_net_trend = unit_net_trend;
	}
	public String getYestoday_unit_net() {
		return yestoday_unit_net;
	}
	public void setYestoday_unit_net(String yestoday_unit_net) {
		this.yestoday_unit_net = yestoday_unit_net;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public String getExpiration_time() {
		return expiration_time;
	}
	public void setExpiration_time(String expiration_time) {
		this.expiration_time = expiration_time;
	}
	public String getPro_risk() {
		return pro_risk;
	}
	public void setPro_risk(String pro_risk) {
		this.pro_risk = pro_risk;
	}
	public String getMatch_risk() {
		return match_risk;
	}
	public void setMatch_risk(String match_risk) {
		this.match_risk = match_risk;
	}
}
