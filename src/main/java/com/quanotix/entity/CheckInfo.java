/*
 * Data holder for one material audit item. fastjson fills it, except for the expiry time, which
 * the caller sets.
 */
package com.quanotix.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 资料审核项
 */
public class CheckInfo {
	private String id;
	private String no;
	private String name;
	/**
	 * No label is given here for values other than 2 and 3; strStatus carries the text shown for
	 * the status.
	 */
	private int status; // 2 通过 3 未通过
	private String strStatus; // 状态文字
	private String mark;
	private String sign;
	/**
	 * Reads 0 after parsing until setExpiretime is called, because deserialize = false stops
	 * fastjson from writing it.
	 */
	private long expiretime; // 过期时间毫秒，由 expire_time.time 填

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStrStatus() {
		return strStatus;
	}

	public void setStrStatus(String strStatus) {
		this.strStatus = strStatus;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public long getExpiretime() {
		return expiretime;
	}

	// 服务器的 expire_time 是日期对象，由调用方取出毫秒后设置，不让 fastjson 按名匹配
	@JSONField(deserialize = false)
	public void setExpiretime(long expiretime) {
		this.expiretime = expiretime;
	}
}
