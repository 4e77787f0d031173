/*
 * Base dropdown item that pairs an int id with a display name; City extends it.
 */
package com.quanotix.entity;

/**
 * 下拉选项：编号+名称（省份、学历、婚姻、住房、购车）
 */
public class NameId {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
