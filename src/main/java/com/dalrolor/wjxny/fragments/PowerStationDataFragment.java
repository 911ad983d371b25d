/*
 * Shows a paged, sortable list of power station data, with pull-to-refresh for page one and
 * load-more for later pages. lazyLoad binds the views, builds three sort popups and the presenter,
 * then posts handler message 1, which resets page to 1 and calls getData. getData asks the
 * presenter for data when the network is up. The fields fdl, pac, dxsj and page feed the request
 * body built in getPSDBody. getPSDData and getPSDDataFailureMsg use page to choose between
 * replacing the list and appending to it.
 */
package com.dalrolor.wjxny.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.PowerStationDataAdapter;
import com.dalrolor.wjxny.custom.DataMonitoringPop;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.custom.XListView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.PowerStationData;
import com.dalrolor.wjxny.proxy.PowerStationDataPresenter;
import com.dalrolor.wjxny.proxy.PowerStationDataView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.view.PsDataParticularsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 电站数据
 */

public class PowerStationDataFragment extends BaseFragment implements PowerStationDataView, DataMonitoringPop.PowerStationDataListener {

    private PowerStationDataPresenter powerStationDataPresenter; // P层
    private View view_dzsj;//虚拟View（目的：占据状态栏的高度，并设置背景颜色）
    private TitleView title_dzsj;//标题栏
    private Button btn_ps_fdl, btn_ps_wl, btn_ps_time;//排序按钮
    private SwipeRefreshLayout srl_dzsj_list;//下拉列表
    private XListView my_dzsj_listview;//列表
    /**
     * One-based page number sent in the request. Message 1 sets it to 1 and load-more raises it. A
     * load-more that has no network or fails lowers it again, so after two load-mores (page 3) a
     * failed third request leaves it at 2.
     */
    private int page = 1;
    private List<String> popdata;//pop数据
    private DataMonitoringPop dataMonitoringPop1, dataMonitoringPop2, dataMonitoringPop3;//pop窗口
    /**
     * Handed to the adapter in lazyLoad and only ever changed in place with clear and addAll, each
     * followed by notifyDataSetChanged.
     */
    private List<PowerStationData> list;
    private LinearLayout.LayoutParams layoutParams;
    private PowerStationDataAdapter adapter;//适配器
    /**
     * Each stays "" until a popup choice sets it to "0" or "1". setRefresh puts all three back to
     * "", and getPSDBody sends them exactly as they are.
     */
    private String fdl = "", pac = "", dxsj = "";//排序条件（0：由高到低  1：由低到高）
    //重新加载第一页
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://下拉刷新
                    // 取消还在等待的加载更多（底部复原），它不能在第一页的请求之后再把页码加一
                    removeCallbacksAndMessages(null);
                    // Calls the same onLoad that each load-more path calls when it finishes,
                    // before the page is reset and page one is requested.
                    onLoad(my_dzsj_listview);
                    page = 1;
                    getData();
                    break;
            }
        }
    };
    //列表条目点击事件监听
    private AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
            // 列表带有头部，数据下标需减一；头部和底部不对应数据
            int index = position - 1;
            // Position 1 maps to list index 0. The header at position 0 gives -1, and the footer
            // at list.size() + 1 gives list.size(), so both return without opening anything.
            if (index < 0 || index >= list.size()) {
                return;
            }
            PowerStationData powerStationData = list.get(index);
            Intent intent1 = new Intent(getActivity(), PsDataParticularsActivity.class);
            intent1.putExtra("name", powerStationData.name);
            intent1.putExtra("id", powerStationData.id);
            Log.e("TAG", "id==" + powerStationData.id);
            startActivity(intent1);
        }
    };
    //弹出窗体消除监听事件
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            Log.e("TAG", "消除了");
            // All three popups share this listener and it cannot tell which one closed, so every
            // button gets the down arrow back.
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.xia);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
            // set first or the arrow would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btn_ps_fdl.setCompoundDrawables(null, null, drawable, null);
            btn_ps_wl.setCompoundDrawables(null, null, drawable, null);
            btn_ps_time.setCompoundDrawables(null, null, drawable, null);
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.fragment_power_station_data;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void lazyLoad() {

        // All views are looked up here rather than at creation, so the other methods need lazyLoad
        // to have run before they touch these fields.
        View view = getContentView();
        view_dzsj = view.findViewById(R.id.view_dzsj);
        title_dzsj = (TitleView) view.findViewById(R.id.title_dzsj);
        btn_ps_fdl = (Button) view.findViewById(R.id.btn_ps_fdl);
        btn_ps_wl = (Button) view.findViewById(R.id.btn_ps_wl);
        btn_ps_time = (Button) view.findViewById(R.id.btn_ps_time);
        srl_dzsj_list = (SwipeRefreshLayout) view.findViewById(R.id.srl_dzsj_list);
        my_dzsj_listview = (XListView) view.findViewById(R.id.my_dzsj_listview);
        layoutParams = (LinearLayout.LayoutParams) view_dzsj.getLayoutParams(); //获取当前控件的布局对象
        // getStatusHeight returns 0 when its lookup fails, which collapses the spacer to no
        // height.
        int height = getStatusHeight(getActivity());//获取状态栏高度
        layoutParams.height = height;//设置
        view_dzsj.setLayoutParams(layoutParams); //设置控件
        view_dzsj.setBackgroundResource(R.color.white);
        // 布局延伸到状态栏，状态栏字体颜色变黑
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        title_dzsj.setTitle("数据监控");
        title_dzsj.setBackGround(R.color.white);
        title_dzsj.setTitleTextColor(R.color.black);
        title_dzsj.setRightTopTextVisibility(View.INVISIBLE);//设置不可见
        my_dzsj_listview.setPullRefreshEnable(false);//取消默认下拉刷新
        my_dzsj_listview.setPullLoadEnable(true);
        srl_dzsj_list.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The spinner scales in, starting at -20 px and ending 50 dp down. For example, at a
        // display density of 3.0 the end offset becomes 150 px.
        srl_dzsj_list.setProgressViewOffset(true, -20, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
        // The order of these two entries is the position that onPowerStationDataListener turns
        // into "0" or "1".
        popdata = new ArrayList<>();
        popdata.add("由高到低");
        popdata.add("由低到高");
        list = new ArrayList<PowerStationData>();
        dataMonitoringPop1 = new DataMonitoringPop(getActivity(), R.layout.sort_pop_view, popdata, btn_ps_fdl, 0, 0);
        dataMonitoringPop2 = new DataMonitoringPop(getActivity(), R.layout.sort_pop_view, popdata, btn_ps_wl, 0, 1);
        dataMonitoringPop3 = new DataMonitoringPop(getActivity(), R.layout.sort_pop_view, popdata, btn_ps_time, 0, 2);

        powerStationDataPresenter = new PowerStationDataPresenter(this);//实例化P层
        // The adapter gets the same list object that getPSDData later fills.
        adapter = new PowerStationDataAdapter(getActivity(), list, null);
        my_dzsj_listview.setAdapter(adapter);
        srl_dzsj_list.setOnRefreshListener(Refreshlistener);//下拉列表刷新监听
        // These flag strings must match the ones compared in onPowerStationDataListener. If none
        // matches, a choice changes no sort field but still reloads page one.
        dataMonitoringPop1.setonPowerStationDataListener("dataMonitoringPop1", this);//监听器
        dataMonitoringPop2.setonPowerStationDataListener("dataMonitoringPop2", this);//监听器
        dataMonitoringPop3.setonPowerStationDataListener("dataMonitoringPop3", this);//监听器
        my_dzsj_listview.setOnItemClickListener(Itemlistener);
        dataMonitoringPop1.setOnDismissListener(onDismissListener);//消除监听事件
        dataMonitoringPop2.setOnDismissListener(onDismissListener);//消除监听事件
        dataMonitoringPop3.setOnDismissListener(onDismissListener);//消除监听事件
        my_dzsj_listview.setXListViewListener(xLlistener);
        btn_ps_fdl.setOnClickListener(listener);
        btn_ps_wl.setOnClickListener(listener);
        btn_ps_time.setOnClickListener(listener);
        // Shows the spinner before the first request, because message 1 does not turn it on
        // itself.
        srl_dzsj_list.setRefreshing(true);
        handler.sendEmptyMessageDelayed(1, 0);
    }

    /**
     * Needs lazyLoad to have run first, since it uses popdata, the buttons and the refresh layout.
     * The new popup instances get the same listener and dismiss wiring that lazyLoad gives the
     * first ones.
     */
    public void setRefresh() {//重置排序条件并刷新数据
        fdl = "";
        pac = "";
        dxsj = "";

        dataMonitoringPop1 = new DataMonitoringPop(getActivity(), R.layout.sort_pop_view, popdata, btn_ps_fdl, 0, 0);
        dataMonitoringPop2 = new DataMonitoringPop(getActivity(), R.layout.sort_pop_view, popdata, btn_ps_wl, 0, 1);
        dataMonitoringPop3 = new DataMonitoringPop(getActivity(), R.layout.sort_pop_view, popdata, btn_ps_time, 0, 2);
        dataMonitoringPop1.setonPowerStationDataListener("dataMonitoringPop1", this);//监听器
        dataMonitoringPop2.setonPowerStationDataListener("dataMonitoringPop2", this);//监听器
        dataMonitoringPop3.setonPowerStationDataListener("dataMonitoringPop3", this);//监听器
        srl_dzsj_list.setRefreshing(true);
        handler.sendEmptyMessageDelayed(1, 0);
        dataMonitoringPop1.setOnDismissListener(onDismissListener);//消除监听事件
        dataMonitoringPop2.setOnDismissListener(onDismissListener);//消除监听事件
        dataMonitoringPop3.setOnDismissListener(onDismissListener);//消除监听事件
    }

    //按钮监听
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped button gets the up arrow. If its popup was already showing, dismiss fires
            // onDismissListener, which turns that arrow back to the down arrow.
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.shang);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            switch (v.getId()) {
                case R.id.btn_ps_fdl:
                    btn_ps_fdl.setCompoundDrawables(null, null, drawable, null);
                    if (dataMonitoringPop1 != null) {
                        if (dataMonitoringPop1.isShowing()) {
                            dataMonitoringPop1.dismiss();
                        } else {
                            dataMonitoringPop1.showAsDropDown(v);
                        }

                    }
                    break;
                case R.id.btn_ps_wl:
                    btn_ps_wl.setCompoundDrawables(null, null, drawable, null);
                    if (dataMonitoringPop2 != null) {
                        if (dataMonitoringPop2.isShowing()) {
                            dataMonitoringPop2.dismiss();

                        } else {
                            dataMonitoringPop2.showAsDropDown(v);

                        }
                    }
                    break;
                case R.id.btn_ps_time:
                    btn_ps_time.setCompoundDrawables(null, null, drawable, null);
                    if (dataMonitoringPop3 != null) {
                        if (dataMonitoringPop3.isShowing()) {
                            dataMonitoringPop3.dismiss();
                        } else {
                            dataMonitoringPop3.showAsDropDown(v);
                        }
                    }
                    break;
            }
        }
    };
    //下拉刷新监听事件
    private SwipeRefreshLayout.OnRefreshListener Refreshlistener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The swipe gesture already shows the spinner, so only the reload message is posted.
            handler.sendEmptyMessageDelayed(1, 0);//刷新
        }
    };
    //加载更多监听
    private XListView.IXListViewListener xLlistener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            //延时加载下一页
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    page++;
                    getData();
                }
            }, 500);
        }
    };

    /**
     * 获取状态栏高度
     **/
    public static int getStatusHeight(Context context) {

        // This stays 0 if any reflection step throws.
        int statusHeight = 0;
        try {
            // Reads the integer resource id of the platform's status_bar_height dimension by
            // reflection, then converts that id to pixels through the context's resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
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
        // Switches the spacer from the white set in lazyLoad to R.color.tm.
        view_dzsj.setBackgroundResource(R.color.tm);
    }

    //获取数据
    private void getData() {
        // On success the result comes back through getPSDData or getPSDDataFailureMsg, and both
        // branch on the current page.
        if (NetUtil.checkNet(getActivity())) {
            powerStationDataPresenter.getDisposeData();
        } else {
            Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
            // 没有网络：停止刷新或加载更多，加载更多时页码退回
            if (page > 1) {
                page--;
                onLoad(my_dzsj_listview);
            } else {
                srl_dzsj_list.setRefreshing(false);
            }
        }
    }

    /***********获取拼接数据*************/
    @Override
    public String getPSDUrl() {
        return "https://app.station-monitor.example/Api/StationDataApi/lists.html";
    }

    @Override
    public int getPSDCode() {
        return 1;
    }

    @Override
    public String getPSDBody() {
        // The checkcode is the MD5 of the salt followed by this exact text, so the "data" object
        // in the returned body has to match payload character for character. Changing the field
        // order, quoting or spacing in only one of the two would break the check.
        String payload = "{\"fdl\":\"" + fdl + "\",\"pac\":\"" + pac + "\",\"dxsj\":\"" + dxsj + "\",\"type\":\"1\",\"page\":\"" + page + "\"}";
        // 校验码由签名盐值拼接请求数据后做MD5
        String info = "SIGN_SALT_PLACEHOLDER" + payload;
        Log.e("TAG", "之前的数据：" + payload);
        String md5data = MD5Utils.getMD5(info);
        // Makes the hex digest lowercase whatever case MD5Utils returns.
        md5data = md5data.toLowerCase();
        Log.e("TAG", "{\"data\":{\"fdl\":\"" + fdl + "\",\"pac\":\"" + pac + "\",\"dxsj\":\"" + dxsj + "\",\"type\":\"1\",\"page\":\"" + page + "\"},\"checkcode\":\"" + md5data + "\"}");
        // Repeats the payload text inline instead of reusing the variable, so any change to the
        // field order or quoting must be made here and in payload alike. type is always "1", and
        // page is sent as a quoted string.
        return "{\"data\":{\"fdl\":\"" + fdl + "\",\"pac\":\"" + pac + "\",\"dxsj\":\"" + dxsj + "\",\"type\":\"1\",\"page\":\"" + page + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    /*************获取数据成功与失败后的方法*************/
    @Override
    public void getPSDDataFailureMsg(String failureMsg) {
        // When page > 1 this is a load-more failure, so the page goes back and only the footer
        // loading state ends. On the first page the spinner stops and the list is hidden.
        if (page > 1) {
            page--;
            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            onLoad(my_dzsj_listview);
        } else {
            srl_dzsj_list.setRefreshing(false);
            my_dzsj_listview.setVisibility(View.GONE);
        }

    }

    @Override
    public void getPSDData(Info info) {
        List<PowerStationData> powerStationDatas = info.powerStationDatas;
        // A later page is appended, or reports that there is no more data when it comes back
        // empty, leaving the list as it was. Page one replaces the list contents and hides the
        // list when empty. For example, a first page with 0 items sets the list to GONE, and a
        // later refresh returning 5 items makes it VISIBLE again.
        if (page > 1) {
            if (powerStationDatas.size() <= 0) {
                Toast.makeText(getActivity(), "暂无更多的数据", Toast.LENGTH_SHORT).show();
                onLoad(my_dzsj_listview);
            } else {
                list.addAll(powerStationDatas);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                onLoad(my_dzsj_listview);
            }
        } else {
            if (list.size() > 0) {
                list.clear();
            }
            if (powerStationDatas.size() <= 0) {
                my_dzsj_listview.setVisibility(View.GONE);
            } else {
                my_dzsj_listview.setVisibility(View.VISIBLE);
            }
            list.addAll(powerStationDatas);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            srl_dzsj_list.setRefreshing(false);
        }

    }

    @Override
    public void onPowerStationDataListener(String flag, int position) {
        Log.e("TAG", "=====type===" + flag);
        if ("dataMonitoringPop1".equals(flag)) {
            if (position == 0) {
                fdl = "0";
            } else if (position == 1) {
                fdl = "1";
            }
        } else if ("dataMonitoringPop2".equals(flag)) {
            if (position == 0) {
                pac = "0";
            } else if (position == 1) {
                pac = "1";
            }
        } else if ("dataMonitoringPop3".equals(flag)) {
            if (position == 0) {
                dxsj = "0";
            } else if (position == 1) {
                dxsj = "1";
            }
        }
        srl_dzsj_list.setRefreshing(true);
        handler.sendEmptyMessageDelayed(1, 0);

    }
}
