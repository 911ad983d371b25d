/*
 * Confirms a completed payment and counts down from 3 seconds before returning to MainActivity. It
 * sends a "dd_list" broadcast and fetches the customer-service number for the contact link. A
 * worker thread sleeps one second per step, decrements countdown and posts the remaining time to
 * tv_pay_time. Each manual exit interrupts that thread, and its InterruptedException handler
 * returns without navigating, so the home screen is not opened a second time.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.ServiceTelPresenter;
import com.dalrolor.wjxny.proxy.ServiceTelView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

/**
 * 支付成功的Activity
 */
public class PaymentSucceedActivity extends BaseActivity implements ServiceTelView{
	private View view_pay_s;
	private TitleView title_pay_s;
	private TextView tv_pay_time,tv_pay_sy,tv_pay_lxkf;
	private Button btn_pay_dd;
	/**
	 * Volatile because the worker thread decrements it while the UI thread reads or resets it.
	 */
	private volatile int countdown=3;
	private String oid,phone;
	private ServiceTelPresenter serviceTelPresenter;
	final long timeInterval=1000;
	private Thread thread;
	private int  code=-1;
	@Override
	public void setStateArgument() {
		setState(true, R.color.title_text);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_payment_succeed);
		view_pay_s=findViewById(R.id.view_pay_s);
		title_pay_s=(TitleView) findViewById(R.id.title_pay_s);
		tv_pay_time=(TextView) findViewById(R.id.tv_pay_time);
		btn_pay_dd=(Button) findViewById(R.id.btn_pay_dd);
		tv_pay_sy=(TextView) findViewById(R.id.tv_pay_sy);
		tv_pay_lxkf=(TextView) findViewById(R.id.tv_pay_lxkf);
		view_pay_s.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this))); // 设置view_pay_s的高度为系统状态栏高度
		view_pay_s.setBackgroundResource(R.color.black);
		title_pay_s.setTitle("支付成功");
		title_pay_s.setBackGround(R.color.title_text);
		title_pay_s.setTitleTextColor(R.color.black);
		title_pay_s.setLeftImageResource(R.drawable.fanhui);
		title_pay_s.setRightTopTextVisibility(View.INVISIBLE);
		serviceTelPresenter=new ServiceTelPresenter(this);
		oid = getIntent().getStringExtra("oid");
		 // 注册一个线程，在线程中每隔1秒让“跳转进入系统首页”的页面显示的内容减1，当减为0时，跳转进入系统首页
		thread = new Thread(runnable);
		thread.start();
		// The number arrives asynchronously; until getSTData stores it, tapping the contact link
		// does nothing.
		getData();
		Intent intent = new Intent();
		intent.setAction("dd_list");
		// Broadcast with action "dd_list" for any receiver registered under that action.
		sendBroadcast(intent);
	}

	@Override
	public void initData() {
		title_pay_s.setBackClickListener(listener);
		btn_pay_dd.setOnClickListener(listener);
		tv_pay_sy.setOnClickListener(listener);
		tv_pay_lxkf.setOnClickListener(listener);
	}
	
	Runnable runnable = new Runnable() {
		public void run() {
			// Starting at 3, each pass sleeps, decrements and shows "2s", "1s", then "0s". The
			// loop exits after about three seconds and opens the home screen.
			while (countdown != 0) {
				try {
					Thread.sleep(timeInterval);
					--countdown;
					// The update is posted to the view because the worker thread may not touch
					// views directly.
					tv_pay_time.post(new Runnable() {
						@Override
						public void run() {
							tv_pay_time.setText(countdown + "s后进入首页...");
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;// 已离开本页（点了按钮或返回），不再进入首页
				}
			} 
			countdown=0;
			Intent intent = new Intent(PaymentSucceedActivity.this, MainActivity.class);
			startActivity(intent);	// 启动首页FragmentActivity显示的Activity
			finish();
		}
	};
	View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_pay_dd:
				thread.interrupt();
				countdown=0;
				Intent intent = new Intent(PaymentSucceedActivity.this,LineItemActivtiy.class);
				intent.putExtra("id", oid);
				startActivity(intent);
				finish();
				break;
			case R.id.tv_pay_sy:
				thread.interrupt();
				Intent intent1 = new Intent(PaymentSucceedActivity.this, MainActivity.class);
				startActivity(intent1);	// 启动首页FragmentActivity显示的Activity
				finish();
				break;
			case R.id.tv_pay_lxkf:
				if (null != phone&&phone.length()>0) {
					Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
					startActivity(intent2);
				}
				break;
			case R.id.title_img_left:
				thread.interrupt();
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClear() {
		thread.interrupt();// 以其他方式关闭本页时也停止倒计时
	}
	private void getData() {
		if (NetUtil.checkNet(this)) {
			serviceTelPresenter.getDisposeData();
		} else {
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public String getSTUrl() {
		return "https://app.shop-backend.example/Api/Public/telephone";
	}
	@Override
	public int getSTCode() {
		return 1;
	}
	@Override
	public String getSTBody() {
		// Uses the same checkcode scheme as the body: MD5 of a fixed prefix plus the exact data
		// JSON, here the type "1", lowercased.
		String data = "YOUR_CHECKCODE_SALT"+"{\"type\":"+"\"1\"}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"type\":\"1\"}," + "\"checkcode\":\"" + md5data + "\"}";
	}
	@Override
	public void getSTDataFailureMsg(String msg) {
	}
	@Override
	public void getSTData(Info info) {
		// The service number is taken from info.msg.
		phone=info.msg;
	}
}
