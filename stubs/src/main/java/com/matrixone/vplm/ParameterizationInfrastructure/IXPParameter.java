package com.matrixone.vplm.ParameterizationInfrastructure;

/**
 * Stand-in for the platform's parameter type, written from this project's callers: the parameter
 * store compares parameters with isConflictual.
 */
public interface IXPParameter {

	String[] getArguments();

	boolean isConflictual(IXPParameter param);
}
