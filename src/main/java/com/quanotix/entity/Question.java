package com.quanotix.entity;

/**
 * 安全问题
 */
public class Question {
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

	public Question() {
	}

	/** 只有名称的占位项，如“请选择”，id 为 0 */
	public Question(String name) {
		this.name = name;
	}
}
