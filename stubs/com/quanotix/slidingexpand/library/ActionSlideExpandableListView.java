/** Stand-in for the slide-expandable list library (ActionSlideExpandableListView): only the members this app calls. */
package com.quanotix.slidingexpand.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 列表项里有一个可展开的部分：点击 toggle 视图展开或收起 expandable 视图（同一时间只展开一项）。
 */
public class ActionSlideExpandableListView extends ListView {

	private int mOpenPosition = -1;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param toggleButtonId 点击后展开/收起的视图 id
	 * @param expandableViewId 被展开/收起的视图 id
	 */
	public void setAdapter(ListAdapter adapter, int toggleButtonId, int expandableViewId) {
		mOpenPosition = -1;
		super.setAdapter(new ExpandAdapter(adapter, toggleButtonId, expandableViewId));
	}

	// 包一层适配器：给每项的 toggle 视图挂上点击，按状态显示 expandable 视图
	private class ExpandAdapter implements WrapperListAdapter {
		private ListAdapter mWrapped;
		private int mToggleId, mExpandId;

		ExpandAdapter(ListAdapter wrapped, int toggleId, int expandId) {
			mWrapped = wrapped;
			mToggleId = toggleId;
			mExpandId = expandId;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View item = mWrapped.getView(position, convertView, parent);
			View toggle = item.findViewById(mToggleId);
			final View target = item.findViewById(mExpandId);
			if (target != null) {
				target.setVisibility(position == mOpenPosition ? View.VISIBLE : View.GONE);
			}
			if (toggle != null) {
				toggle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Visibility changes at once in this stub. The library animates the
						// expandable view sliding open and closed.
						mOpenPosition = position == mOpenPosition ? -1 : position;
						if (target != null) {
							target.setVisibility(position == mOpenPosition ? View.VISIBLE : View.GONE);
						}
						// 收起其它已展开的项
						for (int i = 0; i < getChildCount(); i++) {
							View other = getChildAt(i).findViewById(mExpandId);
							if (other != null && other != target) {
								other.setVisibility(View.GONE);
							}
						}
					}
				});
			}
			return item;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mWrapped;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mWrapped.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mWrapped.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mWrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mWrapped.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mWrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mWrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mWrapped.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mWrapped.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mWrapped.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mWrapped.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mWrapped.isEmpty();
		}
	}
}
