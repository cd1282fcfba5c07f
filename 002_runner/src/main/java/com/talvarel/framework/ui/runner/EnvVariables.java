package com.talvarel.framework.ui.runner;

import java.util.HashMap;
import java.util.Map;

public class EnvVariables {

	/**
	 * The process environment and the JVM's system properties; a system property wins over an
	 * environment variable of the same name.
	 */
	public static Map<String, String> getEnvVariables() {
		Map<String, String> env = new HashMap<>(System.getenv());
		for (String key : System.getProperties().stringPropertyNames()) {
			env.put(key, System.getProperty(key));
		}
		return env;
	}
}
