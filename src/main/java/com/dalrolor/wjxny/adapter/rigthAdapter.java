/*
 * Shows each string in the list as one row of the simple_spinner_item layout, writing it into
 * tv_yc_text with no selection state.
 */
package com.dalrolor.wjxny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.magnaAdapter.CommonAdapter;
import com.dalrolor.wjxny.magnaAdapter.ViewHolder;

import java.util.List;

public class rigthAdapter extends CommonAdapter<String>{
	private Context context;
	private List<String> list;

	public rigthAdapter(Context mcontext, List<String> list,
			LayoutInflater mInflater) {
		super(mcontext, list, mInflater);
		this.list=list;
		context=mcontext;
	}
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(context, rowView,
				parent, R.layout.simple_spinner_item, position);
		TextView tv_yc_text=viewHolder.getView(R.id.tv_yc_text);
		// Row text is exactly the list entry at this position, unformatted.
		tv_yc_text.setText(list.get(position));
		
		return viewHolder.getConvertView();
	}
	
	
	

}
