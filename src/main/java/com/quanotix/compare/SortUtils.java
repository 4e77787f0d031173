/*
 * Three-way comparison helpers that return 1, -1 or 0 for long, float-with-long and double pairs.
 */
package com.quanotix.compare;

public class SortUtils {
	public static int compare(long x, long y) {
		return (x > y) ? 1 : ((x < y) ? -1 : 0);
	}

	public static int compare(float x, long y) {
		return (x > y) ? 1 : ((x < y) ? -1 : 0);
	}

	public static int compare(double x, double y) {
		return (x > y) ? 1 : ((x < y) ? -1 : 0);
	}
}
