/*
 * Checks how ReadProperties merges two property files: a key in both resolves to the project
 * file's value, a key only in the central file still resolves, and setProp writes to the central
 * file.
 */
package com.talvarel.framework.api.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

public class ReadPropertiesTest {

	@Test
	public void readsTheProjectFileThenTheCentralOne() throws Exception {
		assertEquals("project", ReadProperties.getProp("shared_key"));
		assertEquals("central", ReadProperties.getProp("central_key"));
		// getPathInfo must be two levels above the working directory; for example, user.dir
		// /ws/proj/001_api gives /ws.
		assertEquals(new File(System.getProperty("user.dir")).getParentFile().getParent(), ReadProperties.getPathInfo());
	}

	@Test
	public void setPropWritesOnlyTheCentralKeysAndTheNewOne() throws Exception {
		ReadProperties.getProp("central_key");
		ReadProperties.setProp("written_key", "written");
		Properties central = new Properties();
		central.load(new FileInputStream(ReadProperties.getPathInfo() + "/Central/src/main/resources/framework.properties"));
		assertEquals("written", central.getProperty("written_key"));
		assertEquals("central", central.getProperty("shared_key"));
		// Three entries means the central file holds only its own two keys plus written_key, so
		// setProp did not copy the merged project values into it.
		assertEquals(3, central.size());
		assertEquals("written", ReadProperties.getProp("written_key"));
	}
}
