/*
 * Displays the name of each City in the given list as one row of the third-level address layout.
 */
package com.dalrolor.wjxny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.City;
import com.dalrolor.wjxny.magnaAdapter.CommonAdapter;
import com.dalrolor.wjxny.magnaAdapter.ViewHolder;

import java.util.List;

public class ThirdLevelAddressAdapter extends CommonAdapter<City>{
	private Context context;
	private List<City> list;

	public ThirdLevelAddressAdapter(Context mcontext, List<City> list,
			LayoutInflater mInflater) {
		super(mcontext, list, mInflater);
		context=mcontext;
		this.list=list;
	}
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(context, rowView,
				parent, R.layout.thirdlevel_address_item_view, position);
		TextView tv_address=viewHolder.getView(R.id.tv_address);

		
		// Only the name is shown; this adapter uses no other City field.
		City city = list.get(position); 
		tv_address.setText(city.name);
		
		
		
		return viewHolder.getConvertView();
	}
	


}
