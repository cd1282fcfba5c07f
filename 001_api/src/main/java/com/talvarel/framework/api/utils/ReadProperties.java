/*
 * Looks up configuration keys, first in api.properties relative to the working directory and then
 * in a central framework.properties two directory levels up. Both files are loaded into one static
 * Properties table that keeps its contents across calls.
 */
package com.talvarel.framework.api.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ReadProperties {
	private static Properties prop = new Properties();
	public static String getPathInfo() {
		// Takes the parent of the working directory and then returns that folder's parent, so
		// /a/b/c gives /a.
		File proDirPath = new File(new File(System.getProperty("user.dir")).getParent());
	    return proDirPath.getParent();
	}
	
	public static String getProp(String key) throws IOException {
		// The project file is reloaded on every lookup, which adds or overwrites keys but never
		// removes them.
		loadProjectPropFile();
		// The central file is read only when the key is still missing, and its keys then stay in
		// the shared table for later lookups.
		if(prop.getProperty(key)==null) loadCentralPropFile(prop);
			return prop.getProperty(key);
	}
	
	private static void loadCentralPropFile(Properties target) throws IOException {
		String centralPath = getPathInfo() + "/Central/src/main/resources/framework.properties" ;
	    File file = new File(centralPath);
	    FileInputStream fis = new FileInputStream(file);
	    target.load(fis);
	    fis.close();
	}
	
	private static void loadProjectPropFile() throws IOException {
		String projectPath = "src/main/resources/api.properties" ;
	    File file = new File(projectPath);
	    FileInputStream fis = new FileInputStream(file);
	    prop.load(fis);
	    fis.close();
	}

	/**
	 * Writes the central file back with its own keys and the one set; the shared table takes the
	 * value too.
	 */
	public static void setProp(String key,String value) throws IOException {
	Properties central = new Properties();
	loadCentralPropFile(central);
	// Opening this stream empties the file, so the central keys must already be read into their
	// own table above.
	FileOutputStream out=new FileOutputStream(getPathInfo() + "/Central/src/main/resources/framework.properties");
	prop.setProperty(key, value);
	central.setProperty(key, value);
	central.store(out,null);
	out.close();
	}

}
