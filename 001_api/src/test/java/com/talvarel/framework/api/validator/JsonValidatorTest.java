/*
 * Drives JsonValidator on one fixed JSON string: matching fields, whole and partial documents and
 * array counts pass, a printed field reaches the log, and each mismatch raises AssertionError.
 */
package com.talvarel.framework.api.validator;

import static org.junit.Assert.*;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class JsonValidatorTest {
	private static final String RES = "{\"id\": 5, \"name\": \"Ann\", \"tags\": [\"b\", \"a\"], \"items\": [{\"n\": 1}, {\"n\": 2}]}";
	private final JsonValidator validator = new JsonValidator();

	@Test
	public void validatesFieldsWholeAndPartialJsonAndCounts() throws Exception {
		validator.validateJsonField(RES, "$.name", "Ann");
		validator.validateJsonField(RES, "$.id", "5");
		// With a wildcard path only the first result is compared: "1" passes here and "2" fails in
		// mismatchesFail.
		validator.validateJsonField(RES, "$.items[*].n", "1");
		// A null path and "$" both compare the whole response with whole.json.
		validator.validateJson(RES, null, "whole.json");
		validator.validateJson(RES, "$", "whole.json");
		validator.validateJson(RES, "$.items", "items.json");
		validator.validateJsonArrayCount(RES, "$.items", "2");
		// A path to a value that is not an array counts as 0.
		validator.validateJsonArrayCount(RES, "$.name", "0");
	}

	@Test
	public void printsAField() {
		StringWriter out = new StringWriter();
		// Attaching a writer to the validator's log4j logger lets the printed value be read back;
		// SimpleLayout writes "LEVEL - message".
		Logger.getLogger(JsonValidator.class).addAppender(new WriterAppender(new SimpleLayout(), out));
		validator.printJsonField(RES, "$.tags[0]");
		assertEquals("INFO - b", out.toString().trim());
	}

	@Test
	public void mismatchesFail() {
		assertThrows(AssertionError.class, () -> validator.validateJsonField(RES, "$.items[*].n", "2"));
		// items.json matches the whole items array, not its first element, so this comparison
		// fails.
		assertThrows(AssertionError.class, () -> validator.validateJson(RES, "$.items[0]", "items.json"));
		assertThrows(AssertionError.class, () -> validator.validateJsonArrayCount(RES, "$.tags", "3"));
	}
}
