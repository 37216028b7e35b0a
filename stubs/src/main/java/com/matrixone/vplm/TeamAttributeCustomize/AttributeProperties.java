package com.matrixone.vplm.TeamAttributeCustomize;

/**
 * Stand-in for the platform's description of an added attribute, written from this project's
 * callers.
 */
public class AttributeProperties {

	private final String m1Name;
	private final String vpmName;
	private final String userName;

	public AttributeProperties(String m1Name, String vpmName, String userName) {
		this.m1Name = m1Name;
		this.vpmName = vpmName;
		this.userName = userName;
	}

	/** The name as "Interface.attribute". */
	public String getM1Name() {
		return m1Name;
	}

	public String getVPMName() {
		return vpmName;
	}

	public String getUserName() {
		return userName;
	}
}
