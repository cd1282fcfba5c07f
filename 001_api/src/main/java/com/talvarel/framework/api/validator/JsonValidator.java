/*
 * Provides JUnit and JsonUnit assertions over a JSON response string, selecting parts of it with
 * JsonPath. Expected whole bodies are read from files named relative to the result_body_path
 * property.
 */
package com.talvarel.framework.api.validator;

import com.jayway.jsonpath.JsonPath;
import com.talvarel.framework.api.utils.FileUtils;
import com.talvarel.framework.api.utils.ReadProperties;

import java.util.List;
import java.util.Map;

import net.javacrumbs.jsonunit.assertj.JsonAssertions;
import net.javacrumbs.jsonunit.core.Option;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Assert;

public class JsonValidator {
	private static final Logger log = Logger.getLogger(JsonValidator.class);
	public JsonValidator() {}

	/**
	 * A list result is checked by its first element only. Results are compared through toString.
	 */
	public void validateJsonField(String res, String Path,String expected) {
		Object actual=JsonPath.parse(res).read(Path);
		if(actual instanceof List){
			// A path with a wildcard or filter yields a list; for "$.items[*].id", only the first
			// id is compared.
			Assert.assertEquals(expected,((List)actual).get(0).toString());
		}
		else Assert.assertEquals(expected, actual.toString());
	}

	public void printJsonField(String res, String Path) {
		String actual=JsonPath.parse(res).read(Path).toString();
			log.info(actual);
	}
	
	public void validateJson(String res, String Path,String fileName) throws Exception {
		String JSONString="";
		// A null or empty path compares the whole response instead of a selected part.
		if(Path!=null && !Path.isEmpty()){
		Object actual=JsonPath.parse(res).read(Path);
		// Map and List results are turned back into JSON text so JsonUnit can compare them.
		if(actual instanceof Map){
			JSONString= new JSONObject((Map)actual).toString();
		}
		else if(actual instanceof List) {
			JSONString= new JSONArray((List)actual).toString();
		}
		}else JSONString= res;
		String expected = FileUtils.readFile(ReadProperties.getProp("result_body_path")+fileName);
		// IGNORING_ARRAY_ORDER applies at every depth, so [1,2] matches [2,1].
		JsonAssertions.assertThatJson(JSONString).when(Option.IGNORING_ARRAY_ORDER).isEqualTo(expected);
	}
	
	public void validateJsonArrayCount(String res, String Path,String count) throws Exception {
		int Acount=0;
		Object actual=JsonPath.parse(res).read(Path);
		if(actual instanceof List){
			// A result that is not a list leaves the count at 0.
			Acount=((List) actual).size();
		}
		// The count is compared as text, so "03" never matches a size of 3.
		Assert.assertEquals(count,""+Acount);
	}
	
}
