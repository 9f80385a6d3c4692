/*
 * Base for types rebuilt from a map, with a helper that reads trimmed string entries.
 */
package com.altator.sweedan_trainers;

import java.util.Map;

public abstract class Mappable {
	public abstract Mappable fromMap(Map map);

	public static String getStringValue(Map map, String key) {
		String value = "";
		// A missing key, a null value or a null key name lands in the catch and leaves the empty
		// default.
		try {
			value = map.get(key.trim()).toString().trim();
		} catch (Exception ex) {
		}
		return value;
	}
}
