/*
 * Builds news rows with an optional image, a title, a trimmed summary, a formatted time, the
 * onclick value and a 热门 label. Unlike the other adapters here, it extends BaseAdapter directly
 * and inflates a fresh row in every getView call. convertView is overwritten rather than reused.
 */
package com.dalrolor.wjxny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.News;
import com.dalrolor.wjxny.tool.TimeUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 新闻资讯适配器
 * */
public class NewsInformationAdapter extends BaseAdapter {

	private List<News> list;
	
	private Context context;
	
	public NewsInformationAdapter(Context mcontext, List<News> list, LayoutInflater inflater) {
		this.context = mcontext;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// The row count is the list size, so the list must not be null.
		return list.size();
	}
	
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with a null parent on every call gives each row a new view.
		convertView = View.inflate(context, R.layout.news_information_item_view, null);
		ImageView iv_news_img = (ImageView) convertView.findViewById(R.id.iv_news_img);
		TextView tv_news_remen = (TextView) convertView.findViewById(R.id.tv_news_remen);
		TextView tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
		TextView tv_news_content = (TextView) convertView.findViewById(R.id.tv_news_content);
		TextView tv_news_time = (TextView) convertView.findViewById(R.id.tv_news_time);
		TextView tv_news_ll = (TextView) convertView.findViewById(R.id.tv_news_ll);
		News news = list.get(position);
		// 装载数据
		if(news.thumb.length() > 0) {
			// With a thumb, the image is made visible and loaded. Without one, the image view is
			// GONE, so the text takes its space.
			iv_news_img.setVisibility(View.VISIBLE);
			Picasso.with(context).load(news.thumb).error(R.drawable.hh_03).into(iv_news_img);
		} else {
			iv_news_img.setVisibility(View.GONE);
		}
		tv_news_title.setText(news.title);
		// info is trimmed so leading or trailing whitespace does not shift the summary.
		tv_news_content.setText(news.info.trim());
		// create_time is converted by TimeUtils.ddtimedate before display.
		tv_news_time.setText(TimeUtils.ddtimedate(news.create_time));
		tv_news_ll.setText(news.onclick);
		// equals is called on the literal, so a null rec counts as not "0". Only exactly "0" hides
		// the label, and any other value shows 热门.
		if("0".equals(news.rec)) {
			tv_news_remen.setVisibility(View.GONE);
		} else {
			tv_news_remen.setVisibility(View.VISIBLE);
			tv_news_remen.setText("热门");
		}
		
		return convertView;
	}
}
