/*
 * Lets the user link a phone number to the account and then moves on to the gesture-unlock screen.
 * One view click asks the server for a verification code, and the button sends the phone number
 * and the typed code back. The two requests go through one Volley queue, which initView creates,
 * and each has its own listener. When the submit reply reports success, the screen switches to
 * UnlockGesturePasswordActivity; any other reply only shows the server's message.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

public class BindeMoblieActivity extends BaseActivity {
	private TextView binde_callphone;
	private TextView binde_code;
	private Button mButton;
	/**
	 * Created in initView and used by both click handlers, so initView must run before any click
	 * can fire.
	 */
	private RequestQueue requen;
	private LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView looks up views in this layout, so the layout has to be set before initView
		// runs.
		setContentView(R.layout.activity_binde_phone);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(
				BindeMoblieActivity.this, null, R.string.tv_binde_mobile, true,
				0, 0, R.string.tv_binde_next);
		initView();
	}

	@Override
	protected void init() {
		super.init();
	}

	void initView() {
		requen = Volley.newRequestQueue(this);

		binde_callphone = (TextView) findViewById(R.id.binde_cellphone);
		binde_code = (TextView) findViewById(R.id.binde_code);

		// The top-right title area skips the binding step and goes straight to the gesture-unlock
		// screen without sending anything.
		ll = (LinearLayout) findViewById(R.id.top_right_ll);
		ll.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UIManager
						.switcher(BindeMoblieActivity.this,
								UnlockGesturePasswordActivity.class);
			}
		});

		TextView binde_security_code = (TextView) findViewById(R.id.binde_security_code);
		binde_security_code
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Request type "4" asks for a code. The number is read when the view is
						// clicked, so the text in the field at that moment is sent unchecked, and
						// an empty field goes as an empty string.
						Map<String, String> p = DataHandler
								.getParameters("4");
						p.put("cellPhone", binde_callphone.getText().toString());
						JsonObjectRequest request = new JsonObjectRequest(
								DataHandler.getBuildUrl(p),
								null, securityListsen,
								DataHandler.getEor(BindeMoblieActivity.this));
						requen.add(request);
					}
				});
		
		mButton = (Button) findViewById(R.id.binde_mobile_bt);
		mButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Request type "5" submits the phone number together with the code the user typed.
				// Neither field is checked before sending.
				Map<String, String> p = DataHandler
						.getParameters("5");
				p.put("cellPhone", binde_callphone.getText().toString());
				p.put("randomCode", binde_code.getText().toString());
				JsonObjectRequest request = new JsonObjectRequest(
						DataHandler.getBuildUrl(p),
						null, nextReqLisen,
						DataHandler.getEor(BindeMoblieActivity.this));
				requen.add(request);
				
			}
		});
	}

	/**
	 * Shows the server's message for the code request whatever the result, so the user sees
	 * success and failure alike.
	 */
	private Response.Listener<JSONObject> securityListsen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject arg0) {
			Toast.makeText(BindeMoblieActivity.this,
					JSONManager.getMsg(arg0), Toast.LENGTH_SHORT).show();
		}
	};

	private Response.Listener<JSONObject> nextReqLisen = new Response.Listener<JSONObject>(){
		
		@Override
		public void onResponse(JSONObject arg0) {
			// Only an error value of -1 counts as success here. Any other value keeps the user on
			// this screen and shows the message instead.
			if (JSONManager.getError(arg0) ==-1) {
				UIManager
				.switcher(BindeMoblieActivity.this,
						UnlockGesturePasswordActivity.class);
			}
			else {
				Toast.makeText(BindeMoblieActivity.this,
						JSONManager.getMsg(arg0), Toast.LENGTH_SHORT).show();
			}
			
		}
	};
}
