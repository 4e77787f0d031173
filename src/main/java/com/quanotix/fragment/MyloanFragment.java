/*
 * Shows a list filled from DataService.getinvestTestData2() through HomeInvestAdapter in a
 * pull-to-refresh list built in code; tapping a row opens InvestDetailsActivity with the row
 * position.
 */
package com.quanotix.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanotix.activity.InvestDetailsActivity;
import com.quanotix.adapter.HomeInvestAdapter;
import com.quanotix.engine.DataService;
import com.quanotix.pulltorefresh.PullToRefreshListView;

public class MyloanFragment extends BaseFragment2 implements AdapterView.OnItemClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		PullToRefreshListView pulist = new PullToRefreshListView(parent);
		pulist.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		// Pull-down refresh is off and loading on scroll is on; no refresh listener is set in this
		// method.
		pulist.setPullRefreshEnabled(false);
		pulist.setScrollLoadEnabled(true);
		HomeInvestAdapter idap = new HomeInvestAdapter(parent,DataService.getinvestTestData2(),2); 
		ListView list = pulist.getRefreshableView();
		list.setAdapter(idap);
		list.setSelector(new ColorDrawable(Color.WHITE));
		list.setOnItemClickListener(this);
		return pulist;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// this.parent is the fragment's parent field, not the AdapterView parameter of the same
		// name.
		Intent it = new Intent(this.parent, InvestDetailsActivity.class);
		// The extra carries the row position under "INDEX", not the "borrowId" that InvestFragment
		// passes.
		it.putExtra("INDEX", position);
		startActivity(it);
	}
	
}
