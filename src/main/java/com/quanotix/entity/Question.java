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

	/** 只有名称的占位项，如“请选择”，id 为 -1（SecQueSetFragment 以 -1 表示未选） */
	public Question(String name) {
		this.id = -1;
		this.name = name;
	}
}
