/*
 * Drives the forgot-password screen: the user enters a phone number, asks the server for a
 * verification code, then submits the code to move on to setting a new password. Both buttons
 * check the phone number first and queue Volley requests that are answered through the two
 * response listeners. Asking for a code also disables that button and starts a Timer, whose ticks
 * go through the Handler to count down 60 seconds on the button before re-enabling it. The Timer
 * and the countdown value are shared between the click handler, the Handler and onDestroy.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.utils.VUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * <p>
 * <b>描述：找回密码<b>
 */
public class FindPwdActivity extends BaseActivity {
    private EditText getpwd_phone_et;
    private EditText getpwd_verify_num;
    private Button getpwd_get_verify_num;
    private Button getpwd_next_bt;

    /**
     * Recreated on every code request; cancelled when the countdown reaches zero or the activity
     * is destroyed.
     */
    private Timer timer;
    private TimerTask timerTask;
    private final int totalSeconds = 60;// 读秒的秒数
    /**
     * Seconds left in the countdown; set to totalSeconds on each code request and lowered by one
     * per Handler message.
     */
    private int count;// 计数器的值
    private Handler handler;
    private RequestQueue requen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_getpwd);
        super.onCreate(savedInstanceState);
        TitleManager.showTitle(FindPwdActivity.this, null, R.string.tv_get_pw,
                true, 0, R.string.tv_back, 0);
        initView();
    }

    private void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // The tick runs on the Timer's own thread, so it posts to the Handler instead of
                // touching the button directly; the Handler ignores the message code 3.
                Message msg = handler.obtainMessage(3);
                handler.sendMessage(msg);
            }
        };
        // The start Date is 100000 ms after the epoch, which is in the past, so java.util.Timer
        // runs the first tick at once and then one tick every 1000 ms.
        timer.schedule(timerTask, new Date(100000), 1000);
    }

    @Override
    protected void init() {
        super.init();
        requen = Volley.newRequestQueue(this);
        // Created here and used by the Timer ticks, so it must exist before the code button is
        // pressed. With count at 60, ticks show 59 down to 1, and the 60th tick reaches 0, which
        // stops the timer and restores the button.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                count = count - 1;
                if (count == 0) {
                    timer.cancel();
                    getpwd_get_verify_num.setEnabled(true);
                    getpwd_get_verify_num.setText(getResources().getString(
                            R.string.get_verify_num));
                } else {
                    getpwd_get_verify_num.setText(count + "秒后重新获取");
                }
            }
        };
    }

    void initView() {
        getpwd_phone_et = (EditText) findViewById(R.id.getpwd_phone_et);
        getpwd_verify_num = (EditText) findViewById(R.id.getpwd_verify_num);
        getpwd_get_verify_num = (Button) findViewById(R.id.getpwd_get_verify_num);

        getpwd_get_verify_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = getpwd_phone_et.getText().toString();
                // The request is sent when the number passes isMobileNO or fails isBadCellphone;
                // otherwise only a toast is shown.
                if(StringManager.isMobileNO(phone) || !StringManager.isBadCellphone(phone)){
                    // Request type "4" carries the phone number; the reply goes to reqLisen, and
                    // errors go to the listener from DataHandler.getEor.
                    Map<String, String> pair = DataHandler.getParameters("4");
                    pair.put("cellPhone", getpwd_phone_et.getText().toString());
                    JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl(pair), null, reqLisen, DataHandler.getEor(FindPwdActivity.this));
                    requen.add(jor);
                    // Reset the countdown and disable the button before starting the timer, so it
                    // cannot be pressed again while the countdown runs.
                    count = totalSeconds;
                    getpwd_get_verify_num.setEnabled(false);
                    initTimer();
                }else{
                    Toast.makeText(FindPwdActivity.this, getResources().getString(R.string.please_input_right_phone), Toast.LENGTH_SHORT).show();
                }
            }
        });

        getpwd_next_bt = (Button) findViewById(R.id.getpwd_next_bt);
        getpwd_next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = getpwd_phone_et.getText().toString();
                if(StringManager.isMobileNO(phone) || !StringManager.isBadCellphone(phone)){
                    // The code is submitted only when VUtil.trView returns false for the code
                    // field; otherwise the user is asked to enter the code.
                    if(!VUtil.trView(getpwd_verify_num)){
                        // Request type "5" sends the phone number together with the entered code;
                        // the reply goes to nextReqList.
                        Map<String, String> pair = DataHandler.getParameters("5");
                        pair.put("cellPhone", phone);
                        pair.put("randomCode", getpwd_verify_num.getText().toString());
                        JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl(pair), null, nextReqList, DataHandler.getEor(FindPwdActivity.this));
                        requen.add(jor);
                    }else{
                        ToastManager.show(FindPwdActivity.this,"请输入验证码");
                    }

                }else{
                    Toast.makeText(FindPwdActivity.this, getResources().getString(R.string.please_input_right_phone), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jo) {
            // An error value of -1 counts as success; any other value shows the server's message
            // from JSONManager.getMsg.
            int error = JSONManager.getError(jo);
            if (error == -1) {
                Toast.makeText(FindPwdActivity.this, FindPwdActivity.this.
                        getResources().getString(R.string.tv_verify_code), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(FindPwdActivity.this, JSONManager.getMsg(jo), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Response.Listener<JSONObject> nextReqList = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jo) {
            int error = JSONManager.getError(jo);
            if (error == -1) {
                Map<String, Object> maps = new HashMap<String, Object>();
                // The phone number is read from the field again when the reply arrives, not taken
                // from the request, and is passed on to SetPwdActivity.
                maps.put("cellPhone", getpwd_phone_et.getText().toString());
                UIManager.switcher(FindPwdActivity.this, SetPwdActivity.class, maps);
                // Finish this screen so that going back from SetPwdActivity does not return here.
                finish();
            } else {
                Toast.makeText(FindPwdActivity.this, JSONManager.getMsg(jo), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so that no more countdown messages reach the Handler after the activity
        // is gone.
        if (timer != null)
            timer.cancel();
    }
}
