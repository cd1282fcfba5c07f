/*
 * Sends one HTTP call with RestAssured. All four public methods build the same request
 * specification, log the full request, and differ only in the HTTP verb. Null headers, query or
 * path parameters, auth or body are left out of the request rather than sent empty.
 */
package com.talvarel.framework.api.utils;

import io.restassured.RestAssured;
import io.restassured.response.Response;
import io.restassured.specification.RequestSpecification;

import java.util.Map;

public class RestServiceWrapper {

	
	public static Response restPostCall(String url, String endpoint, Map<String, String> Header,Map<String, String> auth,String Body,Map<String, String> Query,Map<String, String> PathParam) {
		RequestSpecification request=getRequestSpecification(url,Header,auth,Body,Query,PathParam);
		// endpoint is resolved against the base URI set in getRequestSpecification.
		Response response= request.log().all().when().post(endpoint);
		return response;
	}
	
	public static Response restGetCall(String url, String endpoint, Map<String, String> Header,Map<String, String> auth,String Body,Map<String, String> Query,Map<String, String> PathParam) {
		RequestSpecification request=getRequestSpecification(url,Header,auth,Body,Query,PathParam);
		Response response= request.log().all().when().get(endpoint);
		return response;
	}
	
	public static Response restPutCall(String url, String endpoint, Map<String, String> Header,Map<String, String> auth,String Body,Map<String, String> Query,Map<String, String> PathParam) {
		RequestSpecification request=getRequestSpecification(url,Header,auth,Body,Query,PathParam);
		Response response= request.log().all().when().put(endpoint);
		return response;
	}
	
	public static Response restDeleteCall(String url, String endpoint, Map<String, String> Header,Map<String, String> auth,String Body,Map<String, String> Query,Map<String, String> PathParam) {
		RequestSpecification request=getRequestSpecification(url,Header,auth,Body,Query,PathParam);
		Response response= request.log().all().when().delete(endpoint);
		return response;
	}
	
	private static RequestSpecification getRequestSpecification(String url, Map<String, String> Header,Map<String, String> auth,String Body,Map<String, String> Query,Map<String, String> PathParam) {
		// RestAssured.baseURI is a static global, so this url also applies to any later
		// RestAssured request in the process that sets no base URI of its own.
		RestAssured.baseURI=url;
		RequestSpecification request = RestAssured.given();
		if(Header!=null)request.headers(Header);
    	if(Query!=null)request.queryParams(Query);
    	// Path parameters fill {name} placeholders in the endpoint; for example, "/users/{id}"
    	// with id=7 is sent as "/users/7".
    	if(PathParam!=null)request.pathParams(PathParam);
		// Preemptive basic auth sends the Authorization header on the first request instead of
		// waiting for a 401 challenge. The credentials are the map's user and pass entries.
		if(auth!=null)request.auth().preemptive().basic(auth.get("user"),auth.get("pass"));
		if(Body!=null){
			request.body(Body);	}
		return request;
	}



}
