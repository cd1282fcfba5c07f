/*
 * Tells whether the browser name WebDriverManager recorded is Internet Explorer, in either
 * spelling and ignoring case; a null name gives false.
 */
package com.talvarel.framework.ui.utils;

import com.talvarel.framework.ui.runner.WebDriverManager;

public class StepUtils {

	public static boolean ie() {
		String browser = WebDriverManager.browser;
		return browser != null && (browser.equalsIgnoreCase("ie") || browser.equalsIgnoreCase("internet explorer"));
	}
}
