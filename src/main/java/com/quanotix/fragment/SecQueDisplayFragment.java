/*
 * Displays the user's three stored security questions and offers a button to change them.
 * onCreateView inflates the layout and sends a request with code "101" and the current user id.
 * When error is -1, the listener fills the three question views from question1 to question3;
 * otherwise it toasts msg. The change button becomes enabled and clickable only after a successful
 * load, and its click swaps in Findtpd2Fragment for the security-answer flow.
 */
package com.quanotix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecQueDisplayFragment extends Fragment implements View.OnClickListener{
private List<String> questions;
private RequestQueue requen;
@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
View v = inflater.inflate(R.layout.fragment_ans_display, container,false);
// A new queue is built on every onCreateView, so each re-creation of the view reloads the
// questions.
requen = Volley.newRequestQueue(getActivity());
Map<String, String> mp = DataHandler.getNewParameters("101");
		
BaseApplication app = (BaseApplication) getActivity().getApplication();
mp.put("id", app.getUser_2().getId()+"");
		
Response.Listener<JSONObject> resp = new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("error")==-1) {
						// tvs and ets are matched by index: question i goes into ets[i], and
						// tvs[i] gets the fixed string R.string.xxx.
						int[] tvs = {R.id.tv1,R.id.tv2,R.id.tv3};
						int[] ets = new int[]{R.id.que1,R.id.que2,R.id.que3};
						questions = new ArrayList<String>();
						questions.add(response.getString("question1"));
						questions.add(response.getString("question2"));
						questions.add(response.getString("question3"));
						for(int i=0;i<tvs.length;i++){
							((TextView)v.findViewById(ets[i])).setText(questions.get(i));
							((TextView)v.findViewById(tvs[i])).setText(R.string.xxx);
						}
						Button btn = (Button) v.findViewById(R.id.btn_alter_ans);
						btn.setEnabled(true);
						// The click listener is attached only here, so the button does nothing
						// before a successful response.
						btn.setOnClickListener(SecQueDisplayFragment.this);
					}else{
ToastManager.show(getActivity(), response.getString("msg"));
					}
				} catch (JSONException e) {
e.printStackTrace();
				}
			}
		};
DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp),resp,getActivity());
// Returned before the response arrives; the listener fills this same view later.
return v;
	}
	@Override
	public void onClick(View v) {
// addToBackStack lets Back return from the answer-change screen to this question display.
getActivity().getSupportFragmentManager().
beginTransaction().
replace(R.id.sliding_view, Findtpd2Fragment.getNewInstance(Findtpd2Fragment.securityAns))
.addToBackStack(null).
commit();
	}
}
