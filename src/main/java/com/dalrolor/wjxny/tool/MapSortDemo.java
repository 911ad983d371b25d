/*
 * Copies a String map into a TreeMap so its keys iterate in ascending order.
 */
package com.dalrolor.wjxny.tool;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Map排序demo
 *  使用TreeMap的自然排序  TreeMap基于红黑树 排序为对key值进行排序
 */
public class MapSortDemo {

    /**
     *  按照key升序
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map){
        Map<String, String> paramsMap = null;
        // A null or empty map gives null, not an empty map.
        if (null != map && !map.isEmpty()){
            paramsMap = new TreeMap<>(new MapKeyComparator());
            paramsMap.putAll(map);
        }
        return paramsMap;
    }

    /**
     * 按字符串自然顺序排序
     */
    public static class MapKeyComparator implements Comparator<String>{

        @Override
        public int compare(String o1, String o2) {
            // Plain String comparison by character code, so "10" sorts before "9".
            return o1.compareTo(o2);
        }
    }
	
}
