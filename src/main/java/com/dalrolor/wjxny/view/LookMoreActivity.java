/*
 * Shows one of three lists chosen by the "type" intent extra: 0 for power station projects, 1 for
 * station data and 2 for news. initView seeds the chosen list from the serialized Info passed as
 * "list", and it creates only that kind's presenter and adapter. getData asks the presenter for
 * the current type to send a request. The presenter reads the URL, code and body from this
 * activity, and the body depends on the shared page counter. It then answers through the matching
 * success or failure callback, which appends rows when page > 1 and replaces them when page is 1.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.NewsInformationAdapter;
import com.dalrolor.wjxny.adapter.PowerStationAdapter;
import com.dalrolor.wjxny.adapter.PowerStationDataAdapter;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.custom.XListView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.News;
import com.dalrolor.wjxny.entity.PowerStation;
import com.dalrolor.wjxny.entity.PowerStationData;
import com.dalrolor.wjxny.proxy.JournalismPresenter;
import com.dalrolor.wjxny.proxy.JournalismView;
import com.dalrolor.wjxny.proxy.PowerStationDataPresenter;
import com.dalrolor.wjxny.proxy.PowerStationDataView;
import com.dalrolor.wjxny.proxy.PowerStationPresenter;
import com.dalrolor.wjxny.proxy.PowerStationView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class LookMoreActivity extends BaseActivity implements PowerStationView, PowerStationDataView, JournalismView {
	private TitleView title_lm;
	private XListView lm_listview;
	private PowerStationPresenter powerStationPresenter;
	private PowerStationDataPresenter powerStationDataPresenter;
	private JournalismPresenter journalismPresenter;
	/**
	 * Picks the content kind, 0, 1 or 2; any other value leaves every presenter and adapter null.
	 */
	private int type;
	private List<PowerStation> list;
	private List<PowerStationData> dataList;
	private List<News> newsList;
	private PowerStationAdapter adapter;
	private PowerStationDataAdapter data_adapter;
	private NewsInformationAdapter informationAdapter;
	/**
	 * Page number written into every request body. It starts at 1, the refresh message resets it
	 * to 1 and load-more increments it. The callbacks read it to choose between appending and
	 * replacing.
	 */
	private int page = 1;
	private View view_lm;

	/**
	 * Bound to the looper of the thread that constructs the activity. Message 1 restarts paging
	 * from the first page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				page = 1;
				getData();
			}
		}
	};

	// 下拉刷新的监听事件
	private SwipeRefreshLayout.OnRefreshListener Refreshlistener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Posts with zero delay, so the reload runs as its own message rather than inside the
			// swipe callback.
			handler.sendEmptyMessageDelayed(1, 0);
		}
	};

	// 为listView设置的事件
	private AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 列表带有头部，数据下标需减一
			if (type == 0) {
				PowerStation powerStation = list.get(position - 1);
				Intent intent = new Intent(LookMoreActivity.this, PsParticularsActivity.class);
				intent.putExtra("id", powerStation.id);
				startActivity(intent);
			} else if (type == 1) {
				PowerStationData powerStationData = dataList.get(position - 1);
				Intent intent = new Intent(LookMoreActivity.this, PsDataParticularsActivity.class);
				intent.putExtra("name", powerStationData.name);
				intent.putExtra("id", powerStationData.id);
				startActivity(intent);
			} else if (type == 2) {

				Intent intent = new Intent(LookMoreActivity.this, MessageParticularsActivity.class);
				intent.putExtra("id", newsList.get(position - 1).id);
				startActivity(intent);

			}

		}
	};
	private XListView.IXListViewListener xLlistener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			// Waits 500 ms before advancing. page is incremented inside the delayed task, so the
			// body getters see the new value when getData reaches the presenter.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					page++;
					getData();
				}
			}, 500);
		}
	};
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_img_left:
				finish();
				break;
			}
		}
	};

	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}

	@Override
	public void initView() {

		setContentView(R.layout.activity_look_more);

		view_lm = findViewById(R.id.view_lm);
		title_lm = (TitleView) findViewById(R.id.title_lm);
		lm_listview = (XListView) findViewById(R.id.lm_listview);

		// Sizes the spacer to the status bar height, so the title bar sits below the status bar.
		view_lm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
		view_lm.setBackgroundResource(R.color.white);

		// Defaults to 0 (projects) when the extra is absent.
		type = getIntent().getIntExtra("type", 0);
		String title = getIntent().getStringExtra("title");
		title_lm.setTitle(title);
		title_lm.setBackGround(R.color.white);
		title_lm.setTitleTextColor(R.color.black);
		title_lm.setLeftImageResource(R.drawable.fanhui);
		title_lm.setRightTopTextVisibility(View.INVISIBLE);



		list = new ArrayList<>();
		dataList = new ArrayList<>();
		newsList = new ArrayList<>();

		// The caller hands over the first page already loaded. The Info list for the chosen type
		// must be non-null, because ArrayList.addAll(null) throws NullPointerException.
		Info info = (Info) getIntent().getSerializableExtra("list");

		if (type == 0) {
			powerStationPresenter = new PowerStationPresenter(this);
			list.addAll(info.powerStations);
			adapter = new PowerStationAdapter(this,list,null);

			lm_listview.setAdapter(adapter);
		}else if (type==1){
			powerStationDataPresenter = new PowerStationDataPresenter(this);
			dataList.addAll(info.powerStationDatas);
			data_adapter = new PowerStationDataAdapter(this,dataList,null);
			lm_listview.setAdapter(data_adapter);
		}else if (type==2){
			journalismPresenter = new JournalismPresenter(this);
			newsList.addAll(info.news);
			informationAdapter = new NewsInformationAdapter(this,newsList,null);
			lm_listview.setAdapter(informationAdapter);
		}

		lm_listview.setPullRefreshEnable(false);
		lm_listview.setPullLoadEnable(false);

	}

	@Override
	public void initData() {

		// Runs after initView because it uses the views found there; calling it first would throw
		// NullPointerException.
		title_lm.setBackClickListener(listener);

		lm_listview.setXListViewListener(xLlistener);

		lm_listview.setOnItemClickListener(Itemlistener);
	}

	/**
	 * Uses the presenter created in initView for the same type. With no network, only a toast is
	 * shown and no callback follows.
	 */
	private void getData() {

		if (NetUtil.checkNet(this)) {
			if (type==0){
				powerStationPresenter.getDisposeData();
			}else if (type==1){
				powerStationDataPresenter.getDisposeData();
			}else if (type==2){
				journalismPresenter.getDisposeData();
			}

		} else {
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public String getPSUrl() {
		return "https://service.example/Api/Project/lists";
	}

	@Override
	public int getPSCode() {
		return 1;
	}

	@Override
	public String getPSBody() {
		String data = "YOUR_CHECKCODE_SALT{\"rl\":\"\",\"zt\":\"\",\"city\":\"0\",\"page\":\"" + page
				+ "\"}";

		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"rl\":\"\",\"zt\":\"\",\"city\":\"0\",\"page\":\"" + page
				+ "\"},\"checkcode\":\""+md5data+"\"}";
	}

	@Override
	public void getPSDataFailureMsg(String e) {
		if (page > 1) {
			Toast.makeText(this,"暂无更多数据", Toast.LENGTH_SHORT).show();
			onLoad(lm_listview);
		} else {
			lm_listview.setVisibility(View.GONE);
		}
	}

	@Override
	public void getPSData(Info info) {
		List<PowerStation> powerStations = info.powerStations;

		if (page > 1) {

			if (powerStations.size() <= 0) {
				Toast.makeText(this,"暂无更多的数据", Toast.LENGTH_SHORT).show();
				onLoad(lm_listview);
			} else {
				list.addAll(powerStations);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				onLoad(lm_listview);
			}

		} else {

			// Clearing first keeps a reload from duplicating the rows seeded from the intent.
			if (list.size() > 0) {
				list.clear();
			}
			Log.e("TAG","执行下拉了：：：");
			if (powerStations.size()<=0){
				lm_listview.setVisibility(View.GONE);
			}

			list.addAll(powerStations);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public String getPSDUrl() {
		return "https://service.example/Api/StationDataApi/lists.html";
	}

	@Override
	public int getPSDCode() {
		return 1;
	}

	@Override
	public String getPSDBody() {
		String data = "YOUR_CHECKCODE_SALT{\"fdl\":\"\",\"pac\":\"\",\"dxsj\":\"\",\"type\":\"1\",\"page\":\""
				+ page + "\"}";

		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"fdl\":\"\",\"pac\":\"\",\"dxsj\":\"\",\"type\":\"1\",\"page\":\""
				+ page + "\"},\"checkcode\":\""+md5data+"\"}";
	}

	@Override
	public void getPSDDataFailureMsg(String e) {
		if (page > 1) {
			Toast.makeText(this,"暂无更多数据", Toast.LENGTH_SHORT).show();
			onLoad(lm_listview);
		} else {
			lm_listview.setVisibility(View.GONE);
		}
	}

	@Override
	public void getPSDData(Info info) {
		List<PowerStationData> powerStations = info.powerStationDatas;

		if (page > 1) {

			if (powerStations.size() <= 0) {
				Toast.makeText(this,"暂无更多的数据", Toast.LENGTH_SHORT).show();
				onLoad(lm_listview);
			} else {
				dataList.addAll(powerStations);
				if (data_adapter != null) {
					data_adapter.notifyDataSetChanged();
				}
				onLoad(lm_listview);
			}

		} else {

			if (dataList.size() > 0) {
				dataList.clear();
			}
			if (powerStations.size()<=0){
				lm_listview.setVisibility(View.GONE);
			}
			dataList.addAll(powerStations);
			if (data_adapter != null) {
				data_adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public String getNewUrl() {
		return "https://service.example/Api/Lists/newslists";
	}

	@Override
	public int getNewCode() {
		return 1;
	}

	@Override
	public String getNewBody() {

		String data = "YOUR_CHECKCODE_SALT{\"type\":\"1\",\"page\":\"" + page
				+ "\"}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		Log.e("TAG", "{\"data\":{\"type\":\"1\",\"page\":\"" + page + "\"},\"checkcode\":\""+md5data+"\"}");
		return "{\"data\":{\"type\":\"1\",\"page\":\"" + page + "\"},\"checkcode\":\""+md5data+"\"}";
	}

	@Override
	public void getNewDataFailureMsg(String e) {
		if (page > 1) {
			Toast.makeText(this,"暂无更多数据", Toast.LENGTH_SHORT).show();
			onLoad(lm_listview);
		} else {
			lm_listview.setVisibility(View.GONE);
		}
	}

	@Override
	public void getNewData(Info info) {
		List<News> news = info.news;
		if (page > 1) {
			if (news.size() <= 0){
				Toast.makeText(this,"暂无更多的数据", Toast.LENGTH_SHORT).show();
				onLoad(lm_listview);
			} else {
				newsList.addAll(news);
				if (informationAdapter != null) {
					informationAdapter.notifyDataSetChanged();
				}
				onLoad(lm_listview);
			}

		} else {

			if (newsList.size() > 0) {
				newsList.clear();
			}
			if (news.size()<=0){
				lm_listview.setVisibility(View.GONE);
			}
			newsList.addAll(news);
			if (informationAdapter != null) {
				informationAdapter.notifyDataSetChanged();
			}
		}
	}
}
