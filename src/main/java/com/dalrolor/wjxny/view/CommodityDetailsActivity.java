/*
 * Shows a product page in a WebView and connects it to native screens and server requests. The
 * page calls back through JSTool into OperationRelevant: UpFn and DownFn switch the tab styling,
 * ToCom opens another product, and Purchase starts a chain of requests. That chain runs a stock
 * check (restrictions), then an address check (myaddress), then opens the address screen or the
 * order form. Apart from that, is_coll reads the collected state on every resume, and coll toggles
 * it. The presenters read the shared fields id, sid and num through the get*Body methods, so those
 * fields must be set before getDisposeData is called.
 */
package com.dalrolor.wjxny.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.CollectPresenter;
import com.dalrolor.wjxny.proxy.CollectView;
import com.dalrolor.wjxny.proxy.IsCollectPresenter;
import com.dalrolor.wjxny.proxy.IsCollectView;
import com.dalrolor.wjxny.proxy.QueryPresenter;
import com.dalrolor.wjxny.proxy.QueryView;
import com.dalrolor.wjxny.proxy.VerifyNumPresenter;
import com.dalrolor.wjxny.proxy.VerifyNumView;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.tool.JSToolListener;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情(H5)
 */
public class CommodityDetailsActivity extends BaseActivity implements JSToolListener, CollectView, QueryView, IsCollectView, VerifyNumView {
	private ImageView iv_cd_fanhui;		
    private WebView wv_cd;		
    private Button btn_cd_ljgm;		
    private TextView tv_cd_sp;		
    private TextView tv_cd_xq;	
    private ImageView iv_sc;
    
    private View view_cd;		
    private CollectPresenter collectPresenter;	
    private QueryPresenter presenter;	
    private IsCollectPresenter isCollectPresenter;

    /**
     * Product id from the "sid" intent extra, sent as gid in every body. If the extra is missing
     * it is null, and it is concatenated as the text "null".
     */
    private String sid;
    /**
     * User id from the prefs key "userid=", defaulting to the empty string. It is reread on resume
     * and before collect and purchase requests, and is sent as mid in bodies.
     */
    private String id;
    /**
     * Read only in initView and used only in page URLs, never in request bodies.
     */
    private String mid;
    /**
     * Raw Purchase JSON from the last check that passed, forwarded unchanged as the "data" extra
     * by getQData.
     */
    private String data;	
    /**
     * Collected flag, "0" or "1", kept in step with the iv_sc icon.
     */
    private String issc = "0";
    private JSTool jsTool;
    private Handler handler;	
    private String istab="0";
    private VerifyNumPresenter numPresenter;	
    /**
     * Quantity string from the Purchase JSON, read by getVNBody.
     */
    private String num;	

    @Override
    public void setStateArgument() {    	
		setState(true, R.color.white);
    }  
    
     @Override
     public void initView() {
    	 setContentView(R.layout.activity_commodity_details);
    	 iv_cd_fanhui = (ImageView) findViewById(R.id.iv_cd_fanhui);
    	 wv_cd = (WebView) findViewById(R.id.wv_cd);
    	 btn_cd_ljgm = (Button) findViewById(R.id.btn_cd_ljgm);
    	 tv_cd_sp = (TextView) findViewById(R.id.tv_cd_sp);
    	 tv_cd_xq = (TextView) findViewById(R.id.tv_cd_xq);
    	 iv_sc = (ImageView) findViewById(R.id.iv_sc);
    	 
    	 view_cd = findViewById(R.id.view_cd);
    	 // Makes the spacer exactly as tall as the status bar, so the content starts below it.
    	 view_cd.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
    	 view_cd.setBackgroundResource(R.color.white);
    	 
    	 // Each presenter receives this activity as its view and pulls the URL, code and body from
    	 // the matching get* methods.
    	 collectPresenter = new CollectPresenter(this);
    	 numPresenter = new VerifyNumPresenter(this);
    	 presenter = new QueryPresenter(this);
    	 
    	 sid =  getIntent().getStringExtra("sid");
		 id = sp.getString("userid=", "");
		 mid = sp.getString("usermid", "");
    	 
    	 isCollectPresenter = new IsCollectPresenter(this);
    	 
    	 handler = new Handler();
    	 // Must run after wv_cd is found, because it installs the JS bridge and loads the product
    	 // tab.
    	 open();
    }
     
     /**
      * 配置WebView并加载商品页
      */
	@JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled","JavascriptInterface"})
    private void open(){
   		jsTool = new JSTool(this, this);
   		// Exposes jsTool to page scripts under the name given by getInterface. Calls from the page
   		// arrive in OperationRelevant.
   		wv_cd.addJavascriptInterface(jsTool, jsTool.getInterface());
   		wv_cd.getSettings().setJavaScriptEnabled(true);
   		wv_cd.getSettings().setDefaultTextEncodingName("utf-8");
   		wv_cd.getSettings().setUseWideViewPort(true); //将图片调整到合适的webview的大小  
   		wv_cd.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小 
   		wv_cd.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存
   		//判断Android版本是否不低于5.0
   		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
   			// On API 21 and later, http subresources inside the https page are refused.
   			wv_cd.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);  //对于5.0以上版本
   		}
   		// Parameters are concatenated without URL encoding, so an empty id gives "id=&".
   		wv_cd.loadUrl("https://app.shop.example/html/commodity.html?app=android&id="+id+"&mid="+mid+"&sid="+sid);
    }
    
   @Override
   public void initData() {    	
	    	 iv_cd_fanhui.setOnClickListener(listener);
	    	 tv_cd_sp.setOnClickListener(listener);
	    	 tv_cd_xq.setOnClickListener(listener);
	    	 btn_cd_ljgm.setOnClickListener(listener);
	    	 iv_sc.setOnClickListener(listener);
    }
     
     @Override
     public void Resume() {
	    	 super.Resume();
	    	 id = sp.getString("userid=", "");
	    	 // id is reread before the request, so is_coll uses whichever user is stored now, for
	    	 // example after returning from LoginActivity.
	    	 getisSCData();
    }
     
     private View.OnClickListener listener = new View.OnClickListener() {
 		
 		@Override
 		public void onClick(View v) {
 			switch (v.getId()) {
 			case R.id.iv_cd_fanhui:
 				finish();
 				break;
 			case R.id.tv_cd_sp:
 				// The current tab is disabled and greyed with text_hui, and the other stays
 				// clickable. The tv_cd_xq case and OperationRelevant mirror this.
 				tv_cd_sp.setEnabled(false);
 				tv_cd_xq.setEnabled(true);
 				tv_cd_sp.setTextColor(getResources().getColor(R.color.text_hui));
 		    	tv_cd_xq.setTextColor(getResources().getColor(R.color.text_xiao_hui));
 		    	wv_cd.loadUrl("https://app.shop.example/html/commodity.html?app=android&id="+id+"&mid="+mid+"&sid="+sid);
 				break;
 			case R.id.tv_cd_xq:
 				tv_cd_xq.setEnabled(false);
				tv_cd_sp.setEnabled(true);
				tv_cd_xq.setTextColor(getResources().getColor(R.color.text_hui));
		    	tv_cd_sp.setTextColor(getResources().getColor(R.color.text_xiao_hui));
		    	Log.e("TAG", "http://203.0.113.10/shop/details.html?app=android&id="+id+"&mid="+mid+"&sid="+sid);
		    	wv_cd.loadUrl("https://app.shop.example/html/details.html?app=android&id="+id+"&mid="+mid+"&sid="+sid);
		    	// Calls the page function GouFn with 1 right after requesting the details URL.
		    	wv_cd.loadUrl("javascript:GouFn(1)");
 				break;
 			case R.id.iv_sc:
 				// 收藏 
 				if (sp.getBoolean("is_login", false)) {
 					id = sp.getString("userid=", "");	
 					// The reply to coll is handled in getCollectData, which flips the icon.
 					getData();
				}else {
					Intent intent = new Intent(CommodityDetailsActivity.this,LoginActivity.class);
					intent.putExtra("ddd", true);
					startActivity(intent);
				}
 				
 				break;
 			case R.id.btn_cd_ljgm:
 				// 立即购买 
 				if (sp.getBoolean("is_login", false)) {
 					// Only calls the page function GouFn with 0. The purchase data reaches this
 					// activity only if the page calls back with jsname Purchase.
 					wv_cd.loadUrl("javascript:GouFn(0)");
				}else {
					Intent intent = new Intent(CommodityDetailsActivity.this,LoginActivity.class);
					intent.putExtra("ddd", true);
					startActivity(intent);
				}
 				
 				break;
 			default:
 				break;
 			} 			
 		}	
 	};
	@Override
	public void setProDetListener(String id, String mid) {
		
	}
     
     @Override
     public void OperationRelevant(final String jsname, final String data, final String cs) {
		// JavascriptInterface calls run off the main thread. handler was created in initView on
		// the main thread, so posting to it moves the view changes onto that thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if ("IsColl".equals(jsname)) {
					Log.e("TAG", "cs=="+cs);
				}
				if ("UpFn".equals(jsname)) {
					tv_cd_xq.setEnabled(false);
					tv_cd_sp.setEnabled(true);
					tv_cd_xq.setTextColor(getResources().getColor(R.color.text_hui));
			    	tv_cd_sp.setTextColor(getResources().getColor(R.color.text_xiao_hui));
				}else if("DownFn".equals(jsname)){
					Log.e("TAG", "调用了222222");
					tv_cd_sp.setEnabled(false);
					tv_cd_xq.setEnabled(true);
					tv_cd_sp.setTextColor(getResources().getColor(R.color.text_hui));
			    	tv_cd_xq.setTextColor(getResources().getColor(R.color.text_xiao_hui));
				}
			}
		});
		if ("ToCom".equals(jsname)) {
    			// Opens a new instance of this same activity for the product whose id is cs. The
    			// current one stays on the back stack.
    			Intent intent = new Intent(this,CommodityDetailsActivity.class);
    			intent.putExtra("sid", cs);
    			startActivity(intent);
		}
		// 购买
		if ("Purchase".equals(jsname)) {
			Log.e("TAG", "data=="+data);
			// Needs the keys data_id, num and kc. A missing key throws JSONException, which is
			// only printed. An empty data_id asks for a spec, and kc below num reports low stock.
			// Example: kc "5" and num "2" pass because 5 >= 2, while kc "1" and num "2" show the
			// toast.
			try {
				JSONObject jo = new JSONObject(data);
				String spec_id = jo.getString("data_id");
				num = jo.getString("num");
				String kc = jo.getString("kc");
				if (spec_id.length()>0) {					
					if (Integer.parseInt(kc) >= Integer.parseInt(num)) {
						// Stored before the request because getQData forwards it after the two
						// network steps.
						this.data = data;
						id = sp.getString("userid=", "");
						getYZData();
					}else {
						Toast.makeText(this, "库存不够", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(this, "请选择规格", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {				
				e.printStackTrace();
			}
			
		}	
	}
     
     /**
      * 网络请求
      */
      private void getData() {
 		// Each request wrapper checks connectivity first. Offline, it shows a toast and sends
 		// nothing.
 		if (NetUtil.checkNet(this)) {
 			collectPresenter.getDisposeData();
 		} else {
 			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
 		}
 	}
      
      
      /**
       * 是否收藏
       */
       private void getisSCData() {
  		if (NetUtil.checkNet(this)) {
  			isCollectPresenter.getDisposeData();
  		} else {
  			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
  		}
  	}
      
      /**
       * 判断是否有地址
       */
      private void getQData() {
          		if (NetUtil.checkNet(this)) {
          			presenter.getDisposeData();
          		} else {
          			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
          		}
          	}
       
       /**
        * 判断库存是否够用
        */
       private void getYZData() {
       		if (NetUtil.checkNet(this)) {
       			numPresenter.getDisposeData();
       		} else {
       			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
       		}
       	}

      @Override
      public String getCollectUrl() {

          return "https://app.shop.example/Api/Goods/coll";
       }

	@Override
	public int getCollectCode() {
		return 1;
	}

	@Override
	public String getCollectBody() {
		// The checkcode is the lowercase MD5 of a fixed prefix followed by the same data object
		// text that the body carries. The two literals must change together when a field is added.
		String data = "YOUR_CHECKCODE_SALT{\"mid\":\"" + id
				+ "\",\"gid\":\"" + sid + "\"}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		Log.e("TAG", "{\"data\":{\"mid\":\"" + id
				+ "\",\"gid\":\"" + sid + "\"},\"checkcode\":\"" + md5data
				+ "\"}");
		return "{\"data\":{\"mid\":\"" + id 
				+ "\",\"gid\":\"" + sid + "\"},\"checkcode\":\""
				+ md5data + "\"}";
	}

	@Override
	public void getCollectDataFailureMsg(String msg) {
		
	}

	@Override
	public void getCollectData(Info info) {
		// Flips the state on any successful reply, whatever info contains. It relies on issc
		// having been set correctly by is_coll.
		if ("0".equals(issc)) {
			iv_sc.setImageResource(R.drawable.sc_xx_2x);
			issc = "1";
		}else {
			iv_sc.setImageResource(R.drawable.w_sc);
			issc = "0";
		}
	}

	@Override
	public String getQUrl() {		  
		  return "https://app.shop.example/Api/Goods/myaddress";
	}

	@Override
	public int getQCode() {		
		return 1;
	}

	@Override
	public String getQBody() {
		String data = "YOUR_CHECKCODE_SALT{\"mid\":\"" + id
				+ "\"}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"mid\":\"" + id 
				+  "\"},\"checkcode\":\""
				+ md5data + "\"}";
	}

	@Override
	public void getQDataFailureMsg(String msg) {
		
	}

	@Override
	public void getQData(Info info) {
		// 判断是地址是否存在
		if ("1".equals(info.code)) {
			Intent intent = new Intent(this,NewLocationActivity.class);
			intent.putExtra("sid", sid);
			intent.putExtra("data", data);
			intent.putExtra("isdy", true);
			startActivity(intent);
		}else if("2".equals(info.code)){
			Intent intent = new Intent(this,FillInOrderFormActivity.class);
			intent.putExtra("sid", sid);
			intent.putExtra("data", data);
			startActivity(intent);
		}
	}

	@Override
	public String getICUrl() {
		return "https://app.shop.example/Api/Public/is_coll";
	}

	@Override
	public int getICCode() {		
		return 1;
	}

	@Override
	public String getICBody() {
		String data = "YOUR_CHECKCODE_SALT{\"mid\":\"" + id
				+ "\",\"gid\":\"" + sid + "\",\"type\":\"1\"}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"mid\":\"" + id 
				+ "\",\"gid\":\"" + sid + "\",\"type\":\"1\"},\"checkcode\":\""
				+ md5data + "\"}";
	}

	@Override
	public void getICDataFailureMsg(String msg) {
		// A failed is_coll reply is treated as not collected.
		iv_sc.setImageResource(R.drawable.w_sc);
		issc = "0";
	}

	@Override
	public void getICData(Info info) {
		// A successful reply is taken as collected, without inspecting info.
		issc = "1";
		iv_sc.setImageResource(R.drawable.sc_xx_2x);
	}

	@Override
	public String getVNUrl() {
		// 库存筛选
		return "https://app.shop.example/Api/Public/restrictions";
	}

	@Override
	public int getVNCode() {	
		return 1;
	}

	@Override
	public String getVNBody() {
		String data = "YOUR_CHECKCODE_SALT{\"mid\":\"" + id
				+ "\",\"gid\":\"" + sid + "\",\"num\":\"" + num + "\"}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"mid\":\"" + id 
				+ "\",\"gid\":\"" + sid + "\",\"num\":\"" + num + "\"},\"checkcode\":\""
				+ md5data + "\"}";
	}

	@Override
	public void getVNDataFailureMsg(String msg) {
		// Shows the server's rejection message, and the address step is skipped.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void getVNData(Info info) {
		// 判断是否有收货地址
		getQData();
	}
     
 }
