package com.dalrolor.wjxny.tool;

/**
 * 弹框监听基类
 */

public interface GWselectListener {
	/**
	 * 返回点击购物车
	 * 
	 * @param proid
	 * @param proname
	 */
	public void  OnAddGWCListener(String proid,String proname);
	
	/**
	 * 返回点击立即购买
	 * 
	 */
	public void  OnPurchaseListener();
}
