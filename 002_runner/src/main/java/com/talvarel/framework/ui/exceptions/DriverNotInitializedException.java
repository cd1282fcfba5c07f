/*
 * An unchecked exception carrying only a message, so callers need not declare it.
 */
package com.talvarel.framework.ui.exceptions;

public class DriverNotInitializedException extends RuntimeException {

	public DriverNotInitializedException(String message) {
		super(message);
	}
}
