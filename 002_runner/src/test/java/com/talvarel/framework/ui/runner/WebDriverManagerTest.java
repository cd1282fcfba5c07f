/*
 * Tests WebDriverManager with a local chromedriver and a test page: building Chrome from system
 * properties or from the drivers folder, failing on a missing or unknown testType, and the session
 * helpers for title, URL, alerts, windows, destroy and quit. useChrome and page are shared with
 * InteractionsTest.
 */
package com.talvarel.framework.ui.runner;

import static org.junit.Assert.*;

import com.talvarel.framework.ui.exceptions.DriverNotInitializedException;
import com.talvarel.framework.ui.utils.StepUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.openqa.selenium.HasCapabilities;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.NoSuchSessionException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WindowType;

public class WebDriverManagerTest {
	/**
	 * Every property any test here may set; clear removes all of them after each test, so no
	 * setting leaks into the next one.
	 */
	private static final String[] KEYS = { "testType", "browser", "cap.browserName", "driverPath", "optionArgs",
			"options.pageLoadStrategy", "implicitWaitSeconds" };

	public static void useChrome() {
		System.setProperty("testType", "pc");
		System.setProperty("cap.browserName", "chrome");
		System.setProperty("driverPath", "/usr/bin/chromedriver");
		// optionArgs holds Chrome arguments separated by semicolons; the user-agent argument lets
		// a test read its value back from the page.
		System.setProperty("optionArgs", "--headless;--no-sandbox;--disable-gpu;--user-agent=RunnerTest");
		System.setProperty("implicitWaitSeconds", "1");
	}

	public static String page() {
		// page.html must be on the test classpath; otherwise getResource returns null and this
		// throws NullPointerException.
		return "file://" + WebDriverManagerTest.class.getResource("/page.html").getPath();
	}

	@After
	public void clear() {
		if (WebDriverManager.driverInitialized()) {
			WebDriverManager.driverQuit();
		}
		for (String key : KEYS) {
			System.clearProperty(key);
		}
	}

	@Test
	public void buildsChromeFromTheEnvironment() {
		useChrome();
		System.setProperty("options.pageLoadStrategy", "eager");
		WebDriver driver = WebDriverManager.getDriver();
		assertEquals("eager", ((HasCapabilities) driver).getCapabilities().getCapability("pageLoadStrategy"));
		assertEquals("RunnerTest", ((JavascriptExecutor) driver).executeScript("return navigator.userAgent"));
		assertEquals(Duration.ofSeconds(1), driver.manage().timeouts().getImplicitWaitTimeout());
		// A second getDriver must return the cached driver instead of building a new one.
		assertSame(driver, WebDriverManager.getDriver());
		assertEquals("chrome", WebDriverManager.browser);
		assertFalse(StepUtils.ie());
	}

	@Test
	public void buildsChromeFromTheDriversFolder() throws Exception {
		// No driverPath is set here, so the manager must find chromedriver under the drivers
		// folder; a symbolic link to the system driver is placed there, which the filesystem has
		// to allow.
		Path link = Paths.get("../../Central/drivers/chromedriver_linux");
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, Paths.get("/usr/bin/chromedriver"));
		System.setProperty("testType", "pc");
		System.setProperty("browser", "chrome");
		WebDriverManager.setDriver().get(page());
		assertEquals("Runner page", WebDriverManager.getCurrentTitle());

		WebDriverManager.driverQuit();
		System.setProperty("testType", "REST");
		// A testType of REST builds no driver, so setDriver returns null.
		assertNull(WebDriverManager.setDriver());
	}

	@Test
	public void missingOrUnknownTestTypeFails() {
		assertThrows(DriverNotInitializedException.class, WebDriverManager::getDriver);
		useChrome();
		System.setProperty("testType", "desktop");
		assertThrows(DriverNotInitializedException.class, WebDriverManager::getDriver);
	}

	@Test
	public void managesTheSession() throws Exception {
		// Before any driver exists, getCurrentTitle gives an empty string instead of throwing.
		assertEquals("", WebDriverManager.getCurrentTitle());
		useChrome();
		WebDriver driver = WebDriverManager.getDriver();
		driver.get(page());
		assertEquals(page(), WebDriverManager.getCurrentUrl());
		assertEquals("Runner page", WebDriverManager.getCurrentTitle());

		((JavascriptExecutor) driver).executeScript("alert('hi')");
		WebDriverManager.closeAlert();
		assertThrows(NoAlertPresentException.class, () -> driver.switchTo().alert());
		// A second closeAlert with no alert open must not throw.
		WebDriverManager.closeAlert();

		String parent = driver.getWindowHandle();
		driver.switchTo().newWindow(WindowType.TAB);
		// The new tab has focus, yet closeOtherBrowsers must close it and leave the driver on the
		// original window.
		WebDriverManager.closeOtherBrowsers();
		assertEquals(1, driver.getWindowHandles().size());
		assertEquals(parent, driver.getWindowHandle());

		WebDriverManager.destroyDriver();
		assertFalse(WebDriverManager.driverInitialized());
		assertNotSame(driver, WebDriverManager.getDriver());

		// browser is a public static field, so setting it directly makes StepUtils.ie true.
		WebDriverManager.browser = "Internet Explorer";
		assertTrue(StepUtils.ie());
		WebDriverManager.driverQuit();
		assertFalse(WebDriverManager.driverInitialized());

		// After the current tab is closed the driver has no focused window; destroyDriver must
		// still end the session, as the NoSuchSessionException shows.
		WebDriver gone = WebDriverManager.getDriver();
		gone.switchTo().newWindow(WindowType.TAB);
		gone.close();
		WebDriverManager.destroyDriver();
		assertFalse(WebDriverManager.driverInitialized());
		assertThrows(NoSuchSessionException.class, gone::getWindowHandles);
	}
}
