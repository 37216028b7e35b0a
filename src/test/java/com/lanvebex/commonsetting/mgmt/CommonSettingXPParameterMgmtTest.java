/*
 * Tests the stored CAD order as CommonSettingXPParameterMgmt reads it back. getValues reconciles a
 * stored order with the range and writes the result back. Deploying a table name a second time in
 * another case replaces the earlier table. Deploys with a table named like an order entry, or with
 * an empty table name, still succeed. The tests mix direct calls and HTTP calls against the
 * in-memory stores and pages shared by the JVM, so each checks only values its own calls set.
 */
package com.lanvebex.commonsetting.mgmt;

import static com.lanvebex.commonsetting.TestService.CONTEXT;
import static com.lanvebex.commonsetting.TestService.call;
import static com.lanvebex.commonsetting.TestService.getValues;
import static com.lanvebex.commonsetting.TestService.json;
import static com.lanvebex.commonsetting.TestService.page;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.commonsetting.data.CommonSettingXPParamArgument;
import com.lanvebex.commonsetting.infra.CommonSettingParameter;

import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The stored order as other parts read it, and the rules that getValues and deploy rest on.
 */
class CommonSettingXPParameterMgmtTest {

	/**
	 * Stores the order directly through the management class, bypassing the web service, as one
	 * parameter whose single argument is the comma-joined order.
	 */
	private static void storeOrder(String order) throws Exception {
		CommonSettingXPParameterMgmt.store(CONTEXT,
				List.of(new CommonSettingParameter(new CommonSettingXPParamArgument("XCADTemplateCADOrder", order))), true);
	}

	@Test
	void getXCADTemplateCADOrderParamValuesSplitsTheStoredOrder() throws Exception {
		storeOrder("CadGamma,CadAlpha");
		assertEquals(List.of("CadGamma", "CadAlpha"), CommonSettingXPParameterMgmt.getXCADTemplateCADOrderParamValues(CONTEXT));
	}

	@Test
	void getValuesReconcilesAStoredOrderWithTheRangeAndStoresIt() throws Exception {
		// Worked example with the range CadAlpha,CadBeta,CadGamma,3DEXPERIENCE: "Retired" is not
		// in the range, so it is dropped. CadBeta and CadAlpha keep their stored order, and the
		// missing CadGamma and 3DEXPERIENCE follow in range order.
		storeOrder("CadBeta,Retired,CadAlpha");
		assertEquals("[\"CadBeta\",\"CadAlpha\",\"CadGamma\",\"3DEXPERIENCE\"]",
				getValues().getJsonObject("XCADTemplateCADOrder").getJsonArray("valuesFromDB").toString());
		// This read goes straight to the store, so it shows that getValues wrote the reconciled
		// order back, not just returned it.
		assertEquals(List.of("CadBeta", "CadAlpha", "CadGamma", "3DEXPERIENCE"),
				CommonSettingXPParameterMgmt.getXCADTemplateCADOrderParamValues(CONTEXT));
	}

	@Test
	void aSecondDeployOfATableReplacesTheFirstIgnoringCase() throws Exception {
		call("POST", "deploy", "{\"XCADCustomTables\":{\"valuesFromUI\":[{\"tableName\":\"Parts\",\"attributes\":[\"Name\"]}]}}");
		// "PARTS" and "Parts" differ only in case and count as one table, so the first is
		// replaced. getValues then lists only PARTS with Owner, and the page holds only PARTS.
		call("POST", "deploy", "{\"XCADCustomTables\":{\"valuesFromUI\":[{\"tableName\":\"PARTS\",\"attributes\":[\"Owner\"]}]}}");

		String tables = getValues().getJsonObject("XCADCustomTables").getJsonArray("valuesFromDB").toString();
		assertTrue(tables.contains("{\"tableName\":\"PARTS\",\"attributes\":[\"Owner\"],\"isDeployed\":true}"), tables);
		assertFalse(tables.contains("\"Parts\""), tables);
		assertTrue(page().contains("{\"tableName\":\"PARTS\",\"attributes\":[{\"id\":\"Owner\",\"isCusto\":\"False\"}]}"), page());
	}

	@Test
	void aTableNamedAsTheOrdersFirstOriginDoesNotConflictWithTheOrder() throws Exception {
		// getValues runs first so the range is known and the page's tables are stored as
		// parameters before the deploy.
		getValues();
		// CadAlpha is both the order's first entry and a table name; a 200 shows that the order
		// parameter and the table parameter are not taken as conflicting.
		assertEquals(200, call("POST", "deploy", "{\"XCADTemplateCADOrder\":{\"valuesFromUI\":\"CadAlpha,CadBeta\"},"
				+ "\"XCADCustomTables\":{\"valuesFromUI\":[{\"tableName\":\"CadAlpha\",\"attributes\":[\"Title\"]}]}}").statusCode());
		assertTrue(getValues().getJsonObject("XCADCustomTables").toString().contains("\"CadAlpha\""));
	}

	@Test
	void aTableDeployedWithAnEmptyNameLeavesGetValuesWorking() throws Exception {
		getValues();
		// An empty name with no attributes is still accepted with 200.
		assertEquals(200, call("POST", "deploy", "{\"XCADCustomTables\":{\"valuesFromUI\":[{\"tableName\":\"\",\"attributes\":[]}]}}").statusCode());

		HttpResponse<String> values = call("GET", "getValues", null);
		assertEquals(200, values.statusCode());
		// getValues must still answer 200 and still list the Default table after the empty-named
		// table is stored.
		assertTrue(json(values).getJsonObject("XCADCustomTables").toString().contains("\"Default\""));
	}
}
