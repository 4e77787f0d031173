/*
 * A serializable grid item holding four public int ids with no accessors; each is 0 until
 * assigned.
 */
package com.quanotix.entity;

import java.io.Serializable;

public class GridEntity implements Serializable{

	private static final long serialVersionUID = -7481979927348532135L;

	public int group_id ;//分组id
	public int title_id;//标题id
	public int cls_id ; //类型id
	public int resid_id ;//用来显示的id
	/**
	 * Prints all four ids, for example GridEntity [group_id=1, title_id=2, cls_id=3, resid_id=4].
	 */
	@Override
	public String toString() {
		return "GridEntity [group_id=" + group_id + ", title_id=" + title_id
				+ ", cls_id=" + cls_id + ", resid_id=" + resid_id + "]";
	}
	
	
}
