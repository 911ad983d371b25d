/*
 * Shows a paged, filterable list of power station projects inside a lazily loaded fragment.
 * lazyLoad wires the views, the two sort/status popups and both presenters, then asks for the city
 * list; a successful city response builds the region popup and fires the first project request.
 * Each filter pick, swipe refresh, setRefresh call and city success sends handler message 1, which
 * resets page to 1 and calls getData, while load-more raises page after a 500 ms delay. The
 * fragment implements the presenters' view interfaces: getPSBody and getCBody build signed JSON
 * bodies from the current fields, and getPSData, getPSDataFailureMsg, getCData and
 * getCDataFailureMsg receive the outcomes.
 */
package com.dalrolor.wjxny.fragments;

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
import com.dalrolor.wjxny.adapter.PowerStationAdapter;
import com.dalrolor.wjxny.custom.AreaPop;
import com.dalrolor.wjxny.custom.Pop2;
import com.dalrolor.wjxny.custom.Pop3;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.custom.XListView;
import com.dalrolor.wjxny.entity.City;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.PowerStation;
import com.dalrolor.wjxny.proxy.CityPresenter;
import com.dalrolor.wjxny.proxy.CityView;
import com.dalrolor.wjxny.proxy.PowerStationPresenter;
import com.dalrolor.wjxny.proxy.PowerStationView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.MyThread;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.view.PsParticularsActivity;
import com.dalrolor.wjxny.view.TypeSearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for both presenters and as the listener for all three filter popups, so every
 * filter callback lands here and is turned into a fresh page-1 request.
 */
public class PowerStationFragment extends BaseFragment implements PowerStationView, Pop2.InstalledCapacityListener, Pop3.ProjectStatusListener
        ,CityView, AreaPop.RegionSelectListener{
    private View view_dzxm;
    private TitleView title_dzxm;
    private Button btn_ps_dq,btn_ps_rl,btn_ps_state;
    private XListView my_ps_listview;
    private SwipeRefreshLayout srl_ps_list;
    private PowerStationAdapter adapter;
    private Pop2 pop2;
    private Pop3 pop3;
    private AreaPop areaPop;
    private List<String> sortitem;
    private List<String> projectStatus;
    /**
     * Page number sent in the request body, starting at 1; load-more adds one, message 1 resets it
     * to 1, and a failed or offline later page takes one back off.
     */
    private int page=1;
    /**
     * Empty until a sort item is picked, then "1" for position 0 or "2" for position 1; it goes
     * into the body as-is.
     */
    private String rl="";
    /**
     * Status filter sent in the body, "0" by default and after setRefresh, otherwise "0", "1" or
     * "2" from the status popup position.
     */
    private String zt="0";

    private List<PowerStation> list;
    private LinearLayout.LayoutParams layoutParams;

    private PowerStationPresenter powerStationPresenter;
    private CityPresenter cityPresenter;
    /**
     * mNames and qNames come from the city response (hotCitys and ListCitys) or are empty lists on
     * failure, and are handed to AreaPop.
     */
    private List<City> mNames;
    private List<City> qNames;
    /**
     * Empty string means the city field is sent empty; region id "0" is mapped back to this empty
     * value.
     */
    private String cityid ="";
    @Override
    protected int setContentView() {
        return R.layout.fragment_power_station;
    }

    @Override
    protected void lazyLoad() {
        View contentView = getContentView();
        view_dzxm = contentView.findViewById(R.id.view_dzxm);
        title_dzxm = (TitleView)contentView.findViewById(R.id.title_dzxm);
        btn_ps_dq = (Button)contentView.findViewById(R.id.btn_ps_dq);
        btn_ps_rl = (Button)contentView.findViewById(R.id.btn_ps_rl);
        btn_ps_state = (Button)contentView.findViewById(R.id.btn_ps_state);
        srl_ps_list = (SwipeRefreshLayout)contentView.findViewById(R.id.srl_ps_list);
        my_ps_listview = (XListView)contentView.findViewById(R.id.my_ps_listview);


        // Sizes the placeholder view to the status bar height, so content starts below the bar
        // while the window draws under it because of LAYOUT_FULLSCREEN.
        layoutParams = (LinearLayout.LayoutParams) view_dzxm.getLayoutParams();
        int statusHeight = getStatusHeight(getActivity());
        layoutParams.height=statusHeight;
        view_dzxm.setLayoutParams(layoutParams);
        view_dzxm.setBackgroundResource(R.color.white);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        title_dzxm.setTitle("电站项目");
        title_dzxm.setBackGround(R.color.white);
        title_dzxm.setTitleTextColor(R.color.black);
        title_dzxm.setRightTopTextVisibility(View.INVISIBLE);
        title_dzxm.setRightImageResource(R.drawable.ss_2x);

        my_ps_listview.setPullRefreshEnable(false);
        my_ps_listview.setPullLoadEnable(true);

        srl_ps_list.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        srl_ps_list.setProgressViewOffset(true,-20, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));

        sortitem = new ArrayList<>();
        sortitem.add("由高到低");
        sortitem.add("由低到高");

        projectStatus = new ArrayList<>();
        projectStatus.add("全部");
        projectStatus.add("筹备中");
        projectStatus.add("发电中");

        list = new ArrayList<>();
        pop2 = new Pop2(getActivity(),R.layout.sort_pop_view,sortitem,btn_ps_rl,0);
        pop3 = new Pop3(getActivity(),R.layout.sort_pop_view,projectStatus,btn_ps_state,0);
        // The adapter holds the same list instance that getPSData clears and refills, so
        // notifyDataSetChanged is enough to update the rows.
        adapter = new PowerStationAdapter(getActivity(),list,null);
            powerStationPresenter=new PowerStationPresenter(this);
            cityPresenter = new CityPresenter(this);
            // Runs the city request on the calling thread, not through MyThread, and the first
            // project request is only sent from its success callback; on failure or with no
            // network nothing loads until the user refreshes or picks a filter.
            getCData();

        my_ps_listview.setAdapter(adapter);

        title_dzxm.setRightClickListener(listener);

        srl_ps_list.setOnRefreshListener(Refreshlistener);
        my_ps_listview.setXListViewListener(xLlistener);
        my_ps_listview.setOnItemClickListener(Itemlistener);
        btn_ps_rl.setOnClickListener(listener);
        btn_ps_state.setOnClickListener(listener);
        btn_ps_dq.setOnClickListener(listener);

        pop2.setOnDismissListener(onDismissListener);
        pop3.setOnDismissListener(onDismissListener);
        pop2.setonInstalledCapacityListener(this);
        pop3.setonProjectStatusListener(this);

    }

    /**
     * Clears all three filters and rebuilds the sort and status popups from the same items; the
     * new instances need their selection and dismiss listeners attached again, so those calls
     * follow.
     */
    public void setRefresh() {
        rl="";
        zt="0";
        cityid ="";
        pop2 = new Pop2(getActivity(),R.layout.sort_pop_view,sortitem,btn_ps_rl,0);
        pop3 = new Pop3(getActivity(),R.layout.sort_pop_view,projectStatus,btn_ps_state,0);
        if (areaPop != null){
            areaPop.Shuaxin();
        }
        btn_ps_dq.setText("全部");
        srl_ps_list.setRefreshing(true);
        // Goes through the handler instead of calling getData directly, so any pending load-more
        // runnable is dropped first.
        handler.sendEmptyMessageDelayed(1, 0);
        pop2.setonInstalledCapacityListener(this);
        pop3.setonProjectStatusListener(this);
        pop2.setOnDismissListener(onDismissListener);
        pop3.setOnDismissListener(onDismissListener);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                // 取消还在等待的加载更多（底部复原），它不能在第一页的请求之后再把页码加一
                removeCallbacksAndMessages(null);
                onLoad(my_ps_listview);
                page = 1;
                getData();
            }
        }
    };
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            Log.e("TAG","消除了");
            // Dismissing any one popup puts the down arrow back on all three buttons, not just the
            // one that opened it.
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.xia);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            btn_ps_rl.setCompoundDrawables(null, null, drawable, null);
            btn_ps_state.setCompoundDrawables(null, null, drawable, null);
            btn_ps_dq.setCompoundDrawables(null, null, drawable, null);

        }
    };
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //箭头朝上，表示弹窗已展开
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.shang);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            // Only the tapped button gets the up arrow; the popup toggles between show and
            // dismiss, and the region popup is skipped while it is still null before the city
            // response arrives.
            switch (v.getId()){
                case R.id.btn_ps_rl:
                    btn_ps_rl.setCompoundDrawables(null, null, drawable, null);
                    if(pop2!=null){
                        if(pop2.isShowing()){
                            pop2.dismiss();
                        }else{
                            pop2.showAsDropDown(v);
                        }
                    }
                    break;
                case R.id.btn_ps_state:
                    btn_ps_state.setCompoundDrawables(null, null, drawable, null);
                    if(pop3!=null){
                        if(pop3.isShowing()){
                            pop3.dismiss();
                        }else{
                            pop3.showAsDropDown(v);
                        }
                    }
                    break;
                case R.id.btn_ps_dq:
                    btn_ps_dq.setCompoundDrawables(null, null, drawable, null);
                    if(areaPop!=null){
                        if(areaPop.isShowing()){
                            areaPop.dismiss();
                        }else{
                            areaPop.showAsDropDown(v);
                        }
                    }
                    break;
                case R.id.title_img_right:
                    Intent intent = new Intent(getActivity(),TypeSearchActivity.class);
                    startActivity(intent);
                    break;
            }

        }
    };

    /**
     * The project request runs on the MyThread executor; with no network the UI is reset here
     * immediately because no callback will come.
     */
    private void getData() {
        if (NetUtil.checkNet(getActivity())){
            MyThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    powerStationPresenter.getDisposeData();
                }
            });
        }else {
            Toast.makeText(getActivity(),"请检查当前网络是否可用！！！",Toast.LENGTH_SHORT).show();
            // 没有网络：停止刷新或加载更多，加载更多时页码退回
            if (page>1){
                page--;
                onLoad(my_ps_listview);
            }else {
                srl_ps_list.setRefreshing(false);
            }
        }
    }

    private void getCData() {
        if (NetUtil.checkNet(getActivity())){
                cityPresenter.getDisposeData();
        }else {
            Toast.makeText(getActivity(),"请检查当前网络是否可用！！！",Toast.LENGTH_SHORT).show();
        }
    }

//获取状态栏高度
public static int getStatusHeight(Context context) {
    // Stays 0 when the reflective lookup of the internal dimension fails.
    int statusHeight = 0;
    try {
        Class<?> clazz = Class.forName("com.android.internal.R$dimen");
        Object object = clazz.newInstance();
        // The field value is turned into an int via its string form; any exception on the way
        // skips the pixel lookup.
        int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
        statusHeight = context.getResources().getDimensionPixelSize(height);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return statusHeight;
}
    private AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts one from the clicked position before indexing list, and passes only the
            // project id to the detail screen.
            PowerStation powerStation = list.get(position-1);
            Intent intent = new Intent(getActivity(), PsParticularsActivity.class);
            intent.putExtra("id",powerStation.id);
            startActivity(intent);
        }
    };
    private SwipeRefreshLayout.OnRefreshListener Refreshlistener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Swipe-to-refresh reuses message 1, so it behaves exactly like a filter change with
            // the current filters kept.
            handler.sendEmptyMessageDelayed(1,0);
        }
    };
    /**
     * Pull-to-refresh is disabled on this list in lazyLoad, so only onLoadMore does work and the
     * empty onRefresh stays unused.
     */
    private XListView.IXListViewListener xLlistener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {

            // The increment happens inside the delayed runnable, so a message 1 arriving within
            // those 500 ms cancels it and the page stays at 1.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = page+1;
                    getData();
                }
            }, 500);
        }


    };

    @Override
    protected void stopLoad() {
        super.stopLoad();
        // Undoes the white strip set in lazyLoad when the fragment stops loading.
        view_dzxm.setBackgroundResource(R.color.tm);
    }

    //PowerStationView=============================


    @Override
    public String getPSUrl() {
        return "https://api.solarapp.example/Api/Project/lists";
    }

    @Override
    public int getPSCode() {
        return 1;
    }

    @Override
    public String getPSBody() {
        // The checkcode is the lower-case MD5 of a fixed prefix plus the exact inner data JSON, so
        // the data text below must match this string character for character; for example, rl "",
        // zt "0", cityid "" and page 1 hash the prefix plus
        // {"rl":"","zt":"0","city":"","page":"1"}.
        String data = "YOUR_CHECKCODE_SALT"+"{\"rl\":\""+rl+"\",\"zt\":\""+zt+"\",\"city\":\""+cityid+"\",\"page\":\""+page+"\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG","{\"data\":{\"rl\":\""+rl+"\",\"zt\":\""+zt+"\",\"city\":\""+cityid+"\",\"page\":\""+page+"\"},\"checkcode\":\""+md5data+"\"}");
        // All four values are inserted without escaping and the page number is sent as a quoted
        // string.
        return  "{\"data\":{\"rl\":\""+rl+"\",\"zt\":\""+zt+"\",\"city\":\""+cityid+"\",\"page\":\""+page+"\"},\"checkcode\":\""+md5data+"\"}";
    }

    @Override
    public void getPSDataFailureMsg(String msg) {
        // A failed later page keeps the existing rows and goes back a page; a failed first page
        // stops the spinner and hides the list.
        if (page>1){
            page--;
            Toast.makeText(getActivity(),"暂无更多数据",Toast.LENGTH_SHORT).show();
            onLoad(my_ps_listview);
        }else {
            srl_ps_list.setRefreshing(false);
            // With no earlier data to keep, the list is hidden instead of being left showing stale
            // rows.
            my_ps_listview.setVisibility(View.GONE);
        }
    }

    @Override
    public void getPSData(Info info) {
        List<PowerStation> powerStations = info.powerStations;
        Log.e("TAG","数据：：：："+powerStations.size());
        // A later page appends to the existing rows; an empty later page shows a toast and leaves
        // page at its raised value, unlike the failure path.
        if (page>1){
            if (powerStations.size()>0){
                list.addAll(powerStations);
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                onLoad(my_ps_listview);
            }else {
                Toast.makeText(getActivity(),"暂无更多的数据",Toast.LENGTH_SHORT).show();
                onLoad(my_ps_listview);
            }
        }else {
            // A first page replaces the whole list, and an empty result hides the list view while
            // a non-empty one shows it again.
            if (list.size()>0){
                list.clear();
            }
            if (powerStations.size()<=0){
                my_ps_listview.setVisibility(View.GONE);
            }else {
                my_ps_listview.setVisibility(View.VISIBLE);
            }

            list.addAll(powerStations);
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
            srl_ps_list.setRefreshing(false);
        }
    }

    //Pop2  Pop3 listener======================
    @Override
    public void onInstalledCapacityListener(int pos) {
        // Both sort and status popups are closed here; a position other than 0 or 1 leaves rl
        // unchanged but still triggers a reload.
        pop2.dismiss();
        pop3.dismiss();
        if (pos==0){
            rl="1";
        }else if (pos==1){
            rl="2";
        }
        srl_ps_list.setRefreshing(true);
        handler.sendEmptyMessageDelayed(1,0);
    }

    @Override
    public void onProjectStatusListener(int position) {
        // Positions 0 to 2 map directly to zt "0" to "2"; any other position keeps the previous zt
        // and still reloads.
        if (position==0){
            zt="0";
        }else if (position==1){
            zt="1";
        }else if (position==2){
            zt="2";
        }
        srl_ps_list.setRefreshing(true);
        handler.sendEmptyMessageDelayed(1,0);
    }
//CityView=================================

    @Override
    public String getCUrl() {
        return  "https://api.solarapp.example/Api/Public/citylist";
    }

    @Override
    public int getCCode() {
        return 1;
    }

    @Override
    public String getCBody() {
        // Fixed request body signed the same way as getPSBody, with the constant data up_id "1"
        // and whole "1".
        String data = "YOUR_CHECKCODE_SALT"+"{\"up_id\":\"1\",\"whole\":\"1\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return  "{\"data\":{\"up_id\":\"1\",\"whole\":\"1\"},\"checkcode\":\""+md5data+"\"}";
    }

    @Override
    public void getCDataFailureMsg(String msg) {
        // Builds the region popup with empty lists, so the region button still opens a popup; no
        // region listener is attached here and no project request is sent.
        mNames = new ArrayList<>();
        qNames = new ArrayList<>();
        areaPop = new AreaPop(getActivity(),R.layout.areapop_view,mNames,qNames ,btn_ps_dq);
        areaPop.setOnDismissListener(onDismissListener);
    }

    @Override
    public void getCData(Info info) {
        mNames = info.hotCitys;
        qNames = info.ListCitys;
        // A new AreaPop replaces any earlier one, so its dismiss and region listeners must be
        // attached again each time.
        areaPop = new AreaPop(getActivity(),R.layout.areapop_view,mNames,qNames ,btn_ps_dq);
        areaPop.setOnDismissListener(onDismissListener);
        areaPop.setOnRegionSelectListener(this);
        srl_ps_list.setRefreshing(true);
        // Sends the first project page once cities are known, showing the spinner before the
        // request starts.
        handler.sendEmptyMessageDelayed(1,0);

    }

    @Override
    public void OnRegionSelectListener(String id, String name) {
        areaPop.dismiss();
        // The button shows the chosen name, while the request uses the id.
        btn_ps_dq.setText(name);
        if ("0".equals(id)){
            cityid = "";
        }else {
            cityid = id;
        }
        Log.e("TAG","cityid=="+cityid);
        srl_ps_list.setRefreshing(true);
        handler.sendEmptyMessageDelayed(1,0);
    }

}
