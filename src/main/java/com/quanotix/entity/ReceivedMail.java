/*
 * Represents one inbox message plus a local selection flag, and can be passed between Android
 * components as a Parcel. Both sides of the Parcel use one fixed field order: id, title, content,
 * sender, read status, time in milliseconds, then the selection flag. Any new field must go at the
 * same position in both writeToParcel and the private constructor.
 */
package com.quanotix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收件箱的站内信
 */
public class ReceivedMail implements Parcelable {
	private long id;
	private String title;
	private String content;
	private String sender_name; // 发件人
	private String read_status; // 已读/未读
	private OptTime time;
	private boolean inSelected; // 本地勾选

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSender_name() {
		return sender_name;
	}

	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}

	public String getRead_status() {
		return read_status;
	}

	public void setRead_status(String read_status) {
		this.read_status = read_status;
	}

	public OptTime getTime() {
		return time;
	}

	public void setTime(OptTime time) {
		this.time = time;
	}

	public boolean isInSelected() {
		return inSelected;
	}

	public void setInSelected(boolean inSelected) {
		this.inSelected = inSelected;
	}

	public ReceivedMail() {
	}

	private ReceivedMail(Parcel in) {
		id = in.readLong();
		title = in.readString();
		content = in.readString();
		sender_name = in.readString();
		read_status = in.readString();
		// The time always comes back as a non-null OptTime, so a message written with no time
		// reads back holding 0.
		time = new OptTime();
		time.setTime(in.readLong());
		// Booleans travel as ints here: 1 means selected, and any other value reads as false.
		inSelected = in.readInt() == 1;
	}

	/**
	 * Android looks up this static CREATOR to rebuild ReceivedMail objects and typed arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<ReceivedMail> CREATOR = new Parcelable.Creator<ReceivedMail>() {

		@Override
		public ReceivedMail createFromParcel(Parcel source) {
			return new ReceivedMail(source);
		}

		@Override
		public ReceivedMail[] newArray(int size) {
			return new ReceivedMail[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(sender_name);
		dest.writeString(read_status);
		dest.writeLong(time == null ? 0 : time.getTime());
		dest.writeInt(inSelected ? 1 : 0);
	}
}
