/*
 * Shows the user's business manager. initView starts on the empty panel ll_bm_view2, reads the
 * user id and asks MyBusinessManagerPresenter for data; the presenter reads getBMUrl, getBMCode
 * and getBMBody and replies through getBMData or getBMDataFailureMsg. When a manager is returned,
 * the screen switches to the card panel ll_bm_view1 and enables tv_bm_gh. Both tv_bm_gh and the
 * add button open ChangeYWJingLiActivity and differ only in the isqh extra. An "add_ywjl"
 * broadcast repeats the request; the receiver registered in initView is unregistered in onClear.
 */
package com.dalrolor.wjxny.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.CricleImageView;
import com.dalrolor.wjxny.entity.BusinessManager;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.MyBusinessManagerPresenter;
import com.dalrolor.wjxny.proxy.MyBusinessManagerView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.squareup.picasso.Picasso;

/**
 * @ClassName: MyBusinessManagerActivity 
 * @Description: 我的业务经理
 */
public class MyBusinessManagerActivity extends BaseActivity implements MyBusinessManagerView {
	private View view_bm;
	private ImageView iv_bm_fanhui;
	private TextView tv_bm_gh;
	private LinearLayout ll_bm_view1,ll_bm_view2;
	private Button btn_add_ywjl;
	private CricleImageView civ_photo;
	private TextView tv_ywjl_name,tv_ywjl_phone,tv_ywjl_gh;
	/** 手机号 */
	private String phone;
	private MyBusinessManagerPresenter businessManagerPresenter;
	private String id;

	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_business_manager);
		view_bm=findViewById(R.id.view_bm);
		iv_bm_fanhui=(ImageView) findViewById(R.id.iv_bm_fanhui);
		tv_bm_gh=(TextView) findViewById(R.id.tv_bm_gh);
		ll_bm_view1=(LinearLayout) findViewById(R.id.ll_bm_view1);
		ll_bm_view2=(LinearLayout) findViewById(R.id.ll_bm_view2);
		btn_add_ywjl=(Button) findViewById(R.id.btn_add_ywjl);
		civ_photo=(CricleImageView) findViewById(R.id.civ_photo);
		tv_ywjl_name=(TextView) findViewById(R.id.tv_ywjl_name);
		tv_ywjl_phone=(TextView) findViewById(R.id.tv_ywjl_phone);
		tv_ywjl_gh=(TextView) findViewById(R.id.tv_ywjl_gh);
		
		view_bm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getStatusHeight(this)));
		view_bm.setBackgroundResource(R.color.white);
		
		// Until the reply arrives, the empty panel is shown and the card is hidden.
		ll_bm_view1.setVisibility(View.GONE);
		ll_bm_view2.setVisibility(View.VISIBLE);
		
		
		
		businessManagerPresenter=new MyBusinessManagerPresenter(this);
		id=sp.getString("userid=", "");
		getData();
		
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("add_ywjl");
		// Registered here and unregistered in onClear. Keep the two paired, because unregistering
		// a receiver that was never registered throws.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void initData() {
		iv_bm_fanhui.setOnClickListener(listener);
		tv_bm_gh.setOnClickListener(listener);
		ll_bm_view1.setOnClickListener(listener);
		btn_add_ywjl.setOnClickListener(listener);
	}
	

	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			
			switch (v.getId()) {
			case R.id.iv_bm_fanhui:
				finish();
				break;
             case R.id.tv_bm_gh:
            	 Intent intent=new Intent(MyBusinessManagerActivity.this, ChangeYWJingLiActivity.class);
            	 // isqh is false here and true from btn_add_ywjl, and it is the only thing that
            	 // tells the two entry points apart.
            	 intent.putExtra("isqh", false);
				startActivity(intent);	
				break;
             case R.id.ll_bm_view1:
            	 // phone is set only by getBMData, so tapping the card before a manager loads does
            	 // nothing. ACTION_CALL dials at once and needs the CALL_PHONE permission.
            	 if(phone!=null&&phone.length()>0){
            		 Intent intent2 = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
           			startActivity(intent2); 
            	 }
				
				break;
             case R.id.btn_add_ywjl:
            	 Intent intent3=new Intent(MyBusinessManagerActivity.this, ChangeYWJingLiActivity.class);
            	 intent3.putExtra("isqh", true);
				startActivity(intent3);
             	break;
			default:
				break;
			}
		}
	};
	

	/**
	 * @Description: 获取数据
	 */
	private void getData() {
		if(NetUtil.checkNet(this)){
			businessManagerPresenter.getDisposeData();
		}else{
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public String getBMUrl() {
		return "https://app.shop.example/Api/Member/MyManager.html";
	}

	@Override
	public int getBMCode() {
		
		return 1;
	}

	@Override
	public String getBMBody() {
		// The checkcode is the lowercase MD5 of the fixed prefix plus the data JSON. For an id of
		// "42", the hashed text ends in {"mid":"42"}, which is the same JSON sent under "data".
		String data="YOUR_CHECKCODE_SALT"+"{\"mid\":\""+id+"\"}";
		String md5data=MD5Utils.getMD5(data);
		md5data=md5data.toLowerCase();
		Log.e("TAG", "{\"data\":{\"mid\":\""+id+"\"},\"checkcode\":\""+md5data+"\"}");
		return "{\"data\":{\"mid\":\""+id+"\"},\"checkcode\":\""+md5data+"\"}";
	}

	@Override
	public void getBMDataFailureMsg(String msg) {
		
		// The presenter's "空失败" message is handled as having no manager: the add panel stays and
		// tv_bm_gh is hidden and disabled. Any other failure hides both panels and leaves tv_bm_gh
		// visible and enabled.
		if("空失败".equals(msg)){
			tv_bm_gh.setEnabled(false);
			tv_bm_gh.setVisibility(View.INVISIBLE);
			ll_bm_view2.setVisibility(View.VISIBLE);
			ll_bm_view1.setVisibility(View.GONE);
		}else{
			ll_bm_view2.setVisibility(View.GONE);
			ll_bm_view1.setVisibility(View.GONE);
			tv_bm_gh.setVisibility(View.VISIBLE);	
			tv_bm_gh.setEnabled(true);
		}
	}

	@Override
	public void getBMData(Info info) {
		BusinessManager businessManager=info.businessManager;
		if(businessManager!=null){
			tv_bm_gh.setVisibility(View.VISIBLE);
			tv_bm_gh.setEnabled(true);
			ll_bm_view2.setVisibility(View.GONE);
			ll_bm_view1.setVisibility(View.VISIBLE);
			// An empty thumb goes straight to the default drawable without a load, and Picasso's
			// error drawable covers a load that fails.
			if(businessManager.thumb.length()>0){
				Picasso.with(this).load(businessManager.thumb).error(R.drawable.moren).into(civ_photo);
			}else{
				civ_photo.setImageResource(R.drawable.moren);
			}
			tv_ywjl_name.setText(businessManager.name);
			// Stored for the card's click handler, which dials this number.
			phone=businessManager.mobile;
			tv_ywjl_phone.setText("手机号："+businessManager.mobile);
			tv_ywjl_gh.setText("工号："+businessManager.jobnumber);
		}else{
			// A reply without a manager only hides and disables tv_bm_gh; the panels keep whatever
			// visibility they already had.
			tv_bm_gh.setEnabled(false);
			tv_bm_gh.setVisibility(View.INVISIBLE);
		}
	}
	
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// Other actions are ignored. This one reruns getData, which rebuilds the panels from
			// the new reply.
			if("add_ywjl".equals(action)){
				getData();
			}	
		}
	};

	@Override
	public void onClear() {
		super.onClear();
		unregisterReceiver(receiver);
	}
}
