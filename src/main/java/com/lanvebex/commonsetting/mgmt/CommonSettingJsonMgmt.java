/*
 * Builds an error payload; for example, (404, "x") gives {"errorCode":404,"errorMessage":"x"}.
 */
package com.lanvebex.commonsetting.mgmt;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

public class CommonSettingJsonMgmt {
	
	public static JsonObject createErrorJson(int errorCode, String errorMsg) {
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		jsonBuilder.add("errorCode", errorCode);
		jsonBuilder.add("errorMessage", errorMsg);
		return jsonBuilder.build();
	}

}
