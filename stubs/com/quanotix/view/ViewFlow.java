/** Stand-in for the ViewFlow library (org.taptwo.android.widget.ViewFlow): only the members this app calls (none beyond the view itself). */
package com.quanotix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 横向翻页的视图容器；本应用只声明了它，不调用其成员。
 */
public class ViewFlow extends FrameLayout {

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
