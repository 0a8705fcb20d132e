/*
 * Holds one static user-info map, null until some code assigns it.
 */
package com.sollavel.liban;

import java.util.HashMap;

public class Global2 {

	public static HashMap<String, Object> ParamToActivity_HashMapUserInfo = null;
	
	
	
}
