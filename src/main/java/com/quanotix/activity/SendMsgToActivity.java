/*
 * Composes a site mail with a recipient, a title and a content field; the recipient can be typed
 * in or picked from another screen. Send checks the three fields in order and passes them to
 * ComAsk.sendInnerMail as one array in that same order.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;

public class SendMsgToActivity extends Activity implements View.OnClickListener{
	private RequestQueue requen;
	private EditText[] ets;
	private final int reqCode = 86;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendmsg_chosable);
		TitleManager.showTitle(this, "发信息", false);
		ets = new EditText[3];
		ets[0] = (EditText) findViewById(R.id.tar_name);
		ets[1] = (EditText) findViewById(R.id.title);
		ets[2] = (EditText) findViewById(R.id.content);
		findViewById(R.id.add_tar).setOnClickListener(this);
		findViewById(R.id.bn_ok).setOnClickListener(this);
		requen = Volley.newRequestQueue(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bn_ok:
			String[] param = new String[3];
			// tips matches ets by index, so a blank title shows 标题 with the not-empty warning and
			// moves focus to the title field.
			String[] tips = {"收件人","标题","内容"};
			for (int i = 0; i < param.length; i++) {
				param[i] = ets[i].getText().toString();
				// Whitespace-only text counts as empty, though the untrimmed text is what gets
				// sent.
				if(param[i].trim().equals("")){
					ToastManager.showShort(this, tips[i]+"不能为空");
					ets[i].requestFocus();
					return ;
				}
			}
			ComAsk.sendInnerMail(requen, param, this, new Handler(){
				public void handleMessage(android.os.Message msg) {
					UIManager.showSuccess(SendMsgToActivity.this, "发送成功");
				}
			});
			break;
		case R.id.add_tar:
			Intent it = new Intent(this, MyfocusedActivity.class);
			// Opens MyfocusedActivity with ACTION_PICK; the chosen name comes back in the choose
			// extra under request code 86 and fills the recipient field.
			it.setAction(Intent.ACTION_PICK);
			startActivityForResult(it, reqCode);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==reqCode && resultCode== RESULT_OK)
		ets[0].setText(data.getStringExtra("choose"));
	}

	
}
