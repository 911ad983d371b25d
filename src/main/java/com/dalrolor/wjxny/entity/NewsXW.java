/*
 * Pages News items: list holds one batch, is_more a string flag.
 */
package com.dalrolor.wjxny.entity;

import java.io.Serializable;
import java.util.List;

public class NewsXW implements Serializable{
	/**
	 *     "is_more": "1",
	 "list":  []
	 */
	
	public String is_more;
	public List<News> list;
}
