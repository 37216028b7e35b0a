/*
 * Adapts the platform's base parameter handler to common settings: read, store, getData and reset
 * pass the handler itself to the base class, and deployment also copies custom tables into a page
 * object. The no-argument deploy sends the not-deployed parameters to the page object, then defers
 * to the base deploy. The array form updates the page object, deletes parameters pending deletion,
 * then marks the given parameters deployed.
 */
package com.lanvebex.commonsetting.infra;

import com.lanvebex.commonsetting.data.CustomTablePageObject;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;
import com.matrixone.vplm.ParameterizationInfrastructure.XPHandlerBase;

import matrix.db.Context;

/**
 * This class provides the infra methods to read, store, deploy and delete
 * common setting parameters
 *
 */
public class CommonSettingHandler extends XPHandlerBase {

	public CommonSettingHandler() {
		super();
	}

	public CommonSettingHandler(Context context) {
		super(context);
	}

	public IXPParameter[] read() {
		return super.read(this);
	}

	public int store(IXPParameter[] params) {
		return super.store(this, params);
	}

	public int deploy() {
		IXPParameter[] newXPParameters = getNotDeployedParameters();

		// A page-object failure here is only printed, so the base deploy below still runs.
		try {
			// add the custom tables to the page object
			new CustomTablePageObject(getContext()).updateCustomTableInPageObject(newXPParameters);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.deploy(this);
	}

	public int deploy(IXPParameter[] params) throws Exception {
		int ret = 0;

		// add the custom tables to the page object
		new CustomTablePageObject(getContext()).updateCustomTableInPageObject(params);

		// Both steps run even when the first one fails; a non-zero status from either becomes a
		// return of 1.
		if (deleteParameters(getToBeDeletedParameters()) != 0) {
			ret = 1;
		}

		if (setIsDeployed(params, true) != 0) {
			ret = 1;
		}

		return ret;
	}

	public int delete(IXPParameter[] params) throws Exception {
		int ret = 0;
		if (deleteParameters(params) != 0) {
			ret = 1;
		}

		return ret;
	}

	public int getData() {
		return super.getData(this);
	}

	public int reset() {
		return super.reset(this);
	}

	@Override
	public int setIsDeployed(IXPParameter[] params, boolean isDeployed) {
		return super.setIsDeployed(params, isDeployed);
	}

	@Override
	public IXPParameter[] getNotDeployedParameters() {
		return super.getNotDeployedParameters();
	}
}
