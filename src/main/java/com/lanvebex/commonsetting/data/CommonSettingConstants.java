/*
 * Shared string keys for this package: the two parameter identifiers, the field names used in the
 * custom-table JSON, the CAD-order JSON and the page-object content, and three type names.
 */
package com.lanvebex.commonsetting.data;

public class CommonSettingConstants {

	public static final String PARAM_XCAD_TEMPLATE_CAD_ORDER="XCADTemplateCADOrder";
	public static final String PARAM_XCAD_CUSTOM_TABLES="XCADCustomTables";
	public static final String PARAM_ID="paramId";
	public static final String PARAM_VALUES="paramValues";
	public static final String VALUES_FROM_UI="valuesFromUI";
	public static final String VALUES_FROM_DB="valuesFromDB";
	public static final String RANGE_VALUES="rangeValues";
	public static final String RANGE_LABELS="rangeLabels";
	public static final String MESSAGE="message";
	public static final String ERROR_CODE="errorCode";
	public static final String ERROR_MESSAGE="errorMessage";
	public static final String TABLE_LIST="tableList";
	public static final String TABLE_NAME="tableName";
	public static final String ATTRIBUTES="attributes";
	public static final String ID="id";
	public static final String IS_CUSTO="isCusto";
	public static final String DB_ATTR_FULLNAME="dbAtrFullname";
	public static final String IS_DEPLOYED="isDeployed";
	/**
	 * The next three values are the type names whose added attributes CustomTableJSONOutput offers
	 * as custom-table columns, alongside its fixed base attributes.
	 */
	public static final String VPMREFERENCE="VPMReference";
	public static final String XCAD_NONPS_BASE_REP_REFERENCE="XCADNonPSBaseRepReference";
	public static final String DRAWING="Drawing";
}
