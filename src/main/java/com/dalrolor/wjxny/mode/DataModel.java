/*
 * Contract for request models: getData starts a request under a key and answers through
 * onDataListener.
 */
package com.dalrolor.wjxny.mode;

public interface DataModel {

	void getData(String url, int key, String json, onDataListener onDataListener);

	interface onDataListener {
		void onSuccessListener(Object result, int key);

		void onFailureListener(String msg);

		void onFailureCodeListener(String msg, int code);
	}
}
