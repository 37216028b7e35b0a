package com.lanvebex.adminsetting.infra;

import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;
import com.matrixone.vplm.ParameterizationInfrastructure.XPHandlerBase;

import matrix.db.Context;

/**
 * This class provides the infra method to read the connector admin setting parameters
 *
 */
public class AdminSettingHandler extends XPHandlerBase {

	public AdminSettingHandler(Context context) {
		super(context);
	}

	public IXPParameter[] read() {
		return super.read(this);
	}
}
