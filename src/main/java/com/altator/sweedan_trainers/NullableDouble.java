/*
 * Converts text or a long to a Double, giving 0 when conversion fails.
 */
package com.altator.sweedan_trainers;

public class NullableDouble {
	public static Double getDouble(String text) {
		Double value;
		try {
			// Double quotes are stripped first, so quoted "3.5" parses as 3.5; null or non-numeric
			// text falls to the catch and yields 0.
			value = new Double(text.replace("\"", ""));
			if (value == null) {
				value = new Double(0);
			}
		} catch (Exception ex) {
			value = new Double(0);
		}
		return value;
	}

	public static Double getDouble(long number) {
		Double value;
		try {
			value = new Double(number);
			if (value == null) {
				value = new Double(0);
			}
		} catch (Exception ex) {
			value = new Double(0);
		}
		return value;
	}
}
