package com.quanotix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 客服热线
 */
public class HotlineActivity extends BaseActivity implements View.OnClickListener {

    private TextView Hotline_tv;
    private  String Hotline;
    private Map<String,String>paraMap;
    private RequestQueue requen;

    private Response.Listener<JSONObject> successLisen=new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            L.v("客服热线--------"+response.toString());
            try {
                    if(response.getInt("error")==-1){
                        Hotline=response.getString("hotline");
                        Hotline_tv.setText("客服热线 ："+Hotline);
                    }else {
                        errListen.onErrorResponse(new VolleyError("请求出现错误"));
                    }
           } catch (Exception e) {
                e.printStackTrace();
            }


            }
    };

    private Response.ErrorListener errListen =new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            L.d("activityHHH","error: "+error.getMessage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotline);
        TitleManager.showTitle(this, null, R.string.hotline,
                true, 0, R.string.tv_back, 0);
        initView();
        initData();
    }
    void initView(){
        Hotline_tv = (TextView) findViewById(R.id.hotline_tv);
        Hotline_tv.setOnClickListener(this);
    }
    void initData(){
        paraMap = DataHandler.getNewParameters("128");

        requen = Volley.newRequestQueue(this);

        if (!DataHandler.isNetworkConnected(HotlineActivity.this))
            ToastManager.show(HotlineActivity.this, "无法连接到网络");

        JsonObjectRequest request=new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, successLisen, errListen);
        requen.add(request);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hotline_tv:
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                        if(Hotline != null && Hotline.length()>5){
                intent.setData(Uri.parse("tel:"+Hotline));
                startActivity(intent);}
				break;
            default:
                break;
        }
    }
}
