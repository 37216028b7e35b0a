package com.lanvebex.iPLMDictionaryUnification;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

/**
 * Stand-in for the platform's data dictionary, written from this project's callers. It reads
 * dictionary.json in the stand-ins' resources: each interface's package under "packages", and the
 * attributes added to a type under "addedAttributes".
 */
public class IPLMDictionary {

	public static final JsonObject CONTENT;

	static {
		try (JsonReader reader = Json.createReader(IPLMDictionary.class.getResourceAsStream("/dictionary.json"))) {
			CONTENT = reader.readObject();
		}
	}
}
