/*
 * Dropdown city item that adds the owning province's id to the id and name from NameId.
 */
package com.quanotix.entity;

/**
 * 城市（带所属省份）
 */
public class City extends NameId {
	private int province_id; // 所属省份id

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public City() {
	}

	/** 只有名称的占位项，如“请选择” */
	public City(String name) {
		setName(name);
	}
}
