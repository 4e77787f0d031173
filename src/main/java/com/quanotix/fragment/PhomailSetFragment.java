/*
 * Lets the user set a security email or a phone number, with the mode taken from the "TYPE"
 * argument stored by getNewInstance. onCreateView reads that argument and shapes the form: email
 * mode caps input at 35 characters and hides the is_gone block, while phone mode wires the
 * verification-code button and field. The save button runs reqSavePhoneMail, which validates the
 * input, adds the user id and sends one request through the fragment's Volley queue. Its listener
 * toasts the server message and closes the parent once error is -1.
 */
package com.quanotix.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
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
import com.quanotix.manager.ActivityUtils;
import com.quanotix.manager.L;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhomailSetFragment extends BaseFragment2 implements View.OnClickListener{
	private RequestQueue requen; 
	/**
	 * Assigned and given this listener only in the phone form, so the re_obtain case in onClick
	 * cannot fire in email mode.
	 */
	private Button obtain; 
	/**
	 * Read from the arguments in onCreateView; "email" selects the email form and every other
	 * value selects the phone form.
	 */
	private String type; // 类型
	private EditText content;// 输入内容
	/**
	 * Found only in the phone form and null in email mode, where reqSavePhoneMail never reads it.
	 */
	private EditText code;
	/**
	 * Stores the mode under "TYPE" in the arguments bundle, which onCreateView reads back;
	 * fragment arguments survive re-creation by the platform.
	 */
	public static PhomailSetFragment getNewInstance(String type){
		PhomailSetFragment pf = new PhomailSetFragment();
Bundle bun = new Bundle();
bun.putString("TYPE", type);
pf.setArguments(bun);
return pf;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
		// Built once per fragment instance and reused by every save request.
		requen = Volley.newRequestQueue(parent);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
View v = inflater.inflate(R.layout.fragment_set_phomail, container,false);
type = getArguments().getString("TYPE"); 
Button save = (Button) v.findViewById(R.id.bn_save);
save.setOnClickListener(this);
TextView tv = (TextView) v.findViewById(R.id.tv); 
content = (EditText) v.findViewById(R.id.phomail_edit);
		// Email mode has no code field, so the verification block (is_gone) is hidden.
		if("email".equals(type)){
			// 邮箱
	content.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
			// 设置邮箱
tv.setText(R.string.aqyx);
save.setText(R.string.bcbjh);
v.findViewById(R.id.is_gone).setVisibility(View.GONE);
		}else{
			// 手机
obtain = (Button) v.findViewById(R.id.re_obtain);
obtain.setOnClickListener(this);
code = (EditText) v.findViewById(R.id.vali_code);
tv.setText(R.string.aqsj);
save.setText(R.string.bn_save);
		}
return v;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_save:

			// 提交手机号或邮箱
reqSavePhoneMail();

			break;
		case R.id.re_obtain:
			// 重新获取验证码 
String str = content.getText().toString();
			// The number is checked before the button is disabled, so a bad number leaves the
			// button usable.
			if(!StringManager.isMobileNO(str)){
ToastManager.showShort(parent, "请填写正确的电话号码");
				return;
			}
			
// Relabelled and disabled before the request so repeated taps cannot ask for more codes; the
// button itself is handed to ComAsk.getVerifyCode.
obtain.setText(R.string.re_obtain);
obtain.setEnabled(false);
ComAsk.getVerifyCode(str,parent, obtain);
			break;
		default:
			break;
		}
	}
	// 提交手机验证码或邮箱地址
	private void reqSavePhoneMail() {
// Validates the input for the current mode and builds the parameters on
// DataHandler.getNewParameters("7"); any failed check shows a toast and returns before anything is
// sent.
Map<String, String> mp = DataHandler.getNewParameters("7"); 
String str = content.getText().toString();
		if("email".equals(type)){
			if(!StringManager.checkEmail(str)){
ToastManager.showShort(parent, "请填写正确的邮箱地址");
				return;
			}
			// 邮箱地址
mp.put("OPT", "110");
mp.put("emailaddress", str);
		}else if("phone".equals(type)){
			// 手机验证码
			if(!StringManager.isMobileNO(str)){
ToastManager.showShort(parent, "请填写正确的手机号码");
				return;
			}
mp.put("cellPhone", str);
			String cs = code.getText().toString();
			// Only a minimum length of 4 is enforced: "123" is rejected, while "12345" is sent as
			// randomCode.
			if(cs.length()<4){
ToastManager.showShort(parent, getString(R.string.valicode_wrong));
				return;
			}
mp.put("randomCode", cs);
		}
Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
L.d("设置、修改 邮箱手机："+response.toString());
				try {
					// An error value of -1 is the success case; any other value only toasts msg
					// and keeps the screen open.
					if (response.getInt("error")==-1) {
						if("phone".equals(type)){
							// 手机设置成功
ToastManager.showShort(parent, response.getString("msg"));
// Phone mode closes the parent right after the toast.
parent.finish();
						}else{
							// 邮箱设置成功
ToastManager.showShort(parent, response.getString("msg"));
							// 关闭隐藏键盘
ActivityUtils.closeVirtualKeyboard(parent);
// The dialog is not cancelable, so the parent finishes only through its OK button.
new AlertDialog.Builder(parent)
			.setTitle("设置成功")
			.setMessage("安全邮箱设置成功，激活邮件已经发送至您输入的邮箱内，点击邮箱内的链接激活。")
			.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
dialog.dismiss();
parent.finish();
										}
									}).setCancelable(false).show();
						}
					} else {
ToastManager.showShort(parent, response.getString("msg"));
					}
				} catch (JSONException e) {
					// A response missing error or msg ends here, with no toast shown.
					e.printStackTrace();
				}
			}
		};
BaseApplication ba = (BaseApplication) parent.getApplication();
// The user id is added in both modes just before sending, and the URL is then built from the
// complete map.
mp.put("id", ba.getUser_2().getId()+"");
DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp),response, parent);
	}
}
