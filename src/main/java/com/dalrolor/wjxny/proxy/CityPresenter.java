/*
 * Couples a CityView with a CityImpl model. Each getDisposeData call reads the view's URL, code
 * and body, starts the model, and routes its callbacks back to the view. Results are posted
 * through the Handler built in the constructor, so the view is called on the thread that created
 * the presenter.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.CityImpl;
import com.dalrolor.wjxny.mode.DataModel;

public class CityPresenter {
    private CityView cityView;
    private DataModel dataModel;
    private Handler handler;

    public CityPresenter(CityView cityView) {
        this.cityView = cityView;
        this.handler = new Handler();
        dataModel = new CityImpl();
    }

    public void getDisposeData() {
        dataModel.getData(cityView.getCUrl(), cityView.getCCode(), cityView.getCBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object info, int type) {
                // A type other than 1 falls to default and never reaches the view, leaving the
                // caller with neither a result nor an error.
                switch (type) {
                    case 1:
                        final Info infos = (Info) info;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cityView.getCData(infos);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailureListener(final String log) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cityView.getCDataFailureMsg(log);
                    }
                });
            }

            // The type is ignored, and the message goes to the same method as a plain failure.
            @Override
            public void onFailureCodeListener(final String log, int type) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cityView.getCDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
