/*
 * Shows generation data for each station: image, name, daily output, current power, equivalent
 * hours and creation time. getView derives the equivalent hours by stripping letters from the
 * total-energy and capacity strings and dividing the first by the second.
 */
package com.dalrolor.wjxny.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.custom.XCRoundRectImageView;
import com.dalrolor.wjxny.entity.PowerStationData;
import com.dalrolor.wjxny.magnaAdapter.CommonAdapter;
import com.dalrolor.wjxny.magnaAdapter.ViewHolder;
import com.dalrolor.wjxny.tool.TimeUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 发电数据适配器
 * */
public class PowerStationDataAdapter extends CommonAdapter<PowerStationData> {
	
	private List<PowerStationData> list;
	
	private Context context;

	public PowerStationDataAdapter(Context mcontext, List<PowerStationData> list, LayoutInflater inflater) {
		super(mcontext, list, inflater);
		this.list = list;
		this.context = mcontext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.power_station_data_itemdata, position);
		XCRoundRectImageView roundRectImageView_data = vh.getView(R.id.roundRectImageView_data);
		TextView tv_psd_name = vh.getView(R.id.tv_psd_name);
		TextView tv_psd_fdl = vh.getView(R.id.tv_psd_fdl);
		TextView tv_psd_gl = vh.getView(R.id.tv_psd_gl);
		TextView tv_psd_dxxs = vh.getView(R.id.tv_psd_dxxs);
		TextView tv_psd_cjsj = vh.getView(R.id.tv_psd_cjsj);
		
		PowerStationData psd = list.get(position);
		
		// A non-empty thumb is loaded through Picasso, which falls back to the default image on
		// error. An empty thumb gets the default image directly.
		if(psd.thumb.length() > 0) {
			Picasso.with(context).load(psd.thumb).error(R.drawable.hh_03).into(roundRectImageView_data);
		} else {
			roundRectImageView_data.setImageResource(R.drawable.hh_03);
		}
		tv_psd_name.setText(psd.name);
		tv_psd_fdl.setText("当日发电量：" + psd.value_edaytotal);
		tv_psd_gl.setText("单千瓦功率：" + psd.currentpower);
		// Removing ASCII letters turns a unit-suffixed value such as "1200kWh" into "1200". All
		// other characters remain.
		String qz = psd.value_etotal.replaceAll("[a-zA-Z]", "");
		String hz = psd.capacity.replaceAll("[a-zA-Z]", "");
		DecimalFormat df = new DecimalFormat("######0.00");
		// With total "1200kWh" and capacity "400kW", this gives 1200 / 400 = 3, formatted as
		// "3.00". Both stripped strings must parse as doubles, or NumberFormatException is thrown.
		String xs = df.format(Double.parseDouble(qz) / Double.parseDouble(hz));
		tv_psd_dxxs.setText("等效小时："+xs);
		Log.e("TAG", "时间："+psd.addtime);
		// addtime is formatted by TimeUtils.ddtimedate before display.
		tv_psd_cjsj.setText("创建时间：" + TimeUtils.ddtimedate(psd.addtime));
		
		return vh.getConvertView();
	}

}
