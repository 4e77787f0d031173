/*
 * Holds the logged-in user as one lazily created instance. The private constructor forces callers
 * through getI, and setAccount overwrites the six fields from a JSONObject.
 */
package com.quanotix.entity;

import org.json.JSONObject;

/**
 * 用户类，单例
 */
public class Account {
	/**
	 * id and username start with fixed values; the other fields stay null until setAccount runs.
	 */
	private String id="YOUR_ACCOUNT_ID";
	private String username="test";
	private String headImg;
	private String vipStatus;
	private String creditRating;
	private String creditLimit;
	
	private static Account _I=null;
	private Account(){};
	/**
	 * Each key absent from jobj sets its field to null, replacing any earlier value. A null jobj
	 * throws on the first call, and the empty catch then leaves all fields unchanged.
	 */
	public void setAccount(JSONObject jobj){
		try {
			setId(jobj.optString("id", null));
			setUsername(jobj.optString("username", null));
			setHeadImg(jobj.optString("headImg", null));
			setVipStatus(jobj.optString("vipStatus", null));

			setCreditRating(jobj.optString("creditRating", null));

			setCreditLimit(jobj.optString("creditLimit", null));
		} catch (Exception e) {
		}
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getVipStatus() {
		return vipStatus;
	}
	public void setVipStatus(String vipStatus) {
		this.vipStatus = vipStatus;
	}
	public String getCreditLimit() {
		return creditLimit;
	}
	public void setCreditLimit(String creditLimit) {
		this.creditLimit = creditLimit;
	}
	public String getCreditRating() {
		return creditRating;
	}
	public void setCreditRating(String creditRating) {
		this.creditRating = creditRating;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public static Account getI(){
		if(_I==null)
			_I=new Account();
		return _I;
	}
	
	
	
	
}
