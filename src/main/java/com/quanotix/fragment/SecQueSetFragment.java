/*
 * Lets the user pick three security questions from spinners, enter an answer for each and submit
 * them. onCreateView gives every spinner its own SecuAnsAdapter, seeded with a "请选择" placeholder
 * at position 0, and calls requestContent to append the question list from the "107" response.
 * onItemSelected keeps the spinners apart by marking a question as used in the other two adapters
 * and releasing the one picked before, tracked in lastSelPos. onClick checks every spinner and
 * answer, encrypts each answer, and sends code "108" with the user id; on error -1 it returns
 * RESULT_OK and finishes.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.SecuAnsAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.Question;
import com.quanotix.manager.ActivityUtils;
import com.quanotix.manager.L;
import com.quanotix.manager.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecQueSetFragment extends BaseFragment2 implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	private RequestQueue requen;
	private Spinner[] spis;
	private EditText[] ans;
	private SecuAnsAdapter[] dps;
	/**
	 * Holds, per spinner, the id of its last selection, or -1 before any; onItemSelected uses it
	 * to release that question in the other adapters.
	 */
	private int[] lastSelPos;
	/**
	 * Looked up by view id in onItemSelected to tell which spinner fired.
	 */
	private int[] spIds;
	public static SecQueSetFragment getNewInstance(Bundle bund) {
		SecQueSetFragment sf = new SecQueSetFragment();
return sf;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
View v = inflater.inflate(R.layout.fragment_set_ques, container,false);
v.findViewById(R.id.btn_ok).setOnClickListener(this);
		
		spIds = new int[] { R.id.spi_ques1, R.id.spi_ques2, R.id.spi_ques3 };
lastSelPos = new int[spIds.length];
spis = new Spinner[spIds.length];
dps = new SecuAnsAdapter[spis.length];
		
		for (int i = 0; i < spis.length; i++) {
// The value -1 marks that this spinner has chosen nothing yet, so its first selection releases
// nothing.
lastSelPos[i] = -1;
spis[i] = (Spinner) v.findViewById(spIds[i]);
dps[i] = new SecuAnsAdapter(parent, new ArrayList<Question>());
dps[i].add(new Question("请选择"));
spis[i].setAdapter(dps[i]);
		}
		// Listeners are attached in a second pass, once every adapter exists, because one
		// selection callback touches all three adapters.
		for (int i = 0; i < spis.length; i++) {
spis[i].setOnItemSelectedListener(this);
		}
this.ans = new EditText[3];
ans[0] = (EditText) v.findViewById(R.id.find_tpd_ans1);
ans[1] = (EditText) v.findViewById(R.id.find_tpd_ans2);
ans[2] = (EditText) v.findViewById(R.id.find_tpd_ans3);
		
requen = Volley.newRequestQueue(parent);
requestContent();
		
return v;
	}
	private void requestContent() {
Map<String, String> mp = DataHandler.getNewParameters("107");

Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
L.d(response.toString());
				try {
					if (response.getInt("error") == -1) {

						String tar = response.getJSONArray("questionArr")
								.toString();
						for (int i = 0; i < spis.length; i++) {

							// The array is parsed anew for each spinner, so every adapter gets its
							// own Question objects rather than sharing them.
							List<Question> list = JSON.parseArray(tar,
									Question.class);
dps[i].addAll(list);
dps[i].notifyDataSetChanged();
						}
					} else {
ToastManager.showShort(parent,response.getString("msg"));
					}
				} catch (JSONException e) {
e.printStackTrace();
				}
			}
		};
DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp),listener, parent);
	}
	@Override
	public void onClick(View v) {
		for (int i = 0; i < spis.length; i++) {
			// Position 0 is the placeholder and counts as no choice. Checks run in order and stop
			// at the first gap: if question 2 has no answer, "问题2的答案没有设置" is toasted and that
			// field gets focus.
			if (spis[i].getSelectedItemPosition() == 0) {
ToastManager.showShort(parent, "问题" + (i + 1) + "没有选择");
				return;
			}
			if (TextUtils.isEmpty(ans[i].getText())) {
ToastManager.showShort(parent, "问题" + (i + 1) + "的答案没有设置");
				ans[i].requestFocus();
				return;
			}
		}
		Map<String, String> mp = DataHandler.getNewParameters("108");
		BaseApplication app = (BaseApplication) parent.getApplication();
mp.put("id", app.getUser_2().getId() + "");

		for (int i = 0; i < spis.length; i++) {
// Each question is sent as its spinner's selected item id, and each answer only in encrypted form.
mp.put("question" + (i + 1), spis[i].getSelectedItemId() + "");
mp.put("answer" + (i + 1), DataHandler.encrypt3DES(ans[i].getText()
					.toString()));
		}

		Response.Listener<JSONObject> lis = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
// msg is shown for both outcomes; only error -1 closes the screen.
ToastManager.showShort(parent, response.getString("msg"));
					if (response.getInt("error") == -1) {
						// 关闭隐藏键盘
ActivityUtils.closeVirtualKeyboard(parent);
parent.setResult(Activity.RESULT_OK);
parent.finish();
					}
				} catch (JSONException e) {
e.printStackTrace();
				}
			}
		};
DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), lis,parent);
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		int pid = parent.getId();
		int curSpinnerIndex = 0;
		// 找出触发选择的下拉框
		for (int i = 0; i < spis.length; i++) {
			if (pid == spIds[i]) {
				// Stays 0 if no spinner id matches.
				curSpinnerIndex = i;
			}
		}

		for (int i = 0; i < spis.length; i++) {
			if (pid != spIds[i]) {
				// The other spinners' listeners are removed while their adapters refresh so the
				// refresh cannot re-enter this method, and they are restored afterwards.
				spis[i].setOnItemSelectedListener(null);
				// 清除之前所选的,把选择过的清除
				if (lastSelPos[curSpinnerIndex] != -1) {
// Example: if spinner 1 moves from id 3 to id 5, spinners 2 and 3 get id 3 freed here and id 5
// marked used below. Choosing the placeholder at position 0 only frees the old question.
dps[i].setItemUsed(lastSelPos[curSpinnerIndex],false);
				}
				// 禁用当前所选
				if (position != 0) {
dps[i].setItemUsed((int) id, true);
				}

dps[i].notifyDataSetChanged();
spis[i].setOnItemSelectedListener(this);
			}
		}
		// 记录当前选中的位置
lastSelPos[curSpinnerIndex] = (int) id;
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
