/*
 * Static string utilities shared by subclasses: sortMap orders a map's keys by their values
 * through ValueComparator, and the CSV methods split and join string lists.
 */
package com.dalraren.mbs.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class Helper {
	
	/**
	 * The comparator looks values up in the given map, so {x=b, y=a} iterates y before x.
	 */
	public static TreeMap<String, String> sortMap(Map<String, String> map){
		ValueComparator valueComparator = new ValueComparator(map);
	    TreeMap<String,String> sortedMap = new TreeMap<String,String>(valueComparator);
	    sortedMap.putAll(map);
	    
	    return sortedMap;
	}
	
	static class ValueComparator implements Comparator<String> {

	    Map<String, String> base;
	    public ValueComparator(Map<String, String> base) {
	        this.base = base;
	    }

	    // Note: this comparator imposes orderings that are inconsistent with equals.    
	    public int compare(String a, String b) {
	        return base.get(a).compareTo(base.get(b));
	    }
	}
	
	public static String COMMA_SPLIT_REGEX = "\\s*,\\s*";
	/**
	 * Splits on commas and the whitespace around them, so " a , b,c" gives [" a", "b", "c"].
	 * Trailing empty pieces are dropped, and the result is a mutable ArrayList.
	 */
	public static List<String> getListFromCSV(String csv){
		return new ArrayList<String>(Arrays.asList(csv.split(COMMA_SPLIT_REGEX)));
	}
	
	/**
	 * Joins with the delimiter between items, so [a, b, c] with "," gives "a,b,c". A null or empty
	 * list gives "".
	 */
	public static String delimitStringList(List<String> list, String delimiter){
		if(list != null && !list.isEmpty()){
			String elem = list.get(0);
			for(int i = 1; i < list.size(); i++){
				elem += delimiter;
				elem += list.get(i);
			}
			return elem;
		}else{
			return "";
		}
	}
	
	public static String getCSV(List<String> list){
		return delimitStringList(list, ",");
	}
}
