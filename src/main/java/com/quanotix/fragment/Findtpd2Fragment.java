/*
 * Runs the security-question check: it fetches three questions for the current user, shows them,
 * and only then wires up the validate button. On click it requires all three answers, encrypts
 * each with encrypt3DES and submits them in a second request. A success reply, error == -1, leads
 * to toNext, which picks the next screen from the VALI_TYPE argument. The questions request needs
 * the view from onCreateView, and both requests share the queue made there.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Findtpd2Fragment extends Fragment implements View.OnClickListener {
	/**
	 * The four strings are the accepted VALI_TYPE values. toNext compares against them, and
	 * onCreateView drops the default info text and icon for any value other than findTransPW.
	 */
	public static String findTransPW = "findTransPW";
	public static String securityAns = "securityAns";
	public static String securityEmail = "securityEmail";
	public static String securityPhone = "securityPhone";

	private FragmentActivity act;
	private EditText[] ans;
	private RequestQueue requen;

	/**
	 * This factory stores no phoneNum, so with findTransPW toNext passes null to SetTransFragment.
	 */
	public static Findtpd2Fragment getNewInstance(String vali_type) {
		Findtpd2Fragment ff = new Findtpd2Fragment();
		Bundle bun = new Bundle();
		bun.putString("VALI_TYPE", vali_type);
		ff.setArguments(bun);
		return ff;
	}

	public static Findtpd2Fragment getNewInstance(String vali_type,
			String phoneNum) {
		Findtpd2Fragment ff = new Findtpd2Fragment();
		Bundle bun = new Bundle();
		bun.putString("VALI_TYPE", vali_type);
		bun.putString("phoneNum", phoneNum);
		ff.setArguments(bun);
		return ff;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cached for requests, toasts and transactions; the cast throws ClassCastException if the
		// host is not a FragmentActivity.
		act = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_find_tpd2, container, false);
		TextView verify = (TextView) v.findViewById(R.id.verify_info);
		// getArguments() is null unless a getNewInstance factory made this fragment, which would
		// throw NullPointerException here.
		if (!findTransPW.equals(getArguments().getString("VALI_TYPE"))) {
			verify.setText(R.string.aqwtxj_info);
			verify.setCompoundDrawables(null, null, null, null);
		}

		v.findViewById(R.id.tips_forget_ans).setOnClickListener(this);
		ans = new EditText[3];
		ans[0] = (EditText) v.findViewById(R.id.find_tpd_ans1);
		ans[1] = (EditText) v.findViewById(R.id.find_tpd_ans2);
		ans[2] = (EditText) v.findViewById(R.id.find_tpd_ans3);
		requen = Volley.newRequestQueue(act);
		// The validate button gets its click listener only in this request's success callback, so
		// onClick can reach requestAnswer only after the questions have loaded.
		requestQuestion(v);
		return v;
	}

	/**
	 * 请求问题
	 * 
	 */
	private void requestQuestion(final View v) {
		Map<String, String> mp = DataHandler.getNewParameters("101");
		BaseApplication app = (BaseApplication) getActivity().getApplication();
		// The user id comes from BaseApplication.getUser_2(), while requestAnswer takes it from
		// ComAsk.getUser(act).
		mp.put("id", "" + app.getUser_2().getId());

		Response.Listener<JSONObject> resp = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// error -1 counts as success; any other value shows the server's msg. A
					// missing field throws JSONException, which is only printed.
					if (response.getInt("error") == -1) {
						int[] tvs = new int[] { R.id.tv1, R.id.tv2, R.id.tv3 };
						// Field i+1 feeds view i, so i = 0 puts "question1" into tv1.
						for (int i = 0; i < tvs.length; i++) {
							((TextView) v.findViewById(tvs[i]))
									.setText(response.getString("question"
											+ (i + 1)));
						}
						Button btn = (Button) v.findViewById(R.id.vali_button);
						btn.setEnabled(true);
						btn.setOnClickListener(Findtpd2Fragment.this);
					} else {
						ToastManager.show(getActivity(),
								response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resp, act);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tips_forget_ans:
			ForgetDialogFragment ff = new ForgetDialogFragment();
			ff.show(act.getSupportFragmentManager(), null);
			break;

		case R.id.vali_button:
			requestAnswer();

			break;
		}
	}

	/**
	 * 提交答案
	 * 
	 */
	private void requestAnswer() {
		Map<String, String> mp = DataHandler.getNewParameters("102");
		// 判空
		for (int i = 0; i < ans.length; i++) {
			String str = ans[i].getText().toString();
			if (str.equals("")) {
				ToastManager.showShort(act, "安全问题" + (i + 1) + "答案不能为空");
				ans[i].requestFocus();
				return;
			}
			// Only the encrypted text is sent, under the keys answer1 to answer3.
			mp.put("answer" + (i + 1), DataHandler.encrypt3DES(str));
		}
		mp.put("id", ComAsk.getUser(act).getId() + "");

		Response.Listener<JSONObject> resq = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("error") == -1) {
						// The screen changes only on error -1; otherwise this fragment stays so
						// the user can retry.
						toNext();
					} else {
						ToastManager.showShort(act,
								response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resq, act);
	}

	/**
	 * 下一步
	 */
	private void toNext() {
		String pwType = getArguments().getString("VALI_TYPE");
		FragmentTransaction ft = act.getSupportFragmentManager()
				.beginTransaction();
		// findTransPW commits without addToBackStack, so Back does not return here; the other
		// types push onto the back stack. An unknown VALI_TYPE leaves the transaction uncommitted
		// and nothing changes.
		if (findTransPW.equals(pwType)) {
			String phoneNum = getArguments().getString("phoneNum");
			ft.replace(R.id.sliding_view,
					SetTransFragment.getNewInstance("reset", phoneNum));
			ft.commit();
		} else if (securityAns.equals(pwType)) {
			ft.replace(R.id.sliding_view, SecQueSetFragment.getNewInstance(null));
			ft.addToBackStack(null).commit();
		} else if (securityEmail.equals(pwType)) {
			ft.replace(R.id.sliding_view, PhomailSetFragment.getNewInstance("email"));
			ft.addToBackStack(null).commit();
		} else if (securityPhone.equals(pwType)) {
			ft.replace(R.id.sliding_view, PhomailSetFragment.getNewInstance("phone"));
			ft.addToBackStack(null).commit();
		}
	}

	@Override
	public void onDestroyView() {
		Log.v("activity", "nima " + ans + "  " + ans.length);
		// Clears the field references but keeps the length-3 array, so the log line above still
		// works on a second call.
		for (int i = 0; i < ans.length; i++) {
			ans[i] = null;
		}
		super.onDestroyView();
	}
}
