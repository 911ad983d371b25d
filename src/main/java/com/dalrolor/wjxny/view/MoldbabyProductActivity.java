/*
 * Shows a grid of goods in one of two modes. If the launching intent carries an Info under "list",
 * its goods are shown as given and nothing is requested. Otherwise the grid is filled page by page
 * through GoodHomePresenter, which reads getGHUrl, getGHCode and getGHBody and answers through
 * getGHData or getGHDataFailureMsg. The page field ties these together: pull-down resets it to 1,
 * pull-up raises it before the request, and failures step it back. The adapter wraps the same list
 * object, so the callbacks edit the list and then notify the adapter.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.MoldbabyProductAdapter;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Goods;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.GoodHomePresenter;
import com.dalrolor.wjxny.proxy.GoodHomeView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MoldbabyProductActivity 
 * @Description: 爆款产品
 */
@SuppressWarnings("javadoc")
public class MoldbabyProductActivity extends BaseActivity implements GoodHomeView{
	private PullToRefreshGridView mPullRefreshGridView;
	private MoldbabyProductAdapter adapter;
	private List<Goods>list;
	private View view_mp;
	private TitleView title_mp;
	private int mItemCount = 13;
	/**
	 * Next page to request. A value of 1 means a full reload that replaces the list, and any
	 * higher value appends to it.
	 */
	private int page=1;
	
	private GoodHomePresenter goodHomePresenter;
	
	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}

	/** 初始化界面 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_moldbaby_product);
		view_mp=findViewById(R.id.view_mp);
		title_mp=(TitleView) findViewById(R.id.title_mp);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		
		view_mp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getStatusHeight(this)));
		view_mp.setBackgroundResource(R.color.white);
		title_mp.setTitle("爆款产品");
		title_mp.setBackGround(R.color.white);
		title_mp.setTitleTextColor(R.color.black);
		title_mp.setLeftImageResource(R.drawable.fanhui);
		title_mp.setRightTopTextVisibility(View.INVISIBLE);
		
		goodHomePresenter=new GoodHomePresenter(this);
		initDatas();
		initIndicator();
		
		// Wraps the list that initDatas filled, so later edits to list appear after
		// notifyDataSetChanged.
		adapter=new MoldbabyProductAdapter(this, list,null);
		mPullRefreshGridView.setAdapter(adapter);
		
		mPullRefreshGridView.setOnItemClickListener(Itemlistener);
	}
	/**
	 * @Description: 初始化数据源
	 */
	private void initDatas() {
		
		list=new ArrayList<Goods>();
		Info info=(Info) getIntent().getSerializableExtra("list");
		if(info!=null){
			// No refresh listener is set in this branch, so pulling never calls getBKData and the
			// passed-in goods stay as given.
			list.addAll(info.goods);
		}else{
			// Runs before initView creates the adapter, and the result callbacks guard against a
			// null adapter.
			getBKData();
			mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
				
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					Log.e("TAG", "onPullDownToRefresh");
					// Update the LastUpdatedLabel
					String label = DateUtils.formatDateTime(getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

					page=1;
					getBKData();
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					Log.e("TAG", "onPullUpToRefresh");
					page++;
					getBKData();
				}
			});
		}
	}
	
	/**
	 * @Description:加载爆款产品数据
	 */
	private void getBKData() {
		if(NetUtil.checkNet(this)){
			goodHomePresenter.getDisposeData();
		}else{
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
			// Without a network no request is sent, so a raised page is stepped back. For example,
			// a pull-up from page 3 sets page to 4, this returns it to 3, and onRefreshComplete
			// stops the spinner.
			if(page>1){
				page--;// 上拉未加载，页码退回
			}
			mPullRefreshGridView.onRefreshComplete(true);
		}
	}
	
	private void initIndicator() {
		ILoadingLayout startLabels = mPullRefreshGridView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("你可劲拉，拉...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("好嘞，正在刷新...");// 刷新时
		startLabels.setReleaseLabel("你敢放，我就敢刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = mPullRefreshGridView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("更多爆款产品正在持续上架中...");// 刚下拉时，显示的提示
		endLabels.setRefreshingLabel("更多爆款产品正在持续上架中...");// 刷新时
		endLabels.setReleaseLabel("更多爆款产品正在持续上架中...");// 下来达到一定距离时，显示的提示
		}

	/** 初始化数据 */
	@Override
	public void initData() {
		title_mp.setBackClickListener(listener);	
		
	}
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_img_left:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/** 商品详情监听 */
	private AdapterView.OnItemClickListener Itemlistener=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The click position indexes list directly, which is the same list the adapter shows.
			Goods goods=list.get(position);
			Intent intent=new Intent(MoldbabyProductActivity.this, CommodityDetailsActivity.class);
			// The detail screen receives the goods id under the key "sid".
			intent.putExtra("sid", goods.id);
			startActivity(intent);
		}
		
	};
	
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	@Override
	public String getGHUrl() {
		
		return "https://app.shop.example/Api/Goods/lists.html";
	}

	@Override
	public int getGHCode() {
		
		return 1;
	}

	@Override
	public String getGHBody() {
		// The checkcode is the lowercase MD5 of the fixed prefix followed by exactly the data
		// JSON. For page 2 the hashed text is the prefix plus {"page":"2"}, and the body carries
		// that same JSON under "data", so any change to the data format must be made in both
		// places.
		String data="YOUR_CHECKCODE_SALT"+"{\"page\":\""+page+"\"}";
		String md5data=MD5Utils.getMD5(data);
		md5data=md5data.toLowerCase();
		return "{\"data\":{\"page\":\""+page+"\"},\"checkcode\":\""+md5data+"\"}";
	}

	@Override
	public void getGHDataFailureMsg(String msg) {
		// A failed later page only steps page back and shows a toast; the grid keeps what it
		// already had.
		if(page>1){
			Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
			page--;// 这一页没有加载到，下次上拉重新请求这一页
			mPullRefreshGridView.onRefreshComplete(true);
		}else{
			mPullRefreshGridView.getRefreshableView().setVisibility(View.GONE);// 只隐藏网格，仍可下拉重试
			mPullRefreshGridView.onRefreshComplete(true);
		}
	}

	@Override
	public void getGHData(Info info) {
		List<Goods>goods=info.goods;
		
		// An empty later page leaves page raised. After page 2 comes back empty, the next pull-up
		// asks for page 3.
		if(page>1){
			if(goods.size()>0){
				list.addAll(goods);
				if(adapter!=null){
					adapter.notifyDataSetChanged();	
				}
				mPullRefreshGridView.onRefreshComplete(true);
			}else{
				Toast.makeText(this, "暂无更多的数据", Toast.LENGTH_SHORT).show();
				mPullRefreshGridView.onRefreshComplete(true);
			}
		}else{
			// Page 1 replaces the list contents in place, so the adapter keeps its reference. The
			// grid is shown again in case a failed first load hid it.
			if(list.size()>0){
				list.clear();
			}
			Log.e("TAG", "执行下拉了：：："+"");
			list.addAll(goods);
			if(adapter!=null){
				adapter.notifyDataSetChanged();	
			}
			mPullRefreshGridView.getRefreshableView().setVisibility(View.VISIBLE);
			mPullRefreshGridView.onRefreshComplete(true);
		}
		
	}
}
