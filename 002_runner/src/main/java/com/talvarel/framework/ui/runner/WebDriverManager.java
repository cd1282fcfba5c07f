/*
 * Keeps one static WebDriver session that every caller shares, built lazily from the map returned
 * by EnvVariables.getEnvVariables. getDriver calls setDriver2 on first use, which splits the
 * environment keys into capability and option maps. It then picks a local browser, an Appium
 * Android or iOS driver, a Selenium Grid session or a generic remote session by testType, and
 * applies an implicit wait. setDriver is a separate builder that reads testType and browser
 * directly and points at fixed driver binary locations. destroyDriver and driverQuit reset the
 * field so the next getDriver call starts a new session.
 */
package com.talvarel.framework.ui.runner;

import com.talvarel.framework.ui.exceptions.DriverNotInitializedException;
import com.talvarel.framework.ui.interactions.Clicks;
import com.talvarel.framework.ui.interactions.Element;
import com.talvarel.framework.ui.interactions.TextBoxes;
import com.talvarel.framework.ui.interactions.Wait;
import com.talvarel.framework.ui.utils.StepUtils;

import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.Platform;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.edge.EdgeDriver;
import org.openqa.selenium.edge.EdgeOptions;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxOptions;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.safari.SafariDriver;
import org.openqa.selenium.safari.SafariOptions;

public class WebDriverManager {
	private static final Logger log = Logger.getLogger(WebDriverManager.class);
	/**
	 * The single shared session; null means none has been built, and the builders return it
	 * unchanged while it is set.
	 */
	public static WebDriver driver = null;
	public static String browser = null;
	public static String testType = null;
	public static String platform = null;
	/**
	 * Replaced with a fresh instance at each setDriver2 build, so capabilities from an earlier
	 * build do not carry into the next one.
	 */
	private static DesiredCapabilities dc = new DesiredCapabilities();

	public static WebDriver getDriver() {
		try {
			// Any exception from setDriver2, including its own DriverNotInitializedException, is
			// rethrown here with a fixed message.
			if (driver == null) {
				setDriver2();
			}
		} catch (Exception e) {
			throw new DriverNotInitializedException("Error in setting up the driver. Please check parameters");
		}

		return driver;
	}

	public static String getSeleniumDriverPathInfo() {
		// Goes two levels up from the working directory: with user.dir /a/b/c this is /a/b, and
		// the returned parent is /a.
		File proDirPath = new File(new File(System.getProperty("user.dir")).getParent());
		return proDirPath.getParent();
	}

	public static void destroyDriver() {
		// Clearing the field afterwards lets the next getDriver call build a fresh session. A
		// failing close or quit is only logged.
		try {
			driver.close();
		} catch (Exception e) {
			log.error("Error closing window. Error: " + e);
		}
		try {
			driver.quit();
		} catch (Exception e) {
			log.error("Error closing driver. You may need to clean up execution machine. Error: " + e);
		}
		driver = null;
	}

	public static void closeOtherBrowsers() {
		// The first handle in iteration order is treated as the parent; with handles [h0, h1, h2]
		// this closes h1 and h2 and leaves focus on h0. With no windows, get(0) throws
		// IndexOutOfBoundsException.
		ArrayList<String> windowHandles = new ArrayList<String>(driver.getWindowHandles());
		for (int i = 1; i < windowHandles.size(); i++) {
			driver.switchTo().window(windowHandles.get(i)).close();
			log.info("Closed other child windows: " + windowHandles.get(i) + " except Parent window: "
					+ windowHandles.get(0));
		}
		driver.switchTo().window(windowHandles.get(0));
		log.info("Switched to Parent window: " + windowHandles.get(0));
	}

	public static WebDriver setDriver2() throws MalformedURLException {
		if (driver != null) {
			return driver;
		}
		Map<String, String> env = EnvVariables.getEnvVariables();
		Set<String> envKeys = env.keySet();
		Map<String, String> capabilities = new HashMap<>();
		Map<String, String> options = new HashMap<>();

		for (String s : envKeys) {
			// Matching uses contains and replace, so "cap.browserName" becomes "browserName". A
			// key containing both markers goes to capabilities only, and keys with neither are
			// ignored.
			if (s.contains("cap.")) {
				capabilities.put(s.replace("cap.", ""), env.get(s));
			} else if (s.contains("options.")) {
				options.put(s.replace("options.", ""), env.get(s));
			}
		}
		Set<String> recordedKeys = capabilities.keySet();
		for (String s : recordedKeys) {
			System.out.println(s + ":" + capabilities.get(s));
		}

		dc = new DesiredCapabilities();
		testType = env.get("testType");
		browser = capabilities.get("browserName");
		Set<String> keys = options.keySet();
		// Only the exact string "pc" matches here, while the later branches compare the lowercased
		// value; a null testType throws NullPointerException, which getDriver rewraps.
		if (testType.equals("pc")) {
			// An unrecognised browser name leaves driver null, which the check after the branches
			// turns into an exception.
			if (capabilities.get("browserName").toLowerCase().equals("chrome")) {
				System.setProperty("webdriver.chrome.driver", env.get("driverPath"));
				ChromeOptions co = new ChromeOptions();

				for (String s : keys) {
					co.setCapability(s, options.get(s));
				}

				if (env.get("optionArgs") != null) {
					// Semicolon separated, so "--headless;--disable-gpu" yields two arguments.
					String[] args = env.get("optionArgs").split(";");
					for (String s : args) {
						co.addArguments(s);
					}
				}

				driver = new ChromeDriver(co);

			}

			else if (capabilities.get("browserName").toLowerCase().equals("firefox")) {
				System.setProperty("webdriver.gecko.driver", env.get("driverPath"));
				FirefoxOptions fo = new FirefoxOptions();
				for (String s : keys) {
					fo.setCapability(s, options.get(s));
				}
				// Set after the options loop, so it overrides any options.marionette entry.
				fo.setCapability("marionette", true);

				if (env.get("optionArgs") != null) {
					String[] args = env.get("optionArgs").split(";");
					for (String s : args) {
						fo.addArguments(s);
					}
				}

				driver = new FirefoxDriver(fo);
				driver.manage().window().maximize();
			}

			else if (capabilities.get("browserName").toLowerCase().equals("edge")) {
				System.setProperty("webdriver.edge.driver", env.get("driverPath"));
				EdgeOptions eo = new EdgeOptions();
				for (String s : keys) {
					eo.setCapability(s, options.get(s));
				}
				
				driver = new EdgeDriver(eo);
			}

			else if (capabilities.get("browserName").toLowerCase().equals("safari")) {
				// No driver path property is set for Safari, unlike the other local browsers.
				SafariOptions so = new SafariOptions();
				for (String s : keys) {
					so.setCapability(s, options.get(s));
				}
				driver = new SafariDriver(so);
				driver.manage().window().maximize();
			}

		} else if (testType.toLowerCase().equals("mew")) {
			dc.setCapability("browserName", capabilities.get("browserName"));
			dc.setCapability("platformName", capabilities.get("platformName"));
			dc.setCapability("platformVersion", capabilities.get("platformVersion"));
			dc.setCapability("deviceName", capabilities.get("deviceName"));
			// Reads the key newCommandTimeOut from the cap. entries but sends it as
			// newCommandTimeout.
			dc.setCapability("newCommandTimeout", capabilities.get("newCommandTimeOut"));
			if (capabilities.get("platformName").toLowerCase().equals("android")) {
				driver = new AndroidDriver(new URL(env.get("appiumURL")), dc);
			} else if (capabilities.get("platformName").toLowerCase().equals("ios")) {
				driver = new IOSDriver(new URL(env.get("appiumURL")), dc);
			}
		} else if (testType.toLowerCase().equals("mobileappinstall")) {
			dc.setCapability("platformName", capabilities.get("platformName"));
			dc.setCapability("platformVersion", capabilities.get("platformVersion"));
			dc.setCapability("automationName", capabilities.get("automationName"));
			// The app to install comes from the cap.appPath entry.
			dc.setCapability("app", capabilities.get("appPath"));
			dc.setCapability("deviceName", capabilities.get("deviceName"));
			dc.setCapability("newCommandTimeout", capabilities.get("newCommandTimeOut"));
			if (capabilities.get("platformName").toLowerCase().equals("android")) {
				driver = new AndroidDriver(new URL(env.get("appiumURL")), dc);
			} else if (capabilities.get("platformName").toLowerCase().equals("ios")) {
				driver = new IOSDriver(new URL(env.get("appiumURL")), dc);
			}
		} else if (testType.toLowerCase().equals("mobileappinstalled")) {
			dc.setCapability("platformName", capabilities.get("platformName"));
			dc.setCapability("platformVersion", capabilities.get("platformVersion"));
			dc.setCapability("automationName", capabilities.get("automationName"));
			dc.setCapability("deviceName", capabilities.get("deviceName"));
			dc.setCapability("newCommandTimeout", capabilities.get("newCommandTimeOut"));
			// An already installed app is selected by bundle id on iOS, or by package and activity
			// on Android, taken from cap.IOS.BundleId and cap.Android.AppPackage or
			// cap.Android.AppActivity.
			if (capabilities.get("platformName").toLowerCase().equals("ios")) {
				dc.setCapability("bundleId", capabilities.get("IOS.BundleId"));
				driver = new IOSDriver(new URL(env.get("appiumURL")), dc);
			} else if (capabilities.get("platformName").toLowerCase().equals("android")) {
				dc.setCapability("appPackage", capabilities.get("Android.AppPackage"));
				dc.setCapability("appActivity", capabilities.get("Android.AppActivity"));
				driver = new AndroidDriver(new URL(env.get("appiumURL")), dc);
			}
		} else if (testType.toLowerCase().equals("seleniumgrid")) {
			// Both names must be present, or toLowerCase throws NullPointerException.
			String platformName = capabilities.get("platformName").toLowerCase();
			String browserName = capabilities.get("browserName").toLowerCase();

			// A platform outside these five leaves the capabilities without a platform.
			switch (platformName) {
			case "win10":
				dc.setPlatform(Platform.WIN10);
				break;
			case "linux":
				dc.setPlatform(Platform.LINUX);
				break;
			case "mac":
				dc.setPlatform(Platform.MAC);
				break;
			case "android":
				dc.setPlatform(Platform.ANDROID);
				break;
			case "ios":
				dc.setPlatform(Platform.IOS);
				break;

			}

			// Removed so the copy loop below does not overwrite the mapped values with the raw
			// strings.
			capabilities.remove("platformName");

			switch (browserName) {
			case "chrome":
				dc.setBrowserName("chrome");
				break;
			case "firefox":
				dc.setBrowserName("firefox");
				break;
			case "edge":
				// Edge is requested from the grid under the browser name "MicrosoftEdge".
				dc.setBrowserName("MicrosoftEdge");
				break;
			case "safari":
				dc.setBrowserName("safari");
				break;
			}

			capabilities.remove("browserName");

			for (String s : capabilities.keySet()) {
				dc.setCapability(s, capabilities.get(s));
			}

			driver = new RemoteWebDriver(new URL(env.get("seleniumGridURL")), dc);
		} else if (testType.toLowerCase().equals("iaas")) {
			// Every capability is copied unchanged, including browserName and platformName.
			Set<String> ks = capabilities.keySet();
			for (String s : ks) {
				dc.setCapability(s, capabilities.get(s));
			}
			driver = new RemoteWebDriver(new URL(env.get("remoteURL")), dc);

		}

		// Reached when no testType branch, or no browser or platform within one, produced a
		// driver.
		if (driver == null) {
			throw new DriverNotInitializedException("No driver for testType " + testType + ", browserName " + browser
					+ ", platformName " + capabilities.get("platformName"));
		}
		// implicitWaitSeconds must be present and an integer. Otherwise parseInt throws after
		// driver is already assigned, and a later getDriver call returns that session without the
		// wait.
		driver.manage().timeouts().implicitlyWait(Integer.parseInt(env.get("implicitWaitSeconds")), TimeUnit.SECONDS);
		return driver;

	}

	/**
	 * Uses the env key browser rather than cap.browserName, and handles only chrome and firefox
	 * for pc; REST and unknown types return null without throwing.
	 */
	public static WebDriver setDriver() {
		try {
			if (driver != null) {
				return driver;
			}
			testType = EnvVariables.getEnvVariables().get("testType");
			browser = EnvVariables.getEnvVariables().get("browser");
			String driverPath = "/Central/drivers/";

			if (testType.trim().equalsIgnoreCase("pc")) {
				String operatingSystem = System.getProperty("os.name");
				log.info("######################### SET DRIVER #########################");

				if (browser.trim().equalsIgnoreCase("chrome")) {
					// Detects macOS with a substring check and Linux with an exact
					// case-insensitive match. Both use a path relative to the working directory,
					// such as ../../Central/drivers/chromedriver_mac, while any other system uses
					// getSeleniumDriverPathInfo.
					if (operatingSystem.toLowerCase().contains("mac")) {
						System.setProperty("webdriver.chrome.driver", "../.." + driverPath + "chromedriver_mac");
					} else if (operatingSystem.equalsIgnoreCase("linux")) {
						System.setProperty("webdriver.chrome.driver", "../.." + driverPath + "chromedriver_linux");
					} else {
						System.setProperty("webdriver.chrome.driver",
								getSeleniumDriverPathInfo() + driverPath + "chromedriver.exe");
					}
					System.setProperty("webdriver.chrome.silentOutput", "true");

					// Chrome built by this method always runs headless with these fixed arguments.
					ChromeOptions chromeOptions = new ChromeOptions();
					chromeOptions.addArguments("--headless");
					chromeOptions.addArguments("--enable-logging");
					chromeOptions.addArguments("--disable-gpu");
					chromeOptions.addArguments("--no-sandbox");
					driver = new ChromeDriver(chromeOptions);

				} else if (browser.equalsIgnoreCase("firefox")) {
					if (operatingSystem.toLowerCase().contains("mac")) {
						System.setProperty("webdriver.gecko.driver", "../.." + driverPath + "geckodriver_mac");
					} else if (operatingSystem.equalsIgnoreCase("linux")) {
						System.setProperty("webdriver.gecko.driver", "../.." + driverPath + "geckodriver_linux");
					} else {
						System.setProperty("webdriver.gecko.driver",
								getSeleniumDriverPathInfo() + driverPath + "geckodriver.exe");
					}
					FirefoxOptions firefoxOptions = new FirefoxOptions();

					firefoxOptions.addArguments("start-maximized"); // open Browser in maximized
																	// mode

					driver = new FirefoxDriver(firefoxOptions);
				}
			} else if (testType.equals("REST")) {
				// REST tests need no browser, so the method returns null.
				driver = null;
			} else {
				log.info(
						"######################### DRIVER NoT Initialised check configuration #########################");
			}
		} catch (Exception e) {
			// Any failure is rewrapped, keeping only the original message.
			throw new DriverNotInitializedException("Driver couldn't be initialized: " + e.getMessage());
		}
		return driver;
	}

	public static Boolean driverInitialized() {
		return (driver != null);
	}

	public static String getCurrentUrl() {
		return driver.getCurrentUrl();
	}

	public static String getCurrentTitle() {
		// Returns an empty title instead of failing when no session exists.
		if (!driverInitialized()) {
			return "";
		}
		return driver.getTitle();
	}

	public static void closeAlert() {
		if (driver != null) {
			try {
				// Accepts an open alert; a missing alert is ignored, and nothing happens when no
				// session exists.
				driver.switchTo().alert().accept();
			} catch (NoAlertPresentException e) {
			}
		}

	}

	public static void driverQuit() {
		try {
			driver.quit();
			// When StepUtils.ie() is true, quit is called a second time, with any Exception or
			// Error from it logged.
			if (StepUtils.ie()) {
				try {
					driver.quit();
				} catch (Exception | Error e) {
					log.error(e.getMessage());
				}
			}
		} catch (Exception e) {
			log.error("Error closing driver. You may need to clean up execution machine. error: " + e);
		} finally {
			// Runs even when quit throws, so the next getDriver call always builds a new session.
			driver = null;
		}
	}

	public static void main(String[] args) throws Exception {
		// Manual run: builds a session with setDriver2, searches a site through the Wait,
		// TextBoxes, Clicks and Element helpers, then closes and quits the session without
		// clearing the driver field.
		WebDriver wd = setDriver2();
		wd.get("https://www.gap.com");
		Thread.sleep(2000);
		wd.findElement(By.xpath("//html")).sendKeys(Keys.ESCAPE);
		System.out.println(wd.getTitle());
		Wait.secondsUntilElementToBeClickable(By.xpath("//*[@id='search-form']/input"), 5);

		TextBoxes.typeTextNEnter(By.xpath("//*[@id='search-form']/input"), "athletic tshirts");

		Wait.secondsUntilElementPresent(By.xpath(
				"//button[@aria-label='Close Promo Drawer']//div[@class='promoDrawer__handlebar__icon']"), 5);

		Clicks.clickIfPresent(
				By.xpath("//button[@aria-label='Close Promo Drawer']//div[@class='promoDrawer__handlebar__icon']"));

		System.out.println(Wait.untilElementPresent(By
				.xpath("//div[@class='product-card__image-wrapper'][.//img[@class='product-card__image']]")));
		Element.getRandomElement(By.xpath("//div[@class='product-card__image-wrapper'][.//img[@class='product-card__image']]")).click();
		
		Wait.secondsUntilElementPresent(By.xpath(
				"//button[@aria-label='Close Promo Drawer']//div[@class='promoDrawer__handlebar__icon']"), 5);
		
		wd.close();
		wd.quit();
	}

}
