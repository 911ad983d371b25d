/*
 * Lets a WebView page call into Java: each JavaScript-exposed method turns a page call into a
 * callback on the JSToolListener given to the constructor. Most methods call OperationRelevant
 * with an operation name, an optional data string and an optional cs string, so the listener
 * dispatches on the name and must read the slot each method fills. GenCap uses setProDetListener
 * instead. Android runs JavascriptInterface methods on a background bridge thread, not the UI
 * thread, so the listener must move any view work onto the UI thread itself.
 */
package com.dalrolor.wjxny.tool;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class JSTool {
    private Context mContext;
    private JSToolListener jsToolListener;

    /**
     * The listener must be non-null: every bridge method except time and getInterface calls it
     * without a check.
     */
    public JSTool(Context context, JSToolListener jsToolListener) {
        mContext = context;
        this.jsToolListener = jsToolListener;
    }

    // 页面跳转,url作为操作类型回调
    @JavascriptInterface
    public void ToHtml(String id, String url) {
        Log.e("TAG", "id===" + id);
        // The page-supplied url becomes the operation name, so the listener sees whatever string
        // the page passes; id goes in the cs slot.
        jsToolListener.OperationRelevant(url, null, id);
    }

    @JavascriptInterface
    public void SubmitFn(String json) {
        // The JSON text is passed unparsed in the data slot.
        jsToolListener.OperationRelevant("SubmitFn", json, null);
    }

    @JavascriptInterface
    public void ProDet(String cs) {
        Log.e("TAG", "ProDet===id=" + cs);
        jsToolListener.OperationRelevant("ProDet", null, cs);
    }

    // 将type,jing,leiji以逗号拼接后回调
    @JavascriptInterface
    public void GenCap(String id, String type, String jing, String leiji) {
        Log.e("TAG", "id=" + id);
        // For example, type "1", jing "2.5" and leiji "10" give "1,2.5,10"; a null argument
        // becomes the text "null".
        jsToolListener.setProDetListener(id, type + "," + jing + "," + leiji);
    }

    @JavascriptInterface
    public void UpFn(String cs) {
        // The cs argument is ignored; only the name reaches the listener, and DownFn works the
        // same way.
        jsToolListener.OperationRelevant("UpFn", null, null);
    }

    @JavascriptInterface
    public void DownFn(String cs) {
        jsToolListener.OperationRelevant("DownFn", null, null);
    }

    @JavascriptInterface
    public void ToCom(String ls) {
        jsToolListener.OperationRelevant("ToCom", null, ls);
    }

    @JavascriptInterface
    public void RecAdd() {
        jsToolListener.OperationRelevant("RecAdd", null, null);
    }

    @JavascriptInterface
    public void TotalPrice(String price, int type) {
        // For example, price "12.50" with type 2 arrives in cs as "12.50,2".
        jsToolListener.OperationRelevant("TotalPrice", null, price + "," + type);
    }

    @JavascriptInterface
    public void Recird(String id) {
        // Unlike ProDet, the id goes in the data slot, not cs.
        jsToolListener.OperationRelevant("Recird", id, null);
    }

    @JavascriptInterface
    public void Proto() {
        jsToolListener.OperationRelevant("Proto", null, null);
    }

    @JavascriptInterface
    public void IsColl(String issc) {
        jsToolListener.OperationRelevant("IsColl", null, issc);
    }

    @JavascriptInterface
    public void zforder(int id) {
        // The int is turned into text, so 7 arrives as "7".
        jsToolListener.OperationRelevant("zforder", null, id + "");
    }

    @JavascriptInterface
    public void Purchase(String cs) {
        jsToolListener.OperationRelevant("Purchase", cs, null);
    }

    @JavascriptInterface
    public void AddFn() {
        jsToolListener.OperationRelevant("AddFn", null, null);
    }

    @JavascriptInterface
    public void typeFn(String cs) {
        jsToolListener.OperationRelevant("typeFn", null, cs);
    }

    @JavascriptInterface
    public void topromsg(String cs) {
        jsToolListener.OperationRelevant("topromsg", null, cs);
    }

    @JavascriptInterface
    public void toprolist() {
        jsToolListener.OperationRelevant("toprolist", null, null);
    }

    @JavascriptInterface
    public void DataList(int gid) {
        Log.e("TAG", "执行id==" + gid);
        jsToolListener.OperationRelevant("DataList", null, gid + "");
    }

    @JavascriptInterface
    public void NewAdd(String json) {
        jsToolListener.OperationRelevant("NewAdd", json, null);
    }

    @JavascriptInterface
    public void ovreorder(int cs) {
        jsToolListener.OperationRelevant("ovreorder", null, cs + "");
    }

    @JavascriptInterface
    public void isbtn(String sbei, String type) {
        // Arguments change order: type goes to data and sbei goes to cs.
        jsToolListener.OperationRelevant("isbtn", type, sbei);
    }

    @JavascriptInterface
    public void coll(String cs) {
        jsToolListener.OperationRelevant("coll", cs, null);
    }

    @JavascriptInterface
    public void rediusFn() {
        jsToolListener.OperationRelevant("rediusFn", null, null);
    }

    // js点击拨打电话执行方法给定电话号码
    @JavascriptInterface
    public void telFn(String num) {
        jsToolListener.OperationRelevant("telFn", null, num);
    }

    @JavascriptInterface
    public void time(String m, String s) {

        // This call only logs; nothing reaches the listener.
        Log.e("TAG", "分钟：" + m + ",秒：" + s);
    }

    @JavascriptInterface
    public String getInterface() {
        // Returns the fixed string no matter what the listener state is.
        return "JSTool";
    }

}
