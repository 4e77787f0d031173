/*
 * One system message with a local selection flag, parcelable so it can pass between Android
 * components. Unlike ReceivedMail it carries no sender or time. The Parcel order is id, title,
 * content, read status, then the selection flag, and the private constructor must read in that
 * same order.
 */
package com.quanotix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统消息
 */
public class SysMessage implements Parcelable {
	private long id;
	private String title;
	private String content;
	private String read_status; // 已读/未读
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

	public String getRead_status() {
		return read_status;
	}

	public void setRead_status(String read_status) {
		this.read_status = read_status;
	}

	public boolean isInSelected() {
		return inSelected;
	}

	public void setInSelected(boolean inSelected) {
		this.inSelected = inSelected;
	}

	public SysMessage() {
	}

	private SysMessage(Parcel in) {
		id = in.readLong();
		title = in.readString();
		content = in.readString();
		read_status = in.readString();
		// The selection flag crosses the Parcel as an int: 1 for true, 0 for false.
		inSelected = in.readInt() == 1;
	}

	public static final Parcelable.Creator<SysMessage> CREATOR = new Parcelable.Creator<SysMessage>() {

		@Override
		public SysMessage createFromParcel(Parcel source) {
			return new SysMessage(source);
		}

		@Override
		public SysMessage[] newArray(int size) {
			return new SysMessage[size];
		}
	};

	/**
	 * Returning 0 declares that the Parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(read_status);
		dest.writeInt(inSelected ? 1 : 0);
	}
}
