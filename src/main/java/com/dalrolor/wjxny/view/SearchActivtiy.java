/*
 * Shows a search screen: on creation it requests hot keywords and turns each one into a tappable
 * chip in the flow layout. Either a chip tap or the keyboard's search action sets `title` and asks
 * SearchTypePresenter for results. The results callback hides the hot-keyword block and shows one
 * of three fragments that share the `fl_content_remen` container. The two presenters are driven
 * through the HotSearchView and SearchTypeView methods at the bottom, which supply their URL, code
 * and request body from this activity's state.
 */
package com.dalrolor.wjxny.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.SearchAdapter;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.FlowLayout;
import com.dalrolor.wjxny.entity.GoodsSP;
import com.dalrolor.wjxny.entity.HotSS;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.NewsXW;
import com.dalrolor.wjxny.entity.PowerStation;
import com.dalrolor.wjxny.entity.ProjectXM;
import com.dalrolor.wjxny.entity.Stationdata;
import com.dalrolor.wjxny.fragments.GlobalFragment;
import com.dalrolor.wjxny.fragments.NotSearchFragment;
import com.dalrolor.wjxny.fragments.TypeSearchFragment;
import com.dalrolor.wjxny.proxy.HotSearchPresenter;
import com.dalrolor.wjxny.proxy.HotSearchView;
import com.dalrolor.wjxny.proxy.SearchTypePresenter;
import com.dalrolor.wjxny.proxy.SearchTypeView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索首页
 *
 */
public class SearchActivtiy extends BaseActivity implements HotSearchView ,SearchTypeView{

	private View view_ss;
	
	private ImageView iv_ss_black;
	
	private EditText et_ss;
	
	private LinearLayout ll_remen;
	
	private FlowLayout fl_group;
	
	private FragmentManager fm;
	
	private GlobalFragment globalFragment;
	
	private TypeSearchFragment typeSearchFragment;
	
	private NotSearchFragment notSearchFragment;
	
	private SearchAdapter adapter;
	
	private List<HotSS> list;
	
	/**
	 * Current query text. getSTBody reads it when the search request is built, so it must be
	 * assigned before getSSData is called.
	 */
	private String title = "";
	
	private HotSearchPresenter hotSearchPresenter;
	
	private SearchTypePresenter searchTypePresenter;
	
	/**
	 * Member id sent with every search; stays empty when nothing is stored under the preference
	 * key.
	 */
	private String mid = "";

	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_search);
		
		view_ss = findViewById(R.id.view_ss);
		iv_ss_black = (ImageView) findViewById(R.id.iv_ss_black);
		et_ss = (EditText) findViewById(R.id.et_ss);
		ll_remen = (LinearLayout) findViewById(R.id.ll_remen);
		fl_group = (FlowLayout) findViewById(R.id.fl_group);
		
		// Spacer sized to the status bar height so the content starts below it.
		view_ss.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
		view_ss.setBackgroundResource(R.color.white);
		
		fm = getSupportFragmentManager();
		list = new ArrayList<HotSS>();
		adapter = new SearchAdapter(this, list, null);
		
		hotSearchPresenter = new HotSearchPresenter(this);
		searchTypePresenter = new SearchTypePresenter(this);
		
		// The key includes the trailing "=", matching the key SucceedActivity writes after a
		// successful login.
		mid = sp.getString("userid=", "");
		
		getData();
	}

	@Override
	public void initData() {
		iv_ss_black.setOnClickListener(listener);
		et_ss.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only the search action is handled and consumed. Any other action returns false
				// so the default editor handling still runs.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					String content = v.getText().toString().trim();
					// Trimming means input made only of spaces counts as empty and shows a toast
					// instead of sending a request.
					if(content.length() > 0){
						title = content;
						Log.e("TAG", "点击搜索按钮了");
						//隐藏软键盘
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_ss.getWindowToken(),0);
						getSSData();
					}else{
						Toast.makeText(SearchActivtiy.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
					}
					flag = true;
				}
				return flag;
			}
		});
	}
	
	/**
	 * All three initFragment methods work the same way: create the fragment once and add it under
	 * a tag, then hide every existing fragment, show the chosen one and commit, so only one is
	 * visible in the container.
	 */
	private void initFragment1(){
		FragmentTransaction ft = fm.beginTransaction();
		if(globalFragment == null){
			globalFragment = new GlobalFragment();
			ft.add(R.id.fl_content_remen, globalFragment, "globalFragment");
		}
		hidFragment(ft);
		ft.show(globalFragment);
		ft.commit();
	}
	
	private void initFragment2(){
		FragmentTransaction ft = fm.beginTransaction();
		if(typeSearchFragment == null){
			typeSearchFragment = new TypeSearchFragment();
			ft.add(R.id.fl_content_remen, typeSearchFragment, "typeSearchFragment");
		}
		hidFragment(ft);
		ft.show(typeSearchFragment);
		ft.commit();
	}
	
	private void initFragment3(){
		FragmentTransaction ft = fm.beginTransaction();
		if(notSearchFragment == null){
			notSearchFragment = new NotSearchFragment();
			ft.add(R.id.fl_content_remen, notSearchFragment, "notSearchFragment");
		}
		hidFragment(ft);
		ft.show(notSearchFragment);
		ft.commit();
	}

	
	/**
	 * Hiding the fragment that is about to be shown does no harm, because the show call later in
	 * the same transaction wins.
	 */
	private void hidFragment(FragmentTransaction ft){
		if(globalFragment != null){
			ft.hide(globalFragment);
		}
		if(typeSearchFragment != null){
			ft.hide(typeSearchFragment);
		}
		if(notSearchFragment != null){
			ft.hide(notSearchFragment);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the field references are cleared here. The key is still passed to super, so the
		// usual back handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (globalFragment != null) {
				globalFragment = null;
			}
			if (typeSearchFragment != null) {
				typeSearchFragment = null;
			}
			if (notSearchFragment != null) {
				notSearchFragment = null;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (globalFragment == null && fragment instanceof GlobalFragment) {
			globalFragment = (GlobalFragment) fragment;
        }
		if (typeSearchFragment == null && fragment instanceof TypeSearchFragment) {
			typeSearchFragment = (TypeSearchFragment) fragment;
        }
		if (notSearchFragment == null && fragment instanceof NotSearchFragment) {
			notSearchFragment = (NotSearchFragment) fragment;
        }
	}
	
	private AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HotSS hotSS = list.get(position);
			title = hotSS.name;
			getSSData();
		}
	};
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The back arrow closes the activity.
			case R.id.iv_ss_black:
				finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取热门搜索数据
	 */
	private void getData(){
		// With no network the user only gets a toast, and the request is not retried.
		if(NetUtil.checkNet(SearchActivtiy.this)){
			hotSearchPresenter.getDisposeData();
		}else{
			Toast.makeText(SearchActivtiy.this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getSSData(){
		if(NetUtil.checkNet(SearchActivtiy.this)){
			searchTypePresenter.getDisposeData();
		}else{
			Toast.makeText(SearchActivtiy.this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}

	//----------------------------------搜索热门关键字接口实现--------------------------------
	@Override
	public String getHSUrl() {
		return "https://app.solarmall.example/Api/Public/hotsearch";
	}

	@Override
	public int getHSCode() {
		return 1;
	}

	@Override
	public String getHSBody() {
		// The checkcode is the lower-cased MD5 of a fixed prefix followed by the exact data JSON.
		// The body carries the same JSON text, so any change to the data must be made in both
		// strings.
		String data = "YOUR_CHECKCODE_SALT{\"type\":\"1\"}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"type\":\"1\"},\"checkcode\":\"" + md5data + "\"}";
	}
	
	@Override
	public void getHSDataFailureMsg(String msg){
		
	}

	@Override
	public void getHSData(Info info) {
		// Each response replaces the keyword list. The single margin params object with 20 px on
		// every side is reused for every chip.
		list.clear();
		List<HotSS> hotSSs = info.hotSSs;
		list.addAll(hotSSs);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = 20;
		lp.rightMargin = 20;
		lp.topMargin = 20;
		lp.bottomMargin = 20;

		for(int i = 0; i < list.size(); i++){
			// The final copy lets each chip's listener look up its own keyword.
			final int position = i;
			TextView textView = new TextView(SearchActivtiy.this);
			textView.setText(list.get(position).name);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(14);
			textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_jx));
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HotSS hotSS = list.get(position);
					title = hotSS.name;
					// A chip tap also puts the keyword into the search box, so the box shows what
					// was searched.
					et_ss.setText(title);
					getSSData();
				}
			});
			
			fl_group.addView(textView, lp);
		}
	}
	//----------------------------------------搜索结果接口实现----------------------------------------
	@Override
	public String getSTUrl() {
		return "https://app.solarmall.example/Api/Public/search";
	}

	@Override
	public int getSTCode() {
		return 1;
	}

	@Override
	public String getSTBody() {
		// Same signing scheme as getHSBody, with title and mid placed into the data JSON both for
		// hashing and in the body.
		String data = "YOUR_CHECKCODE_SALT{\"title\":\"" + title + "\",\"mid\":\"" + mid + "\"}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"title\":\"" + title + "\",\"mid\":\"" + mid + "\"},\"checkcode\":\"" + md5data + "\"}";
	}

	@Override
	public void getSTDataFailureMsg(String msg) {
		
	}

	@Override
	public void getSTData(Info info) {
		ProjectXM projectXM = info.projectXM;
		Stationdata stationdata = info.stationdata;
		GoodsSP goodsSP = info.goodsSP;
		NewsXW newsXW = info.newsXW;
		List<PowerStation> powerStations = info.powerStations;
		Log.e("TAG", "搜索回调");
		ll_remen.setVisibility(View.GONE);
		// A non-empty station list selects NotSearchFragment; otherwise GlobalFragment gets the
		// four sections. On first use the data goes in as arguments, and afterwards through
		// setData. For example, a first search returning 2 stations creates NotSearchFragment with
		// the whole Info under "powerStations". A later search returning 0 stations then creates
		// GlobalFragment.
		if(powerStations.size() > 0){
			if(notSearchFragment == null){
				initFragment3();
				Bundle bundle = new Bundle();
				bundle.putSerializable("powerStations", info);
				notSearchFragment.setArguments(bundle);
			}else{
				initFragment3();
				notSearchFragment.setData(powerStations);
			}
		}else{
			if(globalFragment == null){
				initFragment1();
				Bundle bundle = new Bundle();
				bundle.putSerializable("projectXM", projectXM);
				bundle.putSerializable("stationdata", stationdata);
				bundle.putSerializable("goodsSP", goodsSP);
				bundle.putSerializable("newsXW", newsXW);
				globalFragment.setArguments(bundle);
				Log.e("TAG", "对象为空");
			}else{
				Log.e("TAG", "对象不为空");
				initFragment1();
				globalFragment.setData(projectXM, stationdata, goodsSP, newsXW);
			}
		}
	}
}
