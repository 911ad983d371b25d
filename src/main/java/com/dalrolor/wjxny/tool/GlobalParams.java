/*
 * Process-wide values in public static fields with no synchronization; the non-final ones return
 * to these initial values whenever the process restarts.
 */
package com.dalrolor.wjxny.tool;

/**
 * 全局变量类
 */

public class GlobalParams {

	/*
	 * 缓存名字
	 */
	public final static String SHAREDPREFERENCES_NAME = "spname";
	// 代理
	public static String PROXY = "";
	// 端口
	public static int PORT = 0;
	// 屏幕宽度
	public static int WIN_WIDTH = 0;
	// 是否登录
	public static boolean ISLOGIN = false;
	public static int TYPE = 0;
	public static String USERNAME = "";
	/**
	 * 我的购物车
	 */
	public final static String CARTS="carts";
	
}
