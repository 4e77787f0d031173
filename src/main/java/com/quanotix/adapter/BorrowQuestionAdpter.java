/*
 * Shows borrower questions, held as maps, as numbered rows with the question text, the asker's
 * name, a date and a reply. The reply comes from the "bidAnswerList" JSONArray, using the content
 * of its last entry. A missing list, an empty one, a parse failure or empty content all show the
 * "暂无回复" placeholder. Dates come from a nested "time" object holding epoch milliseconds.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BorrowQuestionAdpter extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	List<Map<String, Object>> data;

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public BorrowQuestionAdpter(Context context, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(context);
		this.c = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_borrower_question, null);
			holder.borrower_ques_order = (TextView) convertView
					.findViewById(R.id.borrower_ques_order);
			holder.borrower_ques_title = (TextView) convertView
					.findViewById(R.id.borrower_ques_title);
			holder.borrower_ques_content = (TextView) convertView
					.findViewById(R.id.borrower_ques_content);
			holder.borrower_ques_name = (TextView) convertView
					.findViewById(R.id.borrower_ques_name);
			holder.borrower_ques_date = (TextView) convertView
					.findViewById(R.id.borrower_ques_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> questionList = data.get(position);
		String cont = null;
		// The cast requires "bidAnswerList" to be a JSONArray or absent.
		JSONArray bidAnswerList = (JSONArray) data.get(position).get(
				"bidAnswerList");
		try {
			if (bidAnswerList != null) {
				// Each pass overwrites cont, so only the last answer survives; with three answers
				// the row shows the third. An empty array leaves cont null.
				for (int j = 0; j < bidAnswerList.length(); j++) {
					cont = (bidAnswerList.getJSONObject(j)).get("content").toString();
				}
			}else {
				cont = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			cont = "";
		}
		// Null and empty are treated alike, so the placeholder appears in both cases.
		if (cont != null && !cont.equals("")) {
			holder.borrower_ques_content.setText(cont);
		} else {
			holder.borrower_ques_content.setText("暂无回复");
		}
		// Numbering is one-based from the position, so the first row reads "1".
		holder.borrower_ques_order.setText((position + 1) + "");
		// The "content" and "name" keys must be present, or toString throws on the null.
		holder.borrower_ques_title.setText(questionList.get("content")
				.toString());
		holder.borrower_ques_name.setText(questionList.get("name").toString());
		// The nested object's "time" field holds epoch milliseconds.
		JSONObject time = (JSONObject) questionList.get("time");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = new Date(time.getLong("time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If that field is missing, date stays null and the row shows an empty date, not one left
		// over from a recycled row.
		holder.borrower_ques_date.setText(date == null ? "" : sdf.format(date));

		return convertView;
	}

	final class ViewHolder {
		public TextView borrower_ques_order;

		public TextView borrower_ques_title;

		public TextView borrower_ques_content;

		public TextView borrower_ques_name;

		public TextView borrower_ques_date;
	}
}
