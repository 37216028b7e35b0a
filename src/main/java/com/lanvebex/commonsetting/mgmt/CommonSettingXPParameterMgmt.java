/*
 * Static operations that connect UI and HTTP requests to the common-setting XP parameters, which
 * come in two kinds: one template CAD order and any number of custom tables. Reads load every
 * parameter through a new CommonSettingHandler and split them by id with filter; the JSON output
 * classes then render each kind and report when the database values differ, and getValues writes
 * those values back. storeAndDeploy turns the UI map into parameters, stores them as not deployed,
 * then deploy pushes every pending parameter. The delete methods remove the order parameters or
 * one named custom table. No state is kept between calls.
 */
package com.lanvebex.commonsetting.mgmt;

import com.lanvebex.adminsetting.infra.AdminSettingHandler;
import com.lanvebex.commonsetting.data.CommonSettingXPParamArgument;
import com.lanvebex.commonsetting.data.CustomTableJSONOutput;
import com.lanvebex.commonsetting.data.CustomTablePageObject;
import com.lanvebex.commonsetting.data.TemplateCADOrderJSONOutput;
import com.lanvebex.commonsetting.infra.CommonSettingHandler;
import com.lanvebex.commonsetting.infra.CommonSettingParameter;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class CommonSettingXPParameterMgmt {

	/**
	 * Reads all parameters once and builds a response with an XCADTemplateCADOrder section and an
	 * XCADCustomTables section. When an output object reports newer database values, those values
	 * are stored and marked deployed in the same call, so they are not left pending for the next
	 * deploy.
	 */
	public static JsonObject getValues(Context context, HttpServletRequest httpRequest) throws Exception {
		JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
		CommonSettingHandler commonSettingHandler = new CommonSettingHandler(context);
		IXPParameter[] xcadCommonSettingParameters = commonSettingHandler.read();
		IXPParameter[] xcadTemplateCADOrderParams = filter("XCADTemplateCADOrder", xcadCommonSettingParameters);
		TemplateCADOrderJSONOutput templateCADOrderJSONOutput = new TemplateCADOrderJSONOutput(context, xcadTemplateCADOrderParams,
				httpRequest);
		JsonObject templateCADOrderJSONObject = templateCADOrderJSONOutput.toJsonObject();
		// The length check means a changed order is saved only when an order parameter already
		// exists.
		if (xcadTemplateCADOrderParams.length > 0 && templateCADOrderJSONOutput.getChangedFlag()) {
			// store the new order in the set of XP_Parameters
			String newOrder = templateCADOrderJSONOutput.getValuesFromDBAsString();
			CommonSettingXPParamArgument argument = new CommonSettingXPParamArgument("XCADTemplateCADOrder", newOrder);
			CommonSettingParameter parameter = new CommonSettingParameter(argument);
			List<IXPParameter> list = new ArrayList<>();
			list.add(parameter);
			store(context, list, true);
		}
		jsonObjectBuilder.add("XCADTemplateCADOrder", templateCADOrderJSONObject);

		IXPParameter[] xcadCustomTablesParams = filter("XCADCustomTables", xcadCommonSettingParameters);
		CustomTableJSONOutput customTableJSONOutput = new CustomTableJSONOutput(context, xcadCustomTablesParams);
		JsonObject customTableJSONObject = customTableJSONOutput.toJsonObject();
		// Each string from the database becomes its own parameter, for example "Parts,Title,Rev",
		// so each custom table is held separately.
		if (customTableJSONOutput.getToCreateXPParameter()) {
			List<String> tableValues = customTableJSONOutput.getValuesFromDBAsStringList();
			// store the new custom tables in the set of XP_Parameters
			List<IXPParameter> list = new ArrayList<IXPParameter>();
			for (String valueStr : tableValues) {
				CommonSettingXPParamArgument argument = new CommonSettingXPParamArgument("XCADCustomTables", valueStr);
				list.add(new CommonSettingParameter(argument));
			}
			store(context, list, true);
		}
		jsonObjectBuilder.add("XCADCustomTables", customTableJSONObject);
		return jsonObjectBuilder.build();
	}

	/**
	 * Expects a map such as {"XCADTemplateCADOrder": {"valuesFromUI": "A,B"}, "XCADCustomTables":
	 * {"valuesFromUI": [{"tableName": "Parts", "attributes": ["Title"]}]}}; either key may be
	 * absent. The order value is stored as given, without being split.
	 */
	public static JsonObject storeAndDeploy(Context context, Map<String, Object> params) throws Exception {
		List<IXPParameter> list = new ArrayList<IXPParameter>();

		if (params.containsKey("XCADTemplateCADOrder")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> newTemplateCADOrderParamValues = (Map<String, Object>) params
					.get("XCADTemplateCADOrder");
			String newOrderList = (String) newTemplateCADOrderParamValues.get("valuesFromUI");

			CommonSettingXPParamArgument argument = new CommonSettingXPParamArgument("XCADTemplateCADOrder",
					newOrderList);
			list.add(new CommonSettingParameter(argument));
		}

		// get the list of custom tables to be created
		if (params.containsKey("XCADCustomTables")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> newCustomTablesParams = (Map<String, Object>) params.get("XCADCustomTables");
			@SuppressWarnings("unchecked")
			List<Object> customTablesList = (List<Object>) newCustomTablesParams.get("valuesFromUI");
			for (Object customTableObject : customTablesList) {
				@SuppressWarnings("unchecked")
				Map<String, Object> customTableMap = (Map<String, Object>) customTableObject;
				String tableName = (String) customTableMap.get("tableName");
				@SuppressWarnings("unchecked")
				List<String> attributes = (List<String>) customTableMap.get("attributes");

				// The table name goes first so that isConflictual and deleteCustomTable can match
				// on the first comma field; for example, "Parts" with attributes ["Title","Rev"]
				// gives "Parts,Title,Rev", and an empty attribute list gives just "Parts".
				String argValue = tableName;
				for (String attribute : attributes) {
					argValue += "," + attribute;
				}

				CommonSettingXPParamArgument argument = new CommonSettingXPParamArgument("XCADCustomTables",
						argValue);
				list.add(new CommonSettingParameter(argument));
			}
		}

		// create parameter
		int returnCode = store(context, list, false);
		if (returnCode == 0) {
			return deploy(context);
		}
		throw new MatrixException("Error in creating common setting XP_Parameters!");
	}

	/**
	 * Converts the list to an array and stores it in one handler call; with makeDeploy set, it
	 * also flags the same array as deployed. The setIsDeployed status does not change the outcome.
	 * A non-zero store status throws, so a normal return is always 0.
	 */
	public static int store(Context context, List<IXPParameter> list, boolean makeDeploy) throws MatrixException {
		int store = 0;
		IXPParameter[] xpParameters = list.toArray(new IXPParameter[list.size()]);
		CommonSettingHandler handler = new CommonSettingHandler(context);
		store = handler.store(xpParameters);
		if (makeDeploy) {
			handler.setIsDeployed(xpParameters, true);
		}
		if (store != 0) {
			throw new MatrixException("Creation of common setting XP_Parameter failed!");
		}
		return store;
	}

	/**
	 * Sends every not-deployed parameter through the array form of the handler's deploy, which
	 * updates the custom-table page object, deletes parameters pending deletion and marks the rest
	 * deployed. A success message is returned only when that status is 0.
	 */
	public static JsonObject deploy(Context context) throws Exception {
		CommonSettingHandler handler = new CommonSettingHandler(context);
		IXPParameter[] notDeployedParameters = handler.getNotDeployedParameters();
		if (0 == handler.deploy(notDeployedParameters)) {
			String message = "Common setting values deployed successfully!";
			JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
			jsonObjectBuilder.add("message", message);

			return jsonObjectBuilder.build();
		}
		throw new MatrixException("Deploy of commin setting XP Parameters failed!");
	}

	/**
	 * Keeps only CommonSettingParameter entries whose id equals paramId exactly (case-sensitive), in
	 * their original order.
	 */
	public static IXPParameter[] filter(String paramId, IXPParameter[] xcadCommonSettingParameters) {
		// Entries of any other parameter type are skipped, and an empty input gives an empty
		// array.
		List<IXPParameter> filteredParameterList = new LinkedList<IXPParameter>();

		for (int i = 0; i < xcadCommonSettingParameters.length; i++) {
			if (xcadCommonSettingParameters[i] instanceof CommonSettingParameter) {
				CommonSettingParameter xcadCommonSettingParameter = (CommonSettingParameter) xcadCommonSettingParameters[i];
				if (xcadCommonSettingParameter.getParamId().equals(paramId)) {
					filteredParameterList.add(xcadCommonSettingParameters[i]);
				}
			}
		}
		return filteredParameterList.toArray(new IXPParameter[filteredParameterList.size()]);
	}

	/**
	 * Uses only the first order parameter found. For example, "A,B,C" gives [A, B, C]; a missing
	 * or empty value gives an empty list. String.split drops trailing empty fields, so "A,B," also
	 * gives [A, B].
	 */
	public static List<String> getXCADTemplateCADOrderParamValues(Context context) throws Exception {
		List<String> paramValues = new ArrayList<String>();

		CommonSettingHandler commonSettingHandler = new CommonSettingHandler(context);
		IXPParameter[] xcadCommonSettingParameters = commonSettingHandler.read();
		IXPParameter[] xcadTemplateCADOrderParams = filter("XCADTemplateCADOrder", xcadCommonSettingParameters);
		if (xcadTemplateCADOrderParams.length > 0) {
			CommonSettingParameter xcadSequencingParameter = (CommonSettingParameter) xcadTemplateCADOrderParams[0];
			String valueStr = xcadSequencingParameter.getParamValues();
			if (valueStr != null && !valueStr.isEmpty()) {
				String[] params = valueStr.split(",");
				for (int i = 0; i < params.length; i++) {
					paramValues.add(params[i]);
				}
			}
		}

		return paramValues;
	}

	public static JsonObject deleteCADSequencing(Context context, Map<String, Object> params) throws Exception {
		JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
		CommonSettingHandler commonSettingHandler = new CommonSettingHandler(context);
		IXPParameter[] xcadCommonSettingParameters = commonSettingHandler.read();
		IXPParameter[] xcadTemplateCADOrderParameters = filter("XCADTemplateCADOrder",
				xcadCommonSettingParameters);
		// Every template order parameter that was read is passed to a single delete call; a
		// non-zero status throws.
		if (commonSettingHandler.delete(xcadTemplateCADOrderParameters) == 0) {
			jsonObjectBuilder.add("message", "XCAD Sequencing parameter deleted successfully!");

			return jsonObjectBuilder.build();
		}
		throw new MatrixException("Delete of CAD Sequencing XP Parameters failed!");
	}

	/**
	 * Finds the first custom table whose first comma field matches tableName, deletes that
	 * parameter, then removes the table from the page object. If either step fails, a
	 * MatrixException is thrown. The single-slot array holds the match for the delete call.
	 */
	public static JsonObject deleteCustomTable(Context context, String tableName) throws Exception {
		JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
		CommonSettingHandler commonSettingHandler = new CommonSettingHandler(context);
		IXPParameter[] xcadCommonSettingParameters = commonSettingHandler.read();
		IXPParameter[] xcadCustomTablesParams = filter("XCADCustomTables",
				xcadCommonSettingParameters);
		// Store Custom TableParameters in array
		IXPParameter[] customTableParameters = new IXPParameter[1];
		for (int i = 0; i < xcadCustomTablesParams.length; i++) {
			CommonSettingParameter xcadCommonSettingParameter = (CommonSettingParameter) xcadCustomTablesParams[i];
			String valueStr = xcadCommonSettingParameter.getParamValues();
			if (valueStr != null && !valueStr.isEmpty()) {
				String[] params = valueStr.split(",");
				// The match ignores case, so "parts" selects the stored value "Parts,Title,Rev".
				if (tableName.equalsIgnoreCase(params[0])) {
					customTableParameters[0] = xcadCustomTablesParams[i];
					break;
				}
			}
		}
		if (commonSettingHandler.delete(customTableParameters) == 0) {
			if (new CustomTablePageObject(context).deleteCustomTableFromPageObject(tableName)) {
				jsonObjectBuilder.add("message", "Custom table deleted successfully!");

				return jsonObjectBuilder.build();
			} else {
				throw new MatrixException("Delete Custom table failed!");
			}
		}
		throw new MatrixException("Delete Custom table failed!");
	}

	/**
	 * Scans the admin-setting parameters for one whose second argument starts with
	 * "defaultConfigTables" and whose third argument equals tableName, ignoring case. Returns true
	 * at the first such parameter and false if none is found; parameters whose arguments are null
	 * are skipped.
	 */
	public static boolean isCustomTableUsedByConnector(Context context, String tableName) throws Exception{	

		AdminSettingHandler adminSettingHandler = new AdminSettingHandler(context);
		IXPParameter[] adminSettingParamArray = adminSettingHandler.read();

		for (int i = 0; i < adminSettingParamArray.length; i++) {
			String[] adminSettingParamArgs = adminSettingParamArray[i].getArguments();
			if (adminSettingParamArgs != null && adminSettingParamArgs[1].startsWith("defaultConfigTables")) {
				if (adminSettingParamArgs[2].equalsIgnoreCase(tableName)) {
					return true;
				}
				
			}
		}
		return false;

	}
}
