/*
 * Shows loan types in an expandable list and opens BorrowInfoActivity for the tapped one.
 * onCreateView binds the adapter to mData and makes the load-status box clickable.
 * onActivityCreated creates the Volley queue and marks the box as loading. Clicking the box sends
 * request "18", and the handler parses the reply into mData, updates the box and refreshes the
 * adapter.
 */
package com.quanotix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.activity.BorrowInfoActivity;
import com.quanotix.adapter.BorrowAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.LoanType;
import com.quanotix.manager.L;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;
import com.quanotix.view.LoadStatusBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowFragment extends BaseFragment2 implements View.OnClickListener {

    private List<LoanType> mData;
    private BorrowAdapter mBorrowAdapter;
    private LoadStatusBox loadbox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_borrow, container, false);

        ActionSlideExpandableListView exlist = (ActionSlideExpandableListView) root.findViewById(R.id.list);
        mData = new ArrayList<LoanType>();
        mBorrowAdapter = new BorrowAdapter(parent, mData);
        exlist.setAdapter(mBorrowAdapter);

        exlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                Intent in = new Intent(parent, BorrowInfoActivity.class);
                in.putExtra("id", mData.get(pos).getId());
                // The name is concatenated with "", so a null name is sent as the text "null".
                in.putExtra("title", mData.get(pos).getName() + "");
                L.d("pos " + pos + " " + mData.get(pos).getId() + " ");
                startActivity(in);
            }
        });

        loadbox = (LoadStatusBox) root.findViewById(R.id.loadStatusBox);
        loadbox.setOnClickListener(this);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the queue and the loading state are set up here; no request is sent until the
        // status box is clicked.
        requen = Volley.newRequestQueue(parent);
        loadbox.loading();

    }

    private void requestData() {
        Map<String, String> param = DataHandler.getNewParameters("18");
        // The reply comes back as a message to hand rather than as a direct callback.
        DataHandler.sendListRequest(requen, param, parent, hand);
    }

    @Override
    public void onClick(View v) {
        requestData();
    }

    private RequestQueue requen;

    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, so the
     * box and adapter updates in handleMessage run on that thread.
     */
    private Handler hand = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // A what of 200 means success, with msg.obj holding the JSON reply; any other what
            // marks the box as failed.
            if (msg.what == 200) {
                JSONObject job = (JSONObject) msg.obj;
                try {
                    // For example, a totalNum of 3 appends the parsed list entries and marks the
                    // box as successful. A totalNum of 0 changes nothing, and the box stays in
                    // whatever state it was in.
                    if (job.getInt("totalNum") > 0) {
                        mData.addAll(JSON.parseArray(job.getJSONArray("list").toString(), LoanType.class));
                        loadbox.success();
                        mBorrowAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A reply missing totalNum or list only prints the exception; the box keeps
                    // its current state.
                    e.printStackTrace();
                }
            } else {
                loadbox.failed();
            }
        }
    };

}
