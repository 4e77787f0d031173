/*
 * Sends a site message to the recipient whose name arrives in the receiverName extra. findViews
 * binds the title and content inputs and the send button. init creates the Volley queue and shows
 * the recipient's name. A click on send builds a request URL from the form and queues it, and the
 * reply is shown as a toast and may close the screen.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * @描述：发站内信界面
 * 
 * 
 */

public class SendMessageActivity extends BaseActivity implements
		View.OnClickListener {

	protected TextView tv_send_msg_issue;
	protected EditText tv_send_msg_titlename;
	protected EditText tv_send_msg_content;
	protected Button tv_send_msg_sure;
	private RequestQueue requen;
	private String TAG = SendMessageActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_send_msg);

		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_send_msg_title, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		tv_send_msg_issue = (TextView) findViewById(R.id.tv_send_msg_issue);
		tv_send_msg_titlename = (EditText) findViewById(R.id.tv_send_msg_titlename);
		tv_send_msg_content = (EditText) findViewById(R.id.tv_send_msg_content);
		tv_send_msg_sure = (Button) findViewById(R.id.tv_send_msg_sure);
		tv_send_msg_sure.setOnClickListener(this);
	}

	/*
	 * 显示传递过来的收信人名字
	 */
	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		// The raw receiverName is what goes into the request; only the label shows the form
		// returned by PersonUtils.getName.
		String be_informer = getIntent().getExtras().getString("receiverName");
		tv_send_msg_issue.setText(PersonUtils.getName(be_informer));

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_send_msg_sure:
			// Request type 80 carries the recipient name, the sender's user id, the title and the
			// content; all parameters travel in the URL built by getBuildUrl.
			Map<String, String> parameters = DataHandler.getParameters("80");
			String receiverName = getIntent().getExtras()
					.getString("receiverName");
			parameters.put("receiverName", receiverName + "");
			parameters.put("id", ((BaseApplication) getApplication())
					.getUser_2().getId());
			parameters.put("title", tv_send_msg_titlename.getText().toString());
			parameters.put("content", tv_send_msg_content.getText().toString());
			// A null JSON body makes Volley's JsonObjectRequest send a GET; replies go to reqLisen
			// and errors go to the listener from getEor.
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(parameters), null, reqLisen,
					DataHandler.getEor(this));
			requen.add(request);
			break;
		}

	}

	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			Toast.makeText(SendMessageActivity.this,
					JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
			// Every reply is toasted with its message, and the screen is closed only when the
			// error field equals -1.
			if (JSONManager.getError(response) == -1)
				SendMessageActivity.this.finish();
		}
	};
}
