/*
 * Assembles the data for the custom-table settings view. It builds a choice list of attributes
 * (fixed base attributes plus those added to three types) and a list of tables, each with its
 * attribute names and a deployed flag. Tables come from the given XP parameters when any are
 * passed, each parsed from a comma-separated "table,attr..." value. With none passed, the tables
 * are read from the page object through CustomTablePageObject and toCreateXPParameter is set to
 * true. All work happens in the constructor; the getters, getValuesFromDBAsStringList and
 * toJsonObject only expose the result.
 */
package com.lanvebex.commonsetting.data;

import com.lanvebex.commonsetting.infra.CommonSettingParameter;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;
import com.matrixone.vplm.TeamAttributeCustomize.AttributeProperties;
import com.matrixone.vplm.TeamAttributeCustomize.TeamAttributeCustomize;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class CustomTableJSONOutput {

	public static final String PAU_SERVER_RESOURCEBUNDLE = "enoIEFUPSStringResource";
	private static final String NLS_MESSAGE = "mcadIntegration.Server.Message.";

	public static String pageName = "ENOIEF-CustomPanelAttributeInformation";
    public static String pageName_Global = "ENOIEF-CustomPanelAttributeInformation_Global";

	/**
	 * rangeValues holds attribute keys and rangeLabels their labels, parallel by index and ordered
	 * by label.
	 */
	private List<String> rangeValues = new ArrayList<String>();
	private List<String> rangeLabels = new ArrayList<String>();
	/**
	 * Each map holds tableName (String), attributes (List of String) and isDeployed (Boolean).
	 * getValuesFromDBAsStringList and toJsonObject cast to these types.
	 */
	private List<Map<String, Object>> valuesFromDB = new ArrayList<Map<String, Object>>();
	/**
	 * True only when the tables were read from the page object because no parameters were passed.
	 */
	private boolean toCreateXPParameter = false;

	/**
	 * xpParams must not be null, and each element must be a CommonSettingParameter, since the
	 * elements are cast without a check.
	 */
	public CustomTableJSONOutput(Context context, IXPParameter[] xpParams) throws Exception {

		Map<String, String> attributeList = new HashMap<String, String>();
		List<String> baseAttributeKeys = new ArrayList<String>();
		baseAttributeKeys.add("Title");
		baseAttributeKeys.add("Revision");
		baseAttributeKeys.add("Type");
		baseAttributeKeys.add("EnterpriseItemNumber");
		baseAttributeKeys.add("Name");
		baseAttributeKeys.add("Description");
		baseAttributeKeys.add("CollaborativeSpace");
		baseAttributeKeys.add("MaturityState");
		baseAttributeKeys.add("Lock");
		baseAttributeKeys.add("LockedBy");
		baseAttributeKeys.add("Filename");
		baseAttributeKeys.add("Owner");
		baseAttributeKeys.add("Organization");

		// Each base attribute is labelled from the bundle key built from the message prefix and
		// its name; for example, Title is looked up as mcadIntegration.Server.Message.Title.
		for (String key : baseAttributeKeys) {
			attributeList.put(key, EnoviaResourceBundle.getProperty(context, PAU_SERVER_RESOURCEBUNDLE,
					context.getLocale(), NLS_MESSAGE + key));
		}

		TeamAttributeCustomize tac = new TeamAttributeCustomize(context);
		List<String> pauList = new ArrayList<String>();
		pauList.add(CommonSettingConstants.VPMREFERENCE);
		pauList.add(CommonSettingConstants.XCAD_NONPS_BASE_REP_REFERENCE);
		pauList.add(CommonSettingConstants.DRAWING);

		for (String pauName : pauList) {
			// Added attributes are keyed by their M1 name and labelled by user name, or by VPM
			// name when the user name is empty. A key met again, from another type or from the
			// base list, keeps the label put last.
			AttributeProperties[] arrTAC = tac.getAddedAttributes(pauName, true);
			if (arrTAC != null) {
				for (AttributeProperties value : arrTAC) {
					String userName = value.getUserName();
					if (userName.isEmpty()) {
						userName = value.getVPMName();
					}
					attributeList.put(value.getM1Name(), userName);
				}
			}
		}
		// Sorting by label with String.compareTo is case-sensitive, so uppercase labels come
		// before lowercase ones.
		Map<String, String> attrMapSorted = sortByValue(attributeList);

		for (String key : attrMapSorted.keySet()) {
			rangeValues.add(key);
			String value = attrMapSorted.get(key);
			rangeLabels.add(value);
		}

		if (xpParams.length > 0) {
			for (int i = 0; i < xpParams.length; i++) {
				String paramValue = ((CommonSettingParameter) xpParams[i]).getParamValues();
				boolean isDeployed = ((CommonSettingParameter) xpParams[i]).isDeployed();
				Map<String, Object> m = new HashMap<>();
				List<String> attrListForATableinDB = new ArrayList<String>();
				// The value is "table,attr1,attr2". For example "T1,Title,Owner" gives table T1
				// with attributes [Title, Owner]. A null or empty value adds no entry.
				if (paramValue != null && !paramValue.isEmpty()) {
					// split drops trailing empty strings, so "T1," gives table T1 with no
					// attributes.
					String[] valueArr = paramValue.split(",");
					for (int j = 1; j < valueArr.length; j++) {
						attrListForATableinDB.add(valueArr[j]);

					}
					m.put("tableName", valueArr[0]);
					m.put("attributes", attrListForATableinDB);
					m.put("isDeployed", isDeployed);
					valuesFromDB.add(m);
				}
			}

		} else {
			// pick from Page object
			CustomTablePageObject cTPageObj = new CustomTablePageObject(context);
			// Building the page object may first create the site page from the global one.
			JsonObject allTableData = cTPageObj.getAllTableData();

			JsonArray tableList = allTableData.getJsonArray(CommonSettingConstants.TABLE_LIST);
			for (int i = 0; i < tableList.size(); i++) {
				JsonObject table = tableList.getJsonObject(i);
				String tableName = table.getString(CommonSettingConstants.TABLE_NAME);
				Map<String, Object> m = new HashMap<>();
				m.put(CommonSettingConstants.TABLE_NAME, tableName);
				JsonArray attributeArr = table.getJsonArray(CommonSettingConstants.ATTRIBUTES);
				List<String> attrListForATableinDB = new ArrayList<String>();
				// custom attributes are listed as "Interface.attribute", taken from the database full name
				for (int j = 0; j < attributeArr.size(); j++) {
					JsonObject attribute = (JsonObject) attributeArr.get(j);
					// Compared ignoring case because updateCustomTableInPageObject stores the flag
					// as "True" or "False".
					String isCusto=attribute.getString(CommonSettingConstants.IS_CUSTO);
					String attrFullName = attribute.getString(CommonSettingConstants.ID);
					if(isCusto.equalsIgnoreCase("true")) {
						String dbAtrFullname = attribute.getString(CommonSettingConstants.DB_ATTR_FULLNAME);
						// Example: "Ext(P/Iface).attr" loses everything up to the first slash,
						// giving "Iface).attr", and then its parenthesis, giving "Iface.attr".
						// This is the same dotted form the page writer takes as input.
						attrFullName = dbAtrFullname.substring(dbAtrFullname.indexOf("/")+1).replace(")", "");
					}
					attrListForATableinDB.add(attrFullName);
				}
				m.put(CommonSettingConstants.ATTRIBUTES, attrListForATableinDB);
                                // Tables read from the page object are all marked deployed.
                                m.put(CommonSettingConstants.IS_DEPLOYED,true);
				valuesFromDB.add(m);
			}
			toCreateXPParameter = true;
		}
		// Both branches end sorted by table name ignoring case, so "b", "A" becomes "A", "b".
		Collections.sort(valuesFromDB, (m1, m2) -> {
			String name1 = (String) m1.get("tableName");
			String name2 = (String) m2.get("tableName");
			return name1.toLowerCase().compareTo(name2.toLowerCase());
		});
	}

	/**
	 * Returns a LinkedHashMap so the ascending-label order of the sorted entries survives as
	 * iteration order.
	 */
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

	public List<String> getRangeValues() {
		return rangeValues;
	}

	public List<String> getRangeLabels() {
		return rangeLabels;
	}

	public List<Map<String, Object>> getValuesFromDB() {
		return valuesFromDB;
	}

	public boolean getToCreateXPParameter() {
		return toCreateXPParameter;
	}

	/**
	 * Reverses the parameter parsing: table T1 with attributes [Title, Owner] gives
	 * "T1,Title,Owner". The deployed flag is not carried.
	 */
	public List<String> getValuesFromDBAsStringList() throws Exception {
		List<String> listValuesFromDBAsString = new ArrayList<String>();
		for (Map<String, Object> tableMap : valuesFromDB) {
			String tableResult = (String) tableMap.get("tableName");
			List<String> listOfAttrs = (List<String>) tableMap.get("attributes");
			Iterator<String> itr = listOfAttrs.iterator();
			while (itr.hasNext()) {
				tableResult += ("," + itr.next());
			}
			listValuesFromDBAsString.add(tableResult);
		}
		return listValuesFromDBAsString;
	}

	/**
	 * Produces an object with valuesFromDB, rangeValues and rangeLabels arrays. A table's
	 * isDeployed is written only when its map holds the flag.
	 */
	public JsonObject toJsonObject() throws Exception {

		JsonObjectBuilder valuesFromDBJson = Json.createObjectBuilder();

		JsonArrayBuilder valuesFromDBArray = Json.createArrayBuilder();

		for (Map<String, Object> tableMap : valuesFromDB) {
			JsonObjectBuilder tableRow = Json.createObjectBuilder();
			tableRow.add("tableName", (String) tableMap.get("tableName"));
			List<String> listOfAttrs = (List<String>) tableMap.get("attributes");
			JsonArrayBuilder attributeArr = Json.createArrayBuilder();
			for (String str : listOfAttrs) {
				attributeArr.add(str);
			}
			tableRow.add("attributes", attributeArr.build());
            Boolean isDeployedFlag = (Boolean) tableMap.get("isDeployed");
            if(null != isDeployedFlag)
                tableRow.add("isDeployed", isDeployedFlag.booleanValue());
			valuesFromDBArray.add(tableRow);
		}
		valuesFromDBJson.add("valuesFromDB", valuesFromDBArray.build());

		JsonArrayBuilder rangeValuesArray = Json.createArrayBuilder();
		for (int i = 0; i < rangeValues.size(); i++) {
			rangeValuesArray.add(rangeValues.get(i));
		}
		valuesFromDBJson.add("rangeValues", rangeValuesArray.build());

		JsonArrayBuilder rangeLabelsArray = Json.createArrayBuilder();
		for (int i = 0; i < rangeLabels.size(); i++) {
			rangeLabelsArray.add(rangeLabels.get(i));
		}
		valuesFromDBJson.add("rangeLabels", rangeLabelsArray.build());

		return valuesFromDBJson.build();
	}

}
