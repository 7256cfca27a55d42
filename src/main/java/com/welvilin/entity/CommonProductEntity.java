/*
 * Plain holder of a product's id, name, organization name, type id, type name and product code.
 * All are strings, set and read one by one, and none is parsed or checked here.
 */
package com.welvilin.entity;

/**
 * Defines no equals or hashCode, so two instances with equal fields are distinct keys in a map or
 * set.
 */
public class CommonProductEntity {
	private String proId;
	private String proName;
	private String orgName;
	private String typeId;
	private String typeName;
	private String productCode;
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
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
}
