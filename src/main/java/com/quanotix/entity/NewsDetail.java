/*
 * Holds one news item's details as a plain bean: text fields, an image file name, a read count
 * kept as text, and a post time in milliseconds. Every field is reached through a matching getter
 * and setter with no checks or conversion.
 */
package com.quanotix.entity;

/**
 * 新闻
 */
public class NewsDetail {
	private long id;
	private String title;
	private String author;
	private String content;
	private String image_filename;
	/**
	 * Kept as a String, so callers must parse it themselves before doing any arithmetic with it.
	 */
	private String read_count;
	private long millTime; // 由 time.time 填

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage_filename() {
		return image_filename;
	}

	public void setImage_filename(String image_filename) {
		this.image_filename = image_filename;
	}

	public String getRead_count() {
		return read_count;
	}

	public void setRead_count(String read_count) {
		this.read_count = read_count;
	}

	public long getMillTime() {
		return millTime;
	}

	public void setMillTime(long millTime) {
		this.millTime = millTime;
	}
}
