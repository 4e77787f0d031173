/*
 * Asks the server for payment data through Volley and, when the reply has error -1 and an
 * htmlParam, opens WebViewPaymentActivity with that HTML so the caller gets a result back under
 * request code THREE_PAY. A loading dialog is shown before the request is queued, and both
 * listeners dismiss it. Any other reply shows the server's msg as a toast, and a network error
 * shows a common dialog. toWebViewPay can also close the caller through delayFinish, 500 ms after
 * starting the page.
 */
package com.quanotix.huanxun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 处理付款业务
 */
public class HxPayManager {

	//支付回执数据处理
	public static final int PROCESSED = 100;//支付处理完成后的结果码
	/**
	 * Passed to startActivityForResult in toWebViewPay so the caller's onActivityResult can pick
	 * out the payment page's reply, which WebViewPaymentActivity sets to PROCESSED.
	 */
	public static final int THREE_PAY = 333;//跳转第三方支付页面后的请求码
	public static final String TYPE_APPLY_VIP = "申请VIP";//支付类型：申请VIP
	public static final String TYPE_REPAY = "还款";//支付类型：还款
	
	/**
	 * @param fa 上寻方法的调用者
	 * @param requen 调用者的请求队列
	 * @param params 即将发送的请求
	 * @param operatorType 回执类型
	 * @param isFinish 跳转后是否关闭调用者
	 */
		public static void sendProcessToPay(final Activity fa,RequestQueue requen,Map<String, String> params,final String operatorType,final boolean isFinish){
			final Dialog dg =UIManager.getLoadingDialog(fa, "加载中...");
			// Back can cancel the dialog, but that leaves the queued request running. Both
			// listeners still call dismiss on it.
			dg.setCancelable(true);
			dg.setCanceledOnTouchOutside(false);
			dg.show();
		
		Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject jo) {
				Log.i("paymanger", "请求成功："+"　 " +jo.toString() );
					
			
					dg.dismiss();
					try {
						// optInt returns 0 when "error" is missing, so only an explicit -1 leads
						// on to payment. A -1 without htmlParam (absent or JSON null) only shows
						// msg.
						if(jo.optInt("error") == -1){
						if(jo.isNull("htmlParam")){
							ToastManager.show(fa, jo.optString("msg"));
						}else{
							// Sets the shared DataHandler.update flag before leaving for the
							// payment page.
							DataHandler.update = true;
							// getString can throw here. The catch below logs it, and the dialog is
							// already dismissed.
							toWebViewPay(fa, jo.getString("htmlParam"),operatorType,isFinish);
						}
						}else{
							ToastManager.show(fa, jo.optString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			
		}
};
		Response.ErrorListener error = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				dg.dismiss();
				Log.i("paymanger", "错误返回："+"　" +error.getMessage() );
				error.printStackTrace();
				UIManager.getCommonDialog(fa, DataHandler.getErrorMsg(error), null).show();
				
			}
			
		};
					JsonObjectRequest request = 
							new JsonObjectRequest(DataHandler.getBuildUrl(params), null, succeedRespon, error);
					requen.add(request);					
					
	}
	
	public static void toWebViewPay(Activity from,String html,String type,boolean isFinish){
		Intent it = new Intent(from,WebViewPaymentActivity.class);
		it.putExtra("html", html);
		it.putExtra("type", type);
		// The result comes back to `from`, not to this class. The payment page replies with
		// PROCESSED, or with the default cancelled code when it times out.
		from.startActivityForResult(it, THREE_PAY);//打开支付页面，返回时做出刷新数据处理
		if(isFinish) delayFinish(from);//跳转后是否关闭当前activity
	}
	
	/**
	 * Handler() binds to the calling thread's Looper, so this must be called on a thread that has
	 * one, such as the UI thread. The caller is finished 500 ms later rather than at once.
	 */
	public static void delayFinish(final Activity from){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				from.finish();
			}
		}, 500);
	}
}
