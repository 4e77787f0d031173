/*
 * Shows a borrowing product's details in nine TextViews, parsed from the JSON string in the "info"
 * extra. Its top-right title button opens PubBorrowActivity with the product id and the amount
 * range.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quanotix.bjwje.R;
import com.quanotix.entity.BorrowProductDetails;
import com.quanotix.manager.TitleManager;

import org.json.JSONArray;

public class ProductDescripActivity extends Activity implements View.OnClickListener {
	private String limitRange;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_des);
		TitleManager.showTitle(ProductDescripActivity.this, null, R.string.tv_borrow_miaoshu, true, 0, R.string.back,
				R.string.publish_borrow);
		
		// ids and sg are paired by index, so both arrays must keep the same order and the same
		// length of nine.
		int[] ids = {R.id.cptd,R.id.shrq,R.id.edfw,R.id.dkll,R.id.dkqx,R.id.tbsj,R.id.shsj,R.id.hkfs,R.id.sxf};
		String str = getIntent().getStringExtra("info");
		try {
			
			BorrowProductDetails bp = JSON.parseObject(str, BorrowProductDetails.class);
			// repayWay is itself a JSON array string; each entry's "name" is appended with a
			// trailing space.
			JSONArray jay = new JSONArray(bp.getRepayWay());
			StringBuilder buid = new StringBuilder("");
			for (int i = 0; i < jay.length(); i++) {
				buid.append(jay.getJSONObject(i).getString("name")+" ");
			}
			// loanRate is expected as "low-high", so "8-12" gives "8%~12%(年利率)"; with no dash,
			// loanRates[1] throws.
			String[] loanRates = bp.getLoanRate().split("-");
			String[] sg = {bp.getProductFeatures(),bp.getSuitsCrowd(),"￥"+bp.getLimitRange()+"元",loanRates[0]+"%~"+loanRates[1]+"%(年利率)",bp.getPeriodMonth()+"个月",
					bp.getTenderTime()+"天","满标后"+bp.getUditTime()+"个工作日",buid.toString(),bp.getPoundage()};
			
			for (int i = 0; i < sg.length; i++) {
				TextView tv = (TextView) findViewById(ids[i]);
				tv.setText(sg[i]);
			}
			
			limitRange = bp.getLimitRange();
		} catch (Exception e) {
		}
		
		
		// This is wired even when parsing failed above and the catch silently skipped the rest. In
		// that case limitRange is still null and is forwarded as is.
		findViewById(R.id.top_right_ll).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent it = new Intent(this, PubBorrowActivity.class);
		it.putExtra("productId", getIntent().getStringExtra("productId"));
		it.putExtra("limitRange", limitRange);
		startActivity(it);
	}

}
