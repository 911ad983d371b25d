/*
 * Requests a list of insurance categories through a presenter and shows them in a list view. The
 * presenter calls back into this fragment for the request URL, a code and a signed JSON body, and
 * then for the result or a failure message. A result replaces the backing list's contents and
 * refreshes the adapter. A click on one of the first four rows opens a screen chosen by its
 * position, after a network check.
 */
package com.dalrolor.wjxny.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.InsuranceAdapter;
import com.dalrolor.wjxny.custom.MyListView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.Insurance;
import com.dalrolor.wjxny.proxy.InsuranceListPresenter;
import com.dalrolor.wjxny.proxy.InsuranceListView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.view.AutoInsuranceActivity;
import com.dalrolor.wjxny.view.AutoInsuranceParticularsActivity;

import java.util.ArrayList;
import java.util.List;

public class InsuranceFragment extends BaseFragment implements InsuranceListView {
    private MyListView lv_bx;
    private List<Insurance> list;
    private InsuranceAdapter adapter;
    private InsuranceListPresenter insuranceListPresenter;
    @Override
    protected int setContentView() {
        return R.layout.fragment_insurance;
    }
    @Override
    protected void lazyLoad() {
        View view=getContentView();
        lv_bx=(MyListView)view.findViewById(R.id.lv_bx);
        list=new ArrayList<>();
        adapter=new InsuranceAdapter(getActivity(),list,null);
        lv_bx.setAdapter(adapter);
        // The presenter must exist before getData runs, and it receives this fragment as the view
        // it reports back to.
        insuranceListPresenter=new InsuranceListPresenter(this);
        getData();
        lv_bx.setOnItemClickListener(Itemlistener);
    }
    //    请求数据
    private  void getData(){
        // When offline, only a toast is shown and no request is sent, so the list stays empty.
        if (NetUtil.checkNet(getActivity())) {
            insuranceListPresenter.getDisposeData();
        } else {
            Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }
    //    处理接口
    @Override
    public String getILUrl() {
        return "https://api.example/Api/Lists/Insurance";
    }
    @Override
    public int getILCode() {
        return 1;
    }

    @Override
    public String getILBody() {
        // The checkcode is the lowercase hex MD5 of the prefix followed by the exact data JSON
        // text. The data object written into the body must stay identical to the hashed text, so
        // changing the type means editing both strings.
        String data="SALT_PLACEHOLDER"+"{\"type\":\"1\"}";
        String md5data= MD5Utils.getMD5(data);
        md5data=md5data.toLowerCase();
        return "{\"data\":{\"type\":\"1\"},"+"\"checkcode\":\""+md5data+"\"}";
    }

    @Override
    public void getILDataFailureMsg(String msg) {

    }

    @Override
    public void getILData(Info info) {
        // The list is refilled in place because the adapter holds this same list instance.
        list.clear();
        list.addAll(info.insurances);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    //    点击列表小项的事件
    private AdapterView.OnItemClickListener Itemlistener =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position both picks the item and decides the screen. Row 0 opens
            // AutoInsuranceActivity, and rows 1 to 3 open the particulars screen with a flag equal
            // to the position, so position 2 sends flag 2. The order of the server's list
            // therefore decides which screen each row opens.
            Insurance insurance = list.get(position);
            switch (position) {
                case 0:
                    if (NetUtil.checkNet(getActivity())) {
                        Intent intent = new Intent(getActivity(), AutoInsuranceActivity.class);
                        intent.putExtra("title", insurance.catname);
                        intent.putExtra("sid", insurance.id);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    if (NetUtil.checkNet(getActivity())) {
                        Intent intent = new Intent(getActivity(), AutoInsuranceParticularsActivity.class);
                        intent.putExtra("title", insurance.catname);
                        intent.putExtra("flag", 1);
                        intent.putExtra("sid", insurance.id);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    if (NetUtil.checkNet(getActivity())) {
                        Intent intent = new Intent(getActivity(), AutoInsuranceParticularsActivity.class);
                        intent.putExtra("title", insurance.catname);
                        intent.putExtra("flag", 2);
                        intent.putExtra("sid", insurance.id);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    if (NetUtil.checkNet(getActivity())) {
                        Intent intent = new Intent(getActivity(), AutoInsuranceParticularsActivity.class);
                        intent.putExtra("title", insurance.catname);
                        intent.putExtra("flag", 3);
                        intent.putExtra("sid", insurance.id);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Rows at position 4 and beyond do nothing when clicked.
                default:
                    break;
            }
        }
    };
}
