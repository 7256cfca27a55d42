/*
 * Pairs a ProductItemEntity with an int type, which stays 0 until setType is called.
 */
package com.welvilin.entity;

public class EarningTopEntity {
	private ProductItemEntity entity;
	private int type;
	public ProductItemEntity getEntity() {
		return entity;
	}
	public void setEntity(ProductItemEntity entity) {
		this.entity = entity;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
