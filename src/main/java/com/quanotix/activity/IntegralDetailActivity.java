/*
 * Shows one of five paged lists of score records, chosen by the "INDEX" intent extra, in a
 * pull-to-refresh list. A pull-down resets the page to 1 and a pull-up keeps it, and both go
 * through requestData. Replies arrive in handler, which parses the "page" array into the entity
 * class at the same position in integrals. It then replaces or extends the shared data list,
 * advances page and notifies the adapter. IntegralAdapter reads that same list and lays out every
 * row according to the same index.
 */
package com.quanotix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.LendIntegral;
import com.quanotix.entity.OverdueIntegral;
import com.quanotix.entity.RepayIntegral;
import com.quanotix.entity.ReviewIntegral;
import com.quanotix.entity.TenderIntegral;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.Utils;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    // 列表布局
    private PullToRefreshListView plist;
    // 请求队列
    private RequestQueue requen;
    /**
     * Raw list shared by reference with the adapter; the handler changes it in place, so it must
     * not be reassigned once the adapter holds it.
     */
    private List data;
    private IntegralAdapter idapter;
    // 当前页数
    private int page = 1;
    // 请求类型，刷新或加载
    private boolean refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The index picks the title, entity class, request code and row layout, so it must lie in
        // 0..4 to match integrals and the adapter switch, and the title array needs at least
        // index+1 entries.
        index = getIntent().getIntExtra("INDEX", 0);
        String[] integras = getResources().getStringArray(R.array.integral_list);
        setContentView(R.layout.activity_title_pullablelist);
        TitleManager.showTitle(this, null, integras[index], true, 0, R.string.tv_back, 0);
        data = new ArrayList();
        idapter = new IntegralAdapter(this, index, data);
        plist = (PullToRefreshListView) this.findViewById(R.id.pull_list);
        plist.setOnRefreshListener(this);
        ListView blist = ListViewUtils.getListView(plist, true, this);
        blist.setAdapter(idapter);
        requen = Volley.newRequestQueue(this);
        // Order must match adapter cases 0..4; the handler parses each reply with
        // integrals[index], so this array must be set before any reply can arrive.
        integrals = new Class[]{ReviewIntegral.class, RepayIntegral.class, LendIntegral.class, TenderIntegral.class,
                OverdueIntegral.class};
        plist.doPullRefreshing(false, 0);
    }

    /**
     * Element types handed to fastjson when a page is parsed.
     */
    private Class[] integrals; 
    private int index;

    private void requestData(int index) {
        // The request code is the index offset by 115, so index 0 sends "115" and index 4 sends
        // "119".
        Map<String, String> mp = DataHandler.getNewParameters((index + 115) + "");
        mp.put("id", ComAsk.getUser(this).getId() + "");
        // page is read at send time, so a pull-down must reset it before calling here.
        mp.put("currPage", page + "");
        DataHandler.sendListRequest(requen, mp, this, handler);
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only a what of 200 is parsed; any other message still reaches the two completion
            // calls at the end.
            if (msg.what == 200) {
                try {
                    JSONObject list = ((JSONObject)msg.obj).getJSONObject("list");
                    int totalN = list.getInt("totalCount");
                    // Clearing only when the reply arrives keeps the old rows on screen while a
                    // pull-down is in flight.
                    if (refresh) {
                        data.clear();
                    }
                    // A zero total leaves page unchanged, so the next pull-up asks for the same
                    // page again.
                    if (totalN > 0) {
                        data.addAll(JSON.parseArray(list.getJSONArray("page").toString(), integrals[index]));
                        page++;
                        plist.setLastUpdatedLabel(Utils.getCurDate());
                    }
                    idapter.notifyDataSetChanged();
                    // Example with pages of 10 rows and a totalCount of 25: after pages 1, 2 and 3
                    // the list holds 25 items, 25 <= 25, and pulling up is switched off.
                    if (totalN <= data.size()) {
                        plist.setHasMoreData(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Both completions run whichever direction started the request, and also after a parse
            // failure, so neither indicator is left spinning.
            plist.onPullDownRefreshComplete();
            plist.onPullUpRefreshComplete();
        }

    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh = true;
        page = 1;
        requestData(index);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh = false;
        requestData(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the screen is destroyed.
        requen.stop();
    }

    private void getT(String s) {
        if(TextUtils.isEmpty(s)) {
            JSON.parseObject(s).getLong("time");
        }

    }

    /**
     * Adapter over the activity's shared list; its index is fixed at construction and decides the
     * cast in getView, so every item must be of type integrals[index].
     */
    private class IntegralAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layout;
        private List data;
        private int index;
        private SimpleDateFormat format;
        public IntegralAdapter(Context mContext, int mIndex, List item) {
            index = mIndex;
            context = mContext;
            layout = LayoutInflater.from(this.context);
            data = item;
            // Dates are shown as month and day only.
            format = new SimpleDateFormat("MM-dd");
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder vh;
            // Holder pattern: child views are looked up once per inflated row and then reused
            // through the view tag.
            if (view == null) {
                view = layout.inflate(R.layout.list_integral, null);
                vh = new ViewHolder();
                vh.toptext = (TextView) view.findViewById(R.id.top_text);
                vh.text1 = (TextView) view.findViewById(R.id.one);
                vh.text2 = (TextView) view.findViewById(R.id.two);
                vh.text3 = (TextView) view.findViewById(R.id.three);
                vh.date = (TextView) view.findViewById(R.id.date);
                vh.circleTop = (TextView) view.findViewById(R.id.circle1);
                vh.circleRight = (TextView) view.findViewById(R.id.circle2);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            // index never changes for this adapter, so every row gets the same visibility setup
            // and the same bid-number label.
            if (index > 0) {
                vh.circleRight.setVisibility(View.VISIBLE);
                // 标的
                vh.text1.setText(getString(R.string.bianhao));

            }
            if (index != 0 && index != 2) {
                vh.text3.setVisibility(View.VISIBLE);
            }
            Object obj = data.get(position);
            String sdata = "";
            // Each case casts the item to the class held at the same position in integrals and
            // copies that entity's date text into sdata; case 3 takes the invest time where the
            // others take the audit time.
            switch (index) {
                case 0:
                    ReviewIntegral chi = (ReviewIntegral) obj;
                    vh.circleTop.setVisibility(View.VISIBLE);
                    vh.circleTop.setText("+" + chi.getScore());
                    vh.toptext.setText(chi.getAudit_item_name());
                    // 审核编号
                    vh.text1.setText(R.string.shgd_m);
                    vh.text2.setText(chi.getSuggestion());
                    vh.text3.setVisibility(View.GONE);
                    sdata = chi.getAudit_time();
                    break;
                case 1:
                    /** 还款成功 */
                    RepayIntegral he = (RepayIntegral) obj;
                    vh.toptext.setText(he.getTitle());
                    vh.text2.setText(he.getBid_no());
                    vh.text3.setText(he.getPeriod());
                    vh.circleRight.setText("+" + he.getScore());
                    sdata = he.getAudit_time();
                    break;
                case 2:
                    LendIntegral piao = (LendIntegral) obj;
                    vh.toptext.setText(piao.getTitle());
                    vh.text2.setText(piao.getBid_no());
                    vh.text3.setVisibility(View.GONE);
                    vh.circleRight.setText("+" + piao.getScore());
                    sdata = piao.getAudit_time();
                    break;
                case 3:
                    TenderIntegral du = (TenderIntegral) obj;
                    vh.toptext.setText(du.getTitle());
                    vh.text2.setText(du.getBid_no());
                    vh.text3.setText(du.getName());
                    vh.circleRight.setText("+" + du.getScore());
                    sdata = du.getInvest_time();
                    break;
                case 4:
                    OverdueIntegral play = (OverdueIntegral) obj;
                    vh.toptext.setText(play.getTitle());
                    vh.text2.setText(play.getBid_no());
                    vh.text3.setText(play.getPeriod());
                    // Overdue rows get a green badge and show the score without the "+" prefix
                    // used by the other kinds.
                    vh.circleRight.setBackgroundResource(R.drawable.green_cricle);

                    vh.circleRight.setText(play.getScore()+"");
                    sdata = play.getAudit_time();
                    break;
            }
            // sdata is JSON object text whose "time" field is read as milliseconds since the epoch
            // and formatted as MM-dd; a null or empty date shows "--".
            if (!TextUtils.isEmpty(sdata)) {
                long t = JSON.parseObject(sdata).getLong("time");
                sdata = format.format(new Date(t));
                vh.date.setText(sdata);
            } else {
                vh.date.setText("--");
            }

            return view;
        }

        class ViewHolder {
            TextView toptext;
            TextView text1;
            TextView text2;
            TextView text3;
            TextView date;
            TextView circleTop;
            TextView circleRight;
        }

    }

}
