/** Stand-in for the lock-pattern widget (LockPatternView, after Android's own): only the members this app calls. */
package com.quanotix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 3x3 手势密码盘：手指划过的点连成图案，抬起时通过 OnPatternListener 报告。
 */
public class LockPatternView extends View {

	/** 盘上的一个点 */
	public static class Cell {
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row, column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			if (row < 0 || row > 2 || column < 0 || column > 2) {
				throw new IllegalArgumentException("row and column must be in 0..2");
			}
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** 图案的显示方式 */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	/** 绘制图案的回调 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener mListener;
	private ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private boolean mTactile = true, mDrawing;
	private float mX, mY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		mTactile = enabled;
	}

	public void setDisplayMode(DisplayMode mode) {
		mDisplayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		mPattern.clear();
		mDrawing = false;
		mDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	/**
	 * 按顺序“画出”这些点，回调与手指绘制时相同（开始、逐点加入、完成）。
	 * 不可输入时忽略。
	 */
	public void drawPattern(List<Cell> cells) {
		if (!isEnabled()) {
			return;
		}
		startPattern();
		for (Cell c : cells) {
			addCell(c);
		}
		finishPattern();
	}

	private void startPattern() {
		clearPattern();
		mDrawing = true;
		if (mListener != null) {
			mListener.onPatternStart();
		}
	}

	private void addCell(Cell c) {
		// Only the touched cell is added; Android's LockPatternView also inserts a skipped middle
		// cell, so a jump from (0,0) to (0,2) there adds (0,1) first.
		if (mPattern.contains(c)) {
			return;
		}
		mPattern.add(c);
		if (mTactile) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		if (mListener != null) {
			mListener.onPatternCellAdded(Collections.unmodifiableList(new ArrayList<Cell>(mPattern)));
		}
		invalidate();
	}

	private void finishPattern() {
		mDrawing = false;
		// An empty pattern on lift fires onPatternCleared here, while Android's view reports
		// nothing on lift when no cell was hit.
		if (mPattern.isEmpty()) {
			if (mListener != null) {
				mListener.onPatternCleared();
			}
		} else if (mListener != null) {
			mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
		}
		invalidate();
	}

	private float cellSize(boolean horizontal) {
		return horizontal ? (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f
				: (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + (column + 0.5f) * cellSize(true);
	}

	private float centerY(int row) {
		return getPaddingTop() + (row + 0.5f) * cellSize(false);
	}

	// 手指落点在某个点的圆内则返回该点
	private Cell hit(float x, float y) {
		float r = Math.min(cellSize(true), cellSize(false)) * 0.35f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j), dy = y - centerY(i);
				if (dx * dx + dy * dy <= r * r) {
					return Cell.of(i, j);
				}
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		mX = ev.getX();
		mY = ev.getY();
		Cell c = hit(mX, mY);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every down clears the board and fires onPatternStart, even off the cells; Android's
			// view starts and notifies only once a cell is hit.
			startPattern();
			if (c != null) {
				addCell(c);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDrawing && c != null) {
				addCell(c);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (mDrawing) {
				if (c != null) {
					addCell(c);
				}
				finishPattern();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDrawing) {
				clearPattern();
				if (mListener != null) {
					mListener.onPatternCleared();
				}
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Animate is drawn like Correct here; Android's view replays the pattern step by step in
		// that mode.
		int color = mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(232, 129, 59);
		float r = Math.min(cellSize(true), cellSize(false)) * 0.3f;
		mPaint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				boolean on = mPattern.contains(Cell.of(i, j));
				mPaint.setColor(on ? color : Color.LTGRAY);
				canvas.drawCircle(centerX(j), centerY(i), r, mPaint);
			}
		}
		mPaint.setColor(color);
		for (int k = 1; k < mPattern.size(); k++) {
			Cell a = mPattern.get(k - 1), b = mPattern.get(k);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPaint);
		}
		if (mDrawing && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mX, mY, mPaint);
		}
	}
}
