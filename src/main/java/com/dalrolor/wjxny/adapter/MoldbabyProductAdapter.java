/*
 * Grid cell adapter for Goods that shows an image, a title, a formatted current price and a
 * struck-through original price. It differs from the faddish adapter in the cell layout and in
 * parsing money as a number before display.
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

import java.text.DecimalFormat;
import java.util.List;

/**
 * GridView 货物Adapter
 * */
public class MoldbabyProductAdapter extends CommonAdapter<Goods> {

	private List<Goods> list;
	
	private Context context;
	
	public MoldbabyProductAdapter(Context mcontext, List<Goods> list, LayoutInflater inflater) {
		super(mcontext, list, inflater);
		this.list = list;
		this.context = mcontext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.grid_item, position);
		ImageView iv_grid_img = vh.getView(R.id.iv_grid_img);
		TextView tv_grid_name = vh.getView(R.id.tv_grid_name);
		TextView tv_grid_sj = vh.getView(R.id.tv_grid_sj);
		TextView tv_grid_yj = vh.getView(R.id.tv_grid_yj);
		Goods g = list.get(position);
		//设置数据//
		DecimalFormat df = new DecimalFormat("######0.00");
		
		if(g.thumb.length() > 0) {
			Picasso.with(context).load(g.thumb).error(R.drawable.hh_03).into(iv_grid_img);
		} else {
			iv_grid_img.setImageResource(R.drawable.hh_03);
		}
		
		tv_grid_name.setText(g.title);
		// money must be a numeric string, because Double.parseDouble throws NumberFormatException
		// otherwise. costprice on the next line is shown unparsed.
		tv_grid_sj.setText("￥" + df.format(Double.parseDouble(g.money)));
		tv_grid_yj.setText("原价￥" +g.costprice);
		// 中划线
		tv_grid_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		return vh.getConvertView();
	}

}
