/*
 * Groups extra detail for a fund: configuration text, notice and condition lists, descriptive text
 * and a web address. Each sits behind a plain getter and setter with no validation.
 */
package com.welvilin.entity;

import java.util.List;

public class FundPartEntity {
	private String configData;//配置项
	private List<NoticeEntity> noticeList;
	private List<ConditionEntity> baseList;
	private String managerIntrouce;//公司简介，经理介绍，产品基本情况
	public String getConfigData() {
		return configData;
	}
	public void setConfigData(String configData) {
		this.configData = configData;
	}
	public List<NoticeEntity> getNoticeList() {
		return noticeList;
	}
	public void setNoticeList(List<NoticeEntity> noticeList) {
		this.noticeList = noticeList;
	}
	public List<ConditionEntity> getBaseList() {
		return baseList;
	}
	public void setBaseList(List<ConditionEntity> baseList) {
		this.baseList = baseList;
	}
	public String getManagerIntrouce() {
		return managerIntrouce;
	}
	public void setManagerIntrouce(String managerIntrouce) {
		this.managerIntrouce = managerIntrouce;
	}
	/**
	 * Declared below the other members but works the same way; it reads null until setWebUrl runs.
	 */
	private String webUrl;

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	
}
