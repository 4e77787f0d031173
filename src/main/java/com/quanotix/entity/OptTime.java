/*
 * Wraps one long time value. The field is package-private, so code in this package can also read
 * it directly.
 */
package com.quanotix.entity;

public class OptTime {
	long time;
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
}
