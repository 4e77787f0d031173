/*
 * Shows the signed-in user's bank card list and lets the user add, edit or delete cards. onCreate
 * builds the title bar and swipe list, then requestData sends request "98" with the user id
 * through a Volley queue, and handData replaces the adapter content with the parsed "userBanks"
 * array. The add icon opens AlterCreditActivity with addAskCode and reloads the list on RESULT_OK.
 * A row's edit button opens it with editAskCode, and the returned card is merged into the row with
 * the same id without a reload. Delete asks for confirmation, sends request "133" and removes the
 * row locally once the response handler runs.
 */
package com.quanotix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CreditCard;
import com.quanotix.manager.DeviceManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.swipelist.SwipeListView;
import com.quanotix.view.CusAlert;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditSetActivity extends FragmentActivity
{

	public static final String type = "type";
	/**
	 * Each request code is sent both as the "type" extra and as the startActivityForResult code,
	 * so AlterCreditActivity gets the mode and onActivityResult can route on it.
	 */
	public static final int addAskCode = 0x889;
	public static final int editAskCode = 0x998;

	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set_credit);
		TitleManager.showTitle(this, null,
				R.string.set_credit, true, 0, R.string.tv_back, R.string.add_credit);
		ImageView add = (ImageView) findViewById(R.id.top_right_icon);
		add.setImageResource(R.drawable.white_cross);
		add.setVisibility(View.VISIBLE);
		SwipeListView lv = (SwipeListView) findViewById(R.id.credit_list);
		// The offset is screen width minus the edit-button width plus three density units in
		// pixels; for example, a 1080 px screen, a 240 px edit width and density 3 give 1080 - 240
		// + 9 = 849.
		lv.setLeftOffset(DeviceManager.getScreenWidth(this)
				- getResources().getDimension(R.dimen.credit_edit_width)
				+ 3 * DeviceManager.getDensity(this));
		adapter = new MyAdapter(this);
		lv.setAdapter(adapter);
		add.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(CreditSetActivity.this,
						AlterCreditActivity.class);
				it.putExtra(type, addAskCode);
				startActivityForResult(it, addAskCode);
			}
		});
		// The queue must exist before requestData runs, because requestData passes requen to
		// sendTrueRequest.
		requen = Volley.newRequestQueue(this);
		requestData();
	}

	private void requestData()
	{
		// The user id is read from BaseApplication.getUser_2(), so a user object must already be
		// set when this screen loads or reloads.
		Map<String, String> mp = DataHandler.getNewParameters("98");
		BaseApplication ba = (BaseApplication) getApplication();
		mp.put("id", ba.getUser_2().getId() + "");
		DataHandler.sendTrueRequest(requen, mp, this, handData, true);
	};

	private Handler handData = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			JSONObject obj = (JSONObject) msg.obj;
			try
			{
				// If "userBanks" is missing, getJSONArray throws before clear, so the old rows
				// stay and the exception is only logged. On success, clear then addAll makes a
				// reload replace the list instead of appending to it.
				List<CreditCard> temp = JSON.parseArray(
						obj.getJSONArray("userBanks").toString(),
						CreditCard.class);
				adapter.clear();
				adapter.addAll(temp);
				adapter.notifyDataSetChanged();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		};
	};

	/**
	 * A successful add reloads everything from the server. A successful edit copies only account,
	 * account name and bank name onto the matching row. Any other result, such as a cancel,
	 * changes nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent it)
	{
		if (requestCode == addAskCode && resultCode == RESULT_OK)
		{
			requestData();
		} else if (requestCode == editAskCode && resultCode == RESULT_OK)
		{
			CreditCard card = it.getParcelableExtra("creditCard");
			// This is a linear search by id that stops at the first match; if no row matches, the
			// list is left as it was but is still refreshed.
			for (int x = 0; x < adapter.getCount(); x++)
			{
				if (adapter.getItem(x).getId() == card.getId())
				{
					adapter.getItem(x).setAccount(card.getAccount());
					adapter.getItem(x).setAccountName(card.getAccountName());
					adapter.getItem(x).setBankName(card.getBankName());
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}

	};

	/**
	 * Keeps its own ArrayList of cards; getItemId returns the card id, which the delete request
	 * sends as accountId.
	 */
	private class MyAdapter extends BaseAdapter
	{
		private List<CreditCard> data;
		private LayoutInflater inf;

		public MyAdapter(Context ct)
		{
			inf = LayoutInflater.from(ct);
			data = new ArrayList<CreditCard>();
		}

		public void clear()
		{
			data.clear();
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public CreditCard getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return data.get(position).getId();
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent)
		{
			// A holder is built only for a new view. The listeners below are reattached on every
			// call, so a recycled row acts on the position it is currently bound to.
			if (view == null)
			{
				view = inf.inflate(R.layout.credit_list, null);
				ViewHolder vh = new ViewHolder();
				vh.bank = (TextView) view.findViewById(R.id.credit_bank);
				vh.akn = (TextView) view.findViewById(R.id.credit_account);
				vh.payee = (TextView) view.findViewById(R.id.credit_payee);
				vh.edit = (LinearLayout) view.findViewById(R.id.credit_edit);
				vh.delete = (LinearLayout) view.findViewById(R.id.credit_delete);
				view.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) view.getTag();
			final CreditCard cd = data.get(position);
			vh.edit.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent it = new Intent(CreditSetActivity.this,
							AlterCreditActivity.class);
					it.putExtra(type, editAskCode);
					// The card goes out under "bean", while the edited card is read back under
					// "creditCard" in onActivityResult.
					it.putExtra("bean", (Parcelable) data.get(position));
					startActivityForResult(it, editAskCode);
				}
			});
			vh.delete.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					CusAlert.Builder ab = new CusAlert.Builder(
							CreditSetActivity.this);
					ab.setMessage("确定要删除此银行卡吗？").setTitle(
							R.string.delete);
					ab.setPositiveButton("确定",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									Map<String, String> mmp = DataHandler
											.getNewParameters("133");
									// getItemId(position) yields the card id, not the list index.
									mmp.put("accountId", getItemId(position)
											+ "");
									BaseApplication ba = (BaseApplication) getApplication();
									mmp.put("user_id", ba.getUser_2().getId()
											+ "");
									DataHandler.sendTrueRequest(requen, mmp,
											CreditSetActivity.this,
											new Handler()
											{
												public void handleMessage(
														android.os.Message msg)
												{
													// The row is dropped only when the response handler
													// runs, using the position captured when this row
													// was bound.
													data.remove(position);
													notifyDataSetChanged();
												};
											}, true);
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									dialog.dismiss();
								}
							}).show();
				}
			});
			vh.bank.setText(cd.getBankName());
			vh.akn.setText(cd.getAccount());
			vh.payee.setText(cd.getAccountName());
			return view;
		}

		private class ViewHolder
		{
			TextView bank, akn, payee;
			LinearLayout edit, delete;
		}

		public void addAll(List<CreditCard> list)
		{
			data.addAll(list);
		}

		public void add(CreditCard item)
		{
			data.add(item);
		}

		public List<CreditCard> getInner()
		{
			return data;
		}
	}

	/**
	 * Assigned in onCreate before requestData, so it is set by the time handData or
	 * onActivityResult touch it.
	 */
	private MyAdapter adapter;
}
