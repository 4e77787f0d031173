/*
 * Models a sent private message and lets it cross Android component boundaries as a Parcelable.
 * writeToParcel flattens it, and CREATOR rebuilds it through the Parcel constructor, which hands
 * off to readFromParcel. A Parcel is read in sequence, so the two methods must keep the same field
 * order.
 */
package com.quanotix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已发送的私信
 */
public class SendedMail implements Parcelable {
	
	private long id;
	private String title;
	private String content;
	private String receiver_name;
	private OptTime time;
	/**
	 * UI selection flag; it is not written to the parcel, so a rebuilt copy always starts with
	 * false.
	 */
	private boolean inSelected;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public OptTime getTime() {
		return time;
	}

	public void setTime(OptTime time) {
		this.time = time;
	}

	public String getReceiver_name() {
		return receiver_name;
	}

	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}
	
	public boolean isInSelected() {
		return inSelected;
	}

	public void setInSelected(boolean inSelected) {
		this.inSelected = inSelected;
	}
	
	public SendedMail() {
		
	}
	
	public SendedMail(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * The framework uses this to rebuild instances; newArray only returns an array of nulls of the
	 * requested size.
	 */
	public static Parcelable.Creator<SendedMail> CREATOR = new Creator<SendedMail>() {

		@Override
		public SendedMail createFromParcel(Parcel source) {
			return new SendedMail(source);
		}

		@Override
		public SendedMail[] newArray(int size) {
			return new SendedMail[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written order is id, content, title, receiver name, then the time's raw long, and
		// readFromParcel reads in exactly that order.
		dest.writeLong(getId());
		dest.writeString(getContent());
		dest.writeString(getTitle());
		dest.writeString(getReceiver_name());
		// time must be set before writing, because its time field is read directly.
		dest.writeLong(getTime().time);
	}
	
	public void readFromParcel(Parcel in) {
		setId(in.readLong());
		setContent(in.readString());
		setTitle(in.readString());	
		setReceiver_name(in.readString());
		// The time comes back as a fresh OptTime that holds only the long value that was written.
		OptTime time = new OptTime();
		time.setTime(in.readLong());
		setTime(time);
	}

}
