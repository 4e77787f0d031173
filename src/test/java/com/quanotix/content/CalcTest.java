/*
 * Tests of the toolkit's four calculators: repayment, investor earnings, credit score and net
 * worth. Each is opened from ToolkitActivity, its fields are typed, and the shown results are
 * compared with the expected figures worked out in the comments. commit() is the common step: it
 * clicks and waits for a result field to change.
 */
package com.quanotix.content;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.quanotix.AppTest;
import com.quanotix.Device;
import com.quanotix.activity.CalcHuanKuangActivity;
import com.quanotix.activity.CalcJinZhiActivity;
import com.quanotix.activity.CalcRateActivity;
import com.quanotix.activity.CalcXinYongActivity;
import com.quanotix.activity.ToolkitActivity;
import com.quanotix.bjwje.R;

import org.junit.Test;

/** The calculators, opened from the toolkit, computed by the stand-in from the figures typed. */
public class CalcTest extends AppTest {

	/**
	 * Every calculator is reached through ToolkitActivity's item, and the started screen must be
	 * the expected class.
	 */
	private void open(int item, Class<?> cls) {
		device.launch(ToolkitActivity.class, null);
		device.click(item);
		assertEquals(cls, device.current.getClass());
	}

	/**
	 * The caller passes the text shown before the click, and the wait ends only when the result
	 * differs from it. A new result equal to the old one would never end the wait.
	 */
	private void commit(int id, final int result, final String was) {
		device.click(id);
		device.until(() -> !was.equals(device.text(result).trim()));
	}

	@Test
	public void repaymentCalculatorComputesEachRepaymentMethod() {
		open(R.id.tv_huankuang_calc, CalcHuanKuangActivity.class);
		device.click(R.id.lv_cal_commit);
		assertEquals("请输入借款金额", device.lastToast());
		device.type(R.id.lv_cal_borrowSum, "10000");
		device.type(R.id.lv_cal_yearRate, "12");
		device.type(R.id.lv_cal_borrowTime, "12");
		ListView plan = (ListView) device.current.findViewById(R.id.tv_calc_listView);
		Spinner way = (Spinner) device.current.findViewById(R.id.lv_cal_repayWay);
		// 等额本息: 10000 × 1% × 1.01^12 / (1.01^12 − 1) a month
		commit(R.id.lv_cal_commit, R.id.tv_calc_allPay, device.text(R.id.tv_calc_allPay));
		assertEquals("1%", device.text(R.id.tv_calc_monRate));
		assertEquals("888.49 元", device.text(R.id.tv_calc_monPay));
		assertEquals("10661.85元", device.text(R.id.tv_calc_allPay));
		assertEquals(12, plan.getAdapter().getCount());
		// 按月付息、到期还本: 100 a month, the principal with the last
		way.setSelection(1);
		// Interest only: 10000 × 1% = 100 a month, and 10000 + 12 × 100 = 11200.
		commit(R.id.lv_cal_commit, R.id.tv_calc_allPay, "10661.85元");
		assertEquals("100 元", device.text(R.id.tv_calc_monPay));
		assertEquals("11200元", device.text(R.id.tv_calc_allPay));
		assertEquals(12, plan.getAdapter().getCount());
		// 一次性还款: one payment
		way.setSelection(2);
		// One payment over 6 months: 10000 × 12% × 6/12 = 600, so 10600.
		device.type(R.id.lv_cal_borrowTime, "6");
		commit(R.id.lv_cal_commit, R.id.tv_calc_allPay, "11200元");
		assertEquals("10600元", device.text(R.id.tv_calc_allPay));
		assertEquals(1, plan.getAdapter().getCount());
		// by days (a year of 360): 30 days
		((CheckBox) device.current.findViewById(R.id.lv_cal_isDay)).setChecked(true);
		// 30 days of a 360-day year: 10000 × 12% × 30/360 = 100, so 10100.
		device.type(R.id.lv_cal_borrowTime, "30");
		commit(R.id.lv_cal_commit, R.id.tv_calc_allPay, "10600元");
		assertEquals("10100元", device.text(R.id.tv_calc_allPay));
		// a rate the stand-in refuses
		device.type(R.id.lv_cal_yearRate, "0");
		device.click(R.id.lv_cal_commit);
		device.toast("请输入正确的年利率");
	}

	@Test
	public void earningsCalculatorShowsInterestFeeAwardAndYield() {
		open(R.id.tv_rate_calc, CalcRateActivity.class);
		device.click(R.id.tv_calc_commit);
		assertEquals("请输入投标金额", device.lastToast());
		device.type(R.id.invest_tender_money, "10000");
		device.type(R.id.tv_calc_apr, "12");
		device.type(R.id.tv_calc_deadline, "0");
		device.click(R.id.tv_calc_commit);
		assertEquals("借款期限不能为0", device.lastToast());
		device.type(R.id.tv_calc_deadline, "12");
		device.type(R.id.tv_calc_bonus, "100");
		// 等额本息: interest 661.85, a tenth of it the fee, 100 the award
		commit(R.id.tv_calc_commit, R.id.tv_calc_sum, device.text(R.id.tv_calc_sum));
		assertEquals("661.85 元", device.text(R.id.tv_calc_interest));
		assertEquals("(扣除66.19元管理费)", device.text(R.id.tv_calc_serviceFee));
		assertEquals("100.00 元", device.text(R.id.tv_calc_award));
		assertEquals("888.49 元", device.text(R.id.tv_calc_monPay));
		assertEquals("10695.67 元", device.text(R.id.tv_calc_sum));
		assertEquals("6.96 %", device.text(R.id.tv_calc_rateSum));
		// 按月付息: 1200 interest, an award of 1 %
		((Spinner) device.current.findViewById(R.id.tv_cal_repayType)).setSelection(1);
		((Spinner) device.current.findViewById(R.id.tv_calc_awardScale_type)).setSelection(1);
		device.type(R.id.tv_calc_bonus, "1");
		// 1200 interest less a 120 fee, plus an award of 1% of 10000: 10000 + 1200 − 120 + 100 =
		// 11180, a yield of 11.80%.
		commit(R.id.tv_calc_commit, R.id.tv_calc_sum, "10695.67 元");
		assertEquals("1200.00 元", device.text(R.id.tv_calc_interest));
		assertEquals("100.00 元", device.text(R.id.tv_calc_monPay));
		assertEquals("11180.00 元", device.text(R.id.tv_calc_sum));
		assertEquals("11.80 %", device.text(R.id.tv_calc_rateSum));
	}

	@Test
	public void creditCalculatorAddsTheScoresOfTheCheckedItems() {
		loggedIn("amy", 0);
		open(R.id.tv_xinyong_calc, CalcXinYongActivity.class);
		device.until(() -> device.texts().contains("房产证明"));
		((CheckBox) Device.find(device.current.getWindow().getDecorView(), "身份证")).setChecked(true);
		((CheckBox) Device.find(device.current.getWindow().getDecorView(), "房产证明")).setChecked(true);
		device.click(R.id.btn_xinyongjisuan);
		// The two checked items add up to 40 points, and at 100 元 a point that lends 4000.
		assertEquals("您可以获得 40 的信用积分\n您一共可以借 4000 元的借款", device.text(R.id.tv_xinyongjisuan).trim());
	}

	@Test
	public void netWorthCalculatorShowsWhatMayBeBorrowed() {
		open(R.id.tv_jinzhi_calc, CalcJinZhiActivity.class);
		device.type(R.id.tv_calc_balance, "10000");
		device.click(R.id.tv_calc_commit);
		assertEquals("请输入待收金额", device.lastToast());
		device.type(R.id.tv_calc_receive, "5000");
		device.type(R.id.tv_calc_pay, "3000");
		// (10000 + 5000 − 3000) × 0.9
		commit(R.id.tv_calc_commit, R.id.tv_calc_result, device.text(R.id.tv_calc_result).trim());
		assertEquals("您最多可以借 10800 元的借款", device.text(R.id.tv_calc_result).trim());
		device.type(R.id.tv_calc_pay, "20000");
		commit(R.id.tv_calc_commit, R.id.tv_calc_result, "您最多可以借 10800 元的借款");
		// 10000 + 5000 − 20000 is negative, and the shown amount stops at 0.
		assertEquals("您最多可以借 0 元的借款", device.text(R.id.tv_calc_result).trim());
	}

	@Test
	public void aTermTooLongForANumberShowsTheStandInsMessage() {
		open(R.id.tv_huankuang_calc, CalcHuanKuangActivity.class);
		device.type(R.id.lv_cal_borrowSum, "10000");
		device.type(R.id.lv_cal_yearRate, "12");
		// Eleven digits is more than a Java int can hold (2147483647 at most); both calculators
		// answer with the same message.
		device.type(R.id.lv_cal_borrowTime, "99999999999");
		device.click(R.id.lv_cal_commit);
		device.toast("请输入正确的期限");
		open(R.id.tv_rate_calc, CalcRateActivity.class);
		device.type(R.id.invest_tender_money, "10000");
		device.type(R.id.tv_calc_apr, "12");
		device.type(R.id.tv_calc_deadline, "99999999999");
		device.click(R.id.tv_calc_commit);
		device.toast("请输入正确的期限");
	}
}
