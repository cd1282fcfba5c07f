/*
 * Starts a local WireMock server and manages its stub mappings through the admin API using
 * RestAssured. postAllJson posts each file in a folder as a mapping and records the returned id in
 * the static GUID list. deleteAll deletes those ids and then empties the list. Both rely on the
 * server answering at wireMockURL.
 */
package com.talvarel.framework.api.utils;

import com.github.tomakehurst.wiremock.WireMockServer;
import com.github.tomakehurst.wiremock.core.WireMockConfiguration;

import io.restassured.RestAssured;
import io.restassured.response.Response;

import java.io.File;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ConfigureServer{
	private static final Logger log = Logger.getLogger(ConfigureServer.class);
	
    public static void StartServer() throws Exception {
        // The port must match the one in wireMockURL, or the admin calls in postAllJson and
        // deleteAll miss this server.
        WireMockServer wireMockServer = new WireMockServer(WireMockConfiguration.options().port(8089));
        try{
		wireMockServer.start();
		log.info(" ################# MOCK SERVER STARTED ######################## ");
        }catch(Exception e) {
        	log.error(e.getMessage());
        }
    }

    static Logger logger=Logger.getLogger("org.wiremock.MockServer");

    public static ArrayList<String> GUID=new ArrayList<String>();
    public static String wireMockURL = "http://localhost:8089";
    public static void postAllJson(String Path) throws Exception {
        File directory = new File(".");
        // Path is appended to the absolute form of ".", so it needs a leading separator: with
        // working directory /work and Path "/mocks" the folder is /work/./mocks.
        String mocksPath=directory.getAbsolutePath() +Path;
        File mocksDir = new File(mocksPath);
        // Only plain files are posted; subfolders are skipped.
        File[] jsonFiles = mocksDir.listFiles(File::isFile);
        for(File jsonFile: jsonFiles) {
            Response response=RestAssured.given().
                    baseUri(wireMockURL+"/__admin/mappings").
                    body(FileUtils.readFile(jsonFile)).post();
            logger.debug("Posting JSON Data to Mock: " + response.asString());
            // Each returned mapping id is kept in GUID, in posting order, until deleteAll.
            GUID.add(response.getBody().jsonPath().get("id"));
        }
    }

    public static void deleteAll(){
        for(String guid:GUID) {
            RestAssured.given().
                    baseUri(wireMockURL+"/__admin/mappings/"+guid).
                    delete();
            logger.debug("Deleting the posted JSON data from Mock");
        }
        // Emptying the list keeps a later deleteAll from deleting the same ids again.
        GUID.clear();
    }
}
