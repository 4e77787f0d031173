/*
 * Handles a failed Volley request: it dismisses the given dialog if there is one, sends empty
 * message 0 to the handler if there is one, and when showLog is true calls ToastManager.showShort
 * with a text chosen from the error's cause. Whatever the flags, it then passes the error's
 * message, cause and localized message to L.e.
 */
package com.quanotix.engine;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quanotix.manager.L;
import com.quanotix.manager.ToastManager;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class JsonErrorListener  implements Response.ErrorListener{
	private Context context;
	private Dialog dialog;
	private Handler hand;
	//是否显示错误信息
	private boolean log;
	public JsonErrorListener(Context context,Handler handler,Dialog dg,boolean showLog) {
		this.context=context;
		this.dialog=dg;
		this.hand=handler;
		this.log=showLog;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		if(dialog!=null)
			dialog.dismiss();
		if(hand!=null)
			hand.sendEmptyMessage(0);
		Throwable th=error.getCause();
		// With no cause, the maintenance text is shown. A cause matching none of the five checked
		// exception types shows nothing.
		if(log){
			if(th!=null){
				if(th instanceof ConnectException||
						th instanceof SocketException||
						th instanceof UnknownHostException){
					ToastManager.showShort(context, "网络异常");
				}
				if(th instanceof JSONException||th instanceof EOFException){
					ToastManager.showShort(context, "服务器错误");
				}
			}else{
				ToastManager.showShort(context, "服务器维护中o(︶︿︶)o");
			}
		}
		L.e("DataHander request Error! msg:"+error.getMessage()+
				"\n cause:"+error.getCause()+"\n local msg:"+error.getLocalizedMessage());
	}

}
