/*
 * Returns one element, chosen at random through a shared Random, from those matching a locator;
 * with no match, nextInt(0) throws IllegalArgumentException.
 */
package com.talvarel.framework.ui.interactions;

import com.talvarel.framework.ui.runner.WebDriverManager;

import java.util.List;
import java.util.Random;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class Element {
	private static final Random random = new Random();

	public static WebElement getRandomElement(By by) {
		List<WebElement> elements = WebDriverManager.getDriver().findElements(by);
		return elements.get(random.nextInt(elements.size()));
	}
}
