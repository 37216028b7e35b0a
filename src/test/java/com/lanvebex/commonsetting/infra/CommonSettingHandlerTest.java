/*
 * Stores one custom-table parameter through CommonSettingHandler, deploys it, and checks three
 * things: the parameter is flagged deployed, no parameter is left pending, and the table reaches
 * the user page. On the page, a plain attribute gets only an id, while an added attribute also
 * gets its database full name, with isCusto "True".
 */
package com.lanvebex.commonsetting.infra;

import static com.lanvebex.commonsetting.TestService.CONTEXT;
import static com.lanvebex.commonsetting.TestService.page;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.commonsetting.data.CommonSettingXPParamArgument;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;

import org.junit.jupiter.api.Test;

class CommonSettingHandlerTest {

	@Test
	void deployDeploysThePendingParametersAndWritesTheirTablesToThePage() throws Exception {
		CommonSettingHandler handler = new CommonSettingHandler(CONTEXT);
		// The single argument is one comma-joined string: the table name first ("Drawings"), then
		// its attributes, as the expected page entry shows.
		CommonSettingParameter table = new CommonSettingParameter(
				new CommonSettingXPParamArgument("XCADCustomTables", "Drawings,Title,DrawingExtension.SheetFormat"));
		// 0 means stored; the XPHandlerBase stub returns 1 only when two of the new parameters
		// conflict.
		assertEquals(0, handler.store(new IXPParameter[] { table }));

		assertEquals(0, handler.deploy());

		assertTrue(table.isDeployed());
		assertEquals(0, handler.getNotDeployedParameters().length);
		// The page text is the assertion message, so a failure prints the whole page.
		assertTrue(page().contains("{\"tableName\":\"Drawings\",\"attributes\":[{\"id\":\"Title\",\"isCusto\":\"False\"},"
				+ "{\"id\":\"DrawingExtension.SheetFormat\",\"dbAtrFullname\":\"Ext(DrawingPackage/DrawingExtension).SheetFormat\",\"isCusto\":\"True\"}]}"), page());
	}
}
