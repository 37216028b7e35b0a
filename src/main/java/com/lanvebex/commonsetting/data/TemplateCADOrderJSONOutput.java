/*
 * Builds the data for the CAD template order setting. The known CAD origins come from the
 * descriptor file through CommonSettingUtil, as parallel key and label lists sorted by label. The
 * stored order is taken from the first parameter's comma-separated value. The stored order is then
 * reconciled with the known origins: unknown entries are dropped, missing ones are appended, and
 * the changed flag records whether either happened. toJsonObject and getValuesFromDBAsString
 * expose the result.
 */
package com.lanvebex.commonsetting.data;

import com.lanvebex.commonsetting.infra.CommonSettingParameter;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class TemplateCADOrderJSONOutput {
	private List<String> rangeValues = new ArrayList<String>();
	private List<String> rangeLabels = new ArrayList<String>();
	private List<String> valuesFromDB = new ArrayList<String>();
	private boolean bIsChangedInFile = false;

	/**
	 * Only xpParams[0] is read, and it must be a CommonSettingParameter. The request's session
	 * lets CommonSettingUtil locate the descriptor file.
	 */
	public TemplateCADOrderJSONOutput(Context context, IXPParameter[] xpParams, HttpServletRequest request) {
		CommonSettingUtil commonSettingsObj = new CommonSettingUtil();
		commonSettingsObj.setHttpSession(request.getSession());
		Map<String, String> cadOriginMap = commonSettingsObj.getCADOriginDetails(context);

		Map<String, String> sortedMap = sortByValue(cadOriginMap);
		for (String key : sortedMap.keySet()) {
			rangeValues.add(key);
			String value = sortedMap.get(key);
			rangeLabels.add(value);
		}

		if (xpParams.length > 0) {
			String paramValue = ((CommonSettingParameter) xpParams[0]).getParamValues();
			if (paramValue != null && !paramValue.isEmpty()) {
				// A value such as "A,B" becomes the stored order [A, B]; a null or empty value
				// leaves it empty.
				String[] valueArr = paramValue.split(",");
				for (int i = 0; i < valueArr.length; i++) {
					valuesFromDB.add(valueArr[i]);
				}
			}
		}
		checkAndUpdateValuesFromXMLFile();
	}

	private Map<String, String> sortByValue(Map<String, String> unsortMap) {
		List<Map.Entry<String, String>> list = new LinkedList<Map.Entry<String, String>>(unsortMap.entrySet());

		Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
			public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
				return (o1.getValue()).compareTo(o2.getValue());
			}
		});

		Map<String, String> result = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> entry : list) {
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	private void checkAndUpdateValuesFromXMLFile() {
		// retainAll reports whether it removed anything. Example: with stored [A, Z] and known [A,
		// B], Z is dropped and B is appended, giving [A, B] with the flag true. Kept entries keep
		// their stored order, and new ones follow in label order.
		bIsChangedInFile=valuesFromDB.retainAll(rangeValues);
		List<String> differenceList = new ArrayList<String>();
		differenceList.addAll(rangeValues);
		differenceList.removeAll(valuesFromDB);
		if(!differenceList.isEmpty()) {
			valuesFromDB.addAll(differenceList);
			bIsChangedInFile = true;
		}
	}

	public List<String> getRangeValues() {
		return rangeValues;
	}

	public List<String> getRangeLabels() {
		return rangeLabels;
	}

	public List<String> getValuesFromDB() {
		return valuesFromDB;
	}

	public boolean getChangedFlag() {
		return bIsChangedInFile;
	}

	/**
	 * Gives the same comma-separated form that the constructor parses.
	 */
	public String getValuesFromDBAsString() {
		return String.join(",", valuesFromDB);
	}

	/**
	 * Keys come from CommonSettingConstants: valuesFromDB, rangeValues and rangeLabels.
	 */
	public JsonObject toJsonObject() {

		JsonObjectBuilder cadOrderJS = Json.createObjectBuilder();

		JsonArrayBuilder valuesFromDBArray = Json.createArrayBuilder();
		for (int i = 0; i < valuesFromDB.size(); i++) {
			valuesFromDBArray.add(valuesFromDB.get(i));
		}
		cadOrderJS.add(CommonSettingConstants.VALUES_FROM_DB, valuesFromDBArray.build());

		JsonArrayBuilder rangeValuesArray = Json.createArrayBuilder();
		for (int i = 0; i < rangeValues.size(); i++) {
			rangeValuesArray.add(rangeValues.get(i));
		}
		cadOrderJS.add(CommonSettingConstants.RANGE_VALUES, rangeValuesArray.build());

		JsonArrayBuilder rangeLabelsArray = Json.createArrayBuilder();
		for (int i = 0; i < rangeLabels.size(); i++) {
			rangeLabelsArray.add(rangeLabels.get(i));
		}
		cadOrderJS.add(CommonSettingConstants.RANGE_LABELS, rangeLabelsArray.build());
		
		return cadOrderJS.build();
	}
}
