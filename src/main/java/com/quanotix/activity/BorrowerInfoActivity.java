/*
 * Shows a borrower's profile. init sends an action "3" request carrying the "id" intent extra, and
 * fastjson parses the whole response into an AccountInfo. Name and identity number pass through
 * PersonUtils before display. The numeric codes for registered place, education, marriage, housing
 * and car are turned into names by scanning lookup lists carried in the same response. No error
 * code is checked; request failures go to the listener from DataHandler.getEor.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.AccountInfo;
import com.quanotix.entity.City;
import com.quanotix.entity.NameId;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;

import java.util.Map;

import org.json.JSONObject;

public class BorrowerInfoActivity extends BaseActivity
{

	private TextView borrower_info_name, borrower_info_sex, borrower_info_age,
	        borrower_info_marriage, borrower_info_proof, borrower_info_address,
	        borrower_info_culture, borrower_info_house, borrower_info_car;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// setContentView comes before super.onCreate, so the layout is already in place if the
		// base class runs the findViews and init hooks from there.
		setContentView(R.layout.activity_borrower_info);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.borrower_info_title, true,
		        0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews()
	{
		super.findViews();
		borrower_info_name = (TextView) findViewById(R.id.borrower_info_name);
		borrower_info_sex = (TextView) findViewById(R.id.borrower_info_sex);
		borrower_info_age = (TextView) findViewById(R.id.borrower_info_age);
		borrower_info_marriage = (TextView) findViewById(R.id.borrower_info_marriage);
		borrower_info_proof = (TextView) findViewById(R.id.borrower_info_proof);
		borrower_info_address = (TextView) findViewById(R.id.borrower_info_address);
		borrower_info_culture = (TextView) findViewById(R.id.borrower_info_culture);
		borrower_info_house = (TextView) findViewById(R.id.borrower_info_house);
		borrower_info_car = (TextView) findViewById(R.id.borrower_info_car);
	}

	@Override
	protected void init()
	{
		super.init();
		requen = Volley.newRequestQueue(this);
		Map<String, String> maps = DataHandler.getParameters("3");
		// The activity must be started with extras holding "id", otherwise getExtras() returns
		// null and this throws.
		maps.put("id", getIntent().getExtras().getString("id"));

		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(maps), null, initRespon, DataHandler.getEor(this));
		requen.add(request);
	}

	private Response.Listener<JSONObject> initRespon = new Response.Listener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject data)
		{
			initData(data);
		}
	};

	/**
	 * 
	 * 加载个人信息
	 * 
	 * @param jobj
	 * 
	 */
	private void initData(JSONObject jobj)
	{
		AccountInfo info = JSON.parseObject(jobj.toString(), AccountInfo.class);
		borrower_info_name.setText(PersonUtils.getName(info.getRealName()));
		borrower_info_sex.setText(info.getSex());
		// Concatenating with an empty string produces a CharSequence, so a numeric age is shown as
		// text rather than taken as a string resource id by setText(int).
		borrower_info_age.setText("" + info.getAge());
		borrower_info_proof
		        .setText(PersonUtils.getIdentity(info.getIdNo()));

		// place stays empty when no province id matches, so the address then starts with a space,
		// e.g. " " followed by the city name.
		String place = "";
		for (NameId nd : info.getProvinceList())
			if (info.getRegistedPlacePro() == nd.getId())
			{
				place = nd.getName();
				break;
			}
		// The address is written only when a city id matches; otherwise the layout's text stays,
		// even if the province was found.
		for (City nd : info.getCityList())
			if (info.getRegistedPlaceCity() == nd.getId())
			{
				borrower_info_address.setText(place + " " + nd.getName());
				break;
			}

		// Each lookup stops at the first matching id, so with duplicate ids the first entry wins.
		// With no match, the field keeps its layout text.
		for (NameId nd : info.getEducationsList())
			if (info.getHigtestEdu() == nd.getId())
			{
				borrower_info_culture.setText(nd.getName());
				break;
			}

		for (NameId nd : info.getMaritalsList())
			if (info.getMaritalStatus() == nd.getId())
			{
				borrower_info_marriage.setText(nd.getName());
				break;
			}

		for (NameId nd : info.getHousesList())
			if (info.getHousrseStatus() == nd.getId())
			{
				borrower_info_house.setText(nd.getName());
				break;
			}

		for (NameId nd : info.getCarList())
			if (info.getCarStatus() == nd.getId())
			{
				borrower_info_car.setText(nd.getName());
				break;
			}
	}
}
