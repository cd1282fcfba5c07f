/*
 * Runs the API flow end to end: start the mock server, post the mappings from /mocks, send the
 * getUser request from users.json, check a field and the whole body, log the name and remove the
 * posted mappings.
 */
package com.talvarel.framework.example;

import com.talvarel.framework.api.utils.ConfigureServer;
import com.talvarel.framework.api.utils.RequestObject;
import com.talvarel.framework.api.utils.RestCall;
import com.talvarel.framework.api.validator.JsonValidator;

import io.restassured.response.Response;

public class Example {

	public static void main(String[] args) throws Exception {
		ConfigureServer.StartServer();
		ConfigureServer.postAllJson("/mocks");
		RequestObject request = new RequestObject("request_data_path", "users.json", "$.getUser");
		// A null body name means getBody resolves no body for this request.
		Response response = RestCall.invoke(ConfigureServer.wireMockURL, null, request);
		JsonValidator validator = new JsonValidator();
		validator.validateJsonField(response.asString(), "$.name", "Ada");
		validator.validateJson(response.asString(), null, "user.json");
		validator.printJsonField(response.asString(), "$.name");
		ConfigureServer.deleteAll();
		// the mock server's threads would keep the JVM alive
		System.exit(0);
	}
}
