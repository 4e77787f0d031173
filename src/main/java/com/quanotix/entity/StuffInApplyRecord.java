/*
 * Plain bean for material already submitted with an over-limit application: its id, its name, and
 * a status text ready to show as is.
 */
package com.quanotix.entity;

/**
 * 超额申请里提交的资料
 */
public class StuffInApplyRecord {
	private long id;
	private String name;
	private String strStatus; // 状态文字

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStrStatus() {
		return strStatus;
	}

	public void setStrStatus(String strStatus) {
		this.strStatus = strStatus;
	}
}
