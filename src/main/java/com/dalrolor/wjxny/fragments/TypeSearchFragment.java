/*
 * Shows power station entries in a ListView through PowerStationDataAdapter; lazyLoad binds the
 * list view and attaches an adapter over a new list.
 */
package com.dalrolor.wjxny.fragments;

import android.widget.ListView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.PowerStationDataAdapter;
import com.dalrolor.wjxny.entity.PowerStationData;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于类型筛选条件查询的fragment
 */
public class TypeSearchFragment extends BaseFragment{
    private ListView type_ss_listview;
    private List<PowerStationData> list;
    private PowerStationDataAdapter data_adapter;
    @Override
    protected int setContentView() {
        return R.layout.fragment_type_search;
    }

    @Override
    protected void lazyLoad() {
        type_ss_listview = (ListView) getContentView().findViewById(R.id.type_ss_listview);

        // The list starts empty and nothing in this class adds to it, so the ListView has no rows
        // to show.
        list = new ArrayList<>();
        data_adapter = new PowerStationDataAdapter(getActivity(), list ,null);
        type_ss_listview.setAdapter(data_adapter);
    }
}
