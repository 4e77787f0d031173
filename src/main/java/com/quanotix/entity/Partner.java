/*
 * Holds a partner's image filename, name, description and url as Strings. These are set and read
 * through plain accessors that neither validate nor format the values, so the url is stored
 * exactly as given.
 */
package com.quanotix.entity;

public class Partner {

	private String pa_image_filename;
	private String pa_name;
	private String pa_description;
	private String url;
	
	public String getPa_image_filename() {
		return pa_image_filename;
	}
	public void setPa_image_filename(String pa_image_filename) {
		this.pa_image_filename = pa_image_filename;
	}
	public String getPa_name() {
		return pa_name;
	}
	public void setPa_name(String pa_name) {
		this.pa_name = pa_name;
	}
	public String getPa_description() {
		return pa_description;
	}
	public void setPa_description(String pa_description) {
		this.pa_description = pa_description;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
