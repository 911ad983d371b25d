/*
 * Declares seven public final byte constants with the consecutive values 1 through 7, one for each
 * search_news name.
 */
package com.dalrolor.wjxny.okhttpUtils;

public class HttpConstants {
   public final static byte search_news01=1;
   public final static byte search_news02=2;
   public final static byte search_news03=3;
   public final static byte search_news04=4;
   public final static byte search_news05=5;
   public final static byte search_news06=6;
   public final static byte search_news07=7;

}
