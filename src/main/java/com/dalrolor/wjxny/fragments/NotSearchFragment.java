/*
 * Shows the first three power stations at most from the Info passed under the "powerStations"
 * argument, below a fixed header row. Tapping a station opens PsParticularsActivity with that
 * station's id. setData can later replace the shown stations under the same three-item cap. The
 * adapter holds the same list object, so clearing and refilling that list and then notifying
 * updates the rows.
 */
package com.dalrolor.wjxny.fragments;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.PowerStationAdapter;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.PowerStation;
import com.dalrolor.wjxny.view.PsParticularsActivity;

import java.util.ArrayList;
import java.util.List;

public class NotSearchFragment extends BaseFragment {
    private List<PowerStation> list;
    private ListView not_ss_listview;
    private PowerStationAdapter adapter;

    @Override
    protected int setContentView() {
        return R.layout.fragment_not_search;
    }

    @Override
    protected void lazyLoad() {
        not_ss_listview = (ListView) getContentView().findViewById(R.id.not_ss_listview);
        View view = View.inflate(getActivity(), R.layout.not_ss_head, null);
        not_ss_listview.addHeaderView(view);
        // The argument must be present; lazyLoad has no fallback for a missing Info.
        Info info = (Info) getArguments().getSerializable("powerStations");
        list = new ArrayList<PowerStation>();
        // Cap of three: 5 stations keep indexes 0 to 2, while 2 stations keep both.
        if (info.powerStations.size()>3){
            for (int i = 0; i <3 ; i++) {
                PowerStation powerStation = info.powerStations.get(i);
                list.add(powerStation);
            }
        }else {
            for (int i = 0; i <info.powerStations.size() ; i++) {
                PowerStation powerStation = info.powerStations.get(i);
                list.add(powerStation);
            }
        }
        adapter = new PowerStationAdapter(getActivity(),list,null);
        not_ss_listview.setAdapter(adapter);
        not_ss_listview.setOnItemClickListener(Itemlistener);
    }

    private AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.e("TAG","aaaa=="+position);
            // position 0 is the header view
            if (position!=0){
                // The header shifts rows by one, so tapped position 1 maps to list index 0.
                PowerStation powerStation = list.get(position-1);
                Intent intent=new Intent(getActivity(),PsParticularsActivity.class);
                intent.putExtra("id", powerStation.id);
                startActivity(intent);

            }
        }
    };

    public void setData(List<PowerStation> list){
        // Before lazyLoad the list is null and the new data is dropped; lazyLoad later shows the
        // argument's stations instead.
        if (this.list==null){
            return;
        }
        this.list.clear();
        if (list.size()>3){
            for (int i = 0; i <3 ; i++) {
                PowerStation powerStation = list.get(i);
                this.list.add(powerStation);
            }
        }else {
            for (int i = 0; i <list.size() ; i++) {
                PowerStation powerStation = list.get(i);
                this.list.add(powerStation);
            }
        }
        // The adapter reads the same list object that was just refilled, so notifying is enough to
        // redraw the rows.
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
}
