package com.matrixone.apps.domain.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import matrix.db.Context;

/**
 * Stand-in for the platform's string resources, written from this project's callers: hands on to
 * java.util.ResourceBundle, and a missing key gives "".
 */
public class EnoviaResourceBundle {

	public static String getProperty(Context context, String bundle, Locale locale, String key) {
		try {
			return ResourceBundle.getBundle(bundle, locale).getString(key);
		} catch (MissingResourceException e) {
			return "";
		}
	}
}
