/*
 * Compiles the pattern on every call and tests it against the whole test string, printing pp or
 * npp to standard output.
 */
package com.solretix.android.offers.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternMatcher {
	
	public static boolean matches(String pattern, String test) {
		Pattern pp= Pattern.compile(pattern);
		Matcher mat=pp.matcher(test);
		if(mat.matches()){
			System.out.println("pp");
			return true;
		}else{
			System.out.println("npp");
			return false;
		}
	}
}
