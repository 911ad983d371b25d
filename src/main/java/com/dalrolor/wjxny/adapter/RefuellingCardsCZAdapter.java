/*
 * Binds a list of RefuellingCards to rows showing package name, info text and discount. The name
 * and info fields turn green on one highlighted position, and every other row uses the grey
 * colour. The highlighted index is held in pos, which starts at 2 and changes only through
 * setState.
 */
package com.dalrolor.wjxny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.RefuellingCards;
import com.dalrolor.wjxny.magnaAdapter.CommonAdapter;
import com.dalrolor.wjxny.magnaAdapter.ViewHolder;

import java.util.List;

public class RefuellingCardsCZAdapter extends CommonAdapter<RefuellingCards>{
	private Context context;
	private List<RefuellingCards> list;
	/**
	 * Index of the row drawn in green; with the default of 2 the third row is highlighted until
	 * setState is called.
	 */
	private int pos=2;

	public RefuellingCardsCZAdapter(Context mcontext, List<RefuellingCards> list,
			LayoutInflater mInflater) {
		super(mcontext, list, mInflater);
		this.list=list;
		context=mcontext;
	}
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(context, rowView,
				parent, R.layout.refuellingcards_item_view, position);
		TextView tv_rl_yf=viewHolder.getView(R.id.tv_rl_yf);
		TextView tv_rl_jg=viewHolder.getView(R.id.tv_rl_jg);
		TextView tv_rl_zk=viewHolder.getView(R.id.tv_rl_zk);

		// Colours are set in both branches because a reused row may still carry the other colour
		// from the position it showed before.
		if(pos==position){
			tv_rl_yf.setTextColor(context.getResources().getColor(R.color.green));
			tv_rl_jg.setTextColor(context.getResources().getColor(R.color.green));

		}else{
			tv_rl_yf.setTextColor(context.getResources().getColor(R.color.text_xiao_hui));
			tv_rl_jg.setTextColor(context.getResources().getColor(R.color.text_xiao_hui));

		}


		RefuellingCards card = list.get(position); 
		tv_rl_yf.setText(card.packagename);
		tv_rl_jg.setText(card.info);
		// The discount is turned into text by string concatenation and followed by a fixed suffix
		// character.
		tv_rl_zk.setText(card.discount + "\u6298");
		return viewHolder.getConvertView();

	}
	/**
	 * Only stores the index, so the new highlight shows on the next getView pass; callers have to
	 * refresh the list themselves.
	 */
	public void setState(int pos){
		this.pos=pos;
	}
	



}
