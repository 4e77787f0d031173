/*
 * Shows and submits the user's personal profile. onCreate builds spinners that each hold a
 * placeholder at position 0, then sends request type "3" with the logged-in user's id. The reply
 * arrives in handler, which parses it into accountInfo, locks the form if base info was already
 * submitted, and calls updateView to fill the option lists and select the stored values. The save
 * button runs saveInfo, which checks each field in turn and, when all pass, sends request type
 * "24" and closes the screen on reply. Each option spinner maps position p to entry p - 1 of its
 * list in accountInfo.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.CityAdapter;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.AccountInforamtion;
import com.quanotix.entity.City;
import com.quanotix.entity.NameId;
import com.quanotix.manager.IdcardUtils;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的账户 》个人资料
 * 
 */
public class AccountInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Null until the first reply is parsed; until then the education spinner holds only its
	 * placeholder, so saveInfo stops at the education check before reading this field.
	 */
	private AccountInforamtion accountInfo;
	private Spinner spCar, spProvin, spCity, spEdu, spHouse, spMary, spSex;
	private EditText realName, idNo, pho1, pho2, ma1, ma2, email, age;
	private Button send1, send2;
	private RequestQueue requen;
	public static final String accountSP = "account_security";
	private CusSpinAdapter adapEdu, adapSex, adapMary, adapHouse, adapProvin,
			adapCar;
	private CityAdapter adapCity;
	/**
	 * Backing list given to the city adapter; the province listener clears it and puts the
	 * placeholder back before each refill.
	 */
	private List<City> citys;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);

		TitleManager.showTitle(this, null, R.string.account_info, true, 0,
				R.string.tv_back, 0);
		initView();
		// Created before the first request that uses it; saveInfo sends its request on the same
		// queue.
		requen = Volley.newRequestQueue(this);
		// Request type "3" loads the profile and its option lists for the logged-in user; the
		// reply goes to handler.
		Map<String, String> map = DataHandler.getNewParameters("3");
		BaseApplication ba = (BaseApplication) getApplication();
		map.put("id", ba.getUser_2().getId() + "");
		DataHandler.sendTrueRequest(requen, map, this, handler, true);
	}

	@SuppressLint("NewApi")
	private void initView() {

		spSex = (Spinner) findViewById(R.id.account_sex);
		// Sex is the only spinner with fixed entries, so saveInfo can send its position directly:
		// 1 for 男, 2 for 女.
		adapSex = new CusSpinAdapter(this, new ArrayList());
		adapSex.addAll("请选择", "男", "女");
		spSex.setAdapter(adapSex);

		// ////////////////////////汽车/////////////////////////////////////
		spCar = (Spinner) findViewById(R.id.account_car);
		adapCar = new CusSpinAdapter(this, new ArrayList());
		adapCar.addAll("请选择");
		spCar.setAdapter(adapCar);
		// ////////////////////////所在地/////////////////////////////////////
		spProvin = (Spinner) findViewById(R.id.account_province);
		adapProvin = new CusSpinAdapter(this, new ArrayList());
		adapProvin.addAll("请选择");
		spProvin.setAdapter(adapProvin);

		spCity = (Spinner) findViewById(R.id.account_city);
		citys = new ArrayList<City>();
		// The city list starts with only the placeholder; real cities are added when a province is
		// selected.
		citys.add(new City("请选择"));
		adapCity = new CityAdapter(this, citys);
		spCity.setAdapter(adapCity);

		// ////////////////////////文化程度/////////////////////////////////////
		spEdu = (Spinner) findViewById(R.id.account_education);
		adapEdu = new CusSpinAdapter(this, new ArrayList());
		adapEdu.addAll("请选择");
		spEdu.setAdapter(adapEdu);

		// ////////////////////////购房情况/////////////////////////////////////
		spHouse = (Spinner) findViewById(R.id.account_house);
		adapHouse = new CusSpinAdapter(this, new ArrayList());
		adapHouse.addAll("请选择");
		spHouse.setAdapter(adapHouse);

		// ///////////////////婚姻情况/////////////////////////////////////
		spMary = (Spinner) findViewById(R.id.account_marrige);
		adapMary = new CusSpinAdapter(this, new ArrayList());
		adapMary.addAll("请选择");
		spMary.setAdapter(adapMary);

		realName = (EditText) findViewById(R.id.real_name);
		idNo = (EditText) findViewById(R.id.account_identity);
		pho1 = (EditText) findViewById(R.id.account_phone1);
		pho2 = (EditText) findViewById(R.id.account_phone2);
		ma1 = (EditText) findViewById(R.id.account_vali1);
		ma2 = (EditText) findViewById(R.id.account_vali2);
		email = (EditText) findViewById(R.id.account_email);
		age = (EditText) findViewById(R.id.age);

		send1 = (Button) findViewById(R.id.send_code1);
		send2 = (Button) findViewById(R.id.send_code2);

		send1.setOnClickListener(this);
		send2.setOnClickListener(this);

		// Saving goes through onClick to saveInfo.
		findViewById(R.id.bn_save).setOnClickListener(this);
		
	}

	public void updateView() {
		// pos is the spinner position to select, counted from 1 within each list because position
		// 0 is the placeholder. For example, with educations [id 5, id 7] and a highest education
		// of 7, i reaches 2 on the second entry, so spEdu selects position 2.
		int pos = 0;
		int i = 0;
		if (accountInfo != null) {
			realName.setText(accountInfo.getRealName());
			// Sex and age are only filled once base info was submitted; 女 maps to position 2 and
			// any other value to 1.
			if (accountInfo.isAddBaseInfo()) {
				spSex.setSelection(("女".equals(accountInfo.getSex()) ? 2 : 1));
				age.setText(accountInfo.getAge() + "");
			}
			idNo.setText(accountInfo.getIdNo());
			for (NameId nd : accountInfo.getEducationsList()) {
				i++;
				adapEdu.add(nd.getName());
				if (accountInfo.getHigtestEdu() == nd.getId()) {
					pos = i;
				}
			}
			adapEdu.notifyDataSetChanged();
			spEdu.setSelection(pos);
			i = 0;
			for (NameId nd : accountInfo.getProvinceList()) {
				i++;
				adapProvin.add(nd.getName());
				if (accountInfo.getRegistedPlacePro() == nd.getId()) {
					pos = i;
				}
			}
			// The listener is registered before spProvin.setSelection below, so selecting the
			// stored province also refills the city list.
			spProvin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// refill the city list with the cities of the chosen province
					citys.clear();
					citys.add(new City("请选择"));
					int i = 0;
					int pos = 0;
					// At position 0, the placeholder, no cities are added and the placeholder
					// stays selected.
					if (position > 0) {
						// Position 3 reads province index 2. Only cities whose province_id matches
						// that id are appended, and i counts among them so the stored city's
						// position is found.
						int proId = accountInfo.getProvinceList()
								.get(position - 1).getId();
						for (City nd : accountInfo.getCityList()) {
							if (proId == nd.getProvince_id()) {
								adapCity.add(nd);
								i++;
								if (accountInfo.getRegistedPlaceCity() == nd
										.getId()) {
									pos = i;
								}
							}

						}
					}
					adapCity.notifyDataSetChanged();
					spCity.setSelection(pos);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			adapProvin.notifyDataSetChanged();
			spProvin.setSelection(pos);

			i = 0;
			for (NameId nd : accountInfo.getMaritalsList()) {
				i++;
				adapMary.add(nd.getName());
				if (accountInfo.getMaritalStatus() == nd.getId()) {
					pos = i;
				}
			}
			adapMary.notifyDataSetChanged();
			spMary.setSelection(pos);

			i = 0;
			for (NameId nd : accountInfo.getCarList()) {
				i++;
				adapCar.add(nd.getName());
				if (accountInfo.getCarStatus() == nd.getId()) {
					pos = i;
				}
			}
			adapCar.notifyDataSetChanged();
			spCar.setSelection(pos);
			i = 0;
			for (NameId nd : accountInfo.getHousesList()) {
				i++;
				adapHouse.add(nd.getName());
				if (accountInfo.getHousrseStatus() == nd.getId()) {
					pos = i;
				}
			}
			adapHouse.notifyDataSetChanged();
			spHouse.setSelection(pos);

			pho1.setText(accountInfo.getCellPhone1());
			pho2.setText(accountInfo.getCellPhone2());
			
			email.setText(accountInfo.getEmail() + "");

		}
	}

	/**
	 * Receives the JSON reply of request "3" as msg.obj; when base info already exists, the form
	 * is disabled before updateView fills it, so the stored values show read-only.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject job = (JSONObject) msg.obj;
			accountInfo = JSON.parseObject(job.toString(),
					AccountInforamtion.class);
			if (accountInfo.isAddBaseInfo()) {
				((TextView) findViewById(R.id.modify_info)).setText("您的账户信息已提交，不能再次修改");
				findViewById(R.id.parent).setEnabled(false);
				ViewGroup rows = (ViewGroup) findViewById(R.id.parent);
				// Disables every row under parent and, for rows that are view groups, their direct
				// children; deeper descendants are not visited.
				for (int i = 0; i < rows.getChildCount(); i++) {
					View row = rows.getChildAt(i);
					for (int j = 0; row instanceof ViewGroup && j < ((ViewGroup) row).getChildCount(); j++)
						((ViewGroup) row).getChildAt(j).setEnabled(false);
					row.setEnabled(false);
				}
				// The save button is disabled, and the first verification code row and its send
				// button are hidden.
				findViewById(R.id.bn_save).setEnabled(false);
				findViewById(R.id.ly_verifycode).setVisibility(View.GONE);
				findViewById(R.id.send_code1).setVisibility(View.GONE);
			}
			updateView();
		};
	};

	public void onClick(View v) {
		switch (v.getId()) {
		// A code is requested only for a number that StringManager.isMobileNO accepts; the tapped
		// button is passed along to ComAsk.getVerifyCode.
		case R.id.send_code1:
			String str = pho1.getText().toString();
			if (!StringManager.isMobileNO(str)) {
				pho1.requestFocus();
				ToastManager.showShort(this, "请输入有效的11位手机号码");
			} else {
				ComAsk.getVerifyCode(str, this, send1);
			}
			break;
		case R.id.send_code2:
			str = pho2.getText().toString();
			if (!StringManager.isMobileNO(str)) {
				pho2.requestFocus();
				ToastManager.showShort(this, "请输入有效的11位手机号码");
			} else {
				ComAsk.getVerifyCode(str, this, send2);
			}
			break;
		case R.id.bn_save:
			saveInfo();
			break;
		}

	}

	private void saveInfo() {
		// Checks the fields in screen order and stops at the first failure with a toast. The
		// request is sent only when every check passes; otherwise the partly filled map is simply
		// dropped.
		Map<String, String> map = DataHandler.getNewParameters("24");
		String name = realName.getText().toString();
		if (name.trim().equals("")) {
			ToastManager.showShort(this, "姓名不能为空");
		} else {
			map.put("realName", name);
			int pos = spSex.getSelectedItemPosition();

			if (pos == 0) {
				ToastManager.showShort(this, "请选择性别");
			} else {
				// Sex is sent as the raw spinner position, 1 or 2.
				map.put("sex", pos + "");
				name = age.getText().toString();
				if (name.equals("")) {
					ToastManager.showShort(this, "请填写年龄");
				} else {
					map.put("age", name);	
					name = idNo.getText().toString();
					
					if (name.equals("") || !IdcardUtils.validateCard(name)) {
						ToastManager.showShort(this, "请填写正确的身份证号");
					} else {
						map.put("idNo", name);
						pos = spEdu.getSelectedItemPosition();
						if (pos == 0) {
							ToastManager.showShort(this, "请选择文化程度");
						} else {
							// Position pos maps to list index pos - 1 because of the placeholder,
							// so position 2 sends the id of the second education.
							map.put("higtestEdu",
									accountInfo.getEducationsList().get(pos - 1)
											.getId()
											+ "");
							
							// The province is not checked on its own. Cities beyond the
							// placeholder are only added when a province above position 0 is
							// chosen, so a city position above 0 implies a valid province index.
							pos = spCity.getSelectedItemPosition();
							if (pos == 0) {
								ToastManager.showShort(this, "请选择户口所在地");
							} else {
								// The city value is the adapter's item id at that position, since
								// the adapter holds only the chosen province's cities.
								map.put("registedPlaceCity", adapCity.getItemId(pos)+"");
								pos =spProvin.getSelectedItemPosition();
								map.put("registedPlacePro", accountInfo.getProvinceList().get(pos - 1).getId()+"");
								
								pos = spMary.getSelectedItemPosition();
								if (pos == 0) {
									ToastManager.showShort(this, "请选择婚姻情况");
								} else {
									map.put("maritalStatus", accountInfo.getMaritalsList().get(pos-1).getId()+"");
									pos = spCar.getSelectedItemPosition();
									if (pos == 0) {
										ToastManager.showShort(this, "请选择购车情况");
									} else {
										map.put("CarStatus", accountInfo.getCarList().get(pos-1).getId()+"");
										pos = spHouse.getSelectedItemPosition();
										if (pos == 0) {
											ToastManager.showShort(this, "请选择购房情况");
										} else {
											map.put("housrseStatus", accountInfo.getHousesList().get(pos-1).getId()+"");
											name = pho1.getText().toString();
											if ( name.equals("") || !StringManager.isMobileNO(name)) {	
												ToastManager.showShort(this, "请填写正确的手机号码");
											} else {
												map.put("cellPhone1", name);
												name = ma1.getText().toString();
												if (name.equals("")) {
													ToastManager.showShort(this, "验证码错误");
												} else {
													map.put("randomCode1", name);
													// The second phone is optional; when given, its code
													// is sent as typed without an emptiness check.
													name = pho2.getText().toString();
													
														if (!name.equals("")){ 
															map.put("cellPhone2", name);
															map.put("randomCode2", ma2.getText().toString());
														} 
														name = email.getText().toString();
														if (name.equals("")){
															ToastManager
															.showShort(
																	this,
																	"邮箱地址不能为空");
														} else if (!StringManager.checkEmail(name)) {
														ToastManager
																.showShort(
																		this,
																		"请填写正确的邮箱地址");
													} else {
														map.put("email",
																name);
														// The user id is added only after all checks pass.
														BaseApplication ba = (BaseApplication) getApplication();
														map.put("id", ba.getUser_2()
																.getId() + "");
														DataHandler
																.sendTrueRequest(
																		requen,
																		map,
																		this,
																		new Handler() {
																			// The reply content is not read here; when a reply
																			// is delivered, a success toast is shown and the
																			// activity finishes.
																			public void handleMessage(
																					Message msg) {
																				ToastManager
																						.showShort(
																								AccountInfoActivity.this,
																								"保存成功");
																				finish();

																			}
																		}, true);
													}

												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
