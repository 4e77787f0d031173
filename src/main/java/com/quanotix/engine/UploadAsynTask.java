/*
 * Uploads one file as a multipart POST in the background while a non-cancelable loading dialog
 * shows, then reports to the handler. An empty body gives 400 with a failure text. Otherwise the
 * JSON "error" field decides 200 or 400, with "msg" as the message object. setHandler must be
 * called before the task finishes, or no message is sent.
 */
package com.quanotix.engine;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quanotix.manager.L;
import com.quanotix.manager.UIManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadAsynTask extends AsyncTask<String, Void, String> {
	private Dialog dg = null;
	private Context ct;
	private Handler hand;

	public UploadAsynTask(Context context) {
		ct = context;
	}

	@Override
	protected void onPreExecute() {
		dg = UIManager.getLoadingDialog(ct, "上传中...");
		dg.setCancelable(false);
		dg.setCanceledOnTouchOutside(false);
		dg.show();
	}

	// params: url, file path, type, optional userId
	@Override
	protected String doInBackground(String... params) {
		StringBuilder sb = new StringBuilder();
		try {
			// 读文件转换成BYTES
			FileInputStream is = new FileInputStream(params[1]);
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost postRequest = new HttpPost(params[0]); // url
			byte[] data = IOUtils.toByteArray(is); // 文件
			is.close();
			// Keeps the text after the last slash, so /sdcard/a/b.jpg gives b.jpg. With no slash,
			// lastIndexOf returns -1, and adding 1 gives 0, so the whole path is kept.
			String imgName = params[1].substring(params[1].lastIndexOf("/") + 1);
			ByteArrayBody byteFile = new ByteArrayBody(data, "" + imgName);// 文件名
			StringBody sb1 = new StringBody(params[2]); // 类型
			MultipartEntity multipartContent = new MultipartEntity();
			multipartContent.addPart("imgFile", byteFile);
			multipartContent.addPart("type", sb1);
			// Only a length of exactly four adds userId; five or more params add no userId part at
			// all.
			if(params.length==4){
				StringBody sb2 = new StringBody(params[3]); // 用户ID
				multipartContent.addPart("userId", sb2);
			}
			postRequest.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(postRequest);
			BufferedReader buff = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			// Lines are appended without separators, so a multi-line reply becomes one string
			// before JSON parsing.
			while (true) {
				String temp = buff.readLine();
				if (temp == null) {
					break;
				} else {
					sb.append(temp);
				}
			}
			buff.close();
			dg.dismiss();
			L.d("*** " + sb.toString());
		} catch (Exception e) {
			// Any failure returns whatever sb already holds, usually empty, and onPostExecute
			// reports an empty result as 400.
			dg.dismiss();
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	protected void onPostExecute(String result) {
		if (TextUtils.isEmpty(result) && hand != null) // 网络异常或文件读不出
			hand.sendMessage(hand.obtainMessage(400, "上传失败"));
		if (!TextUtils.isEmpty(result)) {
			if (hand != null) {
				try {
					Bundle b = new Bundle();
					JSONObject response = new JSONObject(result);
					int x = 400;
					// Only error == -1 adds "filename" to the bundle and sets 200. Any other value
					// keeps x at 400 and sends an empty bundle.
					if (response.getInt("error") == -1) {
						b.putString("filename", response.getString("filename"));
						x = 200;
					}
					Message m = hand.obtainMessage(x, response.getString("msg"));
					m.setData(b);
					hand.sendMessage(m);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setHandler(Handler handler) {
		this.hand = handler;
	}
}
