/*
 * Drives the side-menu hall: a header with the signed-in user's name, avatar, balances and credit
 * limit, a row of shortcut icons, and a grid of feature shortcuts the user can change. The grid
 * list is rebuilt on every onStart, either from a serialized file or from DataService defaults
 * when the file is missing or DataService's item count has changed. Long-press deletions are
 * written back to the same file. User state comes from BaseApplication, and initData redraws it
 * whenever UserRefreshManager reports a refresh, which a broadcast or the refresh icon can start.
 * All shortcuts except two require a logged-in user.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotix.BaseApplication;
import com.quanotix.activity.ActivitysActivity;
import com.quanotix.activity.AddFeaturesActivity;
import com.quanotix.activity.CreditRatingActivity;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.MoreActivity;
import com.quanotix.activity.MyInfoActivity;
import com.quanotix.activity.MyQrcodeActivity;
import com.quanotix.activity.RechargeActivity;
import com.quanotix.activity.ToolkitActivity;
import com.quanotix.activity.WithdrawCashActivity;
import com.quanotix.adapter.GridAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataService;
import com.quanotix.entity.GridEntity;
import com.quanotix.entity.User;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.L;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.UserRefreshManager;
import com.quanotix.utils.FileUtils;
import com.quanotix.view.CircleImageView;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CenterHallFragment extends Fragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener,
		UserRefreshManager.Refresh {

	private static final String TAG = "SlidingMenuFragment";

	
	/**
	 * Backing list shared with GridAdapter; it is created once in initView and afterwards only
	 * cleared and refilled, so the adapter keeps seeing the same instance.
	 */
	private ArrayList<GridEntity> data = null;
	/**
	 * Serialized copy of the user's grid list; onStart reads it, and deletions rewrite it.
	 */
	public static final String griddata = FileUtils.ROOTPATH + "/wjrsp2p/wjrgrid.bat";
	private GridAdapter adapter;
	public FragmentActivity fa;
	public FragmentManager fm;		
	private CircleImageView mHeadImageView;
	private LinearLayout mllHead;

	private ImageView ic_qrcode;
	private ImageView ic_calculator;
	private ImageView ic_information;
	private ImageView ic_creditRating;
	private ImageView ic_recharge;
	private ImageView ic_advance;
	private ImageView ic_creditLimit_apply;
	private ImageView tv_refresh;
	private TextView btn_user_login;
	private GridView gridview;
	
	private User user;
	/**
	 * True from a refresh-icon tap until the next refresh callback; it blocks repeat taps and
	 * limits result messages in refresh to that user-started refresh.
	 */
	private boolean isManually;
	/**
	 * Guards initView, so views, listeners and the UserRefreshManager registration are set up once
	 * per fragment instance rather than on every onStart.
	 */
	private boolean isInit;
	
	/**
	 * 需要切换的view。
	 */
	private List<View> uiSwitchList;

	@Override
	public void onAttach(Activity activity) {
		Log.d(TAG, "#########onAttach##########");
		// The host must be a FragmentActivity; fa is used below for every view lookup, preference
		// read and navigation.
		fa = (FragmentActivity) activity;
		fm = this.getFragmentManager();
		super.onAttach(activity);
		
		// Registered here and unregistered in onDetach, so any broadcast with this action while
		// attached starts a user re-verification.
		IntentFilter filter = new IntentFilter("com.quanotix.refresh_user");
		getActivity().registerReceiver(mRefreshReceiver, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "########onCreateView###########");
		return inflater.inflate(R.layout.layout_menu, container, false);
	}
	
	@Override
	public void onDetach() {		
		super.onDetach();
	if (getActivity() != null)
		getActivity().unregisterReceiver(mRefreshReceiver);
	}
	
	@Override
	public void onStart() {
		Log.d(TAG, "########onStart###########");
		super.onStart();
		
		// initView finds views through the activity rather than this fragment's root, which works
		// because the inflated layout is already in the activity's hierarchy by onStart.
		if (!isInit) {
			isInit = true;
			initView();
		}
		
		// Cleared first so that a repeated onStart refills the list instead of appending
		// duplicates.
		if (data != null) {
			data.clear();
		}
		
		// 读取本地保存的grid数据项
		ArrayList<GridEntity> local_data = (ArrayList<GridEntity>) FileUtils.readObjectFile(griddata);
		boolean isUpdateDataService = true;

		//判断是否更新了DataService数据，如果更新了需要对本地数据进行更新
		int childCount = 0;
		// Sums the lengths of every DataService.children row, e.g. rows of 4, 5 and 3 give 12; a
		// change in this total is treated as a change of the built-in items.
		for (int i = 0; i < DataService.children.length; i++) {
			childCount += DataService.children[i].length;
		}
		SharedPreferences pref = fa.getSharedPreferences("countOfChild", Context.MODE_PRIVATE);
		int preCount = pref.getInt("count", 0);
		// The new total is saved before the comparison, so the next start compares against this
		// run; on first run preCount defaults to 0, which differs from any non-empty total and
		// forces the defaults.
		pref.edit().putInt("count", childCount).commit();
		
		if (preCount == childCount) {
			isUpdateDataService = false;
		}

		// A missing file or a changed total discards the saved layout and replaces it with
		// DataService defaults, which are saved straight away.
		if (local_data == null || isUpdateDataService) {
			new File(griddata).delete();
			ArrayList<GridEntity> default_data = DataService.getGridItemData_2();
			FileUtils.saveFile(default_data, griddata);
			data.addAll(default_data);
		} else {
			data.addAll(local_data);
		}

		if (adapter != null)
			adapter.notifyDataSetChanged();
	}	

	@SuppressWarnings("deprecation")
	private void initView() {
		mllHead = (LinearLayout) fa.findViewById(R.id.ll_head);
		UIManager.getScreenWidth(fa);
		ic_qrcode = (ImageView)fa.findViewById(R.id.ic_qrcode);
		ic_qrcode.setOnClickListener(this);
		ic_calculator = (ImageView)fa.findViewById(R.id.ic_calculator);
		ic_calculator.setOnClickListener(this);
		ic_information = (ImageView)fa.findViewById(R.id.ic_information);
		ic_information.setOnClickListener(this);

		mHeadImageView = (CircleImageView) fa
				.findViewById(R.id.btn_user_head);
		mHeadImageView.setOnClickListener(this);
		
		btn_user_login = (TextView)fa.findViewById(R.id.btn_user_login);
		
		ic_creditRating = (ImageView)fa.findViewById(R.id.ic_creditRating);
		fa.findViewById(R.id.ic_activitys).setOnClickListener(this);
		tv_refresh = (ImageView) fa.findViewById(R.id.tv_refresh);
		tv_refresh.setOnClickListener(this);
		tv_refresh.clearAnimation();
		ic_recharge = (ImageView)fa.findViewById(R.id.ic_recharge);
		ic_recharge.setOnClickListener(this);
		ic_advance = (ImageView)fa.findViewById(R.id.ic_advance);
		ic_advance.setOnClickListener(this);
		ic_creditLimit_apply = (ImageView) fa.findViewById(R.id.ic_creditLimit_apply);
		ic_creditLimit_apply.setOnClickListener(this);
		
		// Views shown only to a logged-in user; initData switches them all together between
		// VISIBLE and GONE.
		uiSwitchList = new LinkedList<View>();
		uiSwitchList.add(ic_creditRating);
		uiSwitchList.add(tv_refresh);
		uiSwitchList.add(ic_recharge);
		uiSwitchList.add(ic_advance);
		uiSwitchList.add(ic_creditLimit_apply);
		uiSwitchList.add(fa.findViewById(R.id.ic_amount_mc));
		uiSwitchList.add(fa.findViewById(R.id.ic_amount_line));
		
		TextView ic_activitys_title = (TextView)fa.findViewById(R.id.ic_activitys_title);
		ic_activitys_title.setText(Html.fromHtml("<font color=#Fe8c19><u>咨询公告</u></font>"));
		
		// The adapter is bound to this list instance, so later code changes it in place and calls
		// notifyDataSetChanged.
		data = new ArrayList<GridEntity>();
		gridview = (GridView) fa.findViewById(R.id.gridview);

		adapter = new GridAdapter(fa, data);

		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		gridview.setOnItemLongClickListener(this);
		// initData runs before registering with UserRefreshManager, so the header is filled once
		// before any refresh callback can arrive.
		initData();
		UserRefreshManager.getInstance().addView(this);
	}
		
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Reads the current User from BaseApplication again and redraws the header; it runs at setup
	 * and after each successful refresh.
	 */
	void initData() {
		BaseApplication base = (BaseApplication) fa.getApplication();
		user = base.getUser_2();

		if (user.isLogged()) {
			for (View view : uiSwitchList) {
				view.setVisibility(View.VISIBLE);
			}

			btn_user_login.setText(user.getUsername());
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(user.getHeadImg()), 
					mHeadImageView, ImageManager.getNewsHeadOptions());
			
			String keyColor = "#CDCDCD";
			String valueColor = "#e34f4f";
			// Builds two HTML lines, total amount and then available balance, each a grey label
			// with a red value, joined by a line break; the non-breaking spaces pad the first
			// value.
			String ic_amounttext = PersonUtils.gethtmlText(keyColor, fa.getString(R.string.tv_amount_total), 
					valueColor, user.getAccountAmount()+"&#160;&#160;");
			ic_amounttext +="<br/>" +PersonUtils.gethtmlText(keyColor, fa.getString(R.string.tv_amount_balance), valueColor, 
					user.getAvailableBalance()+"");
			TextView ic_amount = (TextView)fa.findViewById(R.id.ic_amount);
			ic_amount.setText(Html.fromHtml(ic_amounttext));
			
			ic_creditLimit_apply.setVisibility(View.VISIBLE);
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(user.getCreditRating()), 
					ic_creditRating, ImageManager.getNewsHeadOptions());
			String creditLimitText = PersonUtils.gethtmlText("#CDCDCD",  fa.getString(R.string.tv_xingyongedu), "#e34f4f","&#160;&#160;&#160;&#160;"+user.getCreditLimit());
			TextView ic_creditLimit = (TextView)fa.findViewById(R.id.ic_creditLimit);
			ic_creditLimit.setText(Html.fromHtml(creditLimitText));
		} else {
			btn_user_login.setText(fa.getString(R.string.tv_menu_head));
			mHeadImageView.setImageResource(R.drawable.menu_no_login_header);
			TextView ic_creditLimit = (TextView)fa.findViewById(R.id.ic_creditLimit);
			ic_creditLimit.setText(fa.getString(R.string.tv_xingyongedu));
			for (View view : uiSwitchList) {
				view.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Scales to 亿 at 100000000 and above and to 万 at 10000 and above, always showing two decimals
	 * rounded down; e.g. 123456 becomes 12.3456, floored to "12.34万", and 250000000 gives "2.50亿".
	 * Grouping is off, so no separators appear.
	 */
	public String getAmountFromat(double value) {
		DecimalFormat df = new DecimalFormat("###########0.00");
		df.setMaximumFractionDigits(2);
		df.setGroupingSize(0);
		df.setRoundingMode(RoundingMode.FLOOR);

		if (value >= 100000000) {
			// 亿单位
			double i = value * 0.00000001;
			return df.format(i) + "亿";
		}

		if (value >= 10000) {
			// 万单位
			double i = value / 10000;
			return df.format(i) + "万";
		}
		return df.format(value);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Acts only on positions inside the list, so a cell past the end is ignored; returning
		// true consumes the event so that no item click follows.
		if (position <= data.size() - 1 && data.size() > 0) {
			showItemLongClick(position);
		}
		return true;
	}

	/**
	 * Shows a hint and then deletes at once, with no confirmation step.
	 */
	void showItemLongClick(int position) {
		ToastManager.showShort(getActivity(), "长按删除");
		clickDeleteItem(position);
	}

	// 删除指定位置的项
	void clickDeleteItem(int position) {
		if (data != null) {
			data.remove(position);
			adapter.notifyDataSetChanged();
			
			// 持久化数据
			FileUtils.saveFile(data, griddata);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// A position inside the list opens the class in DataService.classes at the entry's
		// group_id and cls_id. Any later position opens AddFeaturesActivity with the current list,
		// and the edited list comes back through onActivityResult.
		if (position <= data.size() - 1) {
			UIManager.switcher(fa, DataService.classes[data.get(position).group_id][data.get(position).cls_id]);
			
		}else {
			Intent i = new Intent(fa, AddFeaturesActivity.class);
			i.putExtra("data", data);
			fa.startActivityForResult(i, 1001);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_ADDED is handled; the returned list replaces the grid contents in place, so
		// the adapter's reference to the list stays valid.
		if (resultCode == AddFeaturesActivity.RESULT_ADDED) {
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					data.clear();
					data.addAll((ArrayList<GridEntity>) bundle.get("data"));
					adapter.notifyDataSetChanged();
				}
			}
			Log.d(null, "##############result--data=" + data);
		}
		Log.d(null, "##############result--data=" + data + ";;resultCode="+resultCode);
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v) {
		//ic_activitys、ic_information 无需登录直接进入页面，其余选项需先登录
		if (v.getId() == R.id.ic_activitys ){
			UIManager.switcher(fa, ActivitysActivity.class);
		}else if (v.getId() == R.id.ic_information ){
			startActivity(new Intent(getActivity(), MoreActivity.class));
		}else if(!(((BaseApplication)fa.getApplication()).getUser_2().isLogged())){
				UIManager.switcher(fa, LoginActivity.class);
		}else{
			switch (v.getId()) {
			case R.id.btn_user_head:
				startActivity(new Intent(getActivity(), MyInfoActivity.class));	
				break;	
			case R.id.ic_qrcode:
				startActivity(new Intent(getActivity(), MyQrcodeActivity.class));
				break;
			case R.id.tv_refresh:
				// Starts user re-verification and spins the icon; isManually stays true until
				// refresh runs, so taps in the meantime are ignored.
				if (!isManually) {
					isManually = true;
					UserRefreshManager.getInstance().loginVerify();
					Animation operatingAnim = AnimationUtils.loadAnimation(fa,R.anim.update_loading_progressbar_anim);
					LinearInterpolator lir = new LinearInterpolator();
					operatingAnim.setInterpolator(lir);	
					tv_refresh.startAnimation(operatingAnim);
				}	
				break;
			case R.id.ic_recharge:
				startActivity(new Intent(getActivity(), RechargeActivity.class));
				break;
			case R.id.ic_advance:
				startActivity(new Intent(getActivity(), WithdrawCashActivity.class));
				break;
			case R.id.ic_creditLimit_apply:
				startActivity(new Intent(getActivity(), CreditRatingActivity.class));
				break;
			case R.id.ic_calculator:
				startActivity(new Intent(getActivity(), ToolkitActivity.class));
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void refresh(int reslut, String msg) {
		if (reslut == -1) {
			initData();
		}
		if (isManually) {
			isManually = false;
			if(reslut == -1){
				Toast.makeText(fa,"已更新至最新数据", Toast.LENGTH_SHORT).show();
			}else if (reslut == -2 ||reslut == -4){
				UIManager.getLoginDialog(fa, R.string.please_login_expired);
			}else {
				Toast.makeText(fa, msg, Toast.LENGTH_SHORT).show();
			}
		}

		
	}
	
	/** 刷新用户信息的广播接收器。 */
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			L.d("刷新用户信息：");
			UserRefreshManager.getInstance().loginVerify();
		}
	};
	
}
