/*
 * Lets the user submit a question about a borrow. Tapping commit reads the text field and, if it
 * holds more than one character, sends it as action "14" together with the "borrowId" and
 * "bidUserIdSign" extras and the logged-in user's id. The listener opens the login dialog on code
 * -2. Otherwise it shows the server message, and on -1 it also sets DataHandler.update and closes
 * the screen.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

public class BorrowerQuestionMsgActivity extends BaseActivity implements
        View.OnClickListener
{

	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_borrower_question_msg);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_question, true, 0,
		        R.string.tv_back, 0);
	}

	@Override
	protected void init()
	{
		super.init();
		requen = Volley.newRequestQueue(this);
	}

	@Override
	protected void findViews()
	{
		super.findViews();
		// This is the only view given this listener, so onClick treats every click as a commit.
		findViewById(R.id.borrower_ques_msg_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		String content = ((EditText) findViewById(R.id.borrower_ques_msg_content))
		        .getText().toString();
		// Length 1 or less is rejected, so "" and "a" both fail while "ab" passes. Spaces count as
		// characters, so "  " is accepted.
		if (content.length() <= 1)
		{
			Toast.makeText(this, getString(R.string.content_empty),
			        Toast.LENGTH_SHORT).show();
		} else
		{
			Map<String, String> maps = DataHandler.getParameters("14");
			String borrowId = getIntent().getExtras().getString("borrowId");
			String bidUserIdSign = getIntent().getExtras().getString(
			        "bidUserIdSign");
			// A missing extra becomes the text "null" here, because StringBuilder.append of a null
			// String appends "null".
			maps.put("borrowId", new StringBuilder().append(borrowId)
			        .toString());
			maps.put("bidUserIdSign",
			        new StringBuilder().append(bidUserIdSign).toString());
			maps.put("id",
			        ((BaseApplication) getApplication()).getUser_2().getId());
			maps.put("questions", content);
			
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(maps), null, reqLisen, DataHandler.getEor(BorrowerQuestionMsgActivity.this));
			requen.add(request);
		}
	}

	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject response)
		{
			if (JSONManager.getError(response) == -2)
			{
				UIManager.getLoginDialog(BorrowerQuestionMsgActivity.this,
				        R.string.please_login_expired);
			} else
			{
				// The server message is shown for every result except -2, success included.
				Toast.makeText(BorrowerQuestionMsgActivity.this,
				        JSONManager.getMsg(response), Toast.LENGTH_SHORT)
				        .show();
				if (JSONManager.getError(response) == -1)
				{
					// The static update flag is set only on success, before the activity closes.
					DataHandler.update = true;
					BorrowerQuestionMsgActivity.this.finish();
				}
			}
		}
	};
}
