/*
 * One callback taking an id and a result string.
 */
package com.dalrolor.wjxny.tool;

public interface ProDetListener {
	void setProDetListener(String id, String re);
}
