/*
 * Reads a whole file, given as a path string or a File, into one String by decoding all its bytes
 * as UTF-8.
 */
package com.talvarel.framework.api.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

	public static String readFile(String path) throws IOException {
		return readFile(new File(path));
	}

	public static String readFile(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
