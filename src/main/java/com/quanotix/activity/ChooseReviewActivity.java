/*
 * Lets the user choose audit items from a server list and returns the choice to the caller.
 * onCreate sends one request; on success each item's credit limit is computed, the items whose ids
 * came in the stuffIds extra are preselected, and the list is loaded into Myadapter. Tapping a row
 * or its checkbox flips the item's inSelected flag. The OK button builds a StuffInApply list from
 * the selected items and returns it under "stuff" with RESULT_OK, the key that
 * CheckInfoDetailActivity reads for request code 100.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.ChooseReivewSub;
import com.quanotix.entity.StuffInApply;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseReviewActivity extends Activity implements View.OnClickListener {
    /**
     * Holds both the rows and their selection state; the click handlers and the OK button all work
     * through it.
     */
    private Myadapter adp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_review);
        TitleManager.showTitle(ChooseReviewActivity.this, null, R.string.xzshkm, true, 0,
                R.string.tv_back, 0);
        adp = new Myadapter(ChooseReviewActivity.this);
        ListView lv = (ListView) findViewById(R.id.list);
        lv.setAdapter(adp);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the flag and then redraws, so the checkbox follows the tap.
                adp.setChecked(position);
                adp.notifyDataSetChanged();

            }
        });
        RequestQueue requen = Volley.newRequestQueue(ChooseReviewActivity.this);
        Map<String, String> mp = DataHandler.getNewParameters("123");
        mp.put("id", ComAsk.getUser(ChooseReviewActivity.this).getId() + "");
        Response.Listener<JSONObject> resq = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                L.d(response.toString());
                try {
                    if (response.getInt("error") == -1) {
                        response.getInt("creditLimit");
                        // bn_ok is enabled only here, so when totalNum is zero or less the button
                        // keeps its layout state and no rows appear.
                        if (response.getInt("totalNum") > 0) {
                            // The caller must pass stuffIds; a null list would throw in
                            // Collections.sort, and only JSONException is caught.
                            ArrayList<Integer> inputStuff = getIntent()
                                    .getIntegerArrayListExtra("stuffIds");

                            int creditLimit = response.getInt("creditLimit");
                            List<ChooseReivewSub> list = JSON.parseArray(response.getJSONArray(
                                            "list").toString(),
                                    ChooseReivewSub.class);
                            Collections.sort(inputStuff);
                            for (ChooseReivewSub ruin : list) {
                                // The item's score is multiplied by the account-wide creditLimit,
                                // e.g. a score of 3 with a creditLimit of 500 gives 1500.
                                ruin.setCreditLimit(ruin.getCreditScore() * creditLimit);
                                ListIterator<Integer> ca = inputStuff.listIterator();
                                // Each matching id is removed once used, so an incoming id
                                // preselects only the first item carrying it; with stuffIds [7, 9]
                                // and items 9 then 7, item 9 takes 9 and leaves [7] for item 7.
                                while (ca.hasNext()) {
                                    if (ruin.getId() == ca.next()) {
                                        ruin.setInSelected(true);
                                        ca.remove();
                                    }
                                }
                            }
                            findViewById(R.id.bn_ok).setEnabled(true);
                            adp.addAll(list);
                            adp.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resq,
                ChooseReviewActivity.this);
        findViewById(R.id.bn_ok).setOnClickListener(this);
    }

    private class Myadapter extends BaseAdapter {
        private Context ct;
        private LayoutInflater layout;
        private List<ChooseReivewSub> data;

        public Myadapter(Context context) {
            this.ct = context;
            layout = LayoutInflater.from(context);
            data = new ArrayList<ChooseReivewSub>();
        }

        /**
         * A position at or beyond the row count is ignored instead of throwing.
         */
        public void setChecked(int pos) {
            if (getCount() > pos)
                data.get(pos).setInSelected(!data.get(pos).isInSelected());
        }

        /**
         * Builds a fresh StuffInApply for each selected row, copying its id and name, with
         * originType as the type and auditFee as the fee.
         */
        public ArrayList<StuffInApply> getChecked() {
            ArrayList<StuffInApply> list = new ArrayList<StuffInApply>();
            for (ChooseReivewSub cs : data)
                if (cs.isInSelected()) {
                    StuffInApply sa = new StuffInApply();
                    sa.setId(cs.getId());
                    sa.setName(cs.getName());
                    sa.setType(cs.getOriginType());
                    sa.setFee(cs.getAuditFee());
                    list.add(sa);
                }
            return list;
        }

        @Override
        public int getCount() {
           return data.size();
        }

        @Override
        public ChooseReivewSub getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the item's own id, not its position.
            return data.get(position).getId();
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ViewHolder vh;
            // A recycled row reuses its ViewHolder, so findViewById runs only when a view is first
            // inflated.
            if (v == null) {
                v = layout.inflate(R.layout.item_choose_review, null);
                vh = new ViewHolder();
                vh.cb = (CheckBox) v.findViewById(R.id.cb);
                vh.top1 = (TextView) v.findViewById(R.id.tv_top1);
                vh.top2 = (TextView) v.findViewById(R.id.tv_top2);
                vh.bm1 = (TextView) v.findViewById(R.id.tv_bm1);
                vh.bm2 = (TextView) v.findViewById(R.id.tv_bm2);
                v.setTag(vh);
            } else
                vh = (ViewHolder) v.getTag();
            ChooseReivewSub rank = getItem(position);
            vh.top1.setText(rank.getName());
            vh.bm1.setText(rank.getType());
            vh.top2.setText("￥" + rank.getAuditFee());
            vh.bm2.setText("信用额度：" + rank.getCreditLimit());
            // The old listener is removed before setChecked; otherwise a recycled row's listener
            // would write this item's state into the item it showed before.
            vh.cb.setOnCheckedChangeListener(null);
            vh.cb.setChecked(rank.isInSelected());
            vh.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The final position is captured per bind, so the listener updates the item
                    // this row currently shows.
                    data.get(position).setInSelected(isChecked);
                }

            });
            return v;
        }

        /**
         * Appends without clearing, so each successful response adds to the rows already shown.
         */
        public void addAll(List<ChooseReivewSub> items) {
            data.addAll(items);
        }

        private class ViewHolder {
            CheckBox cb;
            TextView top1;
            TextView top2;
            TextView bm1;
            TextView bm2;
        }
    }

    @Override
    public void onClick(View v) {
        // Returns RESULT_OK even when nothing is selected, in which case the list is empty.
        Intent it = new Intent();
        it.putParcelableArrayListExtra("stuff", adp.getChecked());
        setResult(RESULT_OK, it);
        finish();
    }
}
