package com.matrixone.vplm.ParameterizationInfrastructure;

import java.util.Arrays;

/**
 * Stand-in for the platform's parameter base class, written from this project's callers. It keeps
 * the raw arguments of parameters that have no class of their own, such as the seeded admin
 * settings, and the deployed and to-be-deleted flags that XPHandlerBase sets.
 */
public class XPParameterBase implements IXPParameter {

	private String[] arguments = {};
	boolean deployed = false;
	boolean toBeDeleted = false;

	public String[] getArguments() {
		return arguments;
	}

	public int setArguments(String[] arguments) {
		this.arguments = arguments;
		return 0;
	}

	public boolean isConflictual(IXPParameter param) {
		return false;
	}

	public boolean isDeployed() {
		return deployed;
	}

	public String getDescription() {
		return getClass().getSimpleName();
	}

	public String getRawArguments() {
		return Arrays.toString(getArguments());
	}
}
