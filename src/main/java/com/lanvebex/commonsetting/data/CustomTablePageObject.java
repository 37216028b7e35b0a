/*
 * Keeps the custom-table definitions in a database page as JSON of the form
 * {"tableList":[{"tableName":...,"attributes":[...]}]}. The constructor makes sure the page named
 * PAGE_NAME exists, copying it from the global page when missing. It then reads and parses the
 * page's content into allTableData, which the other methods read. deleteCustomTableFromPageObject
 * and updateCustomTableInPageObject each rebuild the whole table list and write it back with a
 * modify page command run under a pushed context. allTableData is not updated by these writes, so
 * a new instance must be built to see the written content.
 */
package com.lanvebex.commonsetting.data;

import com.lanvebex.iPLMDictionaryUnification.IPLMDictionary;
import com.lanvebex.iPLMDictionaryUnification.implementation.m1.IPLMDictionaryM1Interface;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonValue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessInterface;
import matrix.db.Context;
import matrix.util.MatrixException;

public class CustomTablePageObject {

    public static String PAGE_NAME = "ENOIEF-CustomPanelAttributeInformation";
    public static String PAGE_NAME_GLOBAL = "ENOIEF-CustomPanelAttributeInformation_Global";
    Context context;
    /**
     * Parsed content of the page, read once in the constructor; the writes below do not update it.
     */
    JsonObject allTableData;

    public JsonObject getAllTableData() {
	return allTableData;
    }

    public CustomTablePageObject(Context context) throws Exception {
	this.context = context;
	// The page counts as present only when the list command returns exactly its name.
	String result_page = MqlUtil.mqlCommand(context, "list page $1", new String[] { PAGE_NAME });
	if (!result_page.equals(PAGE_NAME)) {
	    result_page = MqlUtil.mqlCommand(context, "print page $1 select content dump;", new String[] { PAGE_NAME_GLOBAL });
	    // The add runs under the pushed context, and the finally block pops it even when the
	    // command fails, so the caller's context is restored.
	    ContextUtil.pushContext(context);
	    try {
		MqlUtil.mqlCommand(context, "add page $1 content $2;", new String[] { PAGE_NAME, result_page });
	    } finally {
		ContextUtil.popContext(context);
	    }
	}
	// Read again so that a newly copied page and an existing page are parsed the same way.
	result_page = MqlUtil.mqlCommand(context, "print page $1 select content dump", new String[] { PAGE_NAME });
	JsonReader jsonReader = Json.createReader(new ByteArrayInputStream(result_page.getBytes()));
	allTableData = jsonReader.readObject();
    }

    /**
     * Matches names ignoring case and removes every match, returning true when at least one
     * matched. A failed write is printed and not rethrown, so the flag reports only whether a
     * match was found.
     */
    public boolean deleteCustomTableFromPageObject(String tableName) throws Exception {

	JsonObjectBuilder jsonReplaceContent = Json.createObjectBuilder();
	JsonArrayBuilder jsonReplaceContentArr = Json.createArrayBuilder();
	boolean deleteFlag = false;
	JsonArray tableList = allTableData.getJsonArray(CommonSettingConstants.TABLE_LIST);
	for (int i = 0; i < tableList.size(); i++) {
	    JsonObject table = tableList.getJsonObject(i);
	    String tableNameFromPageObj = table.getString(CommonSettingConstants.TABLE_NAME);
	    if (!tableNameFromPageObj.equalsIgnoreCase(tableName)) {
		jsonReplaceContentArr.add(table);
	    } else {
		deleteFlag = true;
	    }
	}
	// The rewritten content holds only tableList, so any other top-level key of the page is not
	// kept.
	jsonReplaceContent.add(CommonSettingConstants.TABLE_LIST, jsonReplaceContentArr);
	String contentAsString = jsonReplaceContent.build().toString();
	try {
	    ContextUtil.pushContext(context);
	    try {
		MqlUtil.mqlCommand(context, "modify page $1 content $2;", new String[] { PAGE_NAME, contentAsString });
	    } finally {
		ContextUtil.popContext(context);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return deleteFlag;
    }

    /*
     * overwrite the page object for the tables given by the XPParameters with their attributes,
     * keeping the other tables of the page object as they are.
     */
    public void updateCustomTableInPageObject(IXPParameter[] xpParams) throws Exception {

	// Only parameters whose first argument is XCADCustomTables are used. Their second argument is
	// "table,attr1,...", and a later parameter for the same table replaces an earlier one.
	Map<String, List<String>> customTableParamMap = new HashMap<String, List<String>>();
	for (IXPParameter param : xpParams) {
	    String[] paramArguments = param.getArguments();
	    if (paramArguments[0].equalsIgnoreCase(CommonSettingConstants.PARAM_XCAD_CUSTOM_TABLES)) {
		String[] valueArr = paramArguments[1].split(",");
		List<String> attributeList = new ArrayList<String>();

		for (int j = 1; j < valueArr.length; j++) {
		    attributeList.add(valueArr[j]);
		}
		customTableParamMap.put(valueArr[0], attributeList);
	    }
	}
	// Seeded with every table from the page. Names are matched exactly here, unlike the
	// case-insensitive delete, so "T1" and "t1" stay separate entries.
	Map<String, JsonValue> customTableNewMap = new HashMap<String, JsonValue>();
	JsonObjectBuilder jsonReplaceContent = Json.createObjectBuilder();
	JsonArrayBuilder jsonReplaceContentArr = Json.createArrayBuilder();
	JsonArray tableList = allTableData.getJsonArray(CommonSettingConstants.TABLE_LIST);
	for (int i = 0; i < tableList.size(); i++) {
	    JsonObject table = tableList.getJsonObject(i);
	    customTableNewMap.put(table.getString(CommonSettingConstants.TABLE_NAME),
		    table.getJsonArray(CommonSettingConstants.ATTRIBUTES));
	}

	for (Map.Entry<String, List<String>> entry : customTableParamMap.entrySet()) {
	    String tableName = entry.getKey();
	    List<String> attributes = entry.getValue();
	    JsonArrayBuilder attrArr = Json.createArrayBuilder();
	    for (String attrFullName : attributes) {
		JsonObjectBuilder attribute=Json.createObjectBuilder();
		// A dotted name is a custom attribute. "Iface.attr" with package P is stored as
		// dbAtrFullname "Ext(P/Iface).attr", and any part after the second dot is dropped. With no
		// package found, dbAtrFullname is null.
		if(attrFullName.contains(".")) {
		    String[] arr = attrFullName.split("\\.");
		    String packageName=null;
		    String fullName = null;
		    try {
			// A lookup failure is printed and leaves the package null, so dbAtrFullname is written
			// as JSON null.
			packageName = getPackage(context, arr[0]);
		    } catch (MatrixException e) {
			e.printStackTrace();
		    }
		    if(null!=packageName)
			fullName = "Ext("+packageName+"/"+arr[0]+")."+arr[1];
		    attribute.add(CommonSettingConstants.ID,attrFullName);
		    attribute.add(CommonSettingConstants.DB_ATTR_FULLNAME, null != fullName ? Json.createValue(fullName) : JsonValue.NULL);
		    attribute.add(CommonSettingConstants.IS_CUSTO,"True");
		} else {
		    attribute.add(CommonSettingConstants.ID,attrFullName);
		    attribute.add(CommonSettingConstants.IS_CUSTO,"False");
		}
		attrArr.add(attribute);
	    }
	    // Replaces the whole attribute list of a table; tables not named by any parameter keep
	    // their page content.
	    customTableNewMap.put(tableName, attrArr.build());
	}

	// Tables are written in HashMap order, not in the page's order; CustomTableJSONOutput sorts
	// them by name when reading.
	for (Map.Entry<String, JsonValue> entry : customTableNewMap.entrySet()) {
	    JsonObjectBuilder aTable = Json.createObjectBuilder();
	    String tableName = entry.getKey();
	    JsonValue attributeArr = entry.getValue();
	    aTable.add(CommonSettingConstants.TABLE_NAME, tableName);
	    aTable.add(CommonSettingConstants.ATTRIBUTES, attributeArr);
	    jsonReplaceContentArr.add(aTable);
	}
	jsonReplaceContent.add(CommonSettingConstants.TABLE_LIST, jsonReplaceContentArr);
	String contentAsString = jsonReplaceContent.build().toString();
	// Unlike the delete, a failed write here is thrown to the caller after the context is popped.
	ContextUtil.pushContext(context);
	try {
	    MqlUtil.mqlCommand(context, "modify page $1 content $2;", new String[] { PAGE_NAME, contentAsString });
	} finally {
	    ContextUtil.popContext(context);
	}
    }
    
    /**
     * Finds the business interface by name and asks the dictionary wrapper for its package name.
     */
    private String getPackage(Context ctx, String interfaceName) throws MatrixException {
	IPLMDictionary dict = new IPLMDictionary();
	BusinessInterface businessInterface = BusinessInterface.getBusinessInterfaces(ctx).find(interfaceName);
	IPLMDictionaryM1Interface m1Interface = new IPLMDictionaryM1Interface(dict, businessInterface);
	return m1Interface.getPackageName(ctx);
    }

}
