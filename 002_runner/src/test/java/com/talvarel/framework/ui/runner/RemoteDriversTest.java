/*
 * Builds each remote and non-Chrome driver type against a local WebDriver stub process and checks
 * the capabilities its new session reports. startStub launches the stub on a free port and waits
 * for its status endpoint. build quits any earlier driver, sets system properties from key, value
 * pairs and records them, so that the After method clears exactly those.
 */
package com.talvarel.framework.ui.runner;

import static org.junit.Assert.*;

import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.Capabilities;
import org.openqa.selenium.HasCapabilities;

public class RemoteDriversTest {
	/**
	 * basedir must be set as a system property; without it the path starts with "null/".
	 */
	private static final String STUBS = System.getProperty("basedir") + "/../stubs/";
	private static final List<String> set = new ArrayList<>();
	private static Process stub;
	private static String url;

	@BeforeClass
	public static void startStub() throws Exception {
		int port;
		// Binding port 0 makes the OS pick a free port, which is released when the try ends so
		// that the stub can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		url = "http://127.0.0.1:" + port + "/";
		stub = new ProcessBuilder(STUBS + "webdriver", "--port", "" + port).inheritIO().start();
		// Up to 100 tries 200 ms apart, about 20 seconds; if the stub never answers, the method
		// returns without error after the last try.
		for (int tries = 0; tries < 100; tries++) {
			try {
				new URL(url + "status").openStream().close();
				return;
			} catch (Exception e) {
				Thread.sleep(200);
			}
		}
	}

	@AfterClass
	public static void stopStub() {
		stub.destroy();
	}

	@After
	public void clear() {
		quit();
	}

	private static void quit() {
		if (WebDriverManager.driverInitialized()) {
			WebDriverManager.driverQuit();
		}
		set.forEach(System::clearProperty);
		set.clear();
	}

	/**
	 * settings must have an even length; an odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	private static Capabilities build(String... settings) {
		quit();
		for (int i = 0; i < settings.length; i += 2) {
			System.setProperty(settings[i], settings[i + 1]);
			set.add(settings[i]);
		}
		// implicitWaitSeconds is set after the given settings, so a value passed in for it is
		// overwritten with 0.
		System.setProperty("implicitWaitSeconds", "0");
		set.add("implicitWaitSeconds");
		return ((HasCapabilities) WebDriverManager.getDriver()).getCapabilities();
	}

	@Test
	public void buildsMobileDriversThroughAppium() {
		Capabilities caps = build("testType", "mew", "appiumURL", url, "cap.platformName", "android", "cap.browserName", "chrome",
				"cap.platformVersion", "14", "cap.deviceName", "Pixel", "cap.newCommandTimeOut", "60");
		assertTrue(WebDriverManager.driver instanceof AndroidDriver);
		assertEquals("chrome", caps.getBrowserName());
		assertEquals("Pixel", caps.getCapability("appium:deviceName"));
		// Appium capabilities come back with the appium: prefix, and newCommandTimeOut arrives as
		// newCommandTimeout.
		assertEquals("60", caps.getCapability("appium:newCommandTimeout"));
		build("testType", "mew", "appiumURL", url, "cap.platformName", "ios", "cap.browserName", "safari");
		assertTrue(WebDriverManager.driver instanceof IOSDriver);

		caps = build("testType", "mobileappinstall", "appiumURL", url, "cap.platformName", "android", "cap.appPath", "/apps/shop.apk");
		// An app to install is sent as appium:app; installed apps are named by bundle id on iOS,
		// or by package and activity on Android.
		assertEquals("/apps/shop.apk", caps.getCapability("appium:app"));
		caps = build("testType", "mobileappinstalled", "appiumURL", url, "cap.platformName", "ios", "cap.IOS.BundleId", "com.shop");
		assertEquals("com.shop", caps.getCapability("appium:bundleId"));
		caps = build("testType", "mobileappinstalled", "appiumURL", url, "cap.platformName", "android",
				"cap.Android.AppPackage", "com.shop", "cap.Android.AppActivity", ".Main");
		assertEquals("com.shop", caps.getCapability("appium:appPackage"));
		assertEquals(".Main", caps.getCapability("appium:appActivity"));
	}

	@Test
	public void buildsRemoteDrivers() {
		Capabilities caps = build("testType", "seleniumgrid", "seleniumGridURL", url, "cap.platformName", "Linux",
				"cap.browserName", "Edge", "cap.se:name", "run");
		assertEquals("linux", caps.getCapability("platformName").toString().toLowerCase());
		// A browser name of Edge comes back as the W3C name MicrosoftEdge.
		assertEquals("MicrosoftEdge", caps.getBrowserName());
		// Vendor-prefixed keys such as se:name and cloud:build pass through unchanged.
		assertEquals("run", caps.getCapability("se:name"));

		caps = build("testType", "iaas", "remoteURL", url, "cap.browserName", "chrome", "cap.cloud:build", "7");
		assertEquals("chrome", caps.getBrowserName());
		assertEquals("7", caps.getCapability("cloud:build"));
	}

	@Test
	public void buildsFirefoxEdgeAndSafari() {
		Capabilities caps = build("testType", "pc", "cap.browserName", "firefox", "driverPath", STUBS + "webdriver",
				"optionArgs", "-headless");
		// optionArgs entries land in the browser's own options block, here the args of
		// moz:firefoxOptions.
		assertEquals(List.of("-headless"), ((Map<?, ?>) caps.getCapability("moz:firefoxOptions")).get("args"));

		caps = build("testType", "pc", "cap.browserName", "edge", "driverPath", STUBS + "webdriver", "options.pageLoadStrategy", "eager");
		assertEquals("MicrosoftEdge", caps.getBrowserName());
		assertEquals("eager", caps.getCapability("pageLoadStrategy"));

		// For Safari the stub is named through webdriver.safari.driver, the system property that
		// Selenium's SafariDriverService reads for its executable.
		caps = build("testType", "pc", "cap.browserName", "safari", "webdriver.safari.driver", STUBS + "webdriver");
		assertEquals("safari", caps.getBrowserName());
	}
}
