/*
 * Serializable holder of an organization's id, name, web site and service phone, all strings with
 * plain getters and setters.
 */
package com.welvilin.entity;

import java.io.Serializable;

public class OrgEntity implements Serializable {
	/**
	 * A fixed version id keeps serialized forms compatible while the fields don't change.
	 */
	private static final long serialVersionUID = 1L;
	private String orgId;
	private String orgName;
	private String webSite;
	private String serviceTel;
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getWebSite() {
		return webSite;
	}
	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}
	public String getServiceTel() {
		return serviceTel;
	}
	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}
}
