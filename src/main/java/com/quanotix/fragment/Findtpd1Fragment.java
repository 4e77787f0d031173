/*
 * First step of password recovery: the user enters a phone number, requests an SMS code and
 * submits both for server verification. getNewInstance stores the password kind in the arguments
 * under PW_TYPE. onCreateView reads it to adapt the prompt, and toNext reads it to choose the next
 * screen. A successful check replaces the sliding_view container with the next step and records
 * the change on the back stack.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Findtpd1Fragment extends Fragment implements View.OnClickListener{
	
	private EditText phone;//手机号码输入
	private EditText valiText;//验证码输入
	private  FragmentActivity act;
	private CheckBox indicate;
	private TextView info;
	
	private RequestQueue requen;

	/**
	 * Use this instead of the constructor, because onCreateView and toNext read PW_TYPE from the
	 * arguments and need them to be set.
	 */
	public static Findtpd1Fragment getNewInstance(String whichPW){
		Findtpd1Fragment ff = new Findtpd1Fragment();
		Bundle args = new Bundle();
		args.putString("PW_TYPE", whichPW);
		ff.setArguments(args);
		return ff;
	}
	/**
	 * Accepted PW_TYPE values, compared with equals in onCreateView and toNext.
	 */
	public static String findTransPW = "findTransPW";
	public static String transPW = "transition";
	public static String loginPW = "login";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here because onCreate runs after onAttach and needs the activity to build the Volley
		// queue.
		act = (FragmentActivity) activity;
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requen = Volley.newRequestQueue(act);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_find_tpd1, container, false);
		v.findViewById(R.id.find_tpd_reob).setOnClickListener(this);
		v.findViewById(R.id.find_tpd_next).setOnClickListener(this);
		valiText = (EditText)v.findViewById(R.id.find_tpd_valid);
		phone = (EditText)v.findViewById(R.id.phone);
		indicate = (CheckBox) v.findViewById(R.id.iv);
		info=(TextView) v.findViewById(R.id.tv);
		Bundle data = getArguments();
		String pw_type = data.getString("PW_TYPE");
		// For every kind except findTransPW, hides the checkbox and replaces the hint text with
		// the SMS prompt.
		if(!findTransPW.equals(pw_type)){
			v.findViewById(R.id.iv).setVisibility(View.GONE);
			((TextView) v.findViewById(R.id.tv)).setText(R.string.qsrsjsdddxyzm);
		}
		
		return v;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_tpd_reob:
			// An empty number stops here with a toast and focus on the field; otherwise ComAsk
			// requests the code for it and is also given the tapped button.
			String phoneNum = phone.getText().toString();
			if(phoneNum.equals("")){
				ToastManager.showShort(act, "请填写手机号码！");
				phone.requestFocus();
				return ;
			}
			ComAsk.getVerifyCode(phoneNum, act,(Button)v);		
			break;
		case R.id.find_tpd_next:
			requestNext();
			break;
		}
	}	
	
	private void requestNext(){
		String phoneNum = phone.getText().toString();
		// Checks run in order, phone first and then code, so only the first missing field is
		// reported; the request is built and sent only when both are filled.
		if(phoneNum.equals("")){
			ToastManager.showShort(act, "请填写手机号码！");
			phone.requestFocus();
			return ;
		}
		
		Map<String,String> params=DataHandler.getNewParameters("5");
		params.put("cellPhone", phoneNum);
		
		String validCode = valiText.getText().toString();
		if(validCode.equals("")){
			ToastManager.showShort(act, "请填写短信验证码");
			valiText.requestFocus();
			return ;
		}
		params.put("randomCode", validCode);
		
		Response.Listener<JSONObject> resq = new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject jsonObject) {				
				try {
					// An error value of -1 means the code was accepted; any other value shows the
					// server's msg, and malformed JSON is only logged.
					if(jsonObject.getInt("error")==-1){
						toNext();
					}else{
						ToastManager.showShort(act, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
			}
		};
		
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(params), resq, act);
	}
	
	private void toNext() {
		Bundle data = getArguments();
		String pw_type = data.getString("PW_TYPE");
		FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
		// findTransPW continues to Findtpd2Fragment and passes on the phone number; transPW and
		// loginPW both continue to Findtpd4Fragment.
		if (findTransPW.equals(pw_type)) {
			ft.replace(R.id.sliding_view,
					Findtpd2Fragment.getNewInstance(Findtpd2Fragment.findTransPW, phone.getText().toString()));
		}
		if (transPW.equals(pw_type)) {
			ft.replace(R.id.sliding_view,
					Findtpd4Fragment.getNewInstance(null));
		}
		if(loginPW.equals(pw_type)){
			ft.replace(R.id.sliding_view,
					Findtpd4Fragment.getNewInstance(null));
		}
		// Adding the change to the back stack lets Back return to this step.
		ft.addToBackStack(null).commit();
	}
	
	@Override
	public void onDestroyView() {
		valiText = null;
		super.onDestroyView();
	}
	
	
}
