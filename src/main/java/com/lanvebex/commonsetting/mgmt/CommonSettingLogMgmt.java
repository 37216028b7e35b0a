/*
 * Hands out an SLF4J logger looked up by one fixed name, so every caller logs to the same
 * category.
 */
package com.lanvebex.commonsetting.mgmt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonSettingLogMgmt {
	private static final String POWERBYUX_LOGGER = "PowerByUX_Logger";
	
	public static Logger getLogger() {
		return LoggerFactory.getLogger(POWERBYUX_LOGGER);
	}

}
