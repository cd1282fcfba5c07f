/*
 * Sends a RequestObject by choosing the RestServiceWrapper method that matches its RequestType,
 * compared without regard to case. Each method receives the base url together with the endpoint,
 * headers, auth, body, query and path parameters read from the object. The result is the
 * RestAssured Response.
 */
package com.talvarel.framework.api.utils;

import io.restassured.response.Response;

import org.apache.log4j.Logger;

public class RestCall {
    private static final Logger log = Logger.getLogger(RestCall.class);

    public static Response invoke(String url, String bodyparam, RequestObject req) throws Exception {
            Response res = null;
            if (req.getRequestType().equalsIgnoreCase("POST")) {
                // bodyparam picks which named body getBody returns; a null bodyparam sends the
                // request without a body.
                res = RestServiceWrapper.restPostCall(url, req.getEndpoint(), req.getHeader(), req.getAuth(), req.getBody(bodyparam),req.getQueryParam(),req.getPathParam());
            } else if (req.getRequestType().equalsIgnoreCase("GET")) {
                res = RestServiceWrapper.restGetCall(url, req.getEndpoint(), req.getHeader(), req.getAuth(), req.getBody(bodyparam),req.getQueryParam(),req.getPathParam());
            } else if (req.getRequestType().equalsIgnoreCase("PUT")) {
                res = RestServiceWrapper.restPutCall(url, req.getEndpoint(), req.getHeader(), req.getAuth(), req.getBody(bodyparam),req.getQueryParam(),req.getPathParam());
            } else if (req.getRequestType().equalsIgnoreCase("DELETE")) {
                res = RestServiceWrapper.restDeleteCall(url, req.getEndpoint(), req.getHeader(), req.getAuth(), req.getBody(bodyparam),req.getQueryParam(),req.getPathParam());
            } else {
                // Any other type, such as "PATCH", is only logged and the method returns null, so
                // callers must check for null.
                log.info("INVALID REQUEST TYPE" + req.getRequestType());
            }
        return res;
        }
    }
