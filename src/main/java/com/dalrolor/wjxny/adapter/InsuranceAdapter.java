/*
 * Fills insurance rows with a category name, a description and an image loaded by Picasso. Each
 * getView call takes the Insurance at that position from the list kept by the constructor.
 */
package com.dalrolor.wjxny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.Insurance;
import com.dalrolor.wjxny.magnaAdapter.CommonAdapter;
import com.dalrolor.wjxny.magnaAdapter.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 保险保证Adapter
 * */
public class InsuranceAdapter extends CommonAdapter<Insurance> {
	
	private List<Insurance> list;
	
	private Context context;

	public InsuranceAdapter(Context mcontext, List<Insurance> list, LayoutInflater inflater) {
		super(mcontext, list, inflater);
		this.list = list;
		this.context = mcontext;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.insurance_item_view, position);
		ImageView iv_ii_img = vh.getView(R.id.iv_ii_img);
		TextView tv_ii_content = vh.getView(R.id.tv_ii_content);
		TextView tv_ii_title = vh.getView(R.id.tv_ii_title);
		Insurance g = list.get(position);
		//设置数据//
		
		if(g.thumb.length() > 0) {
			// This is a remote load with the default image on error. When thumb is empty, the
			// default is set directly instead, so Picasso never gets an empty path.
			Picasso.with(context).load(g.thumb).error(R.drawable.hh_03).into(iv_ii_img);
		} else {
			iv_ii_img.setImageResource(R.drawable.hh_03);
		}
		
		// description fills the body text and catname fills the heading.
		tv_ii_content.setText(g.description);
		tv_ii_title.setText(g.catname);
		
		return vh.getConvertView();
	}

}
