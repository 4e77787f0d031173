/*
 * Shows a credit-score calculator: it fetches a list of credit items for the logged-in user, shows
 * each as a checkbox, and on button press sums the scores of the checked ones. The request built
 * in init() is answered by initListen, which hands a good response to dataHandler. dataHandler
 * fills list and checkBoxList in the same order and only then attaches the button's click
 * listener. onClick reads both lists and mData, then renders the score and loan amount as HTML in
 * the result text view.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CalcXinYongEntity;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 计算-信用等级
 * 
 */

public class CalcXinYongActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Parsed response; besides the item list it supplies the amount key that turns a score into a
	 * loan amount.
	 */
	private CalcXinYongEntity mData;
	private Button btn_xinyongjisuan;
	private TextView tv_xinyongjisuan;
	private LinearLayout calc_group;
	/**
	 * list and checkBoxList are parallel: the checkbox at index i is labelled from the item at
	 * index i, which onClick relies on when summing scores.
	 */
	private List<CalcXinYongEntity.Child> list;
	private LinkedList<CheckBox> checkBoxList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so the layout's views already exist while
		// the base class runs its setup.
		setContentView(R.layout.activity_calc_xinyong);
		super.onCreate(savedInstanceState);
		// 设置标题
		TitleManager.showTitle(this, null, R.string.tv_calc_xinyong, true, 0,
				R.string.tv_back, 0);
		initView();
	}

	@Override
	protected void init() {
		super.init();
		// Request parameters start from code "124" and carry the logged-in user's id, so a user
		// must be set on the application before this runs.
		Map<String, String> param = DataHandler
				.getParameters("124");
		param.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		final RequestQueue requen = Volley.newRequestQueue(this);
		// 从服务器获得返回的JSON数据，并将访回的数据给initListen
		JsonObjectRequest request = new JsonObjectRequest(DataHandler
				.getBuildUrl(param), null, initListen, DataHandler
				.getEor(this));
		// 加入到requen队列中，从request访问网络读取数据
		requen.add(request);

	}

	void initView() {
		btn_xinyongjisuan = (Button) findViewById(R.id.btn_xinyongjisuan);
		tv_xinyongjisuan = (TextView) findViewById(R.id.tv_xinyongjisuan);
		calc_group = (LinearLayout) findViewById(R.id.calc_group);
	}

	/**
	 * Dispatches on the response's error code: -2 means the login expired and opens the login
	 * dialog, -1 is success, and any other code shows the server message as a toast.
	 */
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(CalcXinYongActivity.this,
						R.string.please_login_expired);
			} else if (JSONManager.getError(jobj) == -1) {
				dataHandler(jobj);
			} else {
				Toast.makeText(CalcXinYongActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Parses the whole response into the entity, then builds one inflated two-checkbox row for
	 * each pair of items.
	 */
	private void dataHandler(JSONObject jobj) {
		mData = JSON.parseObject(jobj.toString(), CalcXinYongEntity.class);
		list = mData.getList();
		checkBoxList = new LinkedList<CheckBox>();
		// Steps by two: with 5 items, rows hold items 0 and 1, then 2 and 3, then 4 with the right
		// box hidden, so checkBoxList ends with 5 entries.
		for (int i = 0; i < list.size(); i += 2) {
			View child = LayoutInflater.from(this).inflate(
					R.layout.layout_checkbox, null);
			calc_group.addView(child);
			CheckBox left = (CheckBox) child
					.findViewById(R.id.layout_checkbox_left);
			CheckBox right = (CheckBox) child
					.findViewById(R.id.layout_checkbox_right);
			left.setText(list.get(i).getName());
			checkBoxList.add(left);
			if (i + 1 < list.size()) {
				right.setText(list.get(i + 1).getName());
				checkBoxList.add(right);
			} else {
				right.setVisibility(View.GONE);
			}
		}
		// The click listener is attached only after both lists are filled, so onClick cannot read
		// them before data arrives.
		findViewById(R.id.btn_xinyongjisuan).setOnClickListener(this);
	}

	/**
	 * Builds the result markup: each gethtmlText call adds a plain-coloured label followed by a
	 * red value, and the last call adds only the trailing label.
	 */
	private String getResuleHtml(int gift, int jiekuan) {
		String keyC = "#333333";
		String valueC = "#e34f4f";
		String str1 = "您可以获得 ";
		String str2 = " 的信用积分<br/>您一共可以借 ";
		String str3 = " 元的借款";
		String result = "<div style=\"color:#333333\">";
		result += PersonUtils.gethtmlText(keyC, str1, valueC,
				String.valueOf(gift));
		result += PersonUtils.gethtmlText(keyC, str2, valueC,
				String.valueOf(jiekuan));
		result += PersonUtils.gethtmlText(keyC, str3, valueC, "");
		return result;
	}

	@Override
	public void onClick(View v) {
		// For any view other than the calculate button the score stays 0, so the result shows 0
		// points and a 0 loan.
		int gift = 0;
		switch (v.getId()) {
		case R.id.btn_xinyongjisuan: {
			// Example: if items scoring 10 and 20 are checked and the amount key is 100, gift
			// becomes 30 and jiekuan 3000.
			for (int i = 0; i < checkBoxList.size(); i++) {
				if (checkBoxList.get(i).isChecked()) {
					gift += list.get(i).getCreditScore();
				}
			}
			break;
		}
		}
		int jiekuan = gift * mData.getAmountKey();
		TextView tv_result = (TextView) findViewById(R.id.tv_xinyongjisuan);
		tv_result.setText(Html.fromHtml(getResuleHtml(gift, jiekuan)));

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

}
