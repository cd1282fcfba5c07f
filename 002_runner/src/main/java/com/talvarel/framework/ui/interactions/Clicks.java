/*
 * Clicks the first element that matches a locator in the current driver, and does nothing instead
 * of throwing when none match.
 */
package com.talvarel.framework.ui.interactions;

import com.talvarel.framework.ui.runner.WebDriverManager;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class Clicks {

	public static void clickIfPresent(By by) {
		List<WebElement> elements = WebDriverManager.getDriver().findElements(by);
		if (!elements.isEmpty()) {
			elements.get(0).click();
		}
	}
}
