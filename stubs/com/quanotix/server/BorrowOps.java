/** Stand-in for the platform's server: the borrowing operations (loan products). */
package com.quanotix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class BorrowOps {

	/** 借款产品列表（entity LoanType） */
	public static JSONObject opt18(Req r) {
		JSONArray list = new JSONArray();
		for (Object o : r.st.arr("products")) {
			JSONObject p = (JSONObject) o;
			JSONObject j = new JSONObject(true);
			j.put("id", p.getLongValue("id"));
			j.put("name", p.getString("name"));
			j.put("fitCrowd", p.getString("fitCrowd"));
			j.put("applicantCondition", p.getString("applicantCondition"));
			j.put("minAmount", Req.num(p.getDoubleValue("minAmount")));
			j.put("maxAmount", Req.num(p.getDoubleValue("maxAmount")));
			j.put("smallImageFilename", p.getString("smallImageFilename"));
			list.add(j);
		}
		JSONObject j = Req.ok("");
		j.put("totalNum", list.size());
		j.put("list", list);
		return j;
	}
}
