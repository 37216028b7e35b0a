/*
 * Runs the four endpoints over HTTP in a fixed order, because each test reads state left by the
 * earlier ones. The first getValues stores the page's tables; test 2 deploys an order that test 3
 * deletes. Test 4 deletes Materials, a table that came from the page. The tests check range labels
 * and values, stored values, and the page read through TestService.page. The last test checks the
 * refusals: 401 without credentials, 403 for the Default table, and 500 for an unknown table or
 * two tables whose names differ only in case.
 */
package com.lanvebex.commonsetting.webservice;

import static com.lanvebex.commonsetting.TestService.call;
import static com.lanvebex.commonsetting.TestService.getValues;
import static com.lanvebex.commonsetting.TestService.json;
import static com.lanvebex.commonsetting.TestService.page;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.commonsetting.TestService;
import com.lanvebex.commonsetting.infra.CommonSettingHandler;
import com.lanvebex.commonsetting.mgmt.CommonSettingXPParameterMgmt;

import jakarta.json.JsonObject;

import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The four endpoints in a fresh server, the first call first, and their refusals.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CommonSettingWebServiceTest {

	/**
	 * Deploys the order and a table in one request: the order as one comma-joined string, the
	 * tables as an array of objects with tableName and attributes.
	 */
	private static final String ORDER_AND_TABLE = "{\"XCADTemplateCADOrder\":{\"valuesFromUI\":\"CadBeta,CadAlpha,CadGamma,3DEXPERIENCE\"},"
			+ "\"XCADCustomTables\":{\"valuesFromUI\":[{\"tableName\":\"Review\",\"attributes\":[\"Title\",\"RepExtension.Weight\"]}]}}";

	@Test
	@Order(1)
	void getValuesGivesTheCadOrderAndTheGlobalPageTables() throws Exception {
		JsonObject values = getValues();

		JsonObject order = values.getJsonObject("XCADTemplateCADOrder");
		// Labels and values are parallel arrays: "Alpha Designer" at index 0 pairs with
		// "CadAlpha". CadGamma's label is its own value.
		assertEquals("[\"Alpha Designer\",\"Beta Modeler\",\"CadGamma\",\"Platform\"]", order.getJsonArray("rangeLabels").toString());
		assertEquals("[\"CadAlpha\",\"CadBeta\",\"CadGamma\",\"3DEXPERIENCE\"]", order.getJsonArray("rangeValues").toString());
		// with no order stored, the whole range in range order, and nothing stored
		assertEquals(order.getJsonArray("rangeValues"), order.getJsonArray("valuesFromDB"));
		// Read straight from the store, this shows that the first getValues returns the whole
		// range without storing an order.
		assertEquals(List.of(), CommonSettingXPParameterMgmt.getXCADTemplateCADOrderParamValues(TestService.CONTEXT));

		JsonObject tables = values.getJsonObject("XCADCustomTables");
		// Both tables come from the page seeded at start and are reported as deployed.
		assertEquals("[{\"tableName\":\"Default\",\"attributes\":[\"Title\",\"Revision\",\"Owner\"],\"isDeployed\":true},"
				+ "{\"tableName\":\"Materials\",\"attributes\":[\"Name\",\"PartExtension.Material\"],\"isDeployed\":true}]",
				tables.getJsonArray("valuesFromDB").toString());
		// sorted by label, an added attribute with no user name under its VPM name
		assertEquals("[\"Collaborative Space\",\"Description\",\"Enterprise Item Number\",\"File Name\",\"Lock\",\"Locked By\",\"Mass\","
				+ "\"Material\",\"Maturity State\",\"Name\",\"Organization\",\"Owner\",\"Revision\",\"Sheet Format\",\"Supplier\",\"Title\",\"Type\"]",
				tables.getJsonArray("rangeLabels").toString());
		// Only the labels are sorted; each value sits at its label's index. For example, "Mass" at
		// index 6 pairs with "RepExtension.Weight", and "Sheet Format" at 13 with
		// "DrawingExtension.SheetFormat". Added attributes appear as Interface.attribute.
		assertEquals("[\"CollaborativeSpace\",\"Description\",\"EnterpriseItemNumber\",\"Filename\",\"Lock\",\"LockedBy\",\"RepExtension.Weight\","
				+ "\"PartExtension.Material\",\"MaturityState\",\"Name\",\"Organization\",\"Owner\",\"Revision\",\"DrawingExtension.SheetFormat\","
				+ "\"PartExtension.Supplier\",\"Title\",\"Type\"]", tables.getJsonArray("rangeValues").toString());
		// the page's tables are now stored as deployed parameters
		assertEquals(2, new CommonSettingHandler(TestService.CONTEXT).read().length);
		assertEquals(0, new CommonSettingHandler(TestService.CONTEXT).getNotDeployedParameters().length);
	}

	@Test
	@Order(2)
	void deployStoresAndDeploysAnOrderAndATable() throws Exception {
		assertEquals(200, call("POST", "deploy", ORDER_AND_TABLE).statusCode());

		JsonObject values = getValues();
		// The sent order already holds the whole range, so it is stored unchanged.
		assertEquals("[\"CadBeta\",\"CadAlpha\",\"CadGamma\",\"3DEXPERIENCE\"]",
				values.getJsonObject("XCADTemplateCADOrder").getJsonArray("valuesFromDB").toString());
		assertTrue(values.getJsonObject("XCADCustomTables").getJsonArray("valuesFromDB").toString()
				.contains("{\"tableName\":\"Review\",\"attributes\":[\"Title\",\"RepExtension.Weight\"],\"isDeployed\":true}"));
		// RepExtension's package, ExtensionPackage, gives the full name
		// "Ext(ExtensionPackage/RepExtension).Weight". Title, a plain attribute, gets only id and
		// isCusto "False".
		assertTrue(page().contains("{\"tableName\":\"Review\",\"attributes\":[{\"id\":\"Title\",\"isCusto\":\"False\"},"
				+ "{\"id\":\"RepExtension.Weight\",\"dbAtrFullname\":\"Ext(ExtensionPackage/RepExtension).Weight\",\"isCusto\":\"True\"}]}"), page());

		// an interface with no package still reaches the page, with no full name
		assertEquals(200, call("POST", "deploy", "{\"XCADCustomTables\":{\"valuesFromUI\":[{\"tableName\":\"Notes\",\"attributes\":[\"NoExtension.Note\"]}]}}").statusCode());
		assertTrue(page().contains("{\"id\":\"NoExtension.Note\",\"dbAtrFullname\":null,\"isCusto\":\"True\"}"), page());
	}

	@Test
	@Order(3)
	void cadSequencingDeleteDeletesTheStoredOrder() throws Exception {
		// The body is an empty JSON object; the endpoint needs no values.
		assertEquals(200, call("POST", "cadsequencing/delete", "{}").statusCode());
		// After the delete, the store gives an empty list, as it did before any order was stored.
		assertEquals(List.of(), CommonSettingXPParameterMgmt.getXCADTemplateCADOrderParamValues(TestService.CONTEXT));
	}

	@Test
	@Order(4)
	void customTableDeleteDeletesTheTableFromParametersAndPage() throws Exception {
		// The lowercase "materials" in the path removes the table stored as "Materials".
		assertEquals(200, call("DELETE", "customtable/delete/materials", null).statusCode());

		assertFalse(getValues().getJsonObject("XCADCustomTables").toString().contains("Materials"));
		assertFalse(page().contains("Materials"));
	}

	@Test
	@Order(5)
	void refusals() throws Exception {
		// With no Authorization header the RestService stub gives no context; both GET and POST
		// are expected to answer 401.
		assertEquals(401, call("GET", "getValues", null, null).statusCode());
		assertEquals(401, call("POST", "deploy", ORDER_AND_TABLE, null).statusCode());

		// Default is refused with 403, both as the HTTP status and as errorCode in the body, and
		// it stays on the page.
		HttpResponse<String> connectorTable = call("DELETE", "customtable/delete/default", null);
		assertEquals(403, connectorTable.statusCode());
		assertEquals(403, json(connectorTable).getInt("errorCode"));
		assertTrue(page().contains("Default"));

		HttpResponse<String> unknownTable = call("DELETE", "customtable/delete/Unknown", null);
		// A table that is not stored gives 500 with this exact message.
		assertEquals(500, unknownTable.statusCode());
		assertEquals("Failed to delete custom table: Delete Custom table failed!", json(unknownTable).getString("errorMessage"));

		// two tables of one name, ignoring case, conflict: nothing is stored
		HttpResponse<String> failedDeploy = call("POST", "deploy", "{\"XCADCustomTables\":{\"valuesFromUI\":["
				+ "{\"tableName\":\"Twice\",\"attributes\":[]},{\"tableName\":\"TWICE\",\"attributes\":[\"Title\"]}]}}");
		assertEquals(500, failedDeploy.statusCode());
		assertEquals(1, json(failedDeploy).getInt("errorCode"));
		assertTrue(json(failedDeploy).getString("errorMessage").startsWith("Failed to deploy common setting values: "));
		assertFalse(getValues().toString().contains("Twice"));
	}
}
