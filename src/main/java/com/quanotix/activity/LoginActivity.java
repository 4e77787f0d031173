/*
 * Signs a user in: it reads the name and password from the form, sends them as URL parameters
 * through a Volley queue, and on success stores the returned profile, updates a list of the five
 * most recent usernames and moves on to the gesture or main screen. pwdStr carries the password
 * between the text watcher, the remembered setting and the request. hasChange records whether
 * pwdStr still has to be passed through encrypt3DES before it is sent. findViews has to run before
 * init, because init writes into the username field that findViews looks up.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.UserRefreshManager;
import com.quanotix.utils.MSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {

	private String TAG = "LoginActivity";
	private final static int Map = 0;
	private Dialog dg;
	private RequestQueue requen;
	private Button login_login_bt;
	private LinearLayout ll;
	private PopupWindow popWin;
	private List<User> userList;
	EditText login_pwd_et,login_username_et;
	CheckBox chBox,login_lock_ck;
	/**
	 * Password value to send: plain text while the user types, and the encrypted form once
	 * loginRequest has run or when restored from the remembered setting.
	 */
	private String pwdStr;
	/**
	 * Set by the text watcher when the password field is edited; it tells loginRequest to encrypt
	 * pwdStr before sending.
	 */
	private boolean hasChange;
	private TextView find_password_tv;

   private ImageView mOpenImage;
	/**
	 * Push values read from pre_tuisong in onCreate and sent with every login; they are empty
	 * strings when nothing was stored.
	 */
	private String channelId = "";
	private String userId = "";

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);

		super.onCreate(savedInstanceState);
		TitleManager.showTitle(LoginActivity.this, null, R.string.tv_login,
				true, 0, R.string.tv_back, R.string.tv_register);
		SharedPreferences pre  = getSharedPreferences("pre_tuisong", MODE_PRIVATE);
		channelId = pre.getString("channelId","");
		userId = pre.getString("userId", "");
 
	}

	@Override
	protected void findViews() {
		
		ll = (LinearLayout) findViewById(R.id.top_right_ll);
		ll.setOnClickListener(this);
		find_password_tv = (TextView) findViewById(R.id.find_password_tv);
		find_password_tv.setOnClickListener(this);
		login_login_bt = (Button) findViewById(R.id.login_login_bt);
		login_login_bt.setOnClickListener(this);
		mOpenImage = (ImageView) findViewById(R.id.img_more_user);
		mOpenImage.setOnClickListener(this);
		login_lock_ck = (CheckBox) findViewById(R.id.login_lock_ck);
		login_lock_ck.setOnCheckedChangeListener(this);
		login_pwd_et = (EditText) findViewById(R.id.login_pwd_et);
		login_pwd_et.setOnFocusChangeListener(this);
		login_username_et = (EditText) findViewById(R.id.login_username_et);
		login_username_et.setOnFocusChangeListener(this);
		chBox = (CheckBox)findViewById(R.id.cb_pwd);
		chBox.setChecked(false);
		// A remembered password is the already encrypted value saved by setUserInfo. It is set
		// here, before the watcher is attached, so hasChange stays false and the value is not
		// encrypted a second time.
		if(!MSettings.getBoolean("remember_pwd"))
		{
		  login_pwd_et.setText("");
		}else{
			pwdStr = MSettings.getString("login_pwd");
			login_pwd_et.setText(pwdStr);
			chBox.setChecked(true);
		}
		// Any later edit replaces pwdStr with the typed text and marks it for encryption.
		login_pwd_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				pwdStr =login_pwd_et.getText().toString();
				hasChange = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	
	
	}

	@Override
	public void init() {
		requen = Volley.newRequestQueue(this);

		// Usernames are read back from the JSON array that setUserInfo saves, newest first. With
		// no saved list the string becomes "null", which is not an array, so the JSONException
		// path leaves the list empty.
		userList = new LinkedList<User>();
		SharedPreferences perList;
		perList = getSharedPreferences("user_list", Context.MODE_PRIVATE);
		String user_list = perList.getString("user_list", null);

		Log.i(TAG, user_list + "");
		JSONArray jArr;
		try {
			jArr = new JSONArray(user_list + "");
			for (int i = 0; i < jArr.length(); i++) {
				User user = JSON.parseObject(jArr.getString(i), User.class);
				userList.add(user);
				Log.i(TAG, userList.get(i).toString());

			}

			// The first entry is the most recent login, so it prefills the username field.
			if (jArr.length() > 0) {
				login_username_et.setText(userList.get(0).getUsername());
				// 设置光标位置，这里去最后
				login_username_et.setSelection(login_username_et.length());
				if(MSettings.getBoolean("remember_pwd"))
				{
					pwdStr = MSettings.getString("login_pwd");
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

   
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// Returning from registration with RESULT_OK fills both fields from the extras and
			// logs in at once. Setting the password text fires the watcher, so the new password is
			// encrypted before sending.
			login_username_et.setText(data.getStringExtra("name"));
			login_pwd_et.setText(data.getStringExtra("pwd"));
			loginRequest();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loginRequest() {

		String name = login_username_et.getText().toString();
		String pwd = login_pwd_et.getText().toString();
		if(hasChange)
		{
			pwdStr = DataHandler.encrypt3DES(pwdStr);
			// pwdStr now holds the encrypted value; avoid encrypting it again on retry
			hasChange = false;
		}
		// Validation checks the field text, not pwdStr, so an empty password field blocks the
		// request even when a remembered value exists.
		if (name.length() == 0) {

			Toast.makeText(this, getResources().getString(R.string.login_err_input_acu), Toast.LENGTH_SHORT)
					.show();

		} else if (pwd.length() == 0) {

			Toast.makeText(this, getResources().getString(R.string.login_err_input_pwd), Toast.LENGTH_SHORT)
					.show();

		} else {

			// DataHandler builds the base parameters and the URL. All values travel in the query
			// string, because the request body is null, and Volley then sends a GET.
			Map<String, String> parameters = DataHandler.getParameters("1");
			parameters.put("name", name);
			parameters.put("pwd", pwdStr);
			parameters.put("deviceType", "1");
			parameters.put("channelId", channelId);
			parameters.put("userId", userId);
			
			// Both response listeners dismiss dg, so the dialog must be created and shown before
			// the request is queued.
			dg = UIManager.getLoadingDialog(this, "登录中...");
			dg.setCancelable(true);
			dg.setCanceledOnTouchOutside(false);
			dg.show();

			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(parameters), null, succeedRespon,
					error);
			requen.add(request);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.login_login_bt:

			 loginRequest();

			break;

		case R.id.img_more_user:
			// The arrow toggles a dropdown: a tap while it is showing closes it and drops the
			// reference, and otherwise one row is inflated for each saved user.
			if (popWin != null && popWin.isShowing()) {

				popWin.dismiss();
				popWin = null;

			} else {
				if (userList.size() != 0) {
					ViewGroup popView = (ViewGroup) LayoutInflater
							.from(LoginActivity.this).inflate(
									R.layout.layout_linearlayout, null);
					for (int i = 0; i < userList.size(); i++) {
						View popLayout = LayoutInflater.from(
								LoginActivity.this).inflate(
								R.layout.item_login_textview, null);
						TextView lineText = (TextView) popLayout
								.findViewById(R.id.login_item_username); 
						lineText.setText(userList.get(i).getUsername());
						popView.addView(popLayout);

						// The index is copied into a final local so that each row's listener keeps
						// its own position.
						final int index = i;
						popLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								login_username_et.setText(userList.get(
										index).getUsername());
								// The popup is dismissed but stays referenced, so the next arrow
								// tap finds it not showing and builds a fresh one.
								popWin.dismiss();
							}
						});
					}
					

					View mc = findViewById(R.id.username_rl);
					// The dropdown takes the width of the username row and is created
					// non-focusable, so the field keeps input focus.
					popWin = new PopupWindow(popView, mc.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, false);

					popWin.showAsDropDown(mc);
				}

			}

			break;
			
		case R.id.find_password_tv:
			UIManager.switcher(this, FindPwdActivity.class);
			break;

		case R.id.top_right_ll:

			// Request code 1; onActivityResult acts on resultCode alone.
			startActivityForResult(new Intent(this, RegisterActivity.class), 1);

			break;
		}
	}

	private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {

			dg.dismiss();
			// An error code of -1 from JSONManager means success; any other code shows the
			// server's message.
			if ( JSONManager.getError(jobj) == -1 )
			{
				setUserInfo(jobj);
			}
			else 
			{
				Toast.makeText(LoginActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			dg.dismiss();
			DataHandler.errorHandler(LoginActivity.this, error);
		}
	};
	private void setUserInfo(JSONObject jobj)
	{
		Log.i(TAG, jobj.toString());
		
		// The list is rebuilt with the current username first, followed by older entries whose
		// names differ, and it stops at five. For a saved list a,b,c,d,e,f and a login as c, the
		// result is c,a,b,d,e.
		ArrayList<String> pArr = new ArrayList<String>();
		Map<String, Object> userMap = new HashMap<String, Object>();
		String username = login_username_et.getText().toString();

		userMap.put("username", username);

		SharedPreferences perList;
		perList = getSharedPreferences("user_list", Context.MODE_PRIVATE);
		String user_list = perList.getString("user_list", null);

		pArr.add(userMap.toString());
		Log.i(TAG + "user_list:>>>", user_list + "");
		
		if (user_list != null) {
			try {
				JSONArray jArr = new JSONArray(user_list);
				for (int i = 0; i < jArr.length(); i++) {
					try {
						User user = JSON.parseObject(jArr.getString(i),
								User.class);
						if (!user.getUsername().equals(username)) {
							pArr.add(jArr.getString(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (pArr.size() == 5) {
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		SharedPreferences.Editor editorList = perList.edit();
		editorList.putString("user_list", pArr.toString());
		editorList.commit();
		Log.i(TAG, pArr.toString());

		SharedPreferences.Editor edit;
		

		try {
			// The response is saved with pwdStr added, and the User built from it also gets
			// pwdStr, which is the encrypted value once loginRequest has run.
			jobj.put("pwd", pwdStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final BaseApplication app = (BaseApplication) getApplication();
		User user = JSON.parseObject(jobj.toString(), User.class);
		user.setPwd(pwdStr);

		app.setUser(user);

		SharedPreferences preferences = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		edit = preferences.edit();
		edit.putString("user_info", jobj.toString());
		edit.commit();
		// login_pwd and remember_pwd are what findViews reads on the next start to refill the
		// password field.
		MSettings.setString("userName", user.getUsername());
		MSettings.setString("login_pwd", user.getPwd());
		MSettings.setBoolean("remember_pwd",
				chBox.isChecked());
		// 登录请求成功后允许刷新界面
		UserRefreshManager.getInstance().setVerify(true);
		// With a saved gesture pattern, every other open activity is finished and the main screen
		// opens; without one, the gesture screen opens instead. The login screen finishes in both
		// cases.
		if (BaseApplication.getInstance().getLockPatternUtils()
				.savedPatternExists()) {
			for (Activity activitys : app.activitys) {
				if (activitys != LoginActivity.this) {
					activitys.finish();
				}
			}
			UIManager.switcher(LoginActivity.this, MainActivity2.class);
		} else {
			UIManager.switcher(LoginActivity.this, UnlockGesturePasswordActivity.class);
		}

		LoginActivity.this.finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		

		case R.id.login_lock_ck:

			// Checked masks the password and unchecked shows it; afterwards the cursor is put back
			// at the end of the text.
			if (isChecked) {

				login_pwd_et.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			} else {
				login_pwd_et.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());

			}
			Editable etable = login_pwd_et.getText();
			Selection.setSelection(etable, etable.length());
			break;
		
		}

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {

		case R.id.login_username_et:

			// Leaving the username field closes an open dropdown and clears the reference.
			if (!hasFocus && popWin != null) {
				if (popWin.isShowing()) {

					popWin.dismiss();
					popWin = null;

				}
			}
			break;

		case R.id.login_pwd_et:

			break;

		}

	}

}
