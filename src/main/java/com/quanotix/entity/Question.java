package com.quanotix.entity;

/**
 * 安全问题
 */
public class Question extends NameId {

	public Question() {
	}

	/** 只有名称的占位项，如“请选择”，id 为 -1（SecQueSetFragment 以 -1 表示未选） */
	public Question(String name) {
		setId(-1);
		setName(name);
	}
}
