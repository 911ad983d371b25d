/*
 * Lists prepaid monthly plans with face value, sale price and discount, and highlights the chosen
 * row in green. setState records the chosen position, and the change appears only when getView
 * runs again for the rows.
 */
package com.dalrolor.wjxny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.Prepaid;
import com.dalrolor.wjxny.magnaAdapter.CommonAdapter;
import com.dalrolor.wjxny.magnaAdapter.ViewHolder;

import java.util.List;

/**
 * 预付费包月Adapter
 * */
public class PrepaidRefillAdapter extends CommonAdapter<Prepaid> {
	
	private Context context;
	
	private List<Prepaid> list;
	
	/**
	 * As an int field it starts at 0, so the first plan is highlighted before any setState call.
	 */
	private int pos;

	public PrepaidRefillAdapter(Context mcontext, List<Prepaid> list, LayoutInflater inflater) {
		super(mcontext, list, inflater);
		this.list  = list;
		this.context = mcontext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.prepaidrefill_item_view, position);
		TextView pr_je = vh.getView(R.id.pr_je);
		TextView pr_sj = vh.getView(R.id.pr_sj);
		TextView pr_zk = vh.getView(R.id.pr_zk);
		
		// Only the amount and the price change colour. The discount keeps its layout colour in
		// every state.
		if(pos == position) {
			pr_je.setTextColor(context.getResources().getColor(R.color.green));
			pr_sj.setTextColor(context.getResources().getColor(R.color.green));
		} else {
			pr_je.setTextColor(context.getResources().getColor(R.color.text_xiao_hui));
			pr_sj.setTextColor(context.getResources().getColor(R.color.text_xiao_hui));
		}
		
		Prepaid prepaid = list.get(position);
		//设置数据//
		pr_je.setText(prepaid.marketvalue + "元");
		pr_sj.setText("售价" + prepaid.money + "元");
		pr_zk.setText(prepaid.discount + "折");
		
		return vh.getConvertView();
	}
	
	public void setState(int pos) {
		this.pos = pos;
	}

}
