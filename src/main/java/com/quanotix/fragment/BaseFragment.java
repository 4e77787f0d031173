/*
 * Base fragment that caches its host activity and fragment manager on attach. Once the activity
 * exists, it runs the hooks findViews, init and setListener in that order for subclasses to
 * override. It also holds public paging counters, maps, adapters and pull-to-refresh lists for the
 * news, invest and transfer lists, shared by whichever subclass fills them. A helper wires a
 * pull-to-refresh list found in the activity.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.quanotix.adapter.NewsAdapter;
import com.quanotix.adapter.TransferAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment {

    public static final String tag = "BaseFragment";

    public FragmentActivity fa;
    public FragmentManager fm;

    public View mLvEmptyView;// no dataView

    public int cfNewsPage;// 理财头条
    public HashMap<String, Object> cfNewsMap;
    public NewsAdapter cfNewsAdapter;
    public List<Map<String, Object>> listCFNews;
    public PullToRefreshListView mCFNewsPullRefresh;
    public ListView mCFNewsListView;

    public int investPage;// 投标
    public HashMap<String, Object> investMap;
    public PullToRefreshListView mmainferPullRefresh;

    public int transferPage;// 债权转让
    public HashMap<String, Object> transferMap;
    public List<Map<String, Object>> listTransfer;
    public TransferAdapter transferAdapter;
    public PullToRefreshListView mTransferPullRefresh;
    public ListView mTransferListView;

    @Override
    public void onAttach(Activity activity) {
        // Set before super.onAttach; fa has to come first because the empty view is inflated with
        // it.
        fa = (FragmentActivity) activity;
        fm = getFragmentManager();
        mLvEmptyView = View.inflate(fa, R.layout.empty_view, null);
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclasses can rely on this order: views are looked up before init runs, and listeners
        // are attached last.
        findViews();
        init();
        setListener();
    }

    protected void findViews() {

    }

    protected void init() {

    }

    protected void setListener() {

    }

    public PullToRefreshListView initPullRefresh(int p, PullToRefreshBase.OnRefreshListener<ListView> listener) {
        // The id is looked up in the activity's hierarchy, not the fragment's root; if it isn't
        // found, the result is null and the next line throws.
        PullToRefreshListView pfl = (PullToRefreshListView) fa.findViewById(p);
        pfl.setPullLoadEnabled(true);
        // The returned list already has pull-load enabled and the listener set, so callers only
        // keep the reference.
        pfl.setOnRefreshListener(listener);
        return pfl;
    }

}
