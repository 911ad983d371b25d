/*
 * Static helpers that edit shopping-cart strings and separated lists; each takes the current
 * string and returns a new one, and no state is kept between calls. A cart is a ';'-separated list
 * of items, each either eight '!'-separated fields (0 product ID, 3 price, 6 stock, 7 quantity) or
 * a JSON object with the same data under named keys. Each format has its own add, step-change,
 * delete, lookup and sum methods. The add and change methods rebuild the list entry by entry and
 * hand off to the matching delete method once a quantity reaches zero or less. strAdd and strDel
 * edit separated lists, and paiqi uses them to edit the week, month or year field of a JSON
 * object.
 */
package com.dalrolor.wjxny.tool;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方法公共类
 */

public class ConstantFunctionUtlis {

	/**
	 * carts 格式'商品ID!公司ID!商品名称!价格!图片!类型ID!库存量!数量;...' ';'分割单个商品 '!'分割商品属性
	 *
	 * 加减购物车
	 * 
	 * @parame carts
	 *            购物车
	 * @parame comid
	 *            公司ID
	 * @parame proid
	 *            商品ID
	 * @parame num
	 *            数量
	 * @parame price
	 *            价格
	 * @parame proName
	 *            商品主题
	 * @parame imageUrl
	 *            商品图片
	 * @return newcarts
	 */
	public static String cartAdd(String carts, String comid, String proid,
			int num, String price, String proName, String imageUrl,
			String typeid, String kcl) {
		StringBuffer newcarts = new StringBuffer();
		// Holds only the first seven fields; the quantity is appended as field 7 only when a new
		// entry is made, which is the layout that parseInt(pros[7]) reads back.
		String product = proid + "!" + comid + "!" + proName + "!" + price + "!"
				+ imageUrl + "!" + typeid + "!" + kcl;
		Log.e("TAG", "typeid=" + typeid);
		// An empty cart skips the scan, and the result is the single new entry with no ';'. For
		// example, adding product 5 with num 2 gives "5!...!2".
		if (carts.length() > 0 && carts != null) {
			String[] cartss = carts.split(";");
			int iscz = 0;// 是否命中
			String cat;
			for (int i = 0; i < cartss.length; i++) {
				cat = cartss[i].trim();
				// split keeps empty pieces between separators, so entries that are blank after
				// trimming are skipped here and are not written back.
				if (cat != null && cat.length() > 0) {
					String[] pros = cartss[i].split("!");
					if (pros[0].equals(proid)) {
						iscz = 1;
						int thisnum;
						// This is not caught here: an entry with fewer than eight fields or a
						// non-numeric quantity throws out of the method to the caller.
						thisnum = Integer.parseInt(pros[7]);
						thisnum = thisnum + num;
						// num may be negative. An existing 2 plus num -2 gives 0, and the whole
						// cart comes back from cartDel without this product, in place of the
						// partly built result.
						if (thisnum <= 0) {
							return cartDel(carts, proid);
						}
						String pro = pros[0] + "!" + pros[1] + "!" + pros[2]
								+ "!" + pros[3] + "!" + pros[4] + "!" + pros[5]
								+ "!" + pros[6] + "!" + thisnum;
						cartss[i] = pro;
						// A ';' follows every kept entry except the one at the last index, so
						// "1!..;2!.." is rebuilt with the same separators.
						if (i == cartss.length - 1) {
							newcarts.append(cartss[i]);
						} else {
							newcarts.append(cartss[i] + ";");
						}
					} else {
						if (i == cartss.length - 1) {
							newcarts.append(cartss[i]);
						} else {
							newcarts.append(cartss[i] + ";");
						}
					}
				}
			}
			// No entry matched, so the new item goes at the end. For example, "1!..!1" plus
			// product 2 with num 3 gives "1!..!1;2!..!3".
			if (iscz == 0) {
				product = product + "!" + String.valueOf(num);
				newcarts.append(";" + product);
			}
		} else {
			product = product + "!" + String.valueOf(num);
			newcarts.append(product);
		}
		return newcarts.toString();
	}

	/**
	 * json格式 加减购物车
	 * 
	 * @parame carts
	 *            购物车
	 * @parame comid
	 *            公司ID
	 * @parame proid
	 *            商品ID
	 * @parame num
	 *            数量
	 * @parame price
	 *            价格
	 * @parame proName
	 *            商品主题
	 * @parame imageUrl
	 *            商品图片
	 * @param kcl
	 *            库存量
	 * @return newcarts
	 */
	public static String cartJSONAdd(String carts, String comid, String proid,
			int num, String price, String proName, String imageUrl,
			String typeid, String kcl) {
		StringBuffer newcarts = new StringBuffer();

		Log.e("TAG", "typeid=" + typeid);
		// The flow is the same as cartAdd, but each entry is a JSON object. A parse failure is
		// printed, and the text appended up to that point is returned.
		try {
			if (carts.length() > 0 && carts != null) {
				String[] cartss = carts.split(";");
				int iscz = 0;// 是否命中
				String cat;
				JSONObject jo = null;
				for (int i = 0; i < cartss.length; i++) {
					cat = cartss[i].trim();
					if (cat != null && cat.length() > 0) {
						// Every non-blank entry must parse as a JSON object holding proid;
						// getString throws JSONException when a key is missing.
						jo = new JSONObject(cat);
						String pid = jo.getString("proid");
						if (pid.equals(proid)) {
							iscz = 1;
							int thisnum;
							thisnum = Integer.parseInt(jo.getString("num"));
							thisnum = thisnum + num;
							if (thisnum <= 0) {
								return cartJSONDel(carts, proid);
							}
							// The entry is rewritten with a fixed key order, and every value, the
							// new quantity included, is a quoted JSON string, so later getString
							// and parseInt calls can read it back.
							String pro = "{" + JSONstring("proid", jo.getString("proid"))
									+ "," + JSONstring("comid", jo.getString("comid")) 
									+ "," + JSONstring("proName", jo.getString("proName"))
									+ "," + JSONstring("price", jo.getString("price")) 
									+ "," + JSONstring("imageUrl", jo.getString("imageUrl"))
									+ "," + JSONstring("typeid", jo.getString("typeid")) 
									+ "," + JSONstring("kcl", jo.getString("kcl"))
									+ "," + JSONstring("num", thisnum+"") + "}";
							cartss[i] = pro;
							if (i == cartss.length - 1) {
								newcarts.append(cartss[i]);
							} else {
								newcarts.append(cartss[i] + ";");
							}
						} else {
							if (i == cartss.length - 1) {
								newcarts.append(cartss[i]);
							} else {
								newcarts.append(cartss[i] + ";");
							}
						}
					}
				}
				if (iscz == 0) {
					String product = "{" + JSONstring("proid", proid)
							+ "," + JSONstring("comid", comid) 
							+ "," + JSONstring("proName", proName)
							+ "," + JSONstring("price", price) 
							+ "," + JSONstring("imageUrl", imageUrl)
							+ "," + JSONstring("typeid", typeid) 
							+ "," + JSONstring("kcl", kcl)
							+ "," + JSONstring("num", num+"") + "}";
					newcarts.append(";" + product);
				}
			} else {
				String product = "{" + JSONstring("proid", proid)
						+ "," + JSONstring("comid", comid) 
						+ "," + JSONstring("proName", proName)
						+ "," + JSONstring("price", price) 
						+ "," + JSONstring("imageUrl", imageUrl)
						+ "," + JSONstring("typeid", typeid) 
						+ "," + JSONstring("kcl", kcl)
						+ "," + JSONstring("num", num+"") + "}";
				newcarts.append(product);
			}
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return newcarts.toString();
	}

	/**
	 * json格式 删除购物车中商品
	 * 
	 * @parame carts 购物车
	 * @parame proid
	 *            商品ID
	 * @return newcarts
	 */
	public static String cartJSONDel(String carts, String proid) {
		StringBuffer newcarts = new StringBuffer();

		try {
			// Every entry whose proid matches is dropped, duplicates included. A JSONException is
			// printed, and the text built so far is returned.
			if (carts.length() > 0 && carts != null && proid != null) {
				String[] cartss = carts.split(";");
				String cat;
				JSONObject jo = null;
				for (int i = 0; i < cartss.length; i++) {
					cat = cartss[i].trim();
					if (cat != null && cat.length() > 0) {
						jo = new JSONObject(cat);
						String pid = jo.getString("proid");
						if (!pid.equals(proid)) {
							// Removing the last entry leaves the ';' written after the one before
							// it. For example, deleting B from "A;B" gives "A;", which later split
							// calls read as just "A".
							if (i == cartss.length - 1) {
								newcarts.append(cartss[i]);
							} else {
								newcarts.append(cartss[i] + ";");
							}
						}
					}
				}
			}
			// Logs the input cart, not the result.
			Log.d("ccc", carts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newcarts.toString();
	}

	/**
	 * json格式 加减购物车
	 * 
	 * @parame carts 购物车
	 * @parame proid
	 *            商品ID
	 * @parame type
	 *            "+" 加一, 其他减一
	 * @parame klc
	 *            库存量
	 * @return newcarts
	 */
	public static String cartJSONChange(String carts, String proid,
			String type, String klc) {
		StringBuffer newcarts = new StringBuffer();
		try {
			if (carts.length() > 0 && carts != null) {
				String[] cartss = carts.split(";");
				JSONObject jo = null;
				String cat;
				for (int i = 0; i < cartss.length; i++) {
					cat = cartss[i].trim();
					if (cat != null && cat.length() > 0) {
						jo = new JSONObject(cat);
						if (jo.getString("proid").equals(proid)) {
							int thisnum;
							thisnum = Integer.parseInt(jo.getString("num"));
							// type "+" adds one and any other value subtracts one. For example,
							// num "1" with type "-" reaches 0, and the product is removed through
							// cartJSONDel.
							if (type.equals("+")) {
								thisnum = thisnum + 1;
							} else {
								thisnum = thisnum - 1;
							}
							if (thisnum <= 0) {
								return cartJSONDel(carts, proid);
							}
							// In the rewritten entry, kcl takes the klc argument instead of the
							// stored value.
							String pro = "{" + JSONstring("proid", jo.getString("proid"))
									+ "," + JSONstring("comid", jo.getString("comid")) 
									+ "," + JSONstring("proName", jo.getString("proName"))
									+ "," + JSONstring("price", jo.getString("price")) 
									+ "," + JSONstring("imageUrl", jo.getString("imageUrl"))
									+ "," + JSONstring("typeid", jo.getString("typeid")) 
									+ "," + JSONstring("kcl", klc+"")
									+ "," + JSONstring("num", thisnum+"") + "}";
							cartss[i] = pro;
							if (i == cartss.length - 1) {
								newcarts.append(cartss[i]);
							} else {
								newcarts.append(cartss[i] + ";");
							}
						} else {
							// Unmatched entries are written back trimmed, while the matched one is
							// freshly built.
							if (i == cartss.length - 1) {
								newcarts.append(cat);
							} else {
								newcarts.append(cat + ";");
							}
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newcarts.toString();
	}
	/**
	 * 根据商品ID返回购物车中商品数量
	 * 
	 * @param carts
	 * @param proid
	 * @return
	 */
	public static int cartJSONGoods(String carts, String proid) {
		// Stays 0 when no entry matches, the cart is empty or parsing fails; with duplicate IDs,
		// the last match's quantity wins.
		int pnum=0;
		try {
			if (carts.length() > 0 && carts != null) {
				String[] cartss = carts.split(";");
				String cat;
				JSONObject jo=null;
				for (int i = 0; i < cartss.length; i++) {
					cat = cartss[i].trim();
					if (cat != null && cat.length() > 0) {
						jo = new JSONObject(cat);
						if (jo.getString("proid").equals(proid)) {
							pnum = Integer.parseInt(jo.getString("num"));
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pnum;
	}
	/**
	 * 根据商品ID返回购物车中商品库存量
	 * 
	 * @param carts
	 * @param proid
	 * @return
	 */
	public static int cartJSONGoodsKLC(String carts, String proid) {
		// Same scan as cartJSONGoods but reads the kcl stock value, so 0 also stands for no match
		// or a parse error.
		int pnum=0;
		try {
			if (carts.length() > 0 && carts != null) {
				String[] cartss = carts.split(";");
				String cat;
				JSONObject jo=null;
				for (int i = 0; i < cartss.length; i++) {
					cat = cartss[i].trim();
					if (cat != null && cat.length() > 0) {
						jo = new JSONObject(cat);
						if (jo.getString("proid").equals(proid)) {
							pnum = Integer.parseInt(jo.getString("kcl"));
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pnum;
	}

	/**
	 * 利用JSON计算购物车
	 * @param carts
	 * @return
	 */
	public static String cartJSONSum(String carts) {
		// The result is "count;total". For example, entries with num "2", price "3.5" and num "1",
		// price "4" give "3;11.0"; an empty cart gives "".
		StringBuffer sumcar = new StringBuffer();
		try {
			if (carts.length() > 0 && carts != null) {
				String[] cartss = carts.split(";");
				float sumprice = 0.00f;
				int sum = 0;
				// split yields an empty array only when carts holds nothing but ';' characters;
				// that case parses the whole string as one object.
				if (cartss.length == 0) {
					JSONObject jo = new JSONObject(carts);
					sumprice = sumprice + Integer.parseInt(jo.getString("num")) * Integer.parseInt(jo.getString("price"));
					sum = sum + Integer.parseInt(jo.getString("num"));
				} else {
					JSONObject jo = null ;
					String cat;
					for (int i = 0; i < cartss.length; i++) {
						cat = cartss[i].trim();
						if (cat != null && cat.length() > 0) {
							jo = new JSONObject(cat);
							// Prices are parsed as float here, so decimal prices are accepted,
							// while the quantity must be an integer for the count.
							sumprice = sumprice + Float.parseFloat(jo.getString("num")) * Float.parseFloat(jo.getString("price"));
							sum = sum + Integer.parseInt(jo.getString("num"));
						}
					}
				}
				sumcar.append(sum).append(";").append(sumprice);;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sumcar.toString();
	}
	
	/**
	 * 在购物车字符串外加中括号
	 * @param carts
	 * @return
	 */
	public static String cartTransitionJSONArray(String carts) {
		// Entries are neither trimmed nor checked, so "{a};{b}" becomes "[{a},{b}]". An empty
		// string becomes "[]" because split returns one empty piece.
		String[] splits = carts.split(";");
		StringBuffer json = new StringBuffer();
		
		if (splits.length > 0 ) {
			for (int i = 0; i < splits.length; i++) {
				if (i == 0) {
					json.append("["+splits[i]);
					// 只有一个商品时也要闭合中括号
					if (splits.length == 1) {
						json.append("]");
					}
				}else if (i == splits.length-1) {
					json.append(","+splits[i]+"]");
				}else {
					json.append(","+splits[i]);
				}
			}
		}
		
		return json.toString();
	}
	
	/**
	 * carts 格式'商品ID!公司ID!商品名称!价格!图片!类型ID!库存量!数量;...'
	 * 
	 * 加减购物车
	 * 
	 * @parame carts
	 *            购物车
	 * @parame proid
	 *            商品ID
	 * @parame type
	 *            "+" 加一, 其他减一
	 * @parame klc
	 *            库存量
	 * @return newcarts
	 */
	public static String cartChange(String carts, String proid,
			String type, String klc) {
		StringBuffer newcarts = new StringBuffer();
		// This is the '!'-format twin of cartJSONChange: "+" adds one and anything else subtracts
		// one, field 6 takes klc, and a result of 0 or less hands off to cartDel.
		if (carts.length() > 0 && carts != null) {
			String[] cartss = carts.split(";");
			String cat;
			for (int i = 0; i < cartss.length; i++) {
				cat = cartss[i].trim();
				if (cat != null && cat.length() > 0) {
					String[] pros = cartss[i].split("!");
					if (pros[0].equals(proid)) {
						int thisnum;
						// Parse or index errors are not caught and reach the caller.
						thisnum = Integer.parseInt(pros[7]);
						if (type.equals("+")) {
							thisnum = thisnum + 1;
						} else {
							thisnum = thisnum - 1;
						}
						if (thisnum <= 0) {
							return cartDel(carts, proid);
						}
						String pro = pros[0] + "!" + pros[1] + "!" + pros[2]
								+ "!" + pros[3] + "!" + pros[4] + "!" + pros[5]
								+ "!" + klc + "!" + thisnum;
						cartss[i] = pro;
						if (i == cartss.length - 1) {
							newcarts.append(cartss[i]);
						} else {
							newcarts.append(cartss[i] + ";");
						}
					} else {
						if (i == cartss.length - 1) {
							newcarts.append(cat);
						} else {
							newcarts.append(cat + ";");
						}
					}
				}
			}
		}
		return newcarts.toString();
	}
	
	/**
	 * carts 格式'商品ID!公司ID!商品名称!价格!图片!类型ID!库存量!数量;...'
	 * 
	 * 根据商品ID返回购物车中商品数量
	 * 
	 * @param carts
	 * @param proid
	 * @return
	 */
	public static int cartGoods(String carts, String proid) {
		// Returns field 7 of the last entry whose field 0 equals proid, or 0 when none does.
		int pnum=0;
		if (carts.length() > 0 && carts != null) {
			String[] cartss = carts.split(";");
			String cat;
			for (int i = 0; i < cartss.length; i++) {
				cat = cartss[i].trim();
				if (cat != null && cat.length() > 0) {
					String[] pros = cartss[i].split("!");
					if (pros[0].equals(proid)) {
						pnum = Integer.parseInt(pros[7]);
					}
				}
			}
		}
		return pnum;
	}

	/**
	 * carts 格式'商品ID!公司ID!商品名称!价格!图片!类型ID!库存量!数量;...'
	 * 
	 * 根据商品ID返回购物车中商品库存量
	 * 
	 * @param carts
	 * @param proid
	 * @return
	 */
	public static int cartGoodsKLC(String carts, String proid) {
		// Same as cartGoods but returns field 6, the stock value.
		int pnum=0;
		if (carts.length() > 0 && carts != null) {
			String[] cartss = carts.split(";");
			String cat;
			for (int i = 0; i < cartss.length; i++) {
				cat = cartss[i].trim();
				if (cat != null && cat.length() > 0) {
					String[] pros = cartss[i].split("!");
					if (pros[0].equals(proid)) {
						pnum = Integer.parseInt(pros[6]);
					}
				}
			}
		}
		return pnum;
	}

	/**
	 * carts 格式'商品ID!公司ID!商品名称!价格!图片!类型ID!库存量!数量;...'
	 * 
	 * 根据商品ID删除购物车中商品
	 * 
	 * @param carts
	 * @param proid
	 * @return
	 */
	public static String cartDel(String carts, String proid) {
		StringBuffer newcarts = new StringBuffer();
		// Keeps entries whose first field differs from proid; a removed last entry leaves a
		// trailing ';', as in cartJSONDel.
		if (carts.length() > 0 && carts != null && proid != null) {
			String[] cartss = carts.split(";");
			String cat;
			for (int i = 0; i < cartss.length; i++) {
				cat = cartss[i].trim();
				if (cat != null && cat.length() > 0) {
					String[] pros = cartss[i].split("!");
					if (!pros[0].equals(proid)) {
						if (i == cartss.length - 1) {
							newcarts.append(cartss[i]);
						} else {
							newcarts.append(cartss[i] + ";");
						}
					}
				}
			}
		}
		Log.d("ccc", carts);
		return newcarts.toString();
	}

	/**
	 * 计算购物车
	 * 
	 * @param carts
	 * @return
	 */
	public static String cartSum(String carts) {
		// This is the '!'-format twin of cartJSONSum, with quantity in field 7 and price in field
		// 3, giving "count;total".
		StringBuffer sumcar = new StringBuffer();
		if (carts.length() > 0 && carts != null) {
			String[] cartss = carts.split(";");
			float sumprice = 0.00f;
			int sum = 0;
			if (cartss.length == 0) {
				String[] pros = carts.split("!");
				sumprice = sumprice
						+ Integer.parseInt(pros[7]) * Integer.parseInt(pros[3]);
				sum = sum + Integer.parseInt(pros[7]);
			} else {
				String cat;
				for (int i = 0; i < cartss.length; i++) {
					cat = cartss[i].trim();
					Log.e("TAG", "cat\ufffd?" + cat);
					if (cat != null && cat.length() > 0) {
						String[] pros = cartss[i].split("!");
						sumprice = sumprice + Float.parseFloat(pros[7])
								* Float.parseFloat(pros[3]);
						sum = sum + Integer.parseInt(pros[7]);
					}
				}
			}
			sumcar.append(sum).append(";").append(sumprice);
		}
		return sumcar.toString();
	}

	/**
	 * 将JSON形式转化为字符串拼接方式
	 * @param key
	 * @param vauls
	 * @return
	 */
	private static String JSONstring(String key , String vauls) {
		// Only the value goes through JSONObject.quote, which escapes it and adds quotes; the key
		// is inserted as given. For example, ("num", "3") gives "num":"3".
		return "\""+key+"\":" + JSONObject.quote(vauls);
	}
	
	public static String carts(String carts) {return carts;}
	
	/**
	 * str 格式 ','分割
	 * 
	 * 加字符
	 * 
	 * @param string
	 * @param newstring
	 * @param tag
	 * @return
	 */
	public static String strAdd(String string, String newstring, String tag) {
		String str = string;
		String separator;
		// An empty or null tag falls back to ','.
		if (tag != null && tag.length() > 0) {
			separator = tag;
		} else {
			separator = ",";
		}

		int iscz = 0;// 是否命中
		if (str != null && str.length() >= 0) {
			// split treats the separator as a regular expression, and each piece is trimmed before
			// comparing, so " 2" in "1, 2" counts as present.
			String[] strs = str.split(separator);
			String st;
			for (int i = 0; i < strs.length; i++) {
				st = strs[i].trim();
				if (st.equals(newstring)) {
					iscz = 1;
				}
			}
			// Appends only when absent. For example, "1,2" plus "3" gives "1,2,3", "1,2" plus "2"
			// comes back unchanged, and an empty string plus "3" gives "3" with no leading
			// separator.
			if (iscz == 0) {
				if (str != null && str.length() > 0) {
					str = str + separator;
				}
				str = str + newstring;
			}
		} else {
			// A null input list yields newstring alone.
			str = newstring;
		}
		return str;
	}

	/**
	 * str 格式 ','分割
	 * 
	 * 删字符
	 * 
	 * @param string
	 * @param newstring
	 * @param tag
	 * @return
	 */
	public static String strDel(String string, String newstring, String tag) {
		// string and tag must be non-null. Pieces split on tag are trimmed and rejoined with ','
		// whatever tag was, so "1, 2,3" minus "2" gives "1,3".
		StringBuffer newstr = new StringBuffer();
		String[] strs = string.split(tag);
		String st;
		for (int i = 0; i < strs.length; i++) {
			st = strs[i].trim();
			if (!st.equals(newstring)) {
				if (newstr.length() == 0) {
					newstr.append(st);
				} else {
					newstr.append("," + st);
				}
			}
		}
		return newstr.toString();
	}

	/**
	 * 排期
	 * 
	 * @param str
	 * @param type
	 * @param checkstr
	 * @param yesno
	 * @return
	 */
	public static String paiqi(String str, String type, String checkstr,
			int yesno, String mweek, String mmonth, String myear) {
		// Stays "" when a JSONException is thrown, such as when a parsed object lacks the selected
		// key.
		String strs = "";
		JSONObject json = new JSONObject();
		try {
			// An existing object is parsed only when str is non-empty and checkstr is non-null;
			// otherwise a new one is seeded from the type, week, month and year arguments.
			if (str.length() > 0 && str != null && checkstr != null) {
				json = new JSONObject(str);
			} else {
				json.put("type", type);
				json.put("week", mweek);
				json.put("month", mmonth);
				json.put("year", myear);
			}
			// type is always overwritten, so a parsed object takes the new type too.
			json.put("type", type);
			// type "1", "2" and "3" select the week, month and year lists; yesno 1 adds checkstr
			// with strAdd, and any other value removes it with strDel. For example, an empty str,
			// type "1", mweek "1,2", checkstr "3" and yesno 1 give week "1,2,3".
			if (type.equals("1")) {
				String s = json.getString("week");
				if (yesno == 1) {
					s = ConstantFunctionUtlis.strAdd(s, checkstr, ",");
				} else {
					s = ConstantFunctionUtlis.strDel(s, checkstr, ",");
				}
				json.put("week", s);
			}
			if (type.equals("2")) {
				String s = json.getString("month");
				if (yesno == 1) {
					s = ConstantFunctionUtlis.strAdd(s, checkstr, ",");
				} else {
					s = ConstantFunctionUtlis.strDel(s, checkstr, ",");
				}
				json.put("month", s);
			}
			if (type.equals("3")) {
				String s = json.getString("year");
				if (yesno == 1) {
					s = ConstantFunctionUtlis.strAdd(s, checkstr, ",");
				} else {
					s = ConstantFunctionUtlis.strDel(s, checkstr, ",");
				}
				json.put("year", s);
			}
			strs = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strs;
	}
}
