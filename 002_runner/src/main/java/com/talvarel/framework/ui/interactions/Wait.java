/*
 * Waits on the current driver until an element is present or clickable. It returns true if that
 * happens in time and false on timeout instead of throwing; untilElementPresent allows 10 seconds.
 */
package com.talvarel.framework.ui.interactions;

import com.talvarel.framework.ui.runner.WebDriverManager;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class Wait {
	private static final int DEFAULT_SECONDS = 10;

	public static boolean untilElementPresent(By by) {
		return secondsUntilElementPresent(by, DEFAULT_SECONDS);
	}

	public static boolean secondsUntilElementPresent(By by, int seconds) {
		return until(ExpectedConditions.presenceOfElementLocated(by), seconds);
	}

	public static boolean secondsUntilElementToBeClickable(By by, int seconds) {
		return until(ExpectedConditions.elementToBeClickable(by), seconds);
	}

	/**
	 * Only TimeoutException is caught; any other failure, including one from getDriver, still
	 * propagates.
	 */
	private static boolean until(ExpectedCondition<?> condition, int seconds) {
		try {
			// WebDriverWait polls the condition until it gives a non-null, non-false value or the
			// duration runs out.
			new WebDriverWait(WebDriverManager.getDriver(), Duration.ofSeconds(seconds)).until(condition);
			return true;
		} catch (TimeoutException e) {
			return false;
		}
	}
}
