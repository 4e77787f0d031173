/*
 * Holds the id and title of one help center article for listing.
 */
package com.quanotix.entity;

/**
 * 帮助中心文章
 */
public class HelpList {
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
