/*
 * Runs ConfigureServer and RestCall against the WireMock server that ConfigureServer starts. One
 * test posts the mappings from a folder and checks that deleteAll removes only the ids recorded in
 * GUID. The other sends one request with each supported method, verifies that every part arrived,
 * and checks that an unsupported method gives null.
 */
package com.talvarel.framework.api.utils;

import static com.github.tomakehurst.wiremock.client.WireMock.*;
import static org.junit.Assert.*;

import com.github.tomakehurst.wiremock.client.BasicCredentials;
import com.github.tomakehurst.wiremock.http.RequestMethod;
import com.github.tomakehurst.wiremock.matching.RequestPatternBuilder;

import io.restassured.RestAssured;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class RestCallTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ConfigureServer.StartServer();
		// WireMock's static client has to reach the server that ConfigureServer started, or verify
		// and resetAllRequests would talk to another port.
		configureFor(8089);
	}

	private static List<String> mappingIds() {
		return RestAssured.get(ConfigureServer.wireMockURL + "/__admin/mappings").jsonPath().getList("mappings.id");
	}

	@Test
	public void postsTheFolderAndDeletesOnlyWhatItPosted() throws Exception {
		String other = RestAssured.given().body("{\"request\": {\"url\": \"/other\"}, \"response\": {\"status\": 204}}")
				.post(ConfigureServer.wireMockURL + "/__admin/mappings").jsonPath().get("id");
		// GUID is cleared first so that the count of 2 covers only the mappings posted from /mocks
		// by this call.
		ConfigureServer.GUID.clear();
		ConfigureServer.postAllJson("/mocks");
		assertEquals(2, ConfigureServer.GUID.size());
		List<String> before = mappingIds();
		List<String> posted = List.copyOf(ConfigureServer.GUID);
		assertTrue(before.containsAll(posted));

		ConfigureServer.deleteAll();
		// After deleteAll the expected list is the earlier one minus the posted ids, so the
		// mapping added by hand must survive.
		before.removeAll(posted);
		assertEquals(before, mappingIds());
		assertTrue(before.contains(other));
	}

	@Test
	public void sendsEachRequestTypeWithAllItsParts() throws Exception {
		ConfigureServer.postAllJson("/mocks");
		RequestObject req = new RequestObject("request_data_path", "requests.json", "$.create");
		String[][] sends = { { "POST", "inline", "{\"name\": \"inline\"}" }, { "GET", "fromFile", "{\"name\": \"file\"}" },
				{ "PUT", "fromFile", "{\"name\": \"file\"}" }, { "DELETE", "inline", "{\"name\": \"inline\"}" } };
		for (String[] send : sends) {
			// Clearing the request journal each round lets verify match only the request just
			// sent.
			resetAllRequests();
			req.setRequestType(send[0]);
			assertEquals(200, RestCall.invoke(ConfigureServer.wireMockURL, send[1], req).statusCode());
			// The {id} in the endpoint must come out as 5, and even the GET carries the body,
			// which is compared as JSON.
			verify(RequestPatternBuilder.newRequestPattern(RequestMethod.fromString(send[0]), urlPathEqualTo("/items/5"))
					.withQueryParam("q", equalTo("shoes")).withHeader("Content-Type", containing("application/json"))
					.withBasicAuth(new BasicCredentials("ann", "secret")).withRequestBody(equalToJson(send[2])));
		}
		// PATCH is not a handled request type, so invoke returns null instead of a response.
		req.setRequestType("PATCH");
		assertNull(RestCall.invoke(ConfigureServer.wireMockURL, "inline", req));
	}
}
