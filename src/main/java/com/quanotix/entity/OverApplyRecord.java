/*
 * Models one over-limit loan application record that can travel between Android components as a
 * Parcel. writeToParcel and the private Parcel constructor must handle the fields in the same
 * order: id, amount, status, reason, time in milliseconds. Changing one side without the other
 * would misread every later value.
 */
package com.quanotix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 超额借款申请记录
 */
public class OverApplyRecord implements Parcelable {
	private long id;
	private double amount; // 申请额度
	private int status; // 0 审核中 1 通过 2 不通过 3 待审
	private String reason; // 申请原因
	private Time time; // 申请时间

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}

	public OverApplyRecord() {
	}

	private OverApplyRecord(Parcel in) {
		id = in.readLong();
		amount = in.readDouble();
		status = in.readInt();
		reason = in.readString();
		// A fresh Time is always built here, so a record written with a null time comes back
		// holding a Time of 0 rather than null.
		time = new Time();
		time.setTime(in.readLong());
	}

	public static final Parcelable.Creator<OverApplyRecord> CREATOR = new Parcelable.Creator<OverApplyRecord>() {

		@Override
		public OverApplyRecord createFromParcel(Parcel source) {
			return new OverApplyRecord(source);
		}

		@Override
		public OverApplyRecord[] newArray(int size) {
			return new OverApplyRecord[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeDouble(amount);
		dest.writeInt(status);
		dest.writeString(reason);
		// A null time is flattened to 0 so that the read side always has a long to consume.
		dest.writeLong(time == null ? 0 : time.getTime());
	}
}
