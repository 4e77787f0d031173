/*
 * Sends account-security and in-app mail requests through one shared Volley queue. Each request
 * builds a parameter map from an operation code, usually adds the current user's id from the
 * application object, and hands a listener or Handler to DataHandler. Listeners treat an "error"
 * field of -1 as success and report to the caller's Handler. Any other value shows the server's
 * "msg" as a toast. Phone and email status share one request path chosen by a flag. SMS code
 * sending can first run an existence check, and on success starts a ButtonsCd countdown on the
 * caller's button.
 */
package com.quanotix.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.entity.User;
import com.quanotix.manager.L;
import com.quanotix.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人安全中心
 */
public class ComAsk {
	/**
	 * This is the msg.what value that getVerifyCode2's handler treats as a successful send; any
	 * other value re-enables the button.
	 */
	public static final int Success = 200;
	public static final int Error = 400;
	/** 本类各请求共用的请求队列 */
	private static RequestQueue queue;

	/**
	 * The queue is created lazily, under the class lock, so every request here shares one queue.
	 * The application context keeps the queue from referencing whichever Activity called first.
	 */
	private static synchronized RequestQueue queue(Context context) {
		if (queue == null)
			queue = Volley.newRequestQueue(context.getApplicationContext());
		return queue;
	}

	/**
	 * 获取手机或邮箱状态的请求
	 */
	private static void getPMStatus(final Context context, final Handler handler, final boolean bool) {
		RequestQueue requen = queue(context);
		Map<String, String> mp = DataHandler.getNewParameters("109");

		// When the flag is true, the extra OPT entry is added and the listener reads phoneNum.
		// When false, the map is left as is and emailaddress is read.
		if (bool) {
			mp.put("OPT", "111");
		}

		BaseApplication ba = (BaseApplication) context.getApplicationContext();
		// The user id is appended to an empty string to become a map value. getUser_2 must return
		// a user here or this line throws.
		mp.put("id", ba.getUser_2().getId() + "");

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d("手机状态" + response.toString());
				try {
					if (response.getInt("error") == -1) {
						// A null handler is accepted, and the parsed result is then discarded.
						if (handler != null) {
							Message m = new Message();
							Bundle b = new Bundle();
							// The bundle always carries "status", plus the phone number or email
							// under "PhoMail", picked by the same flag.
							b.putBoolean("status", response.getBoolean("status"));
							if (bool) {
								b.putString("PhoMail", response.getString("phoneNum") + "");
							} else {
								b.putString("PhoMail", response.getString("emailaddress") + "");
							}
							m.setData(b);
							handler.sendMessage(m);
						}

					} else {
						// On a server-side failure the caller's handler gets no message at all;
						// only the toast appears.
						ToastManager.showShort(context, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), listener, context);
	}

	/**
	 * 获取手机安全验证的状态
	 * @param context
	 * @param handler 返回是否为真实手机号码和手机号码
	 */
	public static void getPhoneStatus(final Context context, final Handler handler) {
		getPMStatus(context, handler, true);
	}

	/**
	 * 获取邮件安全验证的状态
	 * @param context
	 * @param handler 返回是否为真实邮箱和邮箱地址
	 */
	public static void getEmailStatus(final Context context, final Handler handler) {
		getPMStatus(context, handler, false);
	}

	/**
	 * 获取短信验证码
	 * @param cellPhone 电话号码
	 * @param context
	 * @param bn 按钮
	 */
	public static void getVerifyCode(final String cellPhone, final Context context, final Button bn) {
		getVerifyCode(cellPhone, context, bn, false);
	}

	/**
	 * 获取短信验证码
	 * @param cellPhone 电话号码
	 * @param context
	 * @param bn 按钮
	 * @param isExist 是否先判断手机号码是否存在
	 */
	public static void getVerifyCode(final String cellPhone, final Context context, final Button bn, final boolean isExist) {
		// The button is disabled before any request, so taps while a request is pending send
		// nothing.
		bn.setEnabled(false);
		RequestQueue requen = queue(context);
		if (isExist) {
			Map<String, String> param = DataHandler.getParameters("177");
			param.put("mobile", cellPhone);
			// This handler receives the existence-check result, re-enables the button, and goes on
			// to send the code only when error is -1.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					bn.setEnabled(true);
					try	{
						// msg.obj is expected to be the response JSONObject. If the cast or read
						// throws, the exception is logged and the code is sent anyway.
						if (((JSONObject) msg.obj).optInt("error") != -1) {
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					getVerifyCode2(cellPhone, context, bn);
				};
			};

			DataHandler.sendPostRequest(requen, param, context, handler, true, true);
		} else {
			// Without the check, the code request goes out directly and the button stays disabled
			// until its result arrives.
			getVerifyCode2(cellPhone, context, bn);
		}
	}

	/**
	 * 获取短信验证码
	 * @param cellPhone 电话号码
	 * @param context
	 * @param bn 按钮
	 */
	private static void getVerifyCode2(final String cellPhone, final Context context, final Button bn) {
		RequestQueue requen = queue(context);
		Map<String, String> mp = DataHandler.getNewParameters("4");
		mp.put("cellPhone", cellPhone);

		Handler hand = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == Success) {
					ToastManager.showShort(context, "短信验证码发送成功");
					/* 获取按钮携带验证码的倒计时 */
					ButtonsCd cds = new ButtonsCd(60000, 1000, bn);
					cds.start();// 启动倒计时
				} else {
					// Any result other than Success re-enables the button so the user can try
					// again at once.
					bn.setEnabled(true);
				}
			};
		};
		DataHandler.sendRequest(requen, mp, context, hand, false, true, true);
	}

	/**
	 * 安全问题状态
	 * @param context
	 * @param handler 返回是否设置过安全问题
	 */
	public static void getSecurityQues(final Context context, final Handler handler) {
		RequestQueue requen = queue(context);
		Map<String, String> mp = DataHandler.getNewParameters("106");

		BaseApplication ab = (BaseApplication) context.getApplicationContext();
		mp.put("id", ab.getUser_2().getId() + "");

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d("安全问题状态" + response.toString());
				try {
					if (response.getInt("error") == -1) {
						Message m = new Message();
						// The boolean questionStatus travels in msg.obj. The handler is used
						// without a null check here, so callers must pass one.
						m.obj = response.getBoolean("questionStatus");
						handler.sendMessage(m);
					} else {
						ToastManager.showShort(context, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), listener, context);
	}

	/**
	 * 发送激活邮件
	 * @param context
	 */
	public static void getSendActEmail(final Context context) {
		RequestQueue requen = queue(context);
		Map<String, String> mp = DataHandler.getNewParameters("25");
		BaseApplication ab = (BaseApplication) context.getApplicationContext();
		mp.put("id", ab.getUser_2().getId() + "");
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("error") == -1) {
						// On success, a confirmation dialog is shown on the passed context instead
						// of notifying a handler. That context must be able to host a dialog when
						// the response arrives.
						AlertDialog.Builder ab = new AlertDialog.Builder(context);
						ab.setMessage("激活邮件已发送至您的邮箱，请点击邮件中的链接进行激活。");
						ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
					else {
						ToastManager.showShort(context, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), listener, context);
	}

	/**
	 * 获取用户
	 * @param context
	 * @return 当前用户
	 */
	public static User getUser(Context context) {
		BaseApplication app = (BaseApplication) context.getApplicationContext();
		return app.getUser_2();
	}

	/**
	 * 邮件操作
	 * @param context
	 * @param handler 操作成功后的手柄
	 * @param opt 操作码
	 * @param ids 操作id
	 */
	public static void emailOperation(final Context context, final Handler handler, String opt, String ids) {
		RequestQueue requen = queue(context);
		// opt selects the server operation. The wrappers below pass fixed codes, and ids is sent
		// unchanged with no format check.
		Map<String, String> mp = DataHandler.getNewParameters(opt);

		BaseApplication ab = (BaseApplication) context.getApplicationContext();
		mp.put("id", ab.getUser_2().getId() + "");
		mp.put("ids", ids);

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d(response.toString());
				try {
					if (response.getInt("error") == -1) {
						if (handler != null) {
							// Success is signalled by an empty message with what set to 0; no
							// response data is passed on.
							handler.sendEmptyMessage(0);
						}
					} else {
						ToastManager.showShort(context, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), listener, context);
	}

	/**
	 * 设为已读
	 * @param context
	 * @param handler
	 * @param ids 操作id
	 */
	public static void setMailReaded(final Context context, final Handler handler, String ids) {
		// Each wrapper only fixes the operation code passed to emailOperation.
		emailOperation(context, handler, "85", ids);
	}

	/**
	 * 设为未读
	 * @param context
	 * @param handler
	 * @param ids 操作id
	 */
	public static void setMailUnRead(final Context context, final Handler handler, String ids) {
		emailOperation(context, handler, "86", ids);
	}

	/**
	 * 删除邮件
	 * @param context
	 * @param handler
	 * @param ids 操作id
	 */
	public static void deleteMail(final Context context, final Handler handler, String ids) {
		emailOperation(context, handler, "84", ids);
	}

	/**
	 * 删除系统邮件
	 * @param context
	 * @param handler
	 * @param ids 操作id
	 */
	public static void deleteSysMail(final Context context, final Handler handler, String ids) {
		emailOperation(context, handler, "82", ids);
	}

	/**
	 * 删除已发送邮件
	 * @param context
	 * @param handler
	 * @param ids 操作id
	 */
	public static void deleteSentMail(final Context context, final Handler handler, String ids) {
		emailOperation(context, handler, "148", ids);
	}

	/**
	 * 发送站内邮件
	 * 
	 * @param param 邮件信息：收件人、标题、内容，回复借款提问时再加提问 id
	 * @param context
	 * @param handler 返回结果
	 */
	public static void sendInnerMail(RequestQueue requen, String[] param, final Context context, final Handler handler) {
		// This method uses the queue the caller supplies rather than the shared one.
		Map<String, String> mp = DataHandler.getNewParameters("80");

		BaseApplication ab = (BaseApplication) context.getApplicationContext();
		mp.put("id", ab.getUser_2().getId() + "");

		// param must hold at least three entries (receiver, title, content), or indexing throws.
		mp.put("receiverName", param[0]);
		mp.put("title", param[1]);
		mp.put("content", param[2]);
		// The optional question id is sent only when a fourth, non-null entry exists; a
		// three-entry array omits it.
		if (param.length > 3 && param[3] != null)
			mp.put("questionId", param[3]);

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d(response.toString());
				try {
					if (response.getInt("error") == -1) {
						if (handler != null) {
							handler.sendEmptyMessage(0);
						}
					} else {
						ToastManager.showShort(context, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), listener, context);
	}

}
