/*
 * Pairs a parameter identifier with its value string; both are set only in the constructor and
 * read back through getters.
 */
package com.lanvebex.commonsetting.data;

public class CommonSettingXPParamArgument {

	private String paramId;
	private String paramValues;
	public CommonSettingXPParamArgument(String iParamId, String iParamValue) {
		this.paramId= iParamId;
		this.paramValues = iParamValue;
	}
	public String getParamId() {
		return paramId;
	}

	public String getParamValues() {
		return paramValues;
	}

}
