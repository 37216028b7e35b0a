package com.matrixone.vplm.TeamAttributeCustomize;

import com.lanvebex.iPLMDictionaryUnification.IPLMDictionary;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import matrix.db.Context;

/**
 * Stand-in for the platform's attribute customization, written from this project's callers: the
 * attributes added to a type are read from the dictionary stand-in.
 */
public class TeamAttributeCustomize {

	public TeamAttributeCustomize(Context context) {
	}

	public AttributeProperties[] getAddedAttributes(String type, boolean withInherited) {
		JsonArray attributes = IPLMDictionary.CONTENT.getJsonObject("addedAttributes").getJsonArray(type);
		return attributes == null ? null : attributes.getValuesAs(JsonObject.class).stream()
				.map(a -> new AttributeProperties(a.getString("m1Name"), a.getString("vpmName"), a.getString("userName")))
				.toArray(AttributeProperties[]::new);
	}
}
