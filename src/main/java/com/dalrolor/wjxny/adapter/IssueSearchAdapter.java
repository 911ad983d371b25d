/*
 * Lists issues as rows that hold only the issue title. Its context and list are public fields set
 * in the constructor. getView reads them for the layout lookup and for the item at each position.
 */
package com.dalrolor.wjxny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.Issue;
import com.dalrolor.wjxny.magnaAdapter.CommonAdapter;
import com.dalrolor.wjxny.magnaAdapter.ViewHolder;

import java.util.List;

/**
 * 问题查询适配器
 * */
public class IssueSearchAdapter extends CommonAdapter<Issue>{
	
	public Context context;
	
	public List<Issue> issues;

	public IssueSearchAdapter(Context mcontext, List<Issue> issues, LayoutInflater inflater) {
		super(mcontext, issues, inflater);
		this.issues = issues;
		this.context = mcontext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.issue_search_item_view, position);
		TextView tv_wt_content = vh.getView(R.id.tv_wt_content);
		Issue i = issues.get(position);
		
		// Only title is bound. No other Issue data appears in the row.
		tv_wt_content.setText(i.title);
		
		return vh.getConvertView();
	}
}
