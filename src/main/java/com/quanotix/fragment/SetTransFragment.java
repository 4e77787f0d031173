/*
 * Collects a transaction password twice, a phone number and an SMS code, then sends them in one
 * request and closes the host activity on success. getNewInstance stores a mode and an optional
 * phone number in the arguments. onCreateView reads them to pick the title and, when a phone
 * number is given, prefills and locks the phone field. The getcode button asks ComAsk for a code
 * for the entered phone number. The OK button runs setTrans, which checks the fields in a fixed
 * order and stops at the first empty or mismatched one.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTransFragment extends BaseFragment2 implements View.OnClickListener{
	private RequestQueue requen;
	private EditText et,code,old,neww;
	/**
	 * Both values travel in the arguments bundle so that onCreateView can read them back with
	 * getArguments; an empty or null phoneNum leaves the phone field editable.
	 */
	public static SetTransFragment getNewInstance(String type,String phoneNum){
		SetTransFragment sf = new SetTransFragment();
		Bundle bun = new Bundle();
		bun.putString("type", type);
		bun.putString("phoneNum", phoneNum);
		sf.setArguments(bun);
		return sf;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_setpay, container, false);
		String type = getArguments().getString("type");
		// A type other than "reset" or "set" sets no title here, and only "reset" makes the
		// operation tips visible.
		if("reset".equals(type)){
			v.findViewById(R.id.operation_tips).setVisibility(View.VISIBLE);
			TitleManager.setTitle(parent, R.string.reset_trans_pw);
		}else if("set".equals(type)){
			TitleManager.setTitle(parent, R.string.set_trans_pw);
		}
		old=(EditText) v.findViewById(R.id.old_pw);
		code=(EditText) v.findViewById(R.id.vali);
		neww=(EditText) v.findViewById(R.id.new_pw);
		v.findViewById(R.id.getcode).setOnClickListener(this);
		
		CheckBox cb=(CheckBox) v.findViewById(R.id.check_show_pw);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the two password fields switch between plain and masked text; the phone and
				// code fields keep their input types.
				if(isChecked){
					old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					neww.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					neww.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}				
			}
		});
		et=(EditText) v.findViewById(R.id.et);
		String phone = getArguments().getString("phoneNum");
		if(!TextUtils.isEmpty(phone)){
			et.setText(phone);
			et.setEnabled(false);
		}
		// A new Volley queue is made each time the view is created and is used only by setTrans.
		requen = Volley.newRequestQueue(parent);
		v.findViewById(R.id.bn_ok).setOnClickListener(this);
		return v;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcode:
			String str=et.getText().toString();
			// An empty phone field stops the code request, shows a toast and moves focus back to
			// the phone field.
			if(str.equals("")){
				ToastManager.showShort(parent, "请输入手机号码");
				et.requestFocus();
				return;
			}
			// The tapped view is passed on cast to Button, so the getcode view in the layout must
			// be a Button or this cast throws.
			ComAsk.getVerifyCode(str, parent, (Button) v);
			break;
		case R.id.bn_ok:
			setTrans();			
			break;
		default:
			break;
		}
	}
	
	private void setTrans(){
		// The user id is added before any field is checked, so a failed check simply drops this
		// map without sending anything.
		Map<String, String> mp=DataHandler.getNewParameters("103");
		mp.put("id", ComAsk.getUser(parent).getId()+"");
		String str=old.getText().toString();
		if(str.equals("")){
			ToastManager.showShort(parent, "请填写交易密码");
			old.requestFocus();
			return;
		}
		String str2=neww.getText().toString();
		// The second entry must equal the first exactly, e.g. "1234" and "1234 " differ; only the
		// first entry is encrypted and sent as newdealpwd.
		if(!str.equals(str2)){
			ToastManager.showShort(parent, "两次输入的密码不一致");
			neww.requestFocus();
			return;
		}
		mp.put("newdealpwd", DataHandler.encrypt3DES(str));
		// str is reused in turn for the phone number and the code, each checked for empty before
		// it is put in the map.
		str=et.getText().toString();
		if(str.equals("")){
			ToastManager.showShort(parent, "请输入手机号码");
			et.requestFocus();
			return;
		}
		mp.put("cellPhone", str);
		str=code.getText().toString();
		if(str.equals("")){
			ToastManager.showShort(parent, "请输入短信验证码");
			code.requestFocus();
			return;
		}
		mp.put("randomCode", str);
		Response.Listener<JSONObject> resq=new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					ToastManager.showShort(parent, response.getString("msg"));
					// The server signals success with error == -1; the msg toast is shown whatever
					// the result, and a missing key only logs the JSONException.
					if(response.getInt("error")==-1){
						// On success the cached user is marked as having a pay password, and
						// RESULT_OK tells the calling activity before this one closes.
						ComAsk.getUser(parent).setPayPassword(true);
						parent.setResult(Activity.RESULT_OK);			
						parent.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resq, parent);
	}
}
