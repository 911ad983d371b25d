/*
 * Shows four home sections (power station projects, station data, news and goods), each filled
 * from a Serializable object passed in the fragment's arguments. lazyLoad finds the views, copies
 * each incoming list into a backing list, sets each section's visibility, then builds the adapters
 * and attaches the click listeners. setData repeats the section filling with new objects and
 * notifies the adapters, so it depends on lazyLoad having run first. Item clicks open a detail
 * screen with the clicked item's id, and a section's "more" view copies that section's list into
 * an Info and opens a list screen.
 */
package com.dalrolor.wjxny.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.FaddishAdapter;
import com.dalrolor.wjxny.adapter.NewsInformationAdapter;
import com.dalrolor.wjxny.adapter.PowerStationAdapter;
import com.dalrolor.wjxny.adapter.PowerStationDataAdapter;
import com.dalrolor.wjxny.custom.MyListView;
import com.dalrolor.wjxny.entity.Goods;
import com.dalrolor.wjxny.entity.GoodsSP;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.News;
import com.dalrolor.wjxny.entity.NewsXW;
import com.dalrolor.wjxny.entity.PowerStation;
import com.dalrolor.wjxny.entity.PowerStationData;
import com.dalrolor.wjxny.entity.ProjectXM;
import com.dalrolor.wjxny.entity.Stationdata;
import com.dalrolor.wjxny.view.CommodityDetailsActivity;
import com.dalrolor.wjxny.view.LookMoreActivity;
import com.dalrolor.wjxny.view.MessageParticularsActivity;
import com.dalrolor.wjxny.view.MoldbabyProductActivity;
import com.dalrolor.wjxny.view.PsDataParticularsActivity;
import com.dalrolor.wjxny.view.PsParticularsActivity;

import java.util.ArrayList;
import java.util.List;

public class GlobalFragment extends BaseFragment {
    /**
     * Fields line up by suffix: ddxm goes with PowerStation, sjjk with PowerStationData, xwzx with
     * News and bkcp with Goods. Each suffix has a container layout, a list view, a "more" text
     * view, an adapter and a backing list.
     */
    private MyListView mlv_ss_ddxm;
    private MyListView mlv_ss_sjjk;
    private MyListView mlv_ss_xwzx;
    private MyListView mlv_ss_bkcp;
    /**
     * Backing lists handed to the adapters. They are created once in lazyLoad and afterwards only
     * cleared and refilled, never replaced.
     */
    private List<PowerStation> psList;
    private List<PowerStationData> psdList;
    private List<News> newsList;
    private List<Goods> goodsList;
    private LinearLayout ll_ss_ddxm, ll_ss_sjjk, ll_ss_xwzx, ll_ss_bkcp;
    private TextView tv_ss_ddxm, tv_ss_sjjk, tv_ss_xwzx, tv_ss_bkcp;
    private PowerStationAdapter adapter;
    private PowerStationDataAdapter data_adapter;
    private NewsInformationAdapter informationAdapter;
    private FaddishAdapter faddishAdapter;
    /**
     * The lists most recently taken from the incoming objects. They are read only to refill the
     * backing lists.
     */
    private List<PowerStation> powerStations;
    private List<PowerStationData> powerStationDatas;
    private List<Goods> goods;
    private List<News> news;

    @Override
    protected int setContentView() {
        return R.layout.fragment_global;
    }

    @Override
    protected void lazyLoad() {
        // The view lookups must come before the section filling below, which sets the visibility
        // of these views.
        View view = getContentView();
        ll_ss_ddxm = (LinearLayout) view.findViewById(R.id.ll_ss_ddxm);
        ll_ss_sjjk = (LinearLayout) view.findViewById(R.id.ll_ss_sjjk);
        ll_ss_xwzx = (LinearLayout) view.findViewById(R.id.ll_ss_xwzx);
        ll_ss_bkcp = (LinearLayout) view.findViewById(R.id.ll_ss_bkcp);
        mlv_ss_ddxm = (MyListView) view.findViewById(R.id.mlv_ss_ddxm);
        mlv_ss_sjjk = (MyListView) view.findViewById(R.id.mlv_ss_sjjk);
        mlv_ss_xwzx = (MyListView) view.findViewById(R.id.mlv_ss_xwzx);
        mlv_ss_bkcp = (MyListView) view.findViewById(R.id.mlv_ss_bkcp);
        tv_ss_ddxm = (TextView) view.findViewById(R.id.tv_ss_ddxm);
        tv_ss_sjjk = (TextView) view.findViewById(R.id.tv_ss_sjjk);
        tv_ss_xwzx = (TextView) view.findViewById(R.id.tv_ss_xwzx);
        tv_ss_bkcp = (TextView) view.findViewById(R.id.tv_ss_bkcp);
        // The arguments must hold all four objects under these keys, each with a non-null list, or
        // the size checks below throw a NullPointerException.
        Bundle arguments = getArguments();
        ProjectXM projectXM = (ProjectXM) arguments.getSerializable("projectXM");
        Stationdata stationdata = (Stationdata) arguments.getSerializable("stationdata");
        GoodsSP goodsSP = (GoodsSP) arguments.getSerializable("goodsSP");
        NewsXW newsXW = (NewsXW) arguments.getSerializable("newsXW");
        Log.e("TAG", "对象11111：：：ll_ss_ddxm==" + ll_ss_ddxm);
        // These lists are created before the adapters below, which keep a reference to them.
        psList = new ArrayList<>();
        psdList = new ArrayList<>();
        newsList = new ArrayList<>();
        goodsList = new ArrayList<>();
        powerStations = projectXM.powerStations;
        powerStationDatas = stationdata.datas;
        goods = goodsSP.goods;
        news = newsXW.list;
        // A section is shown only when its list is non-empty, and its "more" view only when
        // is_more is exactly "1". For example, 3 stations with is_more "0" or null show the list
        // without the link, and 0 stations hide the whole section.
        if (powerStations.size() > 0) {
            psList.clear();
            psList.addAll(powerStations);
            ll_ss_ddxm.setVisibility(View.VISIBLE);
            if ("1".equals(projectXM.is_more)) {
                tv_ss_ddxm.setVisibility(View.VISIBLE);
            } else {
                tv_ss_ddxm.setVisibility(View.GONE);
            }
            // On a first run adapter is still null here. The adapters created below are built over
            // the already filled lists, so they show the data anyway.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            ll_ss_ddxm.setVisibility(View.GONE);
        }
        if (powerStationDatas.size() > 0) {
            psdList.clear();
            psdList.addAll(powerStationDatas);
            ll_ss_sjjk.setVisibility(View.VISIBLE);
            if ("1".equals(stationdata.is_more)) {
                tv_ss_sjjk.setVisibility(View.VISIBLE);
            } else {
                tv_ss_sjjk.setVisibility(View.GONE);
            }
        } else {
            ll_ss_sjjk.setVisibility(View.GONE);
        }
        if (goods.size() > 0) {
            goodsList.clear();
            goodsList.addAll(goods);
            ll_ss_bkcp.setVisibility(View.VISIBLE);
            if ("1".equals(goodsSP.is_more)) {
                tv_ss_bkcp.setVisibility(View.VISIBLE);
            } else {
                tv_ss_bkcp.setVisibility(View.GONE);
            }
        } else {
            ll_ss_bkcp.setVisibility(View.GONE);
        }
        if (news.size() > 0) {
            newsList.clear();
            newsList.addAll(news);
            ll_ss_xwzx.setVisibility(View.VISIBLE);
            if ("1".equals(newsXW.is_more)) {
                tv_ss_xwzx.setVisibility(View.VISIBLE);
            } else {
                tv_ss_xwzx.setVisibility(View.GONE);
            }
        } else {
            ll_ss_xwzx.setVisibility(View.GONE);
        }
        // Each adapter wraps one of the four lists directly. Those lists must keep their identity and
        // only change through clear/addAll followed by a notify.
        adapter = new PowerStationAdapter(getActivity(), psList, null);
        mlv_ss_ddxm.setAdapter(adapter);
//        数据
        data_adapter = new PowerStationDataAdapter(getActivity(), psdList, null);
        mlv_ss_sjjk.setAdapter(data_adapter);
//        最新信息
        informationAdapter = new NewsInformationAdapter(getActivity(), newsList, null);
        mlv_ss_xwzx.setAdapter(informationAdapter);
//        产品
        faddishAdapter = new FaddishAdapter(getActivity(), goodsList, null);
        mlv_ss_bkcp.setAdapter(faddishAdapter);
//        点击更多
        tv_ss_ddxm.setOnClickListener(listener);
        tv_ss_sjjk.setOnClickListener(listener);
        tv_ss_xwzx.setOnClickListener(listener);
        tv_ss_bkcp.setOnClickListener(listener);
//        电站项目的详情
        mlv_ss_ddxm.setOnItemClickListener(ddxmItemlistener);
//        电站数据的卡片详情
        mlv_ss_sjjk.setOnItemClickListener(sjjkItemlistener);
//        最新资讯详情
        mlv_ss_xwzx.setOnItemClickListener(xwzxItemlistener);
//        产品详情
        mlv_ss_bkcp.setOnItemClickListener(bkcpItemlistener);
    }

    /**
     * Refreshes all four sections in place from new objects. It needs the views and backing lists
     * created in lazyLoad, and each argument and its list must be non-null.
     */
    public void setData(ProjectXM projectXM, Stationdata stationdata, GoodsSP goodsSP, NewsXW newsXW) {
        powerStations = projectXM.powerStations;
        powerStationDatas = stationdata.datas;
        goods = goodsSP.goods;
        news = newsXW.list;
        Log.e("TAG", "对象2222：：：ll_ss_ddxm==" + ll_ss_ddxm);
        // An empty incoming list only hides the section. The backing list keeps its previous
        // items.
        if (powerStations.size() > 0) {
            psList.clear();
            psList.addAll(powerStations);
            ll_ss_ddxm.setVisibility(View.VISIBLE);
            if ("1".equals(projectXM.is_more)) {
                tv_ss_ddxm.setVisibility(View.VISIBLE);
            } else {
                tv_ss_ddxm.setVisibility(View.GONE);
            }
            // A notify is needed because the adapter's list was changed in place rather than
            // replaced.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            ll_ss_ddxm.setVisibility(View.GONE);
        }
        if (powerStationDatas.size() > 0) {
            psdList.clear();
            psdList.addAll(powerStationDatas);
            ll_ss_sjjk.setVisibility(View.VISIBLE);
            if ("1".equals(stationdata.is_more)) {
                tv_ss_sjjk.setVisibility(View.VISIBLE);
            } else {
                tv_ss_sjjk.setVisibility(View.GONE);
            }
            if (data_adapter != null) {
                data_adapter.notifyDataSetChanged();
            }
        } else {
            ll_ss_sjjk.setVisibility(View.GONE);
        }
        if (goods.size() > 0) {
            goodsList.clear();
            goodsList.addAll(goods);
            ll_ss_bkcp.setVisibility(View.VISIBLE);
            if ("1".equals(goodsSP.is_more)) {
                tv_ss_bkcp.setVisibility(View.VISIBLE);
            } else {
                tv_ss_bkcp.setVisibility(View.GONE);
            }
            if (faddishAdapter != null) {
                faddishAdapter.notifyDataSetChanged();
            }
        } else {
            ll_ss_bkcp.setVisibility(View.GONE);
        }
        if (news.size() > 0) {
            newsList.clear();
            newsList.addAll(news);
            ll_ss_xwzx.setVisibility(View.VISIBLE);
            if ("1".equals(newsXW.is_more)) {
                tv_ss_xwzx.setVisibility(View.VISIBLE);
            } else {
                tv_ss_xwzx.setVisibility(View.GONE);
            }
            if (informationAdapter != null) {
                informationAdapter.notifyDataSetChanged();
            }
        } else {
            ll_ss_xwzx.setVisibility(View.GONE);
        }
    }

    //    产品详情数据
    private AdapterView.OnItemClickListener bkcpItemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes straight into goodsList, the list that backs this adapter.
            Goods goods = goodsList.get(position);
            Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
            // The goods id is sent under the key "sid", while the other detail screens receive
            // "id".
            intent.putExtra("sid", goods.id);
            startActivity(intent);
        }
    };
    //    消息详情数据
    private AdapterView.OnItemClickListener xwzxItemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            News news = newsList.get(position);
            Intent intent = new Intent(getActivity(), MessageParticularsActivity.class);
            intent.putExtra("id", news.id);
            startActivity(intent);
        }
    };
    //    电站数据详情
    private AdapterView.OnItemClickListener sjjkItemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both the name and the id of the clicked station data go to the detail screen.
            PowerStationData psData = psdList.get(position);
            Intent intent = new Intent(getActivity(), PsDataParticularsActivity.class);
            intent.putExtra("name", psData.name);
            Log.e("TAG", "powerStationData.name==" + psData.name);
            intent.putExtra("id", psData.id);
            startActivity(intent);
        }
    };
    //    电站项目详情
    private AdapterView.OnItemClickListener ddxmItemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PowerStation powerStation = psList.get(position);
            Intent intent = new Intent(getActivity(), PsParticularsActivity.class);
            intent.putExtra("id", powerStation.id);
            startActivity(intent);
        }
    };
    //    点击全部时候跳转到二级界面
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new Info is built for each click, and only the field that matches the clicked
            // section is filled.
            Info info = new Info();
            switch (v.getId()) {
                case R.id.tv_ss_ddxm:
                    //点击电站项目
                    Intent intent = new Intent(getActivity(), LookMoreActivity.class);
                    // The Info gets its own list holding the current items, separate from the list
                    // the adapter holds.
                    info.powerStations = new ArrayList<>();
                    info.powerStations.addAll(psList);
                    intent.putExtra("list", info);
                    // The type values 0, 1 and 2 go with the station, station data and news lists
                    // respectively.
                    intent.putExtra("type", 0);
                    intent.putExtra("title", "电站项目");
                    startActivity(intent);
                    break;
                case R.id.tv_ss_sjjk:
                    //点击数据监控
                    Intent intent2 = new Intent(getActivity(), LookMoreActivity.class);
                    info.powerStationDatas = new ArrayList<>();
                    info.powerStationDatas.addAll(psdList);
                    intent2.putExtra("type", 1);
                    intent2.putExtra("list", info);
                    intent2.putExtra("title", "电站数据");
                    startActivity(intent2);
                    break;
                case R.id.tv_ss_xwzx:
                    //点击最新资讯
                    Intent intent3 = new Intent(getActivity(), LookMoreActivity.class);
                    info.news = new ArrayList<>();
                    info.news.addAll(newsList);
                    intent3.putExtra("list", info);
                    intent3.putExtra("type", 2);
                    intent3.putExtra("title", "最新资讯");
                    startActivity(intent3);
                    break;
                case R.id.tv_ss_bkcp:
                    //点击爆款产品
                    Intent intent4 = new Intent(getActivity(), MoldbabyProductActivity.class);
                    // Goods open a different screen and get only the list, with no type or title.
                    info.goods = new ArrayList<>();
                    info.goods.addAll(goodsList);
                    intent4.putExtra("list", info);
                    startActivity(intent4);
                    break;
                default:
                    break;
            }
        }
    };
}
