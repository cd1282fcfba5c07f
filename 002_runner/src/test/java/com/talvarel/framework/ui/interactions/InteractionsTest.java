/*
 * Checks the interaction helpers on the local test page in headless Chrome, using
 * WebDriverManagerTest's settings and clearing them after each test.
 */
package com.talvarel.framework.ui.interactions;

import static org.junit.Assert.*;

import com.talvarel.framework.ui.runner.WebDriverManager;
import com.talvarel.framework.ui.runner.WebDriverManagerTest;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

public class InteractionsTest {

	@After
	public void clear() {
		// Reuses that class's teardown, which quits the driver and clears every system property it
		// knows.
		new WebDriverManagerTest().clear();
	}

	@Test
	public void interactsWithThePage() throws Exception {
		WebDriverManagerTest.useChrome();
		WebDriver driver = WebDriverManager.getDriver();
		driver.get(WebDriverManagerTest.page());

		TextBoxes.typeTextNEnter(By.id("q"), "hello");
		assertEquals("hello", driver.findElement(By.id("out")).getText());

		assertTrue(Wait.untilElementPresent(By.id("out")));
		assertFalse(Wait.secondsUntilElementPresent(By.id("none"), 1));
		// The element with id later must become clickable within 5 seconds, while never must stay
		// unclickable for 1 second.
		assertTrue(Wait.secondsUntilElementToBeClickable(By.id("later"), 5));
		assertFalse(Wait.secondsUntilElementToBeClickable(By.id("never"), 1));

		Clicks.clickIfPresent(By.id("later"));
		assertEquals("clicked", driver.findElement(By.id("later")).getText());
		// With no match, clickIfPresent must return quietly.
		Clicks.clickIfPresent(By.id("none"));

		assertTrue(List.of("a", "b", "c").contains(Element.getRandomElement(By.className("item")).getText()));
	}
}
