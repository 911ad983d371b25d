/*
 * Home tab: on first visibility it puts a header holding the slideshow, navigation buttons,
 * marquee and three embedded lists into an otherwise empty ListView, then sends the data requests.
 * Each presenter is built with this fragment as its view, takes its request from the matching
 * getXxUrl, getXxCode and getXxBody, and replies through getXxData or getXxDataFailureMsg, so the
 * presenters must exist before any request is sent. Navigation either starts an activity or sends
 * a broadcast ("dzxm", "dzsj", "shfw") for the host to switch tabs. A receiver registered in
 * onAttach refetches or hides the unread-message dot.
 */
package com.dalrolor.wjxny.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.FaddishAdapter;
import com.dalrolor.wjxny.adapter.PowerStationAdapter;
import com.dalrolor.wjxny.adapter.PowerStationDataAdapter;
import com.dalrolor.wjxny.custom.HomeAutoSwitchPicHolder;
import com.dalrolor.wjxny.custom.MyListView;
import com.dalrolor.wjxny.entity.Advertisement;
import com.dalrolor.wjxny.entity.Goods;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.Label;
import com.dalrolor.wjxny.entity.PowerStation;
import com.dalrolor.wjxny.entity.PowerStationData;
import com.dalrolor.wjxny.proxy.DzxmDataHomePresenter;
import com.dalrolor.wjxny.proxy.DzxmDataHomeView;
import com.dalrolor.wjxny.proxy.DzxmHomePresenter;
import com.dalrolor.wjxny.proxy.DzxmHomeView;
import com.dalrolor.wjxny.proxy.GoodHomePresenter;
import com.dalrolor.wjxny.proxy.GoodHomeView;
import com.dalrolor.wjxny.proxy.LabelPresenter;
import com.dalrolor.wjxny.proxy.LabelView;
import com.dalrolor.wjxny.proxy.MessageReadPresenter;
import com.dalrolor.wjxny.proxy.MessageReadView;
import com.dalrolor.wjxny.proxy.SlideshowPresenter;
import com.dalrolor.wjxny.proxy.SlideshowView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.view.CommodityDetailsActivity;
import com.dalrolor.wjxny.view.InformationActivity;
import com.dalrolor.wjxny.view.LatestNewsActivity;
import com.dalrolor.wjxny.view.LoginActivity;
import com.dalrolor.wjxny.view.MoldbabyProductActivity;
import com.dalrolor.wjxny.view.PsDataParticularsActivity;
import com.dalrolor.wjxny.view.PsParticularsActivity;
import com.dalrolor.wjxny.view.SearchActivtiy;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页fragment
 * 整个页面是my_home_listview的头部（homepage_head_view）：轮播图、导航、跑马灯、热门推荐、电站数据、
 * 充值入口、爆款产品；顶部的搜索栏和消息图标浮在列表上面。
 */
public class HomePageFragment extends BaseFragment implements SlideshowView, DzxmHomeView, DzxmDataHomeView,
        GoodHomeView, LabelView, MessageReadView {
    private ListView my_home_listview;
    private View view_homepage;
    private LinearLayout ll_ss, ll_home_ss;
    private ImageView iv_msg;
    private View view_wd; //未读消息红点
    /**
     * Kept so lazyLoad can set view_homepage's height to the status bar height.
     */
    private LinearLayout.LayoutParams layoutParams;

    //头部
    private View headView;
    private FrameLayout home_pic_container;
    private RadioButton rb_home_dzxm, rb_home_sjjk, rb_home_shfw, rb_home_bkcp, rb_home_zxzx;
    private ViewFlipper marquee_viewFlipper;
    private MyListView mlv_rmtj, mlv_dzsj, mlv_bkcp;
    private LinearLayout ll_jykcz, ll_hfllcz, ll_cxrx, ll_ckqb;

    private HomeAutoSwitchPicHolder mAutoSwitchPicHolder;
    /**
     * Rebuilt as a new list by getData(List) on every slideshow reply.
     */
    private List<String> mData;

    /**
     * These list objects are handed to the adapters in lazyLoad, and the replies clear and refill
     * them in place rather than replacing them, so each adapter keeps seeing its rows.
     */
    private List<PowerStation> psList; //热门推荐
    private List<PowerStationData> psdList; //电站数据
    private List<Goods> goodsList; //爆款产品
    private PowerStationAdapter powerStationAdapter;
    private PowerStationDataAdapter powerStationDataAdapter;
    private FaddishAdapter faddishAdapter;

    private SlideshowPresenter slideshowPresenter;
    private DzxmHomePresenter dzxmHomePresenter;
    private DzxmDataHomePresenter dzxmDataHomePresenter;
    private GoodHomePresenter goodHomePresenter;
    private LabelPresenter labelPresenter;
    private MessageReadPresenter messageReadPresenter;
    /**
     * Member id read from sp in getWDData and used only by getMRBody; it stays null until a
     * logged-in getWDData runs.
     */
    private String id;

    /**
     * "my_wd" (home tab selected, messages marked read, logged in) refetches the unread count;
     * "my_tc" (logged out) hides the red dot.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("my_wd".equals(action)) {
                getWDData();
            } else if ("my_tc".equals(action)) {
                view_wd.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.fragment_homepage;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on the host activity here and unregistered in onDetach, so the two calls must
        // stay paired.
        IntentFilter intentFilter = new IntentFilter();
        // Only these two actions reach onReceive; any other action the receiver tests for would
        // also have to be added here.
        intentFilter.addAction("my_wd");
        intentFilter.addAction("my_tc");
        activity.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void lazyLoad() {
        Log.e("TAG", "执行首页");
        View contentView = getContentView();
        my_home_listview = (ListView) contentView.findViewById(R.id.my_home_listview);
        view_homepage = contentView.findViewById(R.id.view_homepage);
        ll_ss = (LinearLayout) contentView.findViewById(R.id.ll_ss);
        iv_msg = (ImageView) contentView.findViewById(R.id.iv_msg);
        view_wd = contentView.findViewById(R.id.view_wd);
        ll_home_ss = (LinearLayout) contentView.findViewById(R.id.ll_home_ss);

        // Inflated with a null parent; addHeaderView gives it the list's own params.
        headView = View.inflate(getActivity(), R.layout.homepage_head_view, null);
        home_pic_container = (FrameLayout) headView.findViewById(R.id.home_pic_container);
        rb_home_dzxm = (RadioButton) headView.findViewById(R.id.rb_home_dzxm);
        rb_home_sjjk = (RadioButton) headView.findViewById(R.id.rb_home_sjjk);
        rb_home_shfw = (RadioButton) headView.findViewById(R.id.rb_home_shfw);
        rb_home_bkcp = (RadioButton) headView.findViewById(R.id.rb_home_bkcp);
        rb_home_zxzx = (RadioButton) headView.findViewById(R.id.rb_home_zxzx);
        marquee_viewFlipper = (ViewFlipper) headView.findViewById(R.id.marquee_viewFlipper);
        mlv_rmtj = (MyListView) headView.findViewById(R.id.mlv_rmtj);
        mlv_dzsj = (MyListView) headView.findViewById(R.id.mlv_dzsj);
        mlv_bkcp = (MyListView) headView.findViewById(R.id.mlv_bkcp);
        ll_jykcz = (LinearLayout) headView.findViewById(R.id.ll_jykcz);
        ll_hfllcz = (LinearLayout) headView.findViewById(R.id.ll_hfllcz);
        ll_cxrx = (LinearLayout) headView.findViewById(R.id.ll_cxrx);
        ll_ckqb = (LinearLayout) headView.findViewById(R.id.ll_ckqb);

        // The spacer view is sized to the status bar height, because the layout is drawn under
        // the status bar. If the lookup fails, the height is 0.
        layoutParams = (LinearLayout.LayoutParams) view_homepage.getLayoutParams();
        int statusHeight = getStatusHeight(getActivity());
        layoutParams.height = statusHeight;
        view_homepage.setLayoutParams(layoutParams);
        // 首页顶部透明，搜索栏浮在轮播图上
        view_homepage.setBackgroundResource(R.color.tm);
        //布局延伸到状态栏下，并设置状态栏文字颜色及图标为暗色
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // 页面内容都在头部里，列表本身没有条目；头部只有在设置了adapter之后才会显示
        my_home_listview.addHeaderView(headView);
        my_home_listview.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>()));

        psList = new ArrayList<>();
        psdList = new ArrayList<>();
        goodsList = new ArrayList<>();
        powerStationAdapter = new PowerStationAdapter(getActivity(), psList, null);
        powerStationDataAdapter = new PowerStationDataAdapter(getActivity(), psdList, null);
        faddishAdapter = new FaddishAdapter(getActivity(), goodsList, null);
        mlv_rmtj.setAdapter(powerStationAdapter);
        mlv_dzsj.setAdapter(powerStationDataAdapter);
        mlv_bkcp.setAdapter(faddishAdapter);

        // The presenters must exist before getData and getWDData below, which call them.
        slideshowPresenter = new SlideshowPresenter(this);
        dzxmHomePresenter = new DzxmHomePresenter(this);
        dzxmDataHomePresenter = new DzxmDataHomePresenter(this);
        goodHomePresenter = new GoodHomePresenter(this);
        labelPresenter = new LabelPresenter(this);
        messageReadPresenter = new MessageReadPresenter(this);
        // Stays hidden until getMRData reports a positive count.
        view_wd.setVisibility(View.GONE);
        // Each reply callback touches only its own views, so the order in which replies come back
        // does not matter.
        getData();
        getWDData();

        ll_ss.setOnClickListener(listener);
        ll_home_ss.setOnClickListener(listener);
        iv_msg.setOnClickListener(listener);
        // Click listeners rather than the RadioGroup's check listener, because tapping a button
        // that is already checked fires no check change.
        rb_home_dzxm.setOnClickListener(listener);
        rb_home_sjjk.setOnClickListener(listener);
        rb_home_shfw.setOnClickListener(listener);
        rb_home_bkcp.setOnClickListener(listener);
        rb_home_zxzx.setOnClickListener(listener);
        ll_jykcz.setOnClickListener(listener);
        ll_hfllcz.setOnClickListener(listener);
        ll_cxrx.setOnClickListener(listener);
        ll_ckqb.setOnClickListener(listener);

        mlv_rmtj.setOnItemClickListener(rmtjItemlistener);
        mlv_dzsj.setOnItemClickListener(dzsjItemlistener);
        mlv_bkcp.setOnItemClickListener(bkcpItemlistener);
    }

    /**
     * 加载轮播图、热门推荐、电站数据、爆款产品和标签
     */
    private void getData() {
        // With no network none of the five requests is sent; only a toast appears, and nothing in
        // this class calls getData again except lazyLoad.
        if (NetUtil.checkNet(getActivity())) {
            slideshowPresenter.getDisposeData();
            dzxmHomePresenter.getDisposeData();
            dzxmDataHomePresenter.getDisposeData();
            goodHomePresenter.getDisposeData();
            labelPresenter.getDisposeData();
        } else {
            Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 未读消息：只在登录后查询，未登录时不显示红点
     */
    private void getWDData() {
        // Logged out: the dot is hidden and nothing is sent. Logged in but offline: no request is
        // sent and the dot keeps its current state.
        if (sp.getBoolean("is_login", false)) {
            // Must be set before getDisposeData, because getMRBody reads this field to build the
            // request body.
            id = sp.getString("userid=", "");
            if (NetUtil.checkNet(getActivity())) {
                messageReadPresenter.getDisposeData();
            }
        } else {
            view_wd.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every clickable view and dispatches on the view id; ids not
            // listed do nothing.
            switch (v.getId()) {
                case R.id.ll_ss:
                case R.id.ll_home_ss: //搜索
                    Intent intent = new Intent(getActivity(), SearchActivtiy.class);
                    startActivity(intent);
                    break;
                case R.id.iv_msg: //消息
                    // A logged-out user is sent to LoginActivity instead of the message list.
                    if (sp.getBoolean("is_login", false)) {
                        Intent intent1 = new Intent(getActivity(), InformationActivity.class);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent1);
                    }
                    break;
                case R.id.rb_home_dzxm: //电站项目，MainActivity切换到电站项目
                    Intent dzxm = new Intent();
                    dzxm.setAction("dzxm");
                    // Sent through the host activity as a bare action with no extras.
                    getActivity().sendBroadcast(dzxm);
                    break;
                case R.id.rb_home_sjjk: //数据监控
                    Intent dzsj = new Intent();
                    dzsj.setAction("dzsj");
                    getActivity().sendBroadcast(dzsj);
                    break;
                case R.id.rb_home_shfw:
                case R.id.ll_hfllcz: //生活服务：手机充值
                    sendShfw(0);
                    break;
                case R.id.ll_cxrx: //生活服务：保险
                    sendShfw(2);
                    break;
                case R.id.ll_jykcz: //生活服务：加油卡充值
                    sendShfw(3);
                    break;
                case R.id.rb_home_bkcp:
                case R.id.ll_ckqb: //爆款产品（查看全部）；不带"list"，由该页面自己加载
                    Intent intent2 = new Intent(getActivity(), MoldbabyProductActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.rb_home_zxzx: //最新资讯
                    Intent intent3 = new Intent(getActivity(), LatestNewsActivity.class);
                    startActivity(intent3);
                    break;
            }
        }
    };

    /**
     * MainActivity切换到生活服务，type为要显示的子页面（0手机充值、2保险、3加油卡）
     */
    private void sendShfw(int type) {
        Intent shfw = new Intent();
        shfw.setAction("shfw");
        // The sub-page index travels as the int extra "type"; for example, tapping ll_cxrx sends
        // action "shfw" with type 2.
        shfw.putExtra("type", type);
        getActivity().sendBroadcast(shfw);
    }

    //热门推荐条目点击
    private AdapterView.OnItemClickListener rmtjItemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            // position indexes psList directly, which matches the adapter rows because no header
            // or footer is added to mlv_rmtj.
            PowerStation powerStation = psList.get(position);
            Intent intent = new Intent(getActivity(), PsParticularsActivity.class);
            intent.putExtra("id", powerStation.id);
            startActivity(intent);
        }
    };

    //电站数据条目点击
    private AdapterView.OnItemClickListener dzsjItemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            PowerStationData powerStationData = psdList.get(position);
            Intent intent = new Intent(getActivity(), PsDataParticularsActivity.class);
            intent.putExtra("name", powerStationData.name);
            intent.putExtra("id", powerStationData.id);
            startActivity(intent);
        }
    };

    //爆款产品条目点击
    private AdapterView.OnItemClickListener bkcpItemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            Goods goods = goodsList.get(position);
            Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
            // The goods id goes under the key "sid", not "id".
            intent.putExtra("sid", goods.id);
            startActivity(intent);
        }
    };

    // 设置轮播图的数据
    private void setViewData(List<Advertisement> advertisements) {
        // 图片轮播
        mAutoSwitchPicHolder = new HomeAutoSwitchPicHolder(getActivity());
        View autoPlayPicView = mAutoSwitchPicHolder.getRootView();
        home_pic_container.addView(autoPlayPicView);
        mAutoSwitchPicHolder.setData(getData(advertisements));
    }

    // 取得轮播图片地址
    public List<String> getData(List<Advertisement> mList) {
        // Builds a fresh list on each call instead of clearing the old one; e.g. three
        // advertisements give three image strings in the same order, and an empty reply gives an
        // empty list.
        mData = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            mData.add(mList.get(i).image);
        }
        return mData;
    }

    /**
     * Reads the platform's internal status_bar_height resource id by reflection. Any failure, such
     * as a missing class or field, is caught and gives 0.
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = 0;
        try {
            // The field of this internal class holds a resource id, not a size;
            // getDimensionPixelSize then turns that id into pixels for the current device.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            // The instance only supplies an object to pass to Field.get; the value is read through
            // toString and parsed back into an int.
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
        // Sets the spacer back to the same transparent color that lazyLoad applied.
        view_homepage.setBackgroundResource(R.color.tm);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters from the host activity the receiver was registered on in onAttach.
        getActivity().unregisterReceiver(receiver);
    }

    //轮播图
    @Override
    public String getSSUrl() {
        return "https://app.example/Api/Lists/ads";
    }

    @Override
    public int getSSCode() {
        // Every request in this class returns the same code, 1.
        return 1;
    }

    @Override
    public String getSSBody() {
        // 首页轮播 cat_id 为 1（生活服务为 2）。The hash covers the salt followed by the same data
        // JSON that is sent below, character for character.
        String data = "YOUR_CHECKCODE_SALT{\"cat_id\":\"1\"}";
        String md5data = MD5Utils.getMD5(data);
        // Lowercased so the checkcode is lowercase hex whatever case getMD5 returns.
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"cat_id\":\"1\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getSSData(Info info) {
        List<Advertisement> advertisements = info.advertisements;
        Log.e("TAG", "首页执行轮播了");
        setViewData(advertisements);
    }

    @Override
    public void getSSDataFailureMsg(String msg) {

    }

    // 推荐与爆款都只取第一页
    private static String firstPageBody() {
        // Shared by three requests, which therefore send the identical body and checkcode; only
        // the page number is signed.
        String data = "YOUR_CHECKCODE_SALT{\"page\":\"1\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"page\":\"1\"},\"checkcode\":\"" + md5data + "\"}";
    }

    //热门推荐（电站项目推荐）
    @Override
    public String getDHUrl() {
        return "https://app.example/Api/Project/recommend";
    }

    @Override
    public int getDHCode() {
        return 1;
    }

    @Override
    public String getDHBody() {
        return firstPageBody();
    }

    @Override
    public void getDHData(Info datas) {
        // Clears and refills the list the adapter holds, then notifies it; e.g. a reply with 4
        // stations leaves exactly 4 rows, whatever was shown before.
        psList.clear();
        psList.addAll(datas.powerStations);
        powerStationAdapter.notifyDataSetChanged();
    }

    @Override
    public void getDHDataFailureMsg(String log) {

    }

    //电站数据推荐
    @Override
    public String getDHDUrl() {
        return "https://app.example/Api/StationDataApi/recommend.html";
    }

    @Override
    public int getDHDCode() {
        return 1;
    }

    @Override
    public String getDHDBody() {
        return firstPageBody();
    }

    @Override
    public void getDHDData(Info datas) {
        psdList.clear();
        // Same in-place refill as the recommended stations, here for the station-data adapter.
        psdList.addAll(datas.powerStationDatas);
        powerStationDataAdapter.notifyDataSetChanged();
    }

    @Override
    public void getDHDDataFailureMsg(String log) {

    }

    //爆款产品（商品列表第一页）
    @Override
    public String getGHUrl() {
        return "https://app.example/Api/Goods/lists.html";
    }

    @Override
    public int getGHCode() {
        return 1;
    }

    @Override
    public String getGHBody() {
        return firstPageBody();
    }

    @Override
    public void getGHData(Info info) {
        goodsList.clear();
        // Same in-place refill for the goods list behind faddishAdapter.
        goodsList.addAll(info.goods);
        faddishAdapter.notifyDataSetChanged();
    }

    @Override
    public void getGHDataFailureMsg(String msg) {

    }

    //标签（跑马灯）
    @Override
    public String getLabelUrl() {
        return "https://app.example/Api/Lists/label";
    }

    @Override
    public int getLabelCode() {
        return 1;
    }

    @Override
    public String getLabelBody() {
        String data = "YOUR_CHECKCODE_SALT{\"type\":\"1\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"type\":\"1\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getLabelData(Info info) {
        // 每个标签一个pmd_view，再开始滚动
        marquee_viewFlipper.removeAllViews();
        for (int i = 0; i < info.labels.size(); i++) {
            Label label = info.labels.get(i);
            View view = View.inflate(getActivity(), R.layout.pmd_view, null);
            TextView tv_bq_content = (TextView) view.findViewById(R.id.tv_bq_content);
            tv_bq_content.setText(label.title);
            marquee_viewFlipper.addView(view);
        }
        marquee_viewFlipper.startFlipping();
    }

    @Override
    public void getLabelDataFailureMsg(String msg) {

    }

    //未读消息
    @Override
    public String getMRUrl() {
        return "https://app.example/Api/Member/unread";
    }

    @Override
    public int getMRCode() {
        return 1;
    }

    @Override
    public String getMRBody() {
        // The same id is put into both the signed string and the sent JSON, so the two stay
        // identical character for character.
        String data = "YOUR_CHECKCODE_SALT{\"mid\":\"" + id + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"mid\":\"" + id + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getMRData(Info info) {
        // 有未读消息时显示红点
        if (Integer.parseInt(info.count) > 0) {
            view_wd.setVisibility(View.VISIBLE);
        } else {
            view_wd.setVisibility(View.GONE);
        }
    }

    /**
     * A failure leaves view_wd as it was.
     */
    @Override
    public void getMRDataFailureMsg(String msg) {

    }
}
