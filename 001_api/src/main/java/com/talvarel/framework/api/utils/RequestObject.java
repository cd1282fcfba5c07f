/*
 * Wraps one request description held as a JSON string with keys such as endPoint, RequestType,
 * header, auth, queryParam, pathParam, body and bodyFile. It is built either from a ready JSON
 * string or from an object selected by JsonPath out of a file. RestCall reads each part through
 * the getters when it sends the request.
 */
package com.talvarel.framework.api.utils;

import com.jayway.jsonpath.JsonPath;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Getters parse requestData on every call, while every setter but setBody rewrites that string.
 */
public class RequestObject {
    private String requestData;
    private String body;
    HashMap<String,String> auth;
    HashMap<String,String> header;
    HashMap<String,String> pathParam;

    public RequestObject(String propFilePath,String FileName,String Request) throws Exception{
        // propFilePath is a property key whose value is joined directly with FileName to form the
        // file path. Request is a JsonPath that must select an object; for example, "$.login"
        // takes the object stored under login.
        Map Data = JsonPath.parse(FileUtils.readFile(ReadProperties.getProp(propFilePath)+FileName)).read(Request);
        this.requestData = new JSONObject(Data).toString();
    }

    public RequestObject(String requestData){
        // Nothing is parsed here, so malformed JSON only fails at the first getter or setter.
        this.requestData = requestData;
    }

    public String getEndpoint() {
        // Unlike the map getters below, this read is not caught, so a missing endPoint throws.
        return JsonPath.parse(requestData).read("endPoint");
    }

    public void setEndpoint(String endpoint) {
        // put at "$" adds or replaces a top-level key, and the re-serialized JSON replaces the
        // stored string.
        requestData = JsonPath.parse(requestData).put("$","endPoint",endpoint).jsonString();
    }

    public String getRequestType() {
        return JsonPath.parse(requestData).read("RequestType");
    }

    public void setRequestType(String requestType) {
        requestData = JsonPath.parse(requestData).put("$","RequestType",requestType).jsonString();
    }

    /**
     * A body given with setBody is returned whatever Bodyparam is; otherwise Bodyparam is resolved
     * on each call. A null Bodyparam returns null. An inline "body.<param>" is tried first,
     * then a file under request_body_path, and if both fail the result is null.
     */
    public String getBody(String Bodyparam) throws Exception{
    	if(Bodyparam==null) return null;
        if(body!=null)return body;
        try {
                // For Bodyparam "create", this reads the value at body.create.
                return JsonPath.parse(requestData).read("body."+Bodyparam);
            }
        catch (Exception e){
            // no inline body: read it from the file named under "bodyFile"
            try{
                String filename = JsonPath.parse(requestData).read("bodyFile."+Bodyparam);
                // The file name is appended straight to the request_body_path value, so that value
                // needs its own trailing separator.
                return FileUtils.readFile(ReadProperties.getProp("request_body_path")+filename);}catch(Exception ex){return null;}
            }
        }

    public void setBody(String body) {
        this.body = body;
    }

    public HashMap<String,String> getAuth(){
        try {
            // When the auth key is absent, null is returned, and RestServiceWrapper then skips
            // authentication.
            return JsonPath.parse(requestData).read("auth");
        }
        catch(Exception e){
            return null;
        }
    }

    public void setAuth(String Key, String value){
        // Adds or replaces Key inside the auth object; RestServiceWrapper reads its user and pass
        // entries for basic authentication.
        requestData = JsonPath.parse(requestData).put("auth",Key,value).jsonString();
    }

    public HashMap<String,String> getHeader(){
        try {
            return JsonPath.parse(requestData).read("header");
        }
        catch(Exception e){
            return null;
        }
    }

    public HashMap<String,String> getQueryParam(){
        try {
            return JsonPath.parse(requestData).read("queryParam");
        }
        catch(Exception e){
            return null;
        }
    }

    public HashMap<String,String> getPathParam(){
        try {
            return JsonPath.parse(requestData).read("pathParam");
        }
        catch(Exception e){
            return null;
        }
    }

    public void setHeader(String Key, String value){
        requestData = JsonPath.parse(requestData).put("header",Key,value).jsonString();
    }

    public void setQueryParam(String Key, String value){
        requestData = JsonPath.parse(requestData).put("queryParam",Key,value).jsonString();
    }

    public void setPathParam(String Key, String value){
        requestData = JsonPath.parse(requestData).put("pathParam",Key,value).jsonString();
    }
}
