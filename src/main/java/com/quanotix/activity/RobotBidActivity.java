/*
 * Loads the user's automatic-bidding settings from the server, fills the form with them, validates
 * edits and submits them to turn bidding on, or sends a request to turn it off. init queues
 * request "63", and initListen passes a success reply to initData, which builds the spinners and
 * restores the saved values. The open button sends "62" with the form or "64" to switch off,
 * depending on stateEnabled, and openListen or closeListen flips that flag on success. Every
 * spinner carries a "请选择" placeholder at position 0, so list index i sits at position i+1.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.engine.DataService;
import com.quanotix.entity.RobotBidEntity;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动投标设置
 * 
 */
public class RobotBidActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "RobotBidActivity";

	/**
	 * Volley queue created in init and reused by every request this screen sends; it is null until
	 * init runs.
	 */
	private RequestQueue requen;

	/** 招标状态 */
	private TextView robot_bid_state;
	/** 账户余额 */
	private TextView robot_bid_balance;
	/** 每次投标金额 */
	private TextView robot_bid_every_money;

	/** 利率范围-左 */
	private TextView robot_bid_rate_scope_left;
	/** 利率范围-右 */
	private TextView robot_bid_rate_scope_right;

	/** 利率区间借贷金额-左 */
	private TextView robot_bid_rate_money_left;
	/** 利率区间借贷金额-右 */
	private TextView robot_bid_rate_money_right;

	/** 招标有效性-Spinner */
	private Spinner robot_bid_validity;
	/** 招标期限-左 */
	private Spinner robot_bid_deadline_left;
	/** 招标期限-右 */
	private Spinner robot_bid_deadline_right;

	/** 信用等级-左 */
	private Spinner robot_bid_rank_left;
	/** 信用等级-右 */
	private Spinner robot_bid_rank_right;

	/** 筛选标需保留金额 */
	private TextView robot_bid_retain_money;

	/** 借贷方式 1 */
	private CheckBox robot_bid_borrow_worth;
	/** 借贷方式 2 */
	private CheckBox robot_bid_borrow_inspect;
	/** 借贷方式 3 */
	private CheckBox robot_bid_borrow_assurance;
	
	/** 有效期单位 */
	private RadioGroup robot_data_type;
	private RadioButton robot_data_type_day;
	private RadioButton robot_data_type_month;

	/** 开启招标 */
	private Button robot_bid_open;
	/** 一键填充 */
	private Button robot_bid_complete;
	
	/**
	 * True while the form holds values, so the next press of the fill/clear button clears it;
	 * false means the next press fills defaults. It flips on each press and once at the end of
	 * initData.
	 */
	private Boolean oneKeyComplete = false; //标识一键填充 
	/**
	 * Whether automatic bidding is currently on. It decides if the open button sends the close
	 * request or validates and submits the form.
	 */
	private Boolean stateEnabled = false;
	/**
	 * Parsed settings from the load reply. onClick reads the robot id from it when closing, so the
	 * close path needs initData to have run.
	 */
	private RobotBidEntity robotBid;
	/**
	 * Credit levels from the load reply. Each is a map whose "optionText" is shown in the rank
	 * spinners and whose "optionValue" is sent to the server or matched against saved ids.
	 */
	private List<HashMap> creditLevelList; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_robot_bid);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.robot_bid_title, true,
				0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {	
		robot_bid_state = (TextView) findViewById(R.id.robot_bid_state);
		robot_bid_balance = (TextView) findViewById(R.id.robot_bid_balance);
		robot_bid_every_money = (TextView) findViewById(R.id.robot_bid_every_money);
		robot_bid_rate_scope_left = (TextView) findViewById(R.id.robot_bid_rate_scope_left);
		robot_bid_rate_scope_right = (TextView) findViewById(R.id.robot_bid_rate_scope_right);
		robot_bid_rate_money_left = (TextView) findViewById(R.id.robot_bid_rate_money_left);
		robot_bid_rate_money_right = (TextView) findViewById(R.id.robot_bid_rate_money_right);
		robot_bid_validity = (Spinner) findViewById(R.id.robot_bid_validity);
		robot_bid_deadline_left = (Spinner) findViewById(R.id.robot_bid_deadline_left);
		robot_bid_deadline_right = (Spinner) findViewById(R.id.robot_bid_deadline_right);
		robot_bid_rank_left = (Spinner) findViewById(R.id.robot_bid_rank_left);
		robot_bid_rank_right = (Spinner) findViewById(R.id.robot_bid_rank_right);
		robot_bid_retain_money = (TextView) findViewById(R.id.robot_bid_retain_money);
		
		robot_data_type = (RadioGroup) findViewById(R.id.robot_data_type);
		// The listener is registered before the day button is checked, so checking it may already
		// trigger refreshValidity. Both views that method reads, the day button and the validity
		// spinner, are found before that point.
		robot_data_type.setOnCheckedChangeListener(this);
		robot_data_type_day = (RadioButton) findViewById(R.id.robot_data_type_day);
		robot_data_type_day.setChecked(true);
		robot_data_type_month = (RadioButton) findViewById(R.id.robot_data_type_month);
		
		
		robot_bid_borrow_worth = (CheckBox) findViewById(R.id.robot_bid_borrow_worth);
		robot_bid_borrow_inspect = (CheckBox) findViewById(R.id.robot_bid_borrow_inspect);
		robot_bid_borrow_assurance = (CheckBox) findViewById(R.id.robot_bid_borrow_assurance);
		
		robot_bid_open = (Button) findViewById(R.id.robot_bid_open);
		robot_bid_complete = (Button) findViewById(R.id.robot_bid_complete);
		//初始化招标有效性
		refreshValidity();
		super.findViews();
	}

	@Override
	protected void init() {
		super.init();
		// Asks the server for the logged-in user's current settings. The reply goes to initListen,
		// and errors go to the shared handler from DataHandler.getEor.
		requen = Volley.newRequestQueue(this);
		Map<String,String> p = DataHandler.getParameters("63");
		p.put("id", ((BaseApplication)getApplication()).getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, initListen, DataHandler.getEor(this));
		requen.add(request);
	}
	
	private void initData(JSONObject jobj){
		Log.i(TAG, jobj.toString());
		// The buttons get their click listeners only once settings have loaded, so pressing them
		// earlier does nothing.
		robot_bid_open.setOnClickListener(this);
		robot_bid_complete.setOnClickListener(this);
		robotBid = JSON.parseObject(jobj.toString(), RobotBidEntity.class);
		RobotBidEntity.Robot robot = robotBid.getRobot();
		robot_bid_balance.setText(robotBid.getBalance()+getString(R.string.YUAN));
		// The term list is the months from getMonthArray(12) plus a final "24月". The last spinner
		// position stands for 24 months, both when restoring and when submitting.
		ArrayList<String> dDataLeft = DataService.getMonthArray(12);
		dDataLeft.add("24月");
		// The clone is taken before setSpinnerAdapter runs, because that method inserts the
		// placeholder into the list it is given. Cloning afterwards would give the right spinner
		// two placeholders; the same holds for the rank lists below.
		ArrayList<String> dDataRight= (ArrayList<String>) dDataLeft.clone();
		setSpinnerAdapter(robot_bid_deadline_left, dDataLeft);
		setSpinnerAdapter(robot_bid_deadline_right, dDataRight);
		String lStr = null;
		try {
			lStr = jobj.get("creditLevelList").toString();
			creditLevelList = JSON.parseArray(lStr, HashMap.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Rank spinner texts follow creditLevelList order, so after the placeholder, position i+1
		// is level i.
		ArrayList<String> rDataLeft = new ArrayList<String>();
		for(int i=0;i<creditLevelList.size();i++)
		{
			rDataLeft.add(creditLevelList.get(i).get("optionText").toString());
		}
		ArrayList<String> rDataRight= (ArrayList<String>) rDataLeft.clone();
		
		setSpinnerAdapter(robot_bid_rank_left, rDataLeft);
		setSpinnerAdapter(robot_bid_rank_right, rDataRight);
		
		// Status 0 means off and 1 means on. Status 2 shows the pre-open text and returns early,
		// leaving the form unfilled and oneKeyComplete false.
		if(robotBid.getRobotStatus() == 0){
			robot_bid_state.setText(getString(R.string.robot_bid_state_off));
			robot_bid_open.setText(getResources().getString(R.string.robot_bid_open));
		}
		else if(robotBid.getRobotStatus() == 1){
			robot_bid_state.setText(getString(R.string.robot_bid_state_on));
			robot_bid_open.setText(getResources().getString(R.string.robot_bid_close));
			stateEnabled = true;
		}
		else if(robotBid.getRobotStatus() == 2){
			robot_bid_state.setText(getString(R.string.robot_bid_state_pre_on));
			robot_bid_open.setText(getResources().getString(R.string.robot_bid_open));
			 return;			//未开通直接返回
		}
		
		// The unit must be set before the validity list is rebuilt and a saved date selected,
		// because refreshValidity replaces the adapter and resets its selection.
		if(robot.getValid_type() == 0)
		{
			robot_data_type_day.setChecked(true);
		}else
		{
			robot_data_type_month.setChecked(true);
		}
		//刷新有效期
		refreshValidity();
		// The saved validity date is then used directly as the spinner position, matching how
		// validDate is sent on submit.
		robot_bid_every_money.setText(robot.getAmount());
		robot_bid_rate_money_left.setText(robot.getMin_amount());
		robot_bid_rate_money_right.setText(robot.getMax_amount());
		//数据有可能不正确
		if(robot.getValid_date() <= robot_bid_validity.getCount())
			robot_bid_validity.setSelection(robot.getValid_date());
		robot_bid_rate_scope_left.setText(robot.getMin_interest_rate());
		robot_bid_rate_scope_right.setText(robot.getMax_interest_rate());
		// A stored period of 24 maps to the last position. Any other value is used as the position
		// itself; for example, 6 selects position 6.
		int period = robot.getMin_period();
		if(period == 24){
			period = robot_bid_deadline_left.getCount()-1;
		}
		robot_bid_deadline_left.setSelection(period);
		period = robot.getMax_period();
		if(period == 24){
			period = robot_bid_deadline_right.getCount()-1;
		}
		robot_bid_deadline_right.setSelection(period);
		
		// Selects the position of the credit level whose optionValue equals the saved id. If none
		// matches, it falls back to the placeholder at 0.
		robot_bid_rank_left.setSelection(getcreditLevelIndex(Integer.valueOf(robot.getMin_credit_level_id())));
		robot_bid_rank_right.setSelection(getcreditLevelIndex(Integer.valueOf(robot.getMax_credit_level_id())));
		
		robot_bid_retain_money.setText(robot.getRetention_amout());
		
		// loanType is a list of ids: 1, 2 and 3 tick the three loan-type boxes, and other values
		// are ignored.
		List loanTypeArr = null;
		try {
			loanTypeArr = JSON.parseArray(jobj.get("loanType").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for(Object i:loanTypeArr){
			if(Integer.valueOf(i.toString()) == 1)
				robot_bid_borrow_worth.setChecked(true);
			if(Integer.valueOf(i.toString()) == 2)
				robot_bid_borrow_inspect.setChecked(true);
			if(Integer.valueOf(i.toString()) == 3)
				robot_bid_borrow_assurance.setChecked(true);
		}
		// The form now holds saved values, so the fill/clear button is labelled for clearing and
		// the flag is flipped to match.
		robot_bid_complete.setText(getResources().getString(R.string.robot_bid_clear));
		oneKeyComplete = !oneKeyComplete;
	}
	
	/**
	 * Fills sample defaults: amount 200, rate 8 to 24, loan amounts 1000 to 10000, reserve 200,
	 * the last validity and term entries, ranks from the first real level to the last, and all
	 * loan types. Position 1 is the first entry after the placeholder.
	 */
	private void setFillContent(){
		robot_bid_every_money.setText("200");
		robot_bid_rate_scope_left.setText("8");
		robot_bid_rate_scope_right.setText("24");
		robot_bid_rate_money_left.setText("1000");
		robot_bid_rate_money_right.setText("10000");
		robot_bid_validity.setSelection(robot_bid_validity.getCount()-1);
		robot_bid_deadline_left.setSelection(1);
		robot_bid_deadline_right.setSelection(robot_bid_deadline_right.getCount()-1);	
		robot_bid_rank_left.setSelection(1);
		robot_bid_rank_right.setSelection(robot_bid_rank_right.getCount()-1);
		robot_bid_retain_money.setText("200");
		robot_bid_borrow_worth.setChecked(true);
		robot_bid_borrow_inspect.setChecked(true);
		robot_bid_borrow_assurance.setChecked(true);
	}
	
	/**
	 * Empties every text field and resets every spinner to its placeholder, so submitting straight
	 * afterwards fails the first validation check.
	 */
	private void setClearContent(){		
		robot_bid_every_money.setText("");
		robot_bid_rate_scope_left.setText("");
		robot_bid_rate_scope_right.setText("");
		robot_bid_rate_money_left.setText("");
		robot_bid_rate_money_right.setText("");
		robot_bid_validity.setSelection(0);
		robot_bid_deadline_left.setSelection(0);
		robot_bid_deadline_right.setSelection(0);	
		robot_bid_rank_left.setSelection(0);
		robot_bid_rank_right.setSelection(0);
		robot_bid_retain_money.setText("");
		robot_bid_borrow_worth.setChecked(false);
		robot_bid_borrow_inspect.setChecked(false);
		robot_bid_borrow_assurance.setChecked(false);
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.robot_bid_open){
			// The branch depends on stateEnabled, not on the button text. Closing sends "64" with
			// the robot id and user id, and the reply is handled by closeListen.
			if(stateEnabled){  // 已开启则关闭
				Map<String,String> p = DataHandler.getParameters("64");
				p.put("robotId", robotBid.getRobot().getId());
				p.put("user_id", ((BaseApplication)getApplication()).getUser_2().getId());
				JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, closeListen, DataHandler.getEor(this));
				requen.add(request);
		}
		else{
				// Fields are checked in order, and only the first failure is reported. A spinner
				// counts as unset while its "请选择" placeholder is selected, and a text field while
				// it is empty.
				String none = "不能为空";
				String choose = "请选择";
				// 1.检查有效期
				if(robot_bid_validity.getSelectedItem().toString().equals("请选择")){			
					Toast.makeText(this, choose + getResources().getString(R.string.robot_bid_validity1), Toast.LENGTH_SHORT).show();
				}
				// 2.检查每次投标金额
				else if(robot_bid_every_money.getText().length() == 0){
					Toast.makeText(this, getResources().getString(R.string.robot_bid_every_money1) +none, Toast.LENGTH_SHORT).show();
				}
				// 3.检查利率区间借贷金额
				else if(robot_bid_rate_money_left.getText().length() == 0 ||robot_bid_rate_money_right.getText().length() == 0){
					Toast.makeText(this, getResources().getString(R.string.robot_bid_rate_money1) +none, Toast.LENGTH_SHORT).show();
				}
				// 4.检查利率范围
				else if(robot_bid_rate_scope_left.getText().length() == 0 ||robot_bid_rate_scope_right.getText().length() == 0){
					Toast.makeText(this, getResources().getString(R.string.robot_bid_rate_scope1) +none, Toast.LENGTH_SHORT).show();
				}
				// 5.检查招标期限
				else if(robot_bid_deadline_left.getSelectedItem().toString().equals("请选择") ||robot_bid_deadline_right.getSelectedItem().toString().equals("请选择")){
					Toast.makeText(this, choose + getResources().getString(R.string.robot_bid_deadline1), Toast.LENGTH_SHORT).show();
				}
				// 6.检测信用等级
				else if(robot_bid_rank_left.getSelectedItem().toString().equals("请选择") ||robot_bid_rank_right.getSelectedItem().toString().equals("请选择")){
					Toast.makeText(this, choose + getResources().getString(R.string.robot_bid_rank1), Toast.LENGTH_SHORT).show();
				}
				// 7.筛标需保留金额
				else if(robot_bid_retain_money.getText().length() == 0){
					Toast.makeText(this, getResources().getString(R.string.robot_bid_retain_money1) + none, Toast.LENGTH_SHORT).show();
				}
				// 8.借贷方式至少选一项
				else if(robot_bid_borrow_assurance.isChecked()==false&&robot_bid_borrow_inspect.isChecked()==false&&robot_bid_borrow_worth.isChecked()==false){
					Toast.makeText(this, choose + getResources().getString(R.string.robot_bid_borrow_type1), Toast.LENGTH_SHORT).show();
				}
				else{
					// All checks passed. Builds request "62" from the form values as strings and
					// sends it, with the reply going to openListen.
					Map<String,String> p = DataHandler.getParameters("62");
					p.put("id", ((BaseApplication)getApplication()).getUser_2().getId());
					p.put("bidAmount", robot_bid_every_money.getText().toString());
					p.put("rateStart", robot_bid_rate_scope_left.getText().toString());
					p.put("rateEnd", robot_bid_rate_scope_right.getText().toString());
					// One is subtracted from the rank position to skip the placeholder; for
					// example, position 1 sends the optionValue of the first credit level.
					p.put("creditStart", 
							creditLevelList.get(robot_bid_rank_left.getSelectedItemPosition() - 1).get("optionValue")+"");
					p.put("creditEnd", 
							creditLevelList.get(robot_bid_rank_right.getSelectedItemPosition() - 1).get("optionValue")+"");
					p.put("remandAmount", robot_bid_retain_money.getText().toString());
					// The term is sent as the selected position, with the last position replaced
					// by 24, mirroring how initData restores it.
					int period = robot_bid_deadline_left.getSelectedItemPosition();
					if(period == robot_bid_deadline_left.getCount()-1)
						period = 24;
					p.put("deadlineStart", period+"");
					period = robot_bid_deadline_right.getSelectedItemPosition();
					if(period == robot_bid_deadline_right.getCount()-1)
						period = 24;
					p.put("deadlineEnd", period+"");
					// Joins the ticked loan types with commas in the order 1, 2, 3. boo records
					// whether a value was already added, so no leading comma appears; ticking the
					// first and third boxes gives "1,3".
					String borrowWayStr = "";
					boolean	boo = false;
					if(robot_bid_borrow_worth.isChecked()){
						borrowWayStr += "1";
						boo = true;
					}				
					if(robot_bid_borrow_inspect.isChecked()){
						if(boo)
							borrowWayStr += ",";
						else
							boo = true;
						borrowWayStr += "2";
					}		
					if(robot_bid_borrow_assurance.isChecked()){
						if(boo)
							borrowWayStr += ",";
						else
							boo = true;
						borrowWayStr += "3";
					}				
					p.put("borrowWay", borrowWayStr);
					
					// Validity unit is "0" for days and "1" for months, matching the valid_type
					// read in initData.
					if(robot_data_type_day.isChecked()){
						p.put("validType", "0");
					}
					else {
						p.put("validType", "1");
					}
					p.put("minAmount",robot_bid_rate_money_left.getText().toString());
					p.put("maxAmount",robot_bid_rate_money_right.getText().toString());
					p.put("validDate", robot_bid_validity.getSelectedItemPosition()+"");
					JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, openListen, DataHandler.getEor(this));
					requen.add(request);
				}
			}
		}
		// Alternates between filling defaults and clearing the form, and relabels the button with
		// the next action.
		if(view.getId() == R.id.robot_bid_complete){
			if(oneKeyComplete){
				robot_bid_complete.setText(getResources().getString(R.string.robot_bid_complete));
				setClearContent();
			}else{
				setFillContent();
				robot_bid_complete.setText(getResources().getString(R.string.robot_bid_clear));
			}
			oneKeyComplete = !oneKeyComplete;
		}
	}

	/**
	 * Inserts the "请选择" placeholder at index 0 of the caller's own list, so a caller that reuses a
	 * list for a second spinner must clone it first.
	 */
	public void setSpinnerAdapter(Spinner spinner, ArrayList<String> data) {
		data.add(0,"请选择");
		CusSpinAdapter Adapter = new CusSpinAdapter(RobotBidActivity.this,
				new ArrayList<String>());
		Adapter.addAll(data);
		spinner.setAdapter(Adapter);
	}
	
	/**
	 * Casts to Integer and returns true for any non-zero value. null throws NullPointerException
	 * on unboxing, and any non-Integer throws ClassCastException.
	 */
	public Boolean IntegertoBoolean(Object value){
		return (Integer)value!=0?true:false;
	}

	/**
	 * Returns i+1, the spinner position of the first credit level whose optionValue equals index,
	 * or 0 (the placeholder) when none does. equals matches only when the parsed optionValue is an
	 * Integer with the same value.
	 */
	private int getcreditLevelIndex(Integer index)
	{
		int re=0;
		for(int i=0;i<creditLevelList.size();i++)
		{
			Object cur=creditLevelList.get(i).get("optionValue");
			if(index.equals(cur))
			{
				re=i+1;
				break;
			}
		}
		return re;
	}
	
	private Response.Listener<JSONObject> openListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			Toast.makeText(RobotBidActivity.this,
					JSONManager.getMsg(jobj),Toast.LENGTH_SHORT).show();
			// Error code -1 marks success: the screen then shows bidding as on and flips
			// stateEnabled. The server message is shown whatever the code.
			if(JSONManager.getError(jobj) == -1)
			{
				robot_bid_state.setText(getResources().getString(R.string.robot_bid_state_on));
				robot_bid_open.setText(getResources().getString(R.string.robot_bid_close));
				stateEnabled = stateEnabled?false:true;
			}
		}
	};
	
	private Response.Listener<JSONObject> closeListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// -2 means the login has expired and opens the login dialog. Otherwise the message is
			// shown, and on -1 bidding is marked off and stateEnabled is flipped.
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(RobotBidActivity.this, R.string.please_login_expired);
			} else {
				Toast.makeText(RobotBidActivity.this,
					JSONManager.getMsg(jobj),Toast.LENGTH_SHORT).show();
				if(JSONManager.getError(jobj) == -1)
				{
					robot_bid_state.setText(getResources().getString(R.string.robot_bid_state_off));
					robot_bid_open.setText(getResources().getString(R.string.robot_bid_open));
					stateEnabled = stateEnabled?false:true;
				}
			}
		}
	};
	
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			// -2 opens the login dialog, -1 fills the form through initData, and any other code
			// only shows the server message.
			if(JSONManager.getError(jobj) == -2){
				UIManager.getLoginDialog(RobotBidActivity.this, R.string.please_login_expired);
			}
			else if(JSONManager.getError(jobj) == -1)
			{
				initData(jobj);
			}
			else
				Toast.makeText(RobotBidActivity.this,JSONManager.getMsg(jobj),Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * 刷新有效期
	 */
	public void refreshValidity()
	{
		// Uses a day list from getDayArray(30) or a month list from getMonthArray(12), depending
		// on the unit button. Rebuilding the adapter resets the selection to the placeholder.
		ArrayList<String> validity;
		if(robot_data_type_day.isChecked())
		{
			validity = DataService.getDayArray(30);
		}else
		{
			validity = DataService.getMonthArray(12);
		}
		setSpinnerAdapter(robot_bid_validity, validity);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every change of unit rebuilds the validity list, so an earlier validity choice is lost.
		Log.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>"+checkedId);
		refreshValidity();
	}
}
