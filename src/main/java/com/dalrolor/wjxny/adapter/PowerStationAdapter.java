/*
 * Renders power station rows with a progress bar and its percentage, a rounded image, a title, a
 * state label, a hot marker, the capacity and the province. getView reads the PowerStation at each
 * position from the list kept by the constructor and sets each view from it.
 */
package com.dalrolor.wjxny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.custom.XCRoundRectImageView;
import com.dalrolor.wjxny.entity.PowerStation;
import com.dalrolor.wjxny.magnaAdapter.CommonAdapter;
import com.dalrolor.wjxny.magnaAdapter.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 电站适配器
 * */
public class PowerStationAdapter extends CommonAdapter<PowerStation> {
	
	private List<PowerStation> list;
	
	private Context context;

	public PowerStationAdapter(Context mcontext, List<PowerStation> list, LayoutInflater inflater) {
		super(mcontext, list, inflater);
		this.list = list;
		this.context = mcontext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.power_station_item_view, position);
		
		PowerStation ps = list.get(position);
		ProgressBar pb_jd = vh.getView(R.id.pb_jd);
		TextView tv_jd = vh.getView(R.id.tv_jd);
		XCRoundRectImageView roundRectImageView = vh.getView(R.id.roundRectImageView);
		TextView tv_xm_name = vh.getView(R.id.tv_xm_name);
		TextView tv_hot_issf = vh.getView(R.id.tv_hot_issf);
		TextView tv_state = vh.getView(R.id.tv_state);
		TextView tv_zjrl = vh.getView(R.id.tv_zjrl);
		TextView tv_xmdd = vh.getView(R.id.tv_xmdd);
		
		// progress is a whole-number percent string. For example, "65" sets the bar to 65 and the
		// label to "65%", while an empty value shows 0 and "0%". A non-empty value that is not an
		// integer makes Integer.parseInt throw NumberFormatException.
		if(ps.progress.length() > 0) {
			pb_jd.setProgress(Integer.parseInt(ps.progress));
			tv_jd.setText(ps.progress + "%");
		} else {
			pb_jd.setProgress(0);
			tv_jd.setText("0%");
		}
		
		// With an empty thumb the default image is shown, so a recycled row drops its old picture.
		if(ps.thumb.length() > 0) {
			Picasso.with(context).load(ps.thumb).error(R.drawable.hh_03).into(roundRectImageView);
		} else {
			// Cancelling first stops an earlier pending load for this view from replacing the
			// default image later.
			Picasso.with(context).cancelRequest(roundRectImageView);
			roundRectImageView.setImageResource(R.drawable.hh_03);
		}
		// State codes map to labels: "0" is 全部, "1" is 筹备中 and "2" is 发电中. Any other value leaves
		// the label text as it was.
		if("0".equals(ps.state)) {
			tv_state.setText("全部");
		} else if("1".equals(ps.state)) {
			tv_state.setText("筹备中");
		} else if("2".equals(ps.state)) {
			tv_state.setText("发电中");
		}
		
		// Only a hot value of exactly "0" hides the marker. null or any other string shows it.
		if("0".equals(ps.hot)) {
			tv_hot_issf.setVisibility(View.GONE);
		} else {
			tv_hot_issf.setVisibility(View.VISIBLE);
		}
		
		tv_xm_name.setText(ps.title);
		// capacity and province are shown as given, after their Chinese labels.
		tv_zjrl.setText("装机容量："+ps.capacity);
		tv_xmdd.setText("项目地点：" + ps.province);
		
		return vh.getConvertView();
	}

}
