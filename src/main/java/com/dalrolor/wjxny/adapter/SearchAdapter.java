/*
 * Shows the name of each HotSS entry as a single text row, one row for each element of the list
 * given to the constructor.
 */
package com.dalrolor.wjxny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.HotSS;
import com.dalrolor.wjxny.magnaAdapter.CommonAdapter;
import com.dalrolor.wjxny.magnaAdapter.ViewHolder;

import java.util.List;

public class SearchAdapter extends CommonAdapter<HotSS>{
	private Context context;
	/**
	 * Kept as the reference passed in; getView reads row data from this field by position.
	 */
	private List<HotSS> list;

	public SearchAdapter(Context mcontext, List<HotSS> list,
			LayoutInflater mInflater) {
		super(mcontext, list, mInflater);
		context=mcontext;
		this.list=list;
	}
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(context, rowView,
				parent, R.layout.search_item_view, position);
		TextView tv_hot_ss=viewHolder.getView(R.id.tv_hot_ss);

		
		// Position indexes this list directly, and only the name field is displayed.
		HotSS hotSS = list.get(position); 
		tv_hot_ss.setText(hotSS.name);
		
		
		
		return viewHolder.getConvertView();
	}
	


}
