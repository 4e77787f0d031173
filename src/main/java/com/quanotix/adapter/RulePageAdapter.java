/*
 * Backs a two-page ViewPager of rule lists: page 0 is a slide-expandable list fed by
 * RankRuleAdapter, and page 1 is a plain list fed by IntegralRuleAdapter. instantiateItem builds
 * the page's list view and a new adapter, stores the adapter in a field, and then calls
 * requestDate, which sends a Volley request through the shared queue. The response listener reads
 * that field only when the reply arrives, so data lands in whichever adapter the page holds at
 * that moment. Each page's view is also its own key, so destroyItem only has to remove it.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.IntegralRule;
import com.quanotix.entity.RatingRule;
import com.quanotix.manager.DeviceManager;
import com.quanotix.manager.L;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RulePageAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layout;
    private RankRuleAdapter rra;
    private IntegralRuleAdapter ira;

    /**
     * One Volley queue, created per adapter instance and reused for every page request.
     */
    private RequestQueue requen;

    public RulePageAdapter(Context mContext) {
        context = mContext;
        layout = LayoutInflater.from(context);
        requen = Volley.newRequestQueue(context);
    }

    @Override
    public int getCount() {
        // Fixed at two pages; instantiateItem treats every position other than 0 as the second
        // page.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the ListView itself as the page key, so an identity comparison
        // is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView lv;
        if (position == 0) {
            // On page 0 the divider height scales with screen density (density 2.0 gives 3 * 2.0 =
            // 6 px), while page 1 uses a raw 3 px.
            lv = new ActionSlideExpandableListView(context);
            lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((ActionSlideExpandableListView) lv).setDividerHeight((int) (3 * DeviceManager.getDensity(context)));
            // A fresh adapter replaces any earlier one each time the page is instantiated, so
            // earlier rows are not carried over and the request below refills it.
            rra = new RankRuleAdapter(context);
            ((ActionSlideExpandableListView) (lv)).setAdapter(rra, R.id.expand_key, R.id.expand_target);
            container.addView(lv, position);
            // The request is sent after the view is attached, and the list stays empty until the
            // response arrives.
            requestDate(true);
        } else {
            lv = new ListView(context);
            lv.setClickable(false);
            lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            lv.setBackgroundColor(Color.WHITE);
            lv.setDividerHeight(3);
            ira = new IntegralRuleAdapter(context);
            lv.setAdapter(ira);
            container.addView(lv, position);
            requestDate(false);
        }
        return lv;
    }

    /**
     * bool true selects the rank list request; false reuses the same parameter map with OPT
     * overwritten and targets the points adapter instead. Both branches share the URL builder and
     * the queue.
     */
    private void requestDate(boolean bool) {
        Map<String, String> mp = DataHandler.getNewParameters("113");
        Response.Listener<JSONObject> resq;
        if (bool) {
            resq = new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject arg0) {
                    L.d("等级" + arg0.toString());
                    try {
                        // Only error == -1 is treated as data, so any other code leaves the list
                        // untouched. A missing key or array raises JSONException, which is only
                        // printed.
                        if (arg0.getInt("error") == -1) {
                            List<RatingRule> list = JSON.parseArray(arg0.getJSONArray("list").toString(),
                                    RatingRule.class);
                            // Rows are appended, not replaced, to whatever adapter rra holds when
                            // the response arrives.
                            rra.addAll(list);
                            rra.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        } else {
            mp.put("OPT", "114");
            resq = new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject arg0) {
                    L.d("积分" + arg0.toString());
                    try {
                        if (arg0.getInt("error") == -1) {
                            // The whole reply object, not a nested array, is mapped to one
                            // IntegralRule and appended as a single row.
                            IntegralRule rule = JSON.parseObject(arg0.toString(), IntegralRule.class);
                            ira.add(rule);
                            ira.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resq, context);
    }

}
