/*
 * Shows flow packages as rows of face value and price in yuan, and marks one row as selected by
 * colouring both texts green. Callers pick the row with setState. The colour is applied only when
 * getView runs, so the rows must be redrawn before the change shows.
 */
package com.dalrolor.wjxny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.Flow;
import com.dalrolor.wjxny.magnaAdapter.CommonAdapter;
import com.dalrolor.wjxny.magnaAdapter.ViewHolder;

import java.util.List;

/**
 * 流量套餐Adapter
 * */
public class FlowRechargeAdapter extends CommonAdapter<Flow> {
	
	private Context context;
	
	private List<Flow> list;
	
	/**
	 * Holds the selected position. As an int field it starts at 0, so the first row is green until
	 * setState is called.
	 */
	private int pos;
	
	public FlowRechargeAdapter(Context mcontext, List<Flow> list, LayoutInflater inflater) {
		super(mcontext, list, inflater);
		this.list = list;
		this.context = mcontext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.flowrecharge_item_view, position);
		
		TextView tv_fc_ll = vh.getView(R.id.tv_fc_ll);
		TextView tv_fc_jg = vh.getView(R.id.tv_fc_jg);
		
		// Both branches set a colour, so a reused row never keeps the highlight of an earlier
		// position.
		if(pos == position) {
			tv_fc_ll.setTextColor(context.getResources().getColor(R.color.green));
			tv_fc_jg.setTextColor(context.getResources().getColor(R.color.green));
		} else {
			tv_fc_ll.setTextColor(context.getResources().getColor(R.color.text_xiao_hui));
			tv_fc_jg.setTextColor(context.getResources().getColor(R.color.text_xiao_hui));
		}
		
		Flow f = list.get(position);
		//设置数据//
		tv_fc_ll.setText(f.marketvalue);
		// Only money gets the 元 suffix. marketvalue is shown as given.
		tv_fc_jg.setText(f.money + "元");
		
		return vh.getConvertView();
	}

	/**
	 * Stores the position only and redraws nothing by itself.
	 */
	public void setState(int pos) {
		this.pos = pos;
	}
}
