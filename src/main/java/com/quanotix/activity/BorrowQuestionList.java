/*
 * Lists the logged-in user's borrowing questions with pull-down refresh and pull-up paging, and
 * offers an edit mode for deleting several at once. requestData sends the current page. The shared
 * handler clears the adapter when the request came from a pull-down, appends the parsed page,
 * advances page and stops paging once the adapter holds totalCount rows. Outside edit mode a tap
 * opens BorrowQuestionDetail for that row's id. In edit mode the list switches to multiple choice,
 * and delete sends the checked ids as one comma-separated string and removes those rows after the
 * server answers.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.activity.widget.QuestionItem;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BorrowQuestion;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.Utils;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowQuestionList extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

	private PullToRefreshListView refreshListView;
	private ListView realListView;
	private RequestQueue requen;
	/**
	 * Next page to request; pull-down resets it to 1 and it advances after each page that has
	 * rows.
	 */
	private int page = 1;
	private MyAdapter adapter;
	/**
	 * True when the pending request came from a pull-down, telling the handler to drop the old
	 * rows first.
	 */
	private boolean refresh;
	private Dialog action;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only a message with what 200 updates the data; any message still ends the refresh
			// animations below.
			if (msg.what == 200) {
				try {
					JSONObject job = ((JSONObject) msg.obj)
							.getJSONObject("list");
					if (job != null) {
						int total = job.getInt("totalCount");
						if (refresh) {
							adapter.clear();
						}
						// Example: with totalCount 25 and pages of 18 rows, the first load leaves
						// 18 rows and paging on; the second adds 7, reaching 25, so
						// setHasMoreData(false) stops further pull-ups.
						if (total > 0) {
							adapter.addAll(JSON
									.parseArray(job.getJSONArray("page")
											.toString(),
											BorrowQuestion.class));

							page++;
							refreshListView
									.setLastUpdatedLabel(Utils.getCurDate());
						}

						adapter.notifyDataSetChanged();
						if (adapter.getCount() >= total) {
							refreshListView.setHasMoreData(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			refreshListView.onPullDownRefreshComplete();
			// Pull-up completion is reported only while more data remains; once hasMoreData is
			// false it is not called.
			if (refreshListView.hasMoreData()) {
				refreshListView.onPullUpRefreshComplete();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_pull);
		TitleManager.showTitle(this, "借款提问", true);
		// 上拉刷新控件
		refreshListView = (PullToRefreshListView) findViewById(R.id.xlist);
		refreshListView.setOnRefreshListener(this);
		adapter = new MyAdapter(this);
		realListView = ListViewUtils.getListView(refreshListView, true, this);
		realListView.setAdapter(adapter);
		realListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps open the detail screen only outside edit mode; in multiple-choice mode a
				// tap toggles the row's check instead.
				if (realListView.getChoiceMode() == ListView.CHOICE_MODE_NONE) {
					BorrowQuestionDetail.jump2me(BorrowQuestionList.this,
							(int) adapter.getItemId(position));
				}
			}
		});

		editBar = findViewById(R.id.edit_bar);
		cancel = (TextView) findViewById(R.id.cancel);
		edit = (ImageButton) findViewById(R.id.edit);
		cancel.setOnClickListener(this);
		edit.setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.flag).setVisibility(View.GONE);

		CheckBox cb = (CheckBox) findViewById(R.id.checkAll);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean checked) {
				// Checks or unchecks every adapter position, so check-all covers the rows loaded
				// at the moment it is toggled.
				int size = adapter.getCount();
				for (int i = 0; i < size; i++) {
					realListView.setItemChecked(i, checked);
				}
			}
		});
		// The queue is created before the first automatic pull-down, whose listener sends
		// requestData through it.
		requen = Volley.newRequestQueue(this);
		// 第一次主动加载
		refreshListView.doPullRefreshing(false, 0);
	}

	private void requestData() {
		// Each request carries the base parameters, the user's id and the current page.
		Map<String, String> mp = DataHandler.getNewParameters("140");
		mp.put("user_id", String.valueOf(ComAsk.getUser(this)
				.getId()));
		mp.put("currPage", String.valueOf(page));
		DataHandler.sendListRequest(requen, mp, this, handler);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh = true;
		page = 1;
		requestData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh = false;
		requestData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit:
			v.setVisibility(View.INVISIBLE);
			editBar.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			switchChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			break;
		case R.id.delete:
			final SparseBooleanArray checked = realListView
					.getCheckedItemPositions();
			// The ids are read from the checked positions now; an empty string means nothing is
			// checked, and no delete is sent.
			final String checkedIds = adapter.getCheckedIds(checked);
			if (!checkedIds.isEmpty()) {
				ComAsk.deleteMail(BorrowQuestionList.this, new Handler() {
					public void handleMessage(Message msg) {
						// Rows are removed before clearChoices because removeCheckedIds reads the
						// checked positions captured above.
						adapter.removeCheckedIds(checked);
						realListView.clearChoices();
					};
				}, checkedIds);
			}
			break;
		case R.id.cancel:
			v.setVisibility(View.INVISIBLE);
			edit.setVisibility(View.VISIBLE);
			editBar.setVisibility(View.GONE);
			switchChoiceMode(ListView.CHOICE_MODE_NONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private View editBar;
	private TextView cancel;
	private ImageButton edit;

	/**
	 * Leaving edit mode clears all checks; the adapter is also given the mode and redrawn so each
	 * row shows or hides its checkbox.
	 */
	private void switchChoiceMode(int mode) {
		if (mode == ListView.CHOICE_MODE_NONE) {
			realListView.clearChoices();
		}
		realListView.setChoiceMode(mode);
		adapter.setChoiceMode(mode);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Holds the loaded questions in order; a row's position is its data index, and getItemId
	 * returns that question's id.
	 */
	private class MyAdapter extends BaseAdapter {
		private final List<BorrowQuestion> data = new ArrayList<BorrowQuestion>();
		private int choiceMode = ListView.CHOICE_MODE_NONE;
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			return data.get(i).id;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			QuestionItem item;
			// Recycled rows are reused as QuestionItem, so the root of the question_item layout
			// must be that view.
			if (view == null) {
				item = (QuestionItem) View.inflate(context,
						R.layout.question_item, null);
			} else {
				item = (QuestionItem) view;
			}

			item.showCheckBox(choiceMode == ListView.CHOICE_MODE_MULTIPLE);
			item.bindView(data.get(i));

			return item;
		}

		private void addAll(List<BorrowQuestion> data) {
			if (data != null) {
				this.data.addAll(data);
			}
		}

		private void clear() {
			data.clear();
		}

		private void setChoiceMode(int choiceMode) {
			this.choiceMode = choiceMode;
		}

		private String getCheckedIds(SparseBooleanArray checked) {
			// Example: positions 0 and 2 checked, holding ids 5 and 9, give "5,9,", and the
			// trailing comma is then dropped to leave "5,9".
			StringBuffer ids = new StringBuffer();
			for (int i = 0; i < checked.size(); i++) {
				if (checked.valueAt(i)) {
					int position = checked.keyAt(i);
					ids.append(data.get(position).id);
					ids.append(",");
				}
			}

			int length = ids.length();
			if (length > 0) {
				ids.deleteCharAt(length - 1);
			}
			return ids.toString();
		}

		private void removeCheckedIds(SparseBooleanArray checked) {
			// Checked rows are collected first and removed together with removeAll, so removing
			// one row does not shift the positions of the others partway through the loop.
			List<BorrowQuestion> delete = new ArrayList<BorrowQuestion>();
			for (int i = 0; i < checked.size(); i++) {
				if (checked.valueAt(i)) {
					int position = checked.keyAt(i);
					delete.add(data.get(position));
				}
			}
			data.removeAll(delete);
			notifyDataSetChanged();
		}
	}
}
