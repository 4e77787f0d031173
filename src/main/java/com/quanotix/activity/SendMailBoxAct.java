/*
 * Lists the user's sent mail, with pull-to-refresh paging and a multi-select delete mode.
 * Pull-down resets the page counter and replaces the list, while pull-up appends the next page.
 * Both go through requestData and the shared handler, which parses the JSON page and decides
 * whether more data remains. The adapter holds the same mData list as the activity, so changes to
 * it show after notifyDataSetChanged. Tapping a row opens SendMailDetail with the whole list, and
 * ids it reports as removed are dropped here on return.
 */
package com.quanotix.activity;

import android.app.Activity;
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
import com.quanotix.entity.SendedMail;
import com.quanotix.manager.L;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.Utils;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：发信箱列表界面
 *
 */
public class SendMailBoxAct extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	
	private PullToRefreshListView list;
	private CheckBox checkAll;
	private ArrayList<SendedMail> mData;
	private MyAdapter adp;
	private RequestQueue requen;
	/**
	 * Next page number to request; it is reset to 1 on pull-down and raised by one after each
	 * response with a positive total.
	 */
	private int page;
	private ImageButton edit;
	private TextView cancel;
	private View editBar;
	/**
	 * True while the pending response belongs to a pull-down, which tells the handler to clear the
	 * list before adding the new page.
	 */
	private boolean refresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_pull);
		TitleManager.showTitle(this, "发信箱", true);
		list = (PullToRefreshListView) findViewById(R.id.xlist);
		list.setOnRefreshListener(this);
		mData = new ArrayList<SendedMail>();
		adp = new MyAdapter(mData);

		ListView listView = ListViewUtils.getListView(list, true,
				SendMailBoxAct.this);

		listView.setAdapter(adp);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(SendMailBoxAct.this, SendMailDetail.class);
				// Sends the whole list plus the tapped index so the detail screen can step to
				// neighbouring mails; request code 2456 is matched in onActivityResult.
				it.putParcelableArrayListExtra("beanSendMsg", mData);
				it.putExtra("position", position);
				startActivityForResult(it, 2456);
			}
			
		});
		editBar = findViewById(R.id.edit_bar);
		cancel = (TextView) findViewById(R.id.cancel);
		edit = (ImageButton) findViewById(R.id.edit);
		cancel.setOnClickListener(this);
		edit.setOnClickListener(this);
		checkAll = (CheckBox) findViewById(R.id.checkAll);
		checkAll.setOnCheckedChangeListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.flag).setVisibility(View.GONE);
		requen = Volley.newRequestQueue(this);
		list.doPullRefreshing(false, 0);
	}

	private void requestData(){
		// Request type 134 carries the user's id and the current page; the reply arrives in
		// handler.
		Map<String, String> mp = DataHandler.getNewParameters("134");
		mp.put("user_id", ComAsk.getUser(this).getId()+"");
		mp.put("currPage", page+"");
		DataHandler.sendListRequest(requen, mp, this, handler);
	}
	
	private Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				try {
					JSONObject job = (JSONObject) msg.obj;
					// totalCount is the overall count from the server, not the size of this page,
					// and it is compared with the adapter's size below to stop paging. For
					// example, with totalCount 25, pull-up loading is turned off once the list
					// holds 25 mails.
					int total = job.getJSONObject("page").getInt("totalCount");
					if(refresh)
						mData.clear();
					if(total>0){
						mData.addAll(JSON.parseArray(job.getJSONObject("page").getJSONArray("page").toString(), SendedMail.class));		
						page++;
						list.setLastUpdatedLabel(Utils.getCurDate());
					}
					adp.notifyDataSetChanged();
					if(adp.getCount()>=total)
						list.setHasMoreData(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Runs for every message, failed ones included, so the pull-down spinner always stops;
			// the pull-up footer is reset only while more data remains.
			list.onPullDownRefreshComplete();
			if(list.hasMoreData())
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
		private int[] tvIds;
		private LayoutInflater lay;
		private ArrayList<SendedMail> data;
		private SimpleDateFormat sd;
		private boolean showCb = false;

		public MyAdapter(ArrayList<SendedMail> list) {
			data = list;
			tvIds = new int[] { R.id.msg_title, R.id.msg_user, R.id.content, R.id.date};
			lay =  LayoutInflater.from(SendMailBoxAct.this);
			sd = new SimpleDateFormat("MM-dd");
		}

		/**
		 * Joins the ids of selected mails with commas and cuts the trailing comma; for example,
		 * mails 5 and 9 selected give "5,9", and no selection gives an empty string.
		 */
		public String getCheckedIds() {
			StringBuilder sb = new StringBuilder("");
			for (SendedMail sm : data) {
				if(sm.isInSelected())
					sb.append(sm.getId()+",");
			}
			if(sb.length()>0)
				sb.deleteCharAt(sb.length()-1);
			L.d(sb.toString()+" ******");
			return sb.toString();
		}

		public void selectAll(boolean hah) {
			for (SendedMail sm : data) {
				sm.setInSelected(hah);
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public SendedMail getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		/**
		 * Reuses rows through a ViewHolder stored as the view's tag; tvIds fixes the order of tvs,
		 * so tvs[0] to tvs[3] are title, receiver name, content and date.
		 */
		@Override
		public View getView(final int position, View vew, ViewGroup parent) {
			ViewHolder hold;
			if (vew == null) {
				vew = lay.inflate(R.layout.item_sys_msg, null);
				hold = new ViewHolder();
				hold.cb = (CheckBox) vew.findViewById(R.id.cb);
				hold.unread = (ImageView) vew.findViewById(R.id.unread);
				hold.tvs = new TextView[tvIds.length];
				for (int i = 0; i < tvIds.length; i++)
					hold.tvs[i] = (TextView) vew.findViewById(tvIds[i]);
				vew.setTag(hold);
			} else {
				hold = (ViewHolder) vew.getTag();
			}

			final SendedMail sm = getItem(position);
			// The unread marker is always hidden on sent-mail rows.
			hold.unread.setVisibility(View.GONE);
			hold.tvs[0].setText(sm.getTitle());
			hold.tvs[1].setText(sm.getReceiver_name());
			hold.tvs[2].setText(Html.fromHtml(sm.getContent()));
			hold.tvs[3].setText(Utils.parseSendTime(sm.getTime().getTime()));
		
			hold.cb.setVisibility(showCb ?View.VISIBLE : View.GONE);
			// Clears the old listener first, because a recycled row still carries the listener of
			// the mail it showed before, and setChecked would otherwise write this mail's state
			// onto that one.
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

		class ViewHolder {
			TextView[] tvs;
			CheckBox cb;
			ImageView unread;
		}

		public void showCheckBox(boolean b) {
			showCb = b;
			notifyDataSetChanged();
		}

		/**
		 * For each id, scans the whole list and removes every mail whose id, as text, equals it;
		 * ids not present are ignored.
		 */
		public void removeByIds(String[] strs) {
			for (String ss : strs) {
				ListIterator<SendedMail> it = data.listIterator();
				while (it.hasNext()) 
					if(ss.equals(it.next().getId()+""))
						it.remove();
			} 
			
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit:
			v.setVisibility(View.INVISIBLE);
			// Shows checkboxes in every row and the edit bar that holds delete and select-all;
			// cancel reverses these steps.
			adp.showCheckBox(true);
			editBar.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			break;
		case R.id.delete:
			final String id = adp.getCheckedIds();
			// Does nothing when no mail is selected; on callback, the captured id string is split
			// and those mails are removed from the local list.
			if(id.length()>0)
				ComAsk.deleteSentMail(this, new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					String[] strs = id.split(",");
					adp.removeByIds(strs);
					adp.notifyDataSetChanged();
				}
			}, id);
			break;
		case R.id.cancel:
			v.setVisibility(View.INVISIBLE);
			edit.setVisibility(View.VISIBLE);
			editBar.setVisibility(View.GONE);
			adp.showCheckBox(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The select-all box sets every loaded mail's flag, then redraws so the row checkboxes
		// follow.
		adp.selectAll(isChecked);
		adp.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==2456&&resultCode==Activity.RESULT_OK){
			// removedItem is a comma-separated id list from SendMailDetail, present with
			// RESULT_OK.
			String str = data.getStringExtra("removedItem");
			adp.removeByIds(str.split(","));
			adp.notifyDataSetChanged();
		}
	}
	
	
}
