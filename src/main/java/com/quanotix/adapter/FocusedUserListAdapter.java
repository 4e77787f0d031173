/*
 * Shows the user's followed accounts as list rows, each with a head image, a name, a message
 * button and an unfollow button. getView binds a Myfocused item to a reused row through
 * ViewHolder. The message button opens SendMessageActivity with the name as receiverName, and the
 * unfollow button goes through getDialog. getDialog asks for confirmation, sends a request on the
 * adapter's own Volley queue, and when the reply arrives removes the item from the shared list and
 * refreshes the rows. The list passed in is kept by reference, so addAll and the removal change
 * the caller's list too.
 */
package com.quanotix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.activity.SendMessageActivity;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.Myfocused;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.Utils;
import com.quanotix.view.CircleImageView;
import com.quanotix.view.CusAlert;

import java.util.List;
import java.util.Map;

public class FocusedUserListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Myfocused> data;
	/**
	 * Created once in the constructor and used by every unfollow request this adapter sends.
	 */
	private RequestQueue requen;

	public FocusedUserListAdapter(Context context, List<Myfocused> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		requen = Volley.newRequestQueue(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Myfocused getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the entity id rather than the position, so an id stays tied to one user
		// after rows are removed.
		return data.get(position).getId();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			v = inflater.inflate(R.layout.list_user, null);
			vh = new ViewHolder();
			vh.email = (ImageButton) v.findViewById(R.id.email);
			vh.focus = (Button) v.findViewById(R.id.focus);
			vh.head = (CircleImageView) v.findViewById(R.id.head);
			vh.name = (TextView) v.findViewById(R.id.name);
			v.setTag(vh);
		} else
			vh = (ViewHolder) v.getTag();
		// Final so that the click listeners created below can capture this row's item.
		final Myfocused focus = getItem(position);

		ImageManager.getInstance().displayImage(
				Utils.getImageUrl(focus.getAttention_user_photo()), vh.head,
				ImageManager.getNewsHeadOptions());
		vh.name.setText(focus.getAttention_user_name());
		vh.email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(context, SendMessageActivity.class);
				it.putExtra("receiverName", focus.getAttention_user_name());
				context.startActivity(it);
			}
		});

		vh.focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDialog(position);
			}
		});
		return v;
	}

	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged before the new rows
	 * show.
	 */
	public void addAll(List<Myfocused> list) {
		data.addAll(list);
	}

	private class ViewHolder {
		CircleImageView head;
		TextView name;
		ImageButton email;
		Button focus;

	}

	/**
	 * Returns the dialog already shown by cb.show(); getView ignores the returned value.
	 */
	private Dialog getDialog(final int pos) {
		final Myfocused item = data.get(pos);
		CusAlert.Builder cb = new CusAlert.Builder(context);
		cb.setPositiveButton(R.string.shi, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> mp = DataHandler.getNewParameters("150");
				mp.put("attentionId",
						new StringBuilder(String.valueOf(item.getId()))
								.toString());
				DataHandler.sendTrueRequest(requen, mp, context, new Handler() {

					@Override
					public void handleMessage(Message msg) {
						// Removes by object rather than by the captured position, so the right
						// entry is removed even if the list changed while the request was pending.
						data.remove(item);
						notifyDataSetChanged();
					}
				}, true);
				// The dialog closes at once; the list changes only later, when the handler
				// receives a message.
				dialog.dismiss();
			}
		});
		cb.setNegativeButton(R.string.dialog_cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		cb.setMessage("确定取消对" + item.getAttention_user_name() + "的关注吗");
		return cb.show();
	}

}
