/*
 * Reuses InvestDetailsAdapter's row layout and binding for the audit subjects of a creditor-right
 * detail, adding setDebt to load them from a DebtRightDetail.
 */
package com.quanotix.adapter;

import android.content.Context;

import com.quanotix.entity.AuditSubject;
import com.quanotix.entity.DebtRightDetail;

import java.util.List;

/**
 * 债权转让详情里借款人的认证资料列表
 */
public class DebtDetailAdapter extends InvestDetailsAdapter {

	public DebtDetailAdapter(Context context, List<AuditSubject> data) {
		super(context, data);
	}

	/** 用债权详情里的认证资料刷新列表 */
	public void setDebt(DebtRightDetail debt) {
		// A null detail gives an empty list through setData.
		setData(debt == null ? null : debt.getList());
	}
}
