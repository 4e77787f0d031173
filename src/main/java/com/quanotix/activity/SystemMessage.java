/*
 * Lists the user's system messages in a pull-to-refresh list, loads them page by page from the
 * server, and lets the user open one, select several to delete, or mark them read or unread.
 * Network replies arrive through Handler objects: the handler field fills MyAdapter from paged
 * JSON, and the per-action handlers mirror server changes in the adapter's data. Tapping a message
 * starts SysMsgDetail with the whole loaded list and the tapped position, and onActivityResult
 * drops the ids that screen reports as deleted. MyAdapter holds the loaded messages together with
 * their selection and read flags, and every action works through it.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.SysMessage;
import com.quanotix.manager.L;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessage extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Next page to request; reset to 1 on pull-down and advanced only after a successful,
	 * non-empty reply.
	 */
	private int page = 1;
	/**
	 * Set by the pull direction and read by the handler: when true, the adapter is cleared before
	 * the reply's messages are added.
	 */
	private boolean refresh;
	private PullToRefreshListView list;
	private MyAdapter adp;
	private Dialog action;
	private View editBar;
	private TextView cancel;
	private ImageButton edit;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_pull);
		TitleManager.showTitle(this, "系统消息", true);
		list = (PullToRefreshListView) findViewById(R.id.xlist);
		list.setOnRefreshListener(this);
		adp = new MyAdapter();
		ListView listView = ListViewUtils.getListView(list, true, this);
		listView.setAdapter(adp);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only an unread message is marked. It is updated locally first so the list
				// redraws at once, then on the server with no reply handler. Here id is the
				// message id supplied by MyAdapter.getItemId.
				if (adp.getItem(position).getRead_status().equals("未读")) {
					adp.setReaded(true, "" + (id));
					adp.notifyDataSetChanged();
					ComAsk.setMailReaded(SystemMessage.this, null, "" + (id));
				}
				Intent it = new Intent(SystemMessage.this, SysMsgDetail.class);
				it.putParcelableArrayListExtra("beanSysMsg", adp.getData());
				it.putExtra("position", position);
				// The request code 2456 must match the check in onActivityResult.
				startActivityForResult(it, 2456);
			}
		});
		editBar = findViewById(R.id.edit_bar);
		cancel = (TextView) findViewById(R.id.cancel);
		edit = (ImageButton) findViewById(R.id.edit);
		cancel.setOnClickListener(this);
		edit.setOnClickListener(this);
		CheckBox cb = (CheckBox) findViewById(R.id.checkAll);
		cb.setOnCheckedChangeListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.flag).setOnClickListener(this);
		requen = Volley.newRequestQueue(this);
		list.doPullRefreshing(false, 0);
	}

	private void requestData() {
		// Request parameters from DataHandler, plus the user's id and the page number.
		Map<String, String> mp = DataHandler.getNewParameters("81");
		mp.put("id", "" + (ComAsk.getUser(this).getId()));
		mp.put("currPage", "" + (page));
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

	/**
	 * Created at construction, so it already exists before any request started from onCreate
	 * replies to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply with what 200 carries a JSONObject holding page.totalCount and the messages
			// in page.page; any other value only ends the refresh animations below.
			if (msg.what == 200) {
				try {
					JSONObject job = (JSONObject) msg.obj;
					int total = job.getJSONObject("page")
							.getInt("totalCount");
					if (refresh) {
						adp.clear();
					}
					if (total > 0) {
						adp.addAll(JSON.parseArray(
								job.getJSONObject("page").getJSONArray("page")
										.toString(), SysMessage.class));
						page++;
						list.setLastUpdatedLabel((Utils.getCurDate()));
					}
					adp.notifyDataSetChanged();
					// Once everything is loaded, pull-up is no longer offered. For example,
					// totalCount 25 with 25 messages held ends paging, and an empty reply with
					// totalCount 0 ends it too.
					if (adp.getCount() >= total) {
						list.setHasMoreData(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			list.onPullDownRefreshComplete();
			// Pull-up is marked complete only while more data remains.
			if (list.hasMoreData())list.onPullUpRefreshComplete();
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit:
			v.setVisibility(View.INVISIBLE);
			adp.showCheckBox(true);
			editBar.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			break;
		case R.id.delete:
			// Checked ids joined by commas, or empty when nothing is selected, in which case no
			// request is sent.
			final String id3 = adp.getCheckedIds();
			if (id3.length() > 0) {
				ComAsk.deleteSysMail(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// The reply is not inspected; the ids captured when the button was tapped
						// are removed locally.
						String[] strs = id3.split(",");
						adp.removeByIds(strs);
						adp.notifyDataSetChanged();
					}
				}, id3);
			}
			break;
		case R.id.flag:
			View view = View.inflate(this, R.layout.mark_mail, null);
			// The sheet is kept in action so the mark cases below can dismiss it; those cases
			// assume the flag case has run first.
			action = UIManager.getActionSheet(this, view);
			action.show();
			break;
		case R.id.cancel:
			v.setVisibility(View.INVISIBLE);
			edit.setVisibility(View.VISIBLE);
			editBar.setVisibility(View.GONE);
			adp.showCheckBox(false);
			break;
		// The mark cases apply to the checked messages, then close the sheet whether or not
		// anything was checked.
		case R.id.action_mark_readed:
			final String ids = adp.getCheckedIds();
			if (ids.length() > 0) {
				ComAsk.setMailReaded(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						adp.setReaded(true, ids.split(","));
						adp.notifyDataSetChanged();
					}
				}, ids);
			}
			action.dismiss();
			break;
		case R.id.action_mark_unread:
			final String ids1 = adp.getCheckedIds();
			if (ids1.length() > 0) {
				ComAsk.setMailUnRead(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						adp.setReaded(false, ids1.split(","));
						adp.notifyDataSetChanged();
					}
				}, ids1);
			}
			action.dismiss();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Check-all sets or clears the selection flag of every loaded message.
		adp.selectAll(isChecked);
		adp.notifyDataSetChanged();
	}

	/**
	 * Adapter over the loaded messages. Selection is stored on each SysMessage (isInSelected), so
	 * it survives view recycling.
	 */
	class MyAdapter extends BaseAdapter {
		private boolean showCb = false;
		private ArrayList<SysMessage> data = new ArrayList<SysMessage>();
		private LayoutInflater lay;
		/**
		 * getView fills only the first two of these views: the title, and the HTML-rendered
		 * content.
		 */
		private int[] tvIds = { R.id.msg_title, R.id.msg_user, R.id.content,
				R.id.date };

		public MyAdapter() {
			lay = LayoutInflater.from(SystemMessage.this);
		}

		public void addAll(List<SysMessage> list) {
			data.addAll(list);
		}

		public ArrayList<SysMessage> getData() {
			return data;
		}

		public void clear() {
			data.clear();
		}

		/**
		 * For example, messages 3 and 7 selected give "3,7"; nothing selected gives "".
		 */
		public String getCheckedIds() {
			StringBuilder sb = new StringBuilder("");
			for (SysMessage sm : data) {
				if (sm.isInSelected()) {
					sb.append(sm.getId() + ",");
				}
			}
			if (sb.length() > 0)
				sb.deleteCharAt(sb.length() - 1);
			L.d(sb.toString() + " ******");
			return sb.toString();
		}

		public void selectAll(boolean hah) {
			for (SysMessage sm : data) {
				sm.setInSelected(hah);
			}
		}

		/**
		 * Compares each id with the string form of every message id, so every match changes and
		 * unknown ids are ignored.
		 */
		public void setReaded(boolean b, String... ids) {
			String s;
			if (b) {
				s = "已读";
			} else {
				s = "未读";
			}
			for (String ss : ids) {
				ListIterator<SysMessage> it = data.listIterator();
				while (it.hasNext()) {
					final SysMessage sman = it.next();
					if (ss.equals("" + (sman.getId()))) {
						sman.setRead_status(s);
					}
				}
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public SysMessage getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The message id, which the list's click listener receives as its id argument.
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View vew, ViewGroup parent) {
			ViewHolder hold;
			if (vew == null) {
				vew = lay.inflate(R.layout.item_sys_msg, null);
				hold = new ViewHolder();
				hold.cb = (CheckBox) vew.findViewById(R.id.cb);
				hold.unread = (ImageView) vew.findViewById(R.id.unread);
				hold.tvs = new TextView[tvIds.length];
				for (int i = 0; i < tvIds.length; i++) {
					hold.tvs[i] = (TextView) vew.findViewById(tvIds[i]);
				}
				vew.setTag(hold);
			} else {
				hold = (ViewHolder) vew.getTag();
			}
			final SysMessage sm = getItem(position);
			hold.unread.setVisibility(sm.getRead_status().equals("未读") ? View.VISIBLE
					: View.GONE);
			hold.tvs[0].setText(sm.getTitle());
			hold.tvs[1].setText(Html.fromHtml(sm.getContent()));
			hold.cb.setVisibility(showCb ? View.VISIBLE : View.GONE);
			// Detaches the old listener before setChecked; otherwise a recycled row's listener
			// would write this state onto the message the row showed before.
			hold.cb.setOnCheckedChangeListener(null);
			hold.cb.setChecked(sm.isInSelected());
			hold.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					sm.setInSelected(isChecked);
				}
			});
			return vew;
		}

		public void showCheckBox(boolean b) {
			showCb = b;
			notifyDataSetChanged();
		}

		/**
		 * Removes every message whose id matches any entry of strs; ids that are not loaded are
		 * ignored.
		 */
		public void removeByIds(String[] strs) {
			for (String ss : strs) {
				ListIterator<SysMessage> it = data.listIterator();
				while (it.hasNext()) {
					SysMessage sman = it.next();
					if (ss.equals("" + (sman.getId()))) {
						it.remove();
					}
				}
			}
		}

		class ViewHolder {
			CheckBox cb;
			ImageView unread;
			TextView[] tvs;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK carries removedItem, a comma-joined id list such as "12,15".
		if (requestCode==2456&&resultCode==RESULT_OK) {
			String str = data.getStringExtra("removedItem");
			adp.removeByIds(str.split(","));
			adp.notifyDataSetChanged();
		}
	}
}
