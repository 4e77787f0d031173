/*
 * Holds only the file name of a credit level icon.
 */
package com.quanotix.entity;

/**
 * 信用等级（收藏的借款里）
 */
public class CreditLevel {
	private String imageFilename; // 等级图标

	public String getImageFilename() {
		return imageFilename;
	}

	public void setImageFilename(String imageFilename) {
		this.imageFilename = imageFilename;
	}
}
