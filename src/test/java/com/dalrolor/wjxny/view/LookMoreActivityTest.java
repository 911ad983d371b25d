/*
 * Opens LookMoreActivity the way GlobalFragment does, with an Info, a type and a title. For each
 * type the row that is tapped must start that type's details screen. Type 0 lists powerStations, 1
 * lists powerStationDatas and 2 lists news. Builders fill every field but id and a name, so the
 * rows differ only in what the assertions check.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.News;
import com.dalrolor.wjxny.entity.PowerStation;
import com.dalrolor.wjxny.entity.PowerStationData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Look more, from the search results: the list it was given for projects, station data or news; a row opens its own details. */
public class LookMoreActivityTest extends ServerTestCase {

    /**
     * The other fields are fixed so that the row can bind; only id and title vary.
     */
    private static PowerStation project(String id, String title) {
        PowerStation p = new PowerStation();
        p.id = id;
        p.title = title;
        p.progress = "100";
        p.thumb = "";
        p.state = "2";
        p.hot = "0";
        p.capacity = "800";
        p.province = "江苏省";
        return p;
    }

    private static PowerStationData station(String id, String name) {
        PowerStationData s = new PowerStationData();
        s.id = id;
        s.name = name;
        s.thumb = "";
        s.value_edaytotal = "3018.2";
        s.currentpower = "2910";
        s.value_etotal = "1150000";
        s.capacity = "800";
        s.addtime = "2016-07-25 09:21:00";
        return s;
    }

    private static News news(String id, String title) {
        News n = new News();
        n.id = id;
        n.title = title;
        n.info = "光伏电站运维要点";
        n.thumb = "";
        n.create_time = "2016-08-10 10:00:00";
        n.onclick = "12";
        n.rec = "0";
        return n;
    }

    /** Opens look more as GlobalFragment does, checks the second row's title and taps it. */
    private Intent tapSecondRow(int type, Info info, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookMoreActivity.class)
                .putExtra("list", info).putExtra("type", type).putExtra("title", "更多");
        Activity activity = Robolectric.buildActivity(LookMoreActivity.class, intent).setup().get();
        ListView lv = activity.findViewById(R.id.lm_listview);
        View row = lv.getAdapter().getView(2, null, lv);
        // The title view depends on the type: tv_xm_name for projects, tv_psd_name for stations
        // and tv_news_title otherwise.
        assertEquals(title, ((TextView) row.findViewById(type == 0 ? R.id.tv_xm_name : type == 1 ? R.id.tv_psd_name : R.id.tv_news_title)).getText().toString());
        // The click uses position 2 and id 2, the same position the row was built for.
        lv.performItemClick(row, 2, 2);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowOpensThatRowsDetails() {
        // One Info object is reused and a list is added for each type; each type reads only its
        // own list.
        Info info = new Info();
        info.powerStations = new ArrayList<>(List.of(project("11", "南京江宁工业园屋顶光伏项目"), project("12", "苏州工业园区厂房分布式光伏项目"),
                project("13", "杭州西湖农光互补光伏项目")));
        Intent next = tapSecondRow(0, info, "苏州工业园区厂房分布式光伏项目");
        assertEquals(PsParticularsActivity.class.getName(), next.getComponent().getClassName());
        // Projects pass only their id to PsParticularsActivity.
        assertEquals("12", next.getStringExtra("id"));

        info.powerStationDatas = new ArrayList<>(List.of(station("1", "南京江宁工业园屋顶电站"), station("2", "苏州工业园区厂房电站"),
                station("3", "杭州西湖农光互补电站")));
        next = tapSecondRow(1, info, "苏州工业园区厂房电站");
        assertEquals(PsDataParticularsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
        // Station data also passes the name as the "name" extra.
        assertEquals("苏州工业园区厂房电站", next.getStringExtra("name"));

        info.news = new ArrayList<>(List.of(news("5", "分布式光伏补贴新政解读"), news("6", "夏季光伏电站运维指南"), news("7", "光伏扶贫项目进展")));
        next = tapSecondRow(2, info, "夏季光伏电站运维指南");
        // News opens MessageParticularsActivity with the news id, as an article from the latest
        // news list does.
        assertEquals(MessageParticularsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6", next.getStringExtra("id"));
    }
}
