/*
 * Binds each Goods in the list to a row of the faddish product layout, showing its title, image,
 * current price and a struck-through original price. The list given to the constructor is kept
 * here and read by position in getView.
 */
package com.dalrolor.wjxny.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.Goods;
import com.dalrolor.wjxny.magnaAdapter.CommonAdapter;
import com.dalrolor.wjxny.magnaAdapter.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 发财Adapter
 * */
public class FaddishAdapter extends CommonAdapter<Goods> {
	
	private Context context;
	
	private List<Goods> list;

	/**
	 * Keeps the context and list because getView uses them for the layout lookup, image loading
	 * and the item at each position.
	 */
	public FaddishAdapter(Context mcontext, List<Goods> list, LayoutInflater inflater) {
		super(mcontext, list, inflater);
		this.context = mcontext;
		this.list = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.faddish_cp_item_view, position);
		ImageView iv_sp_img = vh.getView(R.id.iv_sp_img);
		TextView tv_sp_name = vh.getView(R.id.tv_sp_name);
		TextView tv_sp_sj = vh.getView(R.id.tv_sp_sj);
		TextView tv_sp_yj = vh.getView(R.id.tv_sp_yj);
		Goods g = list.get(position);
		//设置数据//
		
		tv_sp_name.setText(g.title);
		if(g.thumb.length() > 0) {
			// Picasso is used only when thumb is non-empty, so an empty string never reaches it.
			// Failed downloads fall back to the same default image that the else branch sets
			// directly.
			Picasso.with(context).load(g.thumb).error(R.drawable.hh_03).into(iv_sp_img);
		} else {
			iv_sp_img.setImageResource(R.drawable.hh_03);
		}
		
		// money and costprice are shown exactly as stored, with no number formatting, unlike the
		// grid product adapter.
		tv_sp_sj.setText("￥" + g.money);
		tv_sp_yj.setText("原价￥" + g.costprice);
		// 中划线
		tv_sp_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		return vh.getConvertView();
	}

}
