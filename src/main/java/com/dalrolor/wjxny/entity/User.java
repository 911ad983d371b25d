/*
 * Holds one user's account fields, all as Strings; unlike several sibling entities, it does not
 * implement Serializable.
 */
package com.dalrolor.wjxny.entity;

public class User {
	/**
	 {
	 "nickname": "",
	 "thumb": "",
	 "addtime": "2016-07-15 16:43:29",
	 "manager_id": "",
	 "optime": "2016-07-15 16:43:38"
	 }
	 */
	
	public String id;
	public String username;
	public String password;
	public String nickname;
	public String thumb;
	public String addtime;
	public String manager_id;
	public String mobile;
	public String optime;
}
