package com.quanotix.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.quanotix.AppTest;
import com.quanotix.activity.CalcHuanKuangActivity;
import com.quanotix.activity.CalcJinZhiActivity;
import com.quanotix.activity.CalcRateActivity;
import com.quanotix.activity.CalcXinYongActivity;
import com.quanotix.activity.ToolkitActivity;
import com.quanotix.bjwje.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The calculators, opened from the toolkit, computed by the stand-in from the figures typed. */
public class CalcTest extends AppTest {

	private void open(int item, Class<?> cls) {
		device.launch(ToolkitActivity.class, null);
		device.current.findViewById(item).performClick();
		device.follow();
		assertEquals(cls, device.current.getClass());
	}

	private void commit(int id, final int result, final String was) {
		device.current.findViewById(id).performClick();
		device.until(() -> !was.equals(Hands.text(device, result)));
	}

	@Test
	public void repaymentCalculatorComputesEachRepaymentMethod() {
		open(R.id.tv_huankuang_calc, CalcHuanKuangActivity.class);
		device.current.findViewById(R.id.lv_cal_commit).performClick();
		assertEquals("请输入借款金额", ShadowToast.getTextOfLatestToast());
		Hands.type(device, R.id.lv_cal_borrowSum, "10000");
		Hands.type(device, R.id.lv_cal_yearRate, "12");
		Hands.type(device, R.id.lv_cal_borrowTime, "12");
		ListView plan = (ListView) device.current.findViewById(R.id.tv_calc_listView);
		Spinner way = (Spinner) device.current.findViewById(R.id.lv_cal_repayWay);
		// 等额本息: 10000 × 1% × 1.01^12 / (1.01^12 − 1) a month
		commit(R.id.lv_cal_commit, R.id.tv_calc_allPay, Hands.text(device, R.id.tv_calc_allPay));
		assertEquals("1%", Hands.text(device, R.id.tv_calc_monRate));
		assertEquals("888.49 元", Hands.text(device, R.id.tv_calc_monPay));
		assertEquals("10661.85元", Hands.text(device, R.id.tv_calc_allPay));
		assertEquals(12, plan.getAdapter().getCount());
		// 按月付息、到期还本: 100 a month, the principal with the last
		way.setSelection(1);
		commit(R.id.lv_cal_commit, R.id.tv_calc_allPay, "10661.85元");
		assertEquals("100 元", Hands.text(device, R.id.tv_calc_monPay));
		assertEquals("11200元", Hands.text(device, R.id.tv_calc_allPay));
		assertEquals(12, plan.getAdapter().getCount());
		// 一次性还款: one payment
		way.setSelection(2);
		Hands.type(device, R.id.lv_cal_borrowTime, "6");
		commit(R.id.lv_cal_commit, R.id.tv_calc_allPay, "11200元");
		assertEquals("10600元", Hands.text(device, R.id.tv_calc_allPay));
		assertEquals(1, plan.getAdapter().getCount());
		// by days (a year of 360): 30 days
		((CheckBox) device.current.findViewById(R.id.lv_cal_isDay)).setChecked(true);
		Hands.type(device, R.id.lv_cal_borrowTime, "30");
		commit(R.id.lv_cal_commit, R.id.tv_calc_allPay, "10600元");
		assertEquals("10100元", Hands.text(device, R.id.tv_calc_allPay));
		// a rate the stand-in refuses
		Hands.type(device, R.id.lv_cal_yearRate, "0");
		device.current.findViewById(R.id.lv_cal_commit).performClick();
		Hands.toast(device, "请输入正确的年利率");
	}

	@Test
	public void earningsCalculatorShowsInterestFeeAwardAndYield() {
		open(R.id.tv_rate_calc, CalcRateActivity.class);
		device.current.findViewById(R.id.tv_calc_commit).performClick();
		assertEquals("请输入投标金额", ShadowToast.getTextOfLatestToast());
		Hands.type(device, R.id.invest_tender_money, "10000");
		Hands.type(device, R.id.tv_calc_apr, "12");
		Hands.type(device, R.id.tv_calc_deadline, "0");
		device.current.findViewById(R.id.tv_calc_commit).performClick();
		assertEquals("借款期限不能为0", ShadowToast.getTextOfLatestToast());
		Hands.type(device, R.id.tv_calc_deadline, "12");
		Hands.type(device, R.id.tv_calc_bonus, "100");
		// 等额本息: interest 661.85, a tenth of it the fee, 100 the award
		commit(R.id.tv_calc_commit, R.id.tv_calc_sum, Hands.text(device, R.id.tv_calc_sum));
		assertEquals("661.85 元", Hands.text(device, R.id.tv_calc_interest));
		assertEquals("(扣除66.19元管理费)", Hands.text(device, R.id.tv_calc_serviceFee));
		assertEquals("100.00 元", Hands.text(device, R.id.tv_calc_award));
		assertEquals("888.49 元", Hands.text(device, R.id.tv_calc_monPay));
		assertEquals("10695.67 元", Hands.text(device, R.id.tv_calc_sum));
		assertEquals("6.96 %", Hands.text(device, R.id.tv_calc_rateSum));
		// 按月付息: 1200 interest, an award of 1 %
		((Spinner) device.current.findViewById(R.id.tv_cal_repayType)).setSelection(1);
		((Spinner) device.current.findViewById(R.id.tv_calc_awardScale_type)).setSelection(1);
		Hands.type(device, R.id.tv_calc_bonus, "1");
		commit(R.id.tv_calc_commit, R.id.tv_calc_sum, "10695.67 元");
		assertEquals("1200.00 元", Hands.text(device, R.id.tv_calc_interest));
		assertEquals("100.00 元", Hands.text(device, R.id.tv_calc_monPay));
		assertEquals("11180.00 元", Hands.text(device, R.id.tv_calc_sum));
		assertEquals("11.80 %", Hands.text(device, R.id.tv_calc_rateSum));
	}

	@Test
	public void creditCalculatorAddsTheScoresOfTheCheckedItems() {
		loggedIn("amy", 0);
		open(R.id.tv_xinyong_calc, CalcXinYongActivity.class);
		device.until(() -> device.texts().contains("房产证明"));
		((CheckBox) Hands.find(device.current.getWindow().getDecorView(), "身份证")).setChecked(true);
		((CheckBox) Hands.find(device.current.getWindow().getDecorView(), "房产证明")).setChecked(true);
		device.current.findViewById(R.id.btn_xinyongjisuan).performClick();
		assertEquals("您可以获得 40 的信用积分\n您一共可以借 4000 元的借款", Hands.text(device, R.id.tv_xinyongjisuan));
	}

	@Test
	public void netWorthCalculatorShowsWhatMayBeBorrowed() {
		open(R.id.tv_jinzhi_calc, CalcJinZhiActivity.class);
		Hands.type(device, R.id.tv_calc_balance, "10000");
		device.current.findViewById(R.id.tv_calc_commit).performClick();
		assertEquals("请输入待收金额", ShadowToast.getTextOfLatestToast());
		Hands.type(device, R.id.tv_calc_receive, "5000");
		Hands.type(device, R.id.tv_calc_pay, "3000");
		// (10000 + 5000 − 3000) × 0.9
		commit(R.id.tv_calc_commit, R.id.tv_calc_result, Hands.text(device, R.id.tv_calc_result));
		assertEquals("您最多可以借 10800 元的借款", Hands.text(device, R.id.tv_calc_result));
		Hands.type(device, R.id.tv_calc_pay, "20000");
		commit(R.id.tv_calc_commit, R.id.tv_calc_result, "您最多可以借 10800 元的借款");
		assertEquals("您最多可以借 0 元的借款", Hands.text(device, R.id.tv_calc_result));
	}
}
