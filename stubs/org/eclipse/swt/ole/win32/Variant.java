/*
 * Stand-in for SWT's OLE Variant (Windows only): an empty value, a number, a string, a boolean
 * or an automation object.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWTException;

public class Variant {
	private final Object value;

	public Variant() {
		value = null;
	}

	public Variant(int val) {
		value = val;
	}

	public Variant(long val) {
		value = val;
	}

	public Variant(boolean val) {
		value = val;
	}

	public Variant(String string) {
		value = string;
	}

	public Variant(OleAutomation automation) {
		value = automation;
	}

	public String getString() {
		return value == null ? "" : value.toString();
	}

	public int getInt() {
		return (int) getLong();
	}

	public long getLong() {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return Long.parseLong(getString().trim());
		} catch (NumberFormatException e) {
			throw new SWTException("Cannot change the type of " + this + " to a number");
		}
	}

	public OleAutomation getAutomation() {
		if (value instanceof OleAutomation) {
			return (OleAutomation) value;
		}
		throw new SWTException("Cannot change the type of " + this + " to an automation object");
	}

	/** Holds no COM value, so there is nothing to release. */
	public void dispose() {
	}

	@Override
	public String toString() {
		return value == null ? "VT_EMPTY" : "Variant{" + value + "}";
	}
}
