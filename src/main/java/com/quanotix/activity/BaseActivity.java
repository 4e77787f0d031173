/*
 * Shared base for the activities. onCreate registers each activity in the application's activitys
 * list, creates a Volley queue, runs the findViews, init and setListener hooks in that order and
 * locks the screen to portrait, and onDestroy removes the activity from that list again.
 * Subclasses that look up views in init must set their layout before calling super.onCreate.
 * Helpers style a pull-to-refresh list, highlight one tab label and prefix relative image sources
 * in HTML.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends FragmentActivity {
	protected Activity fa = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication app = (BaseApplication) getApplication();
		app.activitys.add(this);
		requen = Volley.newRequestQueue(this);
		findViews();
		init();
		setListener();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication app = (BaseApplication) getApplication();
		app.activitys.remove(this);
	}

	protected void findViews() {
	};

	protected void init() {
	};

	protected void setListener() {
	};

	// 获取ListView，并设置它的背景，颜色，分隔条
	public ListView getListView(PullToRefreshListView pv) {
		ListView mlv = pv.getRefreshableView();
		// Styles the inner list with a one-pixel divider in the divider colour, a black cache
		// colour hint and the shared item selector.
		mlv.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
		mlv.setDividerHeight(1);
		mlv.setCacheColorHint(Color.rgb(0, 0, 0));
		mlv.setSelector(R.drawable.selector_lv_item);
		return mlv;
	}

	/**
	 * Colours every label grey (51, 51, 51) and the one at index red (227, 79, 79); an index
	 * outside the list leaves all of them grey.
	 */
	public void changeNavText(ArrayList<TextView> tvList, int index) {
		int len = tvList.size();
		for (int i = 0; i < len; i++) {
			TextView tv = tvList.get(i);
			tv.setTextColor(Color.rgb(51, 51, 51));
			if (i == index) {
				tv.setTextColor(Color.rgb(227, 79, 79));
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		BaseApplication app = BaseApplication.getInstance();
		// The shared application instance is asked to run isLockScreen before the activity
		// restarts.
		app.isLockScreen();
		super.onRestart();
	}

	public  String replaceImgSrc(String content,String replaceHttp) {  
		  if(content==null)
			  return content;
	        // Matches an img tag whose src value is followed by whitespace and captures that
	        // value; any value without "http" in it gets replaceHttp prepended, e.g. with prefix P
	        // the value a.png becomes Pa.png. Null content is returned as is.
	        Pattern pattern = Pattern.compile("<img[^<>]*?\\ssrc=['\"]?(.*?)['\"]?\\s.*?>",Pattern.CASE_INSENSITIVE);  
	        Matcher matcher = pattern.matcher(content);  
	        ArrayList<String> img= new ArrayList<String>();
	        while(matcher.find()){  
	         if(matcher.group(1).indexOf("http")<0){
	        	 content=content.replace(matcher.group(), matcher.group().replace(matcher.group(1), replaceHttp+matcher.group(1)));
	         }
	        } 
	        return content;
	}
	
	/**
	 * Created in onCreate for every activity; subclasses that declare their own requen field hide
	 * this one.
	 */
	protected RequestQueue requen;

}
