/*
 * Pairs one product item with a list of items to compare it against, both held as plain
 * references.
 */
package com.welvilin.entity;

import java.util.List;

/**
 * 对比数据
 */
public class CheckEntity {
	private ProductItemEntity item;
	/**
	 * Reads null until setCompasions runs.
	 */
	private List<ProductItemEntity> compasions;
	
	public ProductItemEntity getItem() {
		return item;
	}
	public void setItem(ProductItemEntity item) {
		this.item = item;
	}
	public List<ProductItemEntity> getCompasions() {
		return compasions;
	}
	public void setCompasions(List<ProductItemEntity> compasions) {
		this.compasions = compasions;
	}
}
