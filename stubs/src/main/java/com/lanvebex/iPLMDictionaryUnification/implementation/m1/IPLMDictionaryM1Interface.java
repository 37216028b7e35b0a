package com.lanvebex.iPLMDictionaryUnification.implementation.m1;

import com.lanvebex.iPLMDictionaryUnification.IPLMDictionary;

import matrix.db.BusinessInterface;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Stand-in for the platform's dictionary view of a business interface, written from this project's
 * callers.
 */
public class IPLMDictionaryM1Interface {

	private final BusinessInterface businessInterface;

	public IPLMDictionaryM1Interface(IPLMDictionary dictionary, BusinessInterface businessInterface) {
		this.businessInterface = businessInterface;
	}

	public String getPackageName(Context context) throws MatrixException {
		String name = businessInterface.getName();
		String packageName = IPLMDictionary.CONTENT.getJsonObject("packages").getString(name, null);
		if (packageName == null) {
			throw new MatrixException("Unknown interface: " + name);
		}
		return packageName;
	}
}
