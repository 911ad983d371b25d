/*
 * Wraps a list of Goods with an is_more flag, kept as a String.
 */
package com.dalrolor.wjxny.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsSP implements Serializable{
/**
 *             "is_more":"0",
 "goods"
 */
	public String is_more;
	public List<Goods> goods;
}
