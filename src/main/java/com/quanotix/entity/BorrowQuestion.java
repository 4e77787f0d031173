/*
 * Holds one question or reply on a bid, with public fields set directly and a selection flag
 * reached only through its accessor pair.
 */
package com.quanotix.entity;

//编号+标题+时间+内容+名字
public class BorrowQuestion {

	public int id;
	public String title;
	public long bidId;
	public long userId;
	public Time time;
	public String content;
	public String name;
	public boolean isAnswer; // 为true 是回复
	public long questionedUserId; // 被提问人
	// 用于设置问题是否被选中.
	private boolean inSelected = false;

	public boolean isInSelected() {
		return inSelected;
	}

	public void setInSelected(boolean inSelected) {
		this.inSelected = inSelected;
	}

}
