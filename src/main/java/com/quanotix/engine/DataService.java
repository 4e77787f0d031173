/*
 * Holds static local data for the user center and the home page. The parallel arrays groups,
 * children, classes and icons describe the feature grid: group g has title groups[g], and item c
 * in that group uses children[g][c], classes[g][c] and icons[g][c]. All three inner arrays must
 * therefore keep the same shape of 11, 10, 7, 9 and 2 items. getGridItemData_2 walks that shape
 * into grid entities, the month and day helpers build numbered labels, and getinvestmainData turns
 * the home page JSON into maps for the invest list.
 */
package com.quanotix.engine;

import com.quanotix.activity.AccountInfoActivity;
import com.quanotix.activity.AlterTranpwActivity;
import com.quanotix.activity.AlterloginpwActivity;
import com.quanotix.activity.ApplyLoanActivity;
import com.quanotix.activity.ApplyVIPActivity;
import com.quanotix.activity.AuditBidActivity;
import com.quanotix.activity.BidRecordsActivity;
import com.quanotix.activity.BindeMoblieActivity;
import com.quanotix.activity.BlacklistActivity;
import com.quanotix.activity.BorrowBillActivity;
import com.quanotix.activity.CallBidActivity;
import com.quanotix.activity.CheckInfoActivity;
import com.quanotix.activity.CollectingBillActivity;
import com.quanotix.activity.CompleteUserInfoActivity;
import com.quanotix.activity.CompleteBillActivity;
import com.quanotix.activity.CreditRatingActivity;
import com.quanotix.activity.CreditSetActivity;
import com.quanotix.activity.CreditorActivity;
import com.quanotix.activity.EnAbleUserActivity;
import com.quanotix.activity.FinancialBillsActivity;
import com.quanotix.activity.FindTransitonPWActivity;
import com.quanotix.activity.FinancialStatisticalActivity;
import com.quanotix.activity.FundsActivity;
import com.quanotix.activity.InnerMessage;
import com.quanotix.activity.IntegralActivity;
import com.quanotix.activity.MyCollectionlActivity;
import com.quanotix.activity.MyInfoActivity;
import com.quanotix.activity.MyfocusedActivity;
import com.quanotix.activity.PayBidActivity;
import com.quanotix.activity.PromoteMemberActivity;
import com.quanotix.activity.RobotBidActivity;
import com.quanotix.activity.SecurityAnsActivity;
import com.quanotix.activity.SecurityEmailActivity;
import com.quanotix.activity.SecurityPhoneActivity;
import com.quanotix.activity.SetingActivity;
import com.quanotix.activity.SuccessBidActivity;
import com.quanotix.activity.VerificationActivity;
import com.quanotix.activity.WaitFullBidActivity;
import com.quanotix.activity.WithdrawCashActivity;
import com.quanotix.bjwje.R;
import com.quanotix.entity.GridEntity;
import com.quanotix.manager.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地数据：用户中心的功能格子、期限下拉项、首页借款标列表
 */
public class DataService {

	/** 分组标题(字符串资源) */
	public static final int[] groups = { R.string.core_grid_group_account,
			R.string.core_grid_group_invest, R.string.core_grid_group_borrow,
			R.string.core_grid_group_security, R.string.core_grid_group_other };

	/** 每组的功能标题(字符串资源)，下标同 classes */
	public static final int[][] children = {
			{ R.string.core_grid_account_info, R.string.core_grid_my_info,
					R.string.core_grid_funds, R.string.core_grid_financial_sta,
					R.string.core_grid_withdraw, R.string.core_grid_bank_card,
					R.string.core_grid_integral, R.string.core_grid_credit_rating,
					R.string.core_grid_apply_vip, R.string.core_grid_promote,
					R.string.tv_complete_info },
			{ R.string.core_grid_financial_bills, R.string.core_grid_bid_records,
					R.string.core_grid_wait_full, R.string.core_grid_collecting,
					R.string.core_grid_complete, R.string.core_grid_creditor,
					R.string.core_grid_robot_bid, R.string.core_grid_collection,
					R.string.core_grid_focused, R.string.core_grid_blacklist },
			{ R.string.core_grid_borrow_bill, R.string.core_grid_audit_bid,
					R.string.core_grid_call_bid, R.string.core_grid_pay_bid,
					R.string.core_grid_success_bid, R.string.core_grid_apply_loan,
					R.string.core_grid_check_info },
			{ R.string.core_grid_sec_phone, R.string.core_grid_sec_email,
					R.string.core_grid_sec_ans, R.string.core_grid_login_pwd,
					R.string.core_grid_tran_pwd, R.string.core_grid_bind_mobile,
					R.string.tv_verification, R.string.tv_enable_user,
					R.string.find_trans_pw },
			{ R.string.core_grid_inner_msg, R.string.core_grid_setting } };

	/** 每个功能打开的界面 */
	public static final Class<?>[][] classes = {
			{ AccountInfoActivity.class, MyInfoActivity.class, FundsActivity.class,
					FinancialStatisticalActivity.class, WithdrawCashActivity.class,
					CreditSetActivity.class, IntegralActivity.class,
					CreditRatingActivity.class, ApplyVIPActivity.class,
					PromoteMemberActivity.class, CompleteUserInfoActivity.class },
			{ FinancialBillsActivity.class, BidRecordsActivity.class,
					WaitFullBidActivity.class, CollectingBillActivity.class,
					CompleteBillActivity.class, CreditorActivity.class,
					RobotBidActivity.class, MyCollectionlActivity.class,
					MyfocusedActivity.class, BlacklistActivity.class },
			{ BorrowBillActivity.class, AuditBidActivity.class, CallBidActivity.class,
					PayBidActivity.class, SuccessBidActivity.class,
					ApplyLoanActivity.class, CheckInfoActivity.class },
			{ SecurityPhoneActivity.class, SecurityEmailActivity.class,
					SecurityAnsActivity.class, AlterloginpwActivity.class,
					AlterTranpwActivity.class, BindeMoblieActivity.class,
					VerificationActivity.class, EnAbleUserActivity.class,
					FindTransitonPWActivity.class },
			{ InnerMessage.class, SetingActivity.class } };

	/** 每个功能的图标 */
	public static final int[][] icons = {
			{ R.drawable.grid_account_info, R.drawable.grid_my_info, R.drawable.grid_funds,
					R.drawable.grid_financial_sta, R.drawable.grid_withdraw,
					R.drawable.grid_bank_card, R.drawable.grid_integral,
					R.drawable.grid_credit_rating, R.drawable.grid_apply_vip,
					R.drawable.grid_promote, R.drawable.grid_my_info },
			{ R.drawable.grid_financial_bills, R.drawable.grid_bid_records,
					R.drawable.grid_wait_full, R.drawable.grid_collecting,
					R.drawable.grid_complete, R.drawable.grid_creditor,
					R.drawable.grid_robot_bid, R.drawable.grid_collection,
					R.drawable.grid_focused, R.drawable.grid_blacklist },
			{ R.drawable.grid_borrow_bill, R.drawable.grid_audit_bid, R.drawable.grid_call_bid,
					R.drawable.grid_pay_bid, R.drawable.grid_success_bid,
					R.drawable.grid_apply_loan, R.drawable.grid_check_info },
			{ R.drawable.grid_sec_phone, R.drawable.grid_sec_email, R.drawable.grid_sec_ans,
					R.drawable.grid_login_pwd, R.drawable.grid_tran_pwd,
					R.drawable.grid_bind_mobile, R.drawable.grid_login_pwd, R.drawable.grid_sec_email,
					R.drawable.grid_tran_pwd },
			{ R.drawable.grid_inner_msg, R.drawable.grid_setting } };

	/** 一个功能格子 */
	public static GridEntity getGridItem(int group, int cls) {
		// Copies the two indices and looks up the title and icon at the same position. The
		// activity class is not stored, only its indices. An index outside the arrays throws
		// ArrayIndexOutOfBoundsException.
		GridEntity ge = new GridEntity();
		ge.group_id = group;
		ge.cls_id = cls;
		ge.title_id = children[group][cls];
		ge.resid_id = icons[group][cls];
		return ge;
	}

	/** 默认的用户中心格子：全部功能 */
	public static ArrayList<GridEntity> getGridItemData_2() {
		ArrayList<GridEntity> list = new ArrayList<GridEntity>();
		// Walks group by group, then item by item, so the result is in display order: the 11
		// account items first, then the 10 invest items and so on, 39 entries in all.
		for (int i = 0; i < children.length; i++) {
			for (int j = 0; j < children[i].length; j++) {
				list.add(getGridItem(i, j));
			}
		}
		return list;
	}

	/** 1月 ~ n月 */
	public static ArrayList<String> getMonthArray(int n) {
		ArrayList<String> list = new ArrayList<String>();
		// Counts from 1 up to n inclusive, so n of 3 gives 1月, 2月, 3月, and n of 0 or less gives an
		// empty list.
		for (int i = 1; i <= n; i++) {
			list.add(i + "月");
		}
		return list;
	}

	/** 1天 ~ n天 */
	public static ArrayList<String> getDayArray(int n) {
		ArrayList<String> list = new ArrayList<String>();
		// Works like the month list but with the day suffix; n of 2 gives 1天 and 2天.
		for (int i = 1; i <= n; i++) {
			list.add(i + "天");
		}
		return list;
	}

	/**
	 * 首页(OPT 122)返回的优质借款标 "list" 转成 HomeInvestAdapter 用的数据
	 * 每项读取 id,title,amount,apr,period,period_unit(-1年 0月 1天),loan_schedule,
	 * bid_image_filename,credit_rating
	 */
	public static List<Map<String, Object>> getinvestmainData(String json) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			// A missing or non-array list leaves arr null, and the loop condition then returns the
			// empty list.
			JSONArray arr = new JSONObject(json).optJSONArray("list");
			for (int i = 0; arr != null && i < arr.length(); i++) {
				// A non-object element throws JSONException, which ends the loop; items converted
				// before it stay in the result.
				list.add(toInvestMap(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// Parse errors, including malformed JSON text, are only printed, and the caller gets
			// whatever was built so far, possibly an empty list.
			e.printStackTrace();
		}
		return list;
	}

	private static Map<String, Object> toInvestMap(JSONObject obj) {
		// Renames server keys for the adapter: amount becomes money, apr gets a percent sign, and
		// period plus its unit becomes date. optString gives an empty string for a missing key, so
		// an absent apr still yields a lone %.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("id", obj.optString("id"));
		m.put("title", obj.optString("title"));
		m.put("money", obj.optString("amount"));
		String unit;
		// optInt returns 0 when period_unit is missing or not a number, and 0 falls to the default
		// month unit; period 6 with unit 0 gives 6个月, and with -1 it gives 6年.
		switch (obj.optInt("period_unit")) {
		case -1:
			unit = "年";
			break;
		case 1:
			unit = "天";
			break;
		default:
			unit = "个月";
		}
		m.put("date", obj.optString("period") + unit);
		m.put("rate", obj.optString("apr") + "%");
		// Progress defaults to the text 0 when the key is absent, instead of the empty string
		// other fields get.
		m.put("loan_schedule", obj.optString("loan_schedule", "0"));
		m.put("imageFilename", Utils.getImageUrl(obj.optString("bid_image_filename")));
		m.put("creditRating", obj.optString("credit_rating"));
		// Every item carries the same local drawable id.
		m.put("resid", Integer.valueOf(R.drawable.grid_bid_records));
		return m;
	}

	/** 我的借款页(MyloanFragment)用的数据：本地没有借款数据，为空 */
	public static List<Map<String, Object>> getinvestTestData2() {
		// Returns a new empty mutable list on each call, so callers may add to it without sharing
		// state.
		return new ArrayList<Map<String, Object>>();
	}
}
