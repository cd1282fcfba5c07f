/*
 * Types text into the element a locator finds and presses Enter in the same sendKeys call.
 */
package com.talvarel.framework.ui.interactions;

import com.talvarel.framework.ui.runner.WebDriverManager;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

public class TextBoxes {

	public static void typeTextNEnter(By by, String text) {
		WebDriverManager.getDriver().findElement(by).sendKeys(text, Keys.ENTER);
	}
}
