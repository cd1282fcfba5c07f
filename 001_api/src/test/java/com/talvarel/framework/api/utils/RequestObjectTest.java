/*
 * Exercises RequestObject built from a JSON data file or from a JSON string: the getters read the
 * entry's sections, the setters overwrite or add single entries, and getBody resolves a body by
 * name on each call until a body is set.
 */
package com.talvarel.framework.api.utils;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

public class RequestObjectTest {

	@Test
	public void readsTheDataFileAndSettersRewriteIt() throws Exception {
		RequestObject req = new RequestObject("request_data_path", "requests.json", "$.create");
		assertEquals("/items/{id}", req.getEndpoint());
		assertEquals("POST", req.getRequestType());
		assertEquals(Map.of("user", "ann", "pass", "secret"), req.getAuth());
		assertEquals(Map.of("q", "shoes"), req.getQueryParam());

		req.setEndpoint("/orders/{id}");
		req.setRequestType("PUT");
		req.setAuth("user", "bob");
		req.setHeader("X-Trace", "1");
		req.setQueryParam("page", "2");
		req.setPathParam("id", "9");
		assertEquals("/orders/{id}", req.getEndpoint());
		assertEquals("PUT", req.getRequestType());
		assertEquals("bob", req.getAuth().get("user"));
		// setHeader adds to the headers read from the file, so the file's Content-Type stays
		// beside X-Trace.
		assertEquals(Map.of("Content-Type", "application/json", "X-Trace", "1"), req.getHeader());
		assertEquals("2", req.getQueryParam().get("page"));
		assertEquals(Map.of("id", "9"), req.getPathParam());
	}

	@Test
	public void resolvesTheNamedBodyOnEachCallUnlessOneIsSet() throws Exception {
		RequestObject req = new RequestObject("request_data_path", "requests.json", "$.create");
		assertEquals("{\"name\": \"inline\"}", req.getBody("inline"));
		// The expected text keeps a trailing newline, so this body is compared exactly as read,
		// with no trimming.
		assertEquals("{\"name\": \"file\"}\n", req.getBody("fromFile"));
		assertNull(req.getBody("missing"));
		assertNull(req.getBody(null));
		req.setBody("given");
		// Once setBody has been called, its value is returned whatever name getBody is given.
		assertEquals("given", req.getBody("inline"));
	}

	@Test
	public void missingSectionsGiveNull() {
		// An entry without header, auth, query or path sections gives null from each of those
		// getters, not an empty map.
		RequestObject req = new RequestObject("{\"endPoint\": \"/a\", \"RequestType\": \"GET\"}");
		assertNull(req.getHeader());
		assertNull(req.getAuth());
		assertNull(req.getQueryParam());
		assertNull(req.getPathParam());
	}
}
