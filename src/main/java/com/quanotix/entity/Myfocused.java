/*
 * Holds one followed user as a long id plus a photo and a name, each as a String. It is read and
 * written through plain getters and setters with no checks.
 */
package com.quanotix.entity;

public class Myfocused {
	
	private long id;
	private String attention_user_photo;//图片
	private String attention_user_name;//用户名

	public String getAttention_user_photo() {
		return attention_user_photo;
	}
	public void setAttention_user_photo(String attention_user_photo) {
		this.attention_user_photo = attention_user_photo;
	}
	public String getAttention_user_name() {
		return attention_user_name;
	}
	public void setAttention_user_name(String attention_user_name) {
		this.attention_user_name = attention_user_name;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
}
