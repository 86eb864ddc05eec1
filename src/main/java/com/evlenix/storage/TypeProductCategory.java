/*
 * Holds one product category's id, display name and thumbnail string, filled through setters and
 * read back through getters, with no check on any value.
 */
package com.evlenix.storage;

/**
 * One category of a product type, as shown in FragmentProductType's grid.
 */
public class TypeProductCategory {
	String categoryId;
	String category;
	String thumbnail;

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategory() {
		return category;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}
