/*
 * One item of material required for an over-limit application, with a local uploaded flag and
 * Parcel support. Fields cross the Parcel in the order id, name, type, fee, commit, and the
 * private constructor reads them back in exactly that order.
 */
package com.quanotix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 超额申请要提交的资料
 */
public class StuffInApply implements Parcelable {
	private long id;
	private String name;
	private int type; // 资料类型，1 为图片
	private float fee; // 审核费
	private boolean commit; // 本地：已上传

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public float getFee() {
		return fee;
	}

	public void setFee(float fee) {
		this.fee = fee;
	}

	public boolean isCommit() {
		return commit;
	}

	public void setCommit(boolean commit) {
		this.commit = commit;
	}

	public StuffInApply() {
	}

	private StuffInApply(Parcel in) {
		id = in.readLong();
		name = in.readString();
		type = in.readInt();
		// The fee is written with writeFloat and read with readFloat. Switching either side to
		// double would shift the bytes the commit flag is read from.
		fee = in.readFloat();
		// commit is carried as 1 or 0; any other int reads back as false.
		commit = in.readInt() == 1;
	}

	public static final Parcelable.Creator<StuffInApply> CREATOR = new Parcelable.Creator<StuffInApply>() {

		@Override
		public StuffInApply createFromParcel(Parcel source) {
			return new StuffInApply(source);
		}

		@Override
		public StuffInApply[] newArray(int size) {
			return new StuffInApply[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeFloat(fee);
		dest.writeInt(commit ? 1 : 0);
	}
}
