package com.dalrolor.wjxny.tool;

/**
 * 性别选择监听基类
 */

public interface GenderSelectListener {
	/**
	 * 点击男
	 */
	public abstract void SelectMan();

	/**
	 * 点击女
	 */
	public abstract void SelectWoman();

	/**
	 * 点击取消
	 */
	public abstract void SelectCancel();
}
