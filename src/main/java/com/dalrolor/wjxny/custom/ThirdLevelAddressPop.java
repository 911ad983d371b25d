/*
 * Drives a three-step province, city and district picker in a popup. One list view shows the rows
 * of the current level, and three radio buttons mark which level a tap fills in, so the radio
 * selection is the picker's state. Each level is requested through a CityPresenter built with this
 * view, with up_id naming the parent whose children are wanted. The CityView callbacks
 * getCData(Info) and getCDataFailureMsg then fill the list or step the selection back. A tap
 * stores the chosen name and id, advances the radio selection and requests the next level; a
 * district tap reports the joined address and resets the picker to the top level.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.ThirdLevelAddressAdapter;
import com.dalrolor.wjxny.entity.City;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.CityPresenter;
import com.dalrolor.wjxny.proxy.CityView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级地址弹窗
 */
public class ThirdLevelAddressPop extends PopupWindow implements CityView{
	private Context context;
	private int layout;
	private RadioGroup rg_address;
	private RadioButton rb_address_sheng,rb_address_shi,rb_address_qu;
	private TextView tv_address_confirm;
	private ListView lv_address_content;
	private CityPresenter cityPresenter;
	private List<City> qNames;
	private ThirdLevelAddressAdapter adapter;
	/**
	 * up_id starts at "1", which is the parent used for the first list, and is set back to "1"
	 * after each completed pick. The three name and id pairs hold the partial selection.
	 */
	private String up_id="1",sheng_name,sheng_id,shi_name,shi_id,qu_name,qu_id;
	
	/**
	 * 选项切换监听
	 */
	private RadioGroup.OnCheckedChangeListener Changelistener =new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_address_sheng:
				break;
			case R.id.rb_address_shi:
				break;
			case R.id.rb_address_qu:
				break;
			}
		}
	};
	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_address_confirm:
				break;
			}
		}
	};
	
	/**
	 * Item点击事件
	 */
	private AdapterView.OnItemClickListener Itemlistener=new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			City city = qNames.get(position);
			if(rb_address_sheng.isChecked()){
				sheng_name = city.name;
				sheng_id = city.id;
				// The radio button is moved before getCData runs, so if the request fails,
				// getCDataFailureMsg sees the new level checked and steps back to this one.
				rb_address_shi.setChecked(true);
				rb_address_sheng.setChecked(false);
				up_id = city.id;
				getCData();
			}else if(rb_address_shi.isChecked()){
				shi_name = city.name;
				shi_id = city.id;
				rb_address_qu.setChecked(true);
				up_id = city.id;
				getCData();
			}else if(rb_address_qu.isChecked()){
				qu_name = city.name;
				qu_id = city.id;
				// Only a non-empty district name completes the pick. The list reload starts first,
				// then the listener gets the names joined by single spaces, e.g. "A B C", along
				// with the three ids.
				if (qu_name!=null&&qu_name.length()>0) {
					up_id = "1";
					rb_address_sheng.setChecked(true);
					tv_address_confirm.setVisibility(View.GONE);
					getCData();
					addressConfirmListener.onAddressConfirmListener(sheng_name+" "+shi_name+" "+qu_name,sheng_id,shi_id,qu_id);
				}
			}
		}
	};
	
	public ThirdLevelAddressPop(Context context,int layout) {
		this.context=context;
		this.layout=layout;
		initView();
	}
	
	private void initView() {
		View view=View.inflate(context, layout, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		//初始化控件
		rg_address =(RadioGroup) view.findViewById(R.id.rg_address);
		rb_address_sheng =(RadioButton) view.findViewById(R.id.rb_address_sheng);
		rb_address_shi =(RadioButton) view.findViewById(R.id.rb_address_shi);
		rb_address_qu =(RadioButton) view.findViewById(R.id.rb_address_qu);
		tv_address_confirm =(TextView) view.findViewById(R.id.tv_address_confirm);
		lv_address_content =(ListView) view.findViewById(R.id.lv_address_content);
		//网络请求
		cityPresenter=new CityPresenter(this);
		qNames=new ArrayList<>();
		getCData();
		//设置监听
		rg_address.setOnCheckedChangeListener(Changelistener);
		lv_address_content.setOnItemClickListener(Itemlistener);
		tv_address_confirm.setOnClickListener(listener);
		//设置弹出和弹出动画
		setContentView(view);
		setAnimationStyle(R.style.popwin_anim_style);
		//设置窗口宽和高
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置透明的背景
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		//是否可获取焦点
		setFocusable(true);
		//是否点击空白区域消失
		setOutsideTouchable(true);
		update();
	}
	
	private void getCData() {
		// Offline, no request is sent, qNames keeps its current rows and the picker steps back as
		// after a failed request.
		if(NetUtil.checkNet(context)){
			cityPresenter.getDisposeData();
		}else{
			Toast.makeText(context,"请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
			getCDataFailureMsg("请检查当前网络是否可用！！！");
		}
	}

	@Override
	public String getCUrl() {
		return "https://app.service-host.example/Api/Public/citylist";
	}

	@Override
	public int getCCode() {
		return 1;
	}

	@Override
	public String getCBody() {
		// The checkcode is the lowercased MD5 of a fixed prefix followed by the same {"up_id":...}
		// JSON that the body sends, so both strings must change together; with up_id "1" the
		// signed text ends in {"up_id":"1"}.
		String data="YOUR_CHECKCODE_SALT{\"up_id\":\""+up_id+"\"}";//组合数据
		String md5data = MD5Utils.getMD5(data);
		md5data  =  md5data.toLowerCase();
		return "{\"data\":{\"up_id\":\""+up_id+"\"},\"checkcode\":\""+md5data+"\"}";
	}

	@Override
	public void getCDataFailureMsg(String msg) {
		// 列表仍是上一级的数据，选项退回那一级，再点一次即重新请求
		if (rb_address_shi.isChecked()) {
			rb_address_sheng.setChecked(true);
		} else if (rb_address_qu.isChecked()) {
			rb_address_shi.setChecked(true);
		} else if (qNames.size() > 0) {
			rb_address_qu.setChecked(true);
		}
	}

	@Override
	public void getCData(Info info) {
		// Rows are replaced inside the same qNames list, so the adapter built from it on the first
		// response keeps showing current data after notifyDataSetChanged.
		qNames.clear();
		qNames.addAll(info.ListCitys);
		if (adapter==null) {
			adapter=new ThirdLevelAddressAdapter(context, qNames, null);
			lv_address_content.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}
	
	private AddressConfirmListener addressConfirmListener;
	
	public void setonAddressConfirmListener(AddressConfirmListener addressConfirmListener) {
		this.addressConfirmListener = addressConfirmListener;
	}

	public interface AddressConfirmListener{
		void onAddressConfirmListener(String address,String sheng_id,String shi_id,String qu_id); 
	}
}
