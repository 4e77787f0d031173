/*
 * Bank card data that can be passed between Android components as a Parcelable. writeToParcel
 * writes the id first, then the bank name, account and account name. The private Parcel
 * constructor reads them back in that same order through CREATOR.
 */
package com.quanotix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行卡
 */
public class CreditCard implements Parcelable {
	private long id;
	private String bankName; // 开户行
	private String account; // 卡号
	private String accountName; // 收款人

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public CreditCard() {
	}

	/**
	 * Reads must follow the exact order of writeToParcel; swapping two of the strings would
	 * silently mix up bank name, account and holder.
	 */
	private CreditCard(Parcel in) {
		id = in.readLong();
		bankName = in.readString();
		account = in.readString();
		accountName = in.readString();
	}

	/**
	 * Android finds this static CREATOR field by name to rebuild cards from a Parcel.
	 */
	public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {

		@Override
		public CreditCard createFromParcel(Parcel source) {
			return new CreditCard(source);
		}

		@Override
		public CreditCard[] newArray(int size) {
			return new CreditCard[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(bankName);
		dest.writeString(account);
		dest.writeString(accountName);
	}
}
