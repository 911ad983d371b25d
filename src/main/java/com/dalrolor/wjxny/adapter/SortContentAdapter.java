/*
 * Lists plain strings as rows and shows a check-mark image beside the one row whose index equals
 * flag. amendFlag moves the mark and redraws the list. A flag of -1, or any value outside the row
 * range, leaves every mark hidden.
 */
package com.dalrolor.wjxny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.magnaAdapter.CommonAdapter;
import com.dalrolor.wjxny.magnaAdapter.ViewHolder;

import java.util.List;

public class SortContentAdapter extends CommonAdapter<String>{
	private List<String> item;
	private Context context;
	/**
	 * Index of the marked row, where -1 means none; the constructor overwrites it with the
	 * caller's value.
	 */
	private int flag=-1;
	
	

	public SortContentAdapter(Context mcontext, List<String> item,LayoutInflater mInflater ,int flag) {
		super(mcontext,item,mInflater);
		this.item=item;
		context=mcontext;
		this.flag=flag;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, rowView, parent,R.layout.sort_content_item, position);
		
		TextView tv_sort_title=holder.getView(R.id.tv_sort_title);
		ImageView iv_duihao=holder.getView(R.id.iv_duihao);
		
		tv_sort_title.setText(item.get(position));
		if(flag==position){
			iv_duihao.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the image's space, so titles line up whether or not
			// a row is marked.
			iv_duihao.setVisibility(View.INVISIBLE);
		}
		
		return holder.getConvertView();
	}
	public void amendFlag(int flag){
		this.flag=flag;
		// Redraws the list so the old row loses its mark and the new one gains it.
		notifyDataSetChanged();
	}

}
