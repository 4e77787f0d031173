package com.quanotix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.quanotix.entity.ReceivedMail;
import com.quanotix.manager.L;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InMailBoxActicity extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private PullToRefreshListView list;
	private ArrayList<ReceivedMail> mData;
	private MyAdapter adp;
	private RequestQueue requen;
	private int page = 1;
	private boolean refresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mail_pull);
		TitleManager.showTitle(this, "收信箱", true);
		list = (PullToRefreshListView) findViewById(R.id.xlist);
		list.setOnRefreshListener(this);

		mData = new ArrayList<ReceivedMail>();
		adp = new MyAdapter(mData);

		ListView listView = ListViewUtils.getListView(list, true, this);
		listView.setAdapter(adp);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adp.getItem(position).getRead_status().equals("未读")) {
					adp.setReaded(true, id + "");
					adp.notifyDataSetChanged();
					ComAsk.setMailReaded(InMailBoxActicity.this, null, id + "");
				}
				Intent it = new Intent(InMailBoxActicity.this,
						ReceivedMailDetail.class);
				it.putParcelableArrayListExtra("beanSouMsg", mData);
				it.putExtra("position", position);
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
		Map<String, String> mp = DataHandler.getNewParameters("83");
		mp.put("id", ComAsk.getUser(this).getId() + "");
		mp.put("currPage", page + "");
		DataHandler.sendListRequest(requen, mp, this, handler);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				try {
					JSONObject job = (JSONObject) msg.obj;
					int total = job.getJSONObject("page").getInt("totalCount");
					if (refresh)
						mData.clear();

					if (total > 0) {
						mData.addAll(JSON.parseArray(job.getJSONObject("page")
								.getJSONArray("page").toString(),
								ReceivedMail.class));
						page++;
						list.setLastUpdatedLabel(Utils.getCurDate());
					}
					adp.notifyDataSetChanged();
					if (adp.getCount() >= total)
						list.setHasMoreData(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			list.onPullDownRefreshComplete();
			if (list.hasMoreData())
				list.onPullUpRefreshComplete();
		}
	};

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

	class MyAdapter extends BaseAdapter {
		public String getCheckedIds() {
			StringBuilder sb = new StringBuilder("");
			for (ReceivedMail sm : data) {
				if (sm.isInSelected())
					sb.append(sm.getId() + ",");
			}
			if (sb.length() > 0)
				sb.deleteCharAt(sb.length() - 1);
			L.d(sb.toString() + " ******");
			return sb.toString();
		}

		public void selectAll(boolean selected) {
			for (ReceivedMail sm : data)
				sm.setInSelected(selected);
		}

		public void setReaded(boolean bl, String... ids) {
			String status = "";
			if (bl)
				status = "已读";
			else
				status = "未读";

			for (final String ss : ids) {
				for (ListIterator<ReceivedMail> it = data.listIterator(); it
						.hasNext();) {
					ReceivedMail sman = it.next();
					if (ss.equals(sman.getId() + ""))
						sman.setRead_status(status);
				}
			}

		}

		private ArrayList<ReceivedMail> data;
		private int[] tvIds;
		private LayoutInflater lay;
		private SimpleDateFormat sd;

		public MyAdapter(ArrayList<ReceivedMail> list) {
			data = list;
			tvIds = new int[] { R.id.msg_title, R.id.msg_user, R.id.content,
					R.id.date };
			lay = LayoutInflater.from(InMailBoxActicity.this);
			sd = new SimpleDateFormat("MM-dd");

		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ReceivedMail getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder hold;
			if (convertView == null) {
				convertView = lay.inflate(R.layout.item_sys_msg, null);
				hold = new ViewHolder();
				hold.cb = (CheckBox) convertView.findViewById(R.id.cb);
				hold.unread = (ImageView) convertView.findViewById(R.id.unread);
				hold.tvs = new TextView[tvIds.length];
				for (int i = 0; i < tvIds.length; i++)
					hold.tvs[i] = (TextView) convertView.findViewById(tvIds[i]);

				convertView.setTag(hold);
			} else {
				hold = (ViewHolder) convertView.getTag();
			}
			final ReceivedMail sm = getItem(position);
			hold.unread.setVisibility(sm.getRead_status().equals("未读") ? View.VISIBLE
					: View.GONE);
			hold.tvs[0].setText(sm.getTitle());
			hold.tvs[1].setText(sm.getSender_name());
			hold.tvs[2].setText(sm.getContent());
			hold.tvs[3].setText(sd.format(new Date(sm.getTime().getTime())));

			hold.cb.setVisibility(showCb ? View.VISIBLE : View.GONE);
			hold.cb.setOnCheckedChangeListener(null);
			hold.cb.setChecked(sm.isInSelected());
			hold.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					sm.setInSelected(isChecked);
				}
			});

			return convertView;
		}

		public void showCheckBox(boolean b) {
			showCb = b;
			notifyDataSetChanged();

		}

		public void removeByIds(String[] strs) {
			for (final String ss : strs) {
				for (ListIterator<ReceivedMail> it = data.listIterator(); it
						.hasNext();) {
					ReceivedMail sman = it.next();
					if (ss.equals(sman.getId() + ""))
						it.remove();
				}
			}

		}

		private boolean showCb = false;

		class ViewHolder {
			CheckBox cb;
			ImageView unread;
			TextView[] tvs;
		}

	}

	private ImageButton edit;
	private TextView cancel;
	private View editBar;
	private Dialog action;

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
			final String selectedIds = adp.getCheckedIds();
			if (selectedIds.length() > 0) {
				ComAsk.deleteMail(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						String[] strs = selectedIds.split(",");
						adp.removeByIds(strs);
						adp.notifyDataSetChanged();
					}
				}, selectedIds);
			}
			break;
		case R.id.cancel:
			v.setVisibility(View.INVISIBLE);
			edit.setVisibility(View.VISIBLE);
			editBar.setVisibility(View.GONE);
			adp.showCheckBox(false);
			break;
		case R.id.flag:
			View view = View.inflate(this, R.layout.mark_mail, null);
			action = UIManager.getActionSheet(this, view);
			action.show();

			break;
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
			final String unreadIds = adp.getCheckedIds();
			if (unreadIds.length() > 0) {
				ComAsk.setMailUnRead(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						adp.setReaded(false, unreadIds.split(","));
						adp.notifyDataSetChanged();
					}
				}, unreadIds);
			}
			action.dismiss();
			break;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adp.selectAll(isChecked);
		adp.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2456 && resultCode == Activity.RESULT_OK) {
			String removedIds = data.getStringExtra("removedItem");
			adp.removeByIds(removedIds.split(","));
			adp.notifyDataSetChanged();
		}
	}

}
