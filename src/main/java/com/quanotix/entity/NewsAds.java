/*
 * Advert banner data that can be passed between Android components as a Parcelable. writeToParcel
 * writes its five strings in field order: id, title, image file name, url and read count. The
 * private Parcel constructor reads them back in that same order.
 */
package com.quanotix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告图
 */
public class NewsAds implements Parcelable {
	private String id;
	private String title;
	private String image_filename;
	private String url; // 点击打开的网址
	/**
	 * The read count is text, not a number.
	 */
	private String read_count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage_filename() {
		return image_filename;
	}

	public void setImage_filename(String image_filename) {
		this.image_filename = image_filename;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRead_count() {
		return read_count;
	}

	public void setRead_count(String read_count) {
		this.read_count = read_count;
	}

	public NewsAds() {
	}

	/**
	 * Every field is read as a string in write order, so adding a field means putting it at the
	 * same position in both methods.
	 */
	private NewsAds(Parcel in) {
		id = in.readString();
		title = in.readString();
		image_filename = in.readString();
		url = in.readString();
		read_count = in.readString();
	}

	/**
	 * Android finds this static CREATOR field by name to rebuild adverts from a Parcel.
	 */
	public static final Parcelable.Creator<NewsAds> CREATOR = new Parcelable.Creator<NewsAds>() {

		@Override
		public NewsAds createFromParcel(Parcel source) {
			return new NewsAds(source);
		}

		@Override
		public NewsAds[] newArray(int size) {
			return new NewsAds[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(image_filename);
		dest.writeString(url);
		dest.writeString(read_count);
	}
}
