/*
 * Shows the user's collections as two ViewPager pages, borrow items and debt items, kept in step
 * with two radio buttons. The search button asks the adapter to search the current page. A long
 * press offers a delete entry that sends a cancel request and drops the row from the adapter once
 * the handler is called. ids maps page index to radio id, and vp's current page chooses both the
 * search target and the request parameters.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.CollePageAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;

import java.util.Map;

public class MyCollectionlActivity extends BaseActivity  implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private RadioGroup group;
	private TextView title;
	private EditText edit;
	private ViewPager vp;
	private CollePageAdapter pagerAdp;
	private int[] ids;
	private RequestQueue requen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		TitleManager.showTitle(this, null, R.string.mycollection, true, 0, R.string.tv_back, 0);
	 
		// Index order must match pager order, because onPageSelected checks ids[position].
		ids = new int[] { R.id.rb_left, R.id.rb_right };
		requen = Volley.newRequestQueue(this);
		title = (TextView) findViewById(R.id.search_title);
		findViewById(R.id.bn_search).setOnClickListener(this);
		group = (RadioGroup) findViewById(R.id.rbutton);
		group.setOnCheckedChangeListener(this);
		edit = (EditText) findViewById(R.id.et_search);
		pagerAdp = new CollePageAdapter(this, edit);
		vp = (ViewPager) findViewById(R.id.pager);
		vp.setAdapter(pagerAdp);
		vp.setOnPageChangeListener(this);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(1, 1, 1, "删除");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.id identifies the item to the server, while info.position is the row removed
		// locally.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// 取消关注
		Map<String, String> mp = DataHandler.getNewParameters("153");
		BaseApplication ba = (BaseApplication) getApplication();
		mp.put("userId", ba.getUser_2().getId() + "");
		// Page 0 sends bidId with operation "153". Page 1 replaces OPT with "154" and sends
		// attentionDebtId instead.
		if (vp.getCurrentItem() == 0) {
			mp.put("bidId", info.id + "");
		} else {
			mp.put("OPT", "154");
			mp.put("attentionDebtId", info.id + "");
		}
		L.d(DataHandler.getBuildUrl(mp));
		DataHandler.sendTrueRequest(requen, mp, this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pagerAdp.cancelColle(vp.getCurrentItem(), info.position);
			}

		}, true);
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		L.d("*** test onCheckedChanged " + checkedId);

		switch (checkedId) {
		case R.id.rb_left:
			vp.setCurrentItem(0, true);
			title.setText("借款标题");
			break;
		case R.id.rb_right:
			vp.setCurrentItem(1, true);
			title.setText("债权标题");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		String keywords = edit.getText().toString().trim();
		// Only the page index is passed; the adapter reads the keyword from the EditText it was
		// given in onCreate.
		pagerAdp.search(vp.getCurrentItem());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		L.d("*** test PageSelected " + position);
		// Checking a different radio fires onCheckedChanged, which also updates the column title
		// to match the swiped page.
		group.check(ids[position]);
	}
}
