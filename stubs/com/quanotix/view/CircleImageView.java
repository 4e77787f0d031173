/** Stand-in for the CircleImageView library (de.hdodenhof.circleimageview): only the members this app calls. */
package com.quanotix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的 ImageView
 */
public class CircleImageView extends ImageView {

	private Path mClip = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	/**
	 * Border attributes are ignored, unlike the library, which draws a border from them.
	 */
	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClip.reset();
		mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
