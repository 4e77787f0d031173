/*
 * Shows the current user's blacklist in a slide-expandable list and lets the user delete an entry
 * with a long press. onCreate sends request type "68" with the user's id, and the handler turns
 * each returned entry's time object into a month-day string before adding the entries to the
 * adapter. Long-pressing a row opens a one-item context menu. Choosing it sends request type "152"
 * with that row's id, and the row is removed once the reply arrives. Both requests share one
 * Volley queue.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BlackUser;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.Utils;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className：BlacklistActivity
 * @description：黑名单
 * 
 */
public class BlacklistActivity extends Activity {
	/**
	 * Created in onCreate and reused by the delete request in onContextItemSelected.
	 */
	private RequestQueue requen;
	private Myadapter adp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blacklist);
		TitleManager.showTitle(this, null, R.string.my_blacklist, true, 0,
				R.string.tv_back, 0);

		ActionSlideExpandableListView exlist = (ActionSlideExpandableListView) findViewById(R.id.exlist);
		adp = new Myadapter(this);
		exlist.setAdapter(adp, R.id.expand_key, R.id.expand_target);

		exlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// The empty view shows until the handler adds rows, and it stays if the server reports no
		// entries.
		exlist.setEmptyView(findViewById(R.id.empty));
		// Registering the list makes a long press open the menu from onCreateContextMenu, and its
		// menu info then holds the row's position and id.
		registerForContextMenu(exlist);
		requen = Volley.newRequestQueue(this);
		Map<String, String> mp = DataHandler.getNewParameters("68");
		mp.put("id", ComAsk.getUser(this).getId() + "");
		DataHandler.sendTrueRequest(requen, mp, BlacklistActivity.this,
				handler, true);

	}

	/**
	 * Holds the BlackUser rows in memory. addAll and remove do not refresh the list themselves, so
	 * callers must call notifyDataSetChanged after them.
	 */
	private class Myadapter extends BaseAdapter {

		private LayoutInflater layout;
		private Context ct;
		private List<BlackUser> data;

		public Myadapter(Context context) {
			layout = LayoutInflater.from(context);
			ct = context;
			data = new ArrayList<BlackUser>();
		}

		public void addAll(List<BlackUser> list) {
			data.addAll(list);
		}

		public void remove(int pos) {
			data.remove(pos);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public BlackUser getItem(int position) {
			return data.get(position);
		}

		/**
		 * Returns the entry's server id rather than its position. The delete request sends this
		 * value as blacklistId through the menu info.
		 */
		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = layout.inflate(R.layout.item_blacklist, null);
				vh = new ViewHolder();
				vh.name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.bidId = (TextView) convertView.findViewById(R.id.tv_bid_id);
				vh.date = (TextView) convertView.findViewById(R.id.tv_date);
				vh.reason = (TextView) convertView.findViewById(R.id.tv_reason);
				vh.viewGroup = (ViewGroup) convertView
						.findViewById(R.id.expand_key);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			BlackUser bu = getItem(position);
			vh.name.setText(bu.getBlacklist_name());
			vh.date.setText(bu.getTime());
			vh.bidId.setText(String.format(getString(R.string.gljkbbh),
					bu.getBid_id()));
			vh.reason.setText(bu.getReason());

			return convertView;
		}

		private class ViewHolder {
			TextView name;
			TextView bidId;
			TextView date;
			TextView reason;
			ViewGroup viewGroup;
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			JSONObject response = (JSONObject) msg.obj;
			try {
				// A totalNum of zero or less leaves the list as it is. If a key is missing, a
				// JSONException is thrown, caught and printed, and nothing is added.
				if (response.getInt("totalNum") > 0) {
					List<BlackUser> list = JSON.parseArray(response
							.getJSONArray("list").toString(), BlackUser.class);
					for (BlackUser bu : list) {
						// Each entry's time arrives as JSON object text with a numeric "time"
						// field. It is replaced in place by its "MM-dd" text, so getView can show
						// it directly.
						bu.setTime(Utils.getDate("MM-dd",
								new JSONObject(bu.getTime()).getLong("time")));
					}
					// Appends the new rows rather than replacing the old ones, so running this a
					// second time would show duplicates.
					adp.addAll(list);
					adp.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		};
	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu has only one item, so onContextItemSelected does not check which item was
		// chosen.
		menu.add(1, 0, 1, "删除");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		Map<String, String> mp = DataHandler.getNewParameters("152");
		mp.put("blacklistId", menuInfo.id + "");
		mp.put("userId", ((BaseApplication)getApplication()).getUser_2().getId() + "");
		// The reply is not inspected. The row at the position captured at selection time is
		// removed whenever this handler gets a message.
		DataHandler.sendTrueRequest(requen, mp, this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				adp.remove(menuInfo.position);
				adp.notifyDataSetChanged();
			}
		}, true);

		return super.onContextItemSelected(item);
	}
}
