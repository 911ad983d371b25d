/*
 * Shows recharge history rows with an amount and a time, both taken from each RechargeSheet
 * without formatting. The constructor keeps the list so that getView can read the entry at each
 * position.
 */
package com.dalrolor.wjxny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.RechargeSheet;
import com.dalrolor.wjxny.magnaAdapter.CommonAdapter;
import com.dalrolor.wjxny.magnaAdapter.ViewHolder;

import java.util.List;

/**
 * 充值记录明细适配器
 * */
public class RechargeSheetAdapter extends CommonAdapter<RechargeSheet>{

	private List<RechargeSheet> list;
	
	private Context context;

	public RechargeSheetAdapter(Context mcontext, List<RechargeSheet> list, LayoutInflater inflater) {
		super(mcontext, list, inflater);
		this.list = list;
		this.context = mcontext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.recharge_sheet_item_view, position);
		TextView tv_rs_money = vh.getView(R.id.tv_rs_money);
		TextView tv_rs_time = vh.getView(R.id.tv_rs_time);
		
		RechargeSheet rs = list.get(position);
		// The amount comes from the field spelled moeny. The time is shown as the string stored in
		// the record.
		tv_rs_money.setText(rs.moeny);
		tv_rs_time.setText(rs.time);
		return vh.getConvertView();
	}

}
