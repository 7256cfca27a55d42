/*
 * Bundles a section header item, the product items under it and a menu of condition entries, each
 * set and read by reference.
 */
package com.welvilin.entity;

import java.util.List;

public class KindEntity {
	private ProductItemEntity sectionEntity;
	/**
	 * Reads null until setList runs; there is no emptiness check.
	 */
	private List<ProductItemEntity> list;
	private List<ConditionEntity> menuList;
	public List<ConditionEntity> getMenuList() {
		return menuList;
	}
	public void setMenuList(List<ConditionEntity> menuList) {
		this.menuList = menuList;
	}
	public ProductItemEntity getSectionEntity() {
		return sectionEntity;
	}
	public void setSectionEntity(ProductItemEntity sectionEntity) {
		this.sectionEntity = sectionEntity;
	}
	public List<ProductItemEntity> getList() {
		return list;
	}
	public void setList(List<ProductItemEntity> list) {
		this.list = list;
	}
	
}
