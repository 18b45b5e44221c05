/*
 * Stand-in for SWT's OleAutomation (Windows only). A member is called by its dispatch id from
 * getIDsOfNames: a public method of the stand-in control of the same name, taking and giving
 * Variants, or a public Variant field of that name for a property that is set and read.
 */
package org.eclipse.swt.ole.win32;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWTException;

public class OleAutomation {
	private final Object control;
	private final List<String> names = new ArrayList<>();

	public OleAutomation(OleClientSite clientSite) {
		this(clientSite.control);
	}

	/** For a stand-in control that hands out another automation object. */
	public OleAutomation(Object control) {
		this.control = control;
	}

	public int[] getIDsOfNames(String[] rgszNames) {
		int[] ids = new int[rgszNames.length];
		for (int i = 0; i < ids.length; i++) {
			if (member(rgszNames[i]) == null) {
				return null;
			}
			if (!names.contains(rgszNames[i])) {
				names.add(rgszNames[i]);
			}
			ids[i] = names.indexOf(rgszNames[i]) + 1;
		}
		return ids;
	}

	public Variant getProperty(int dispIdMember) {
		return invoke(dispIdMember, new Variant[0]);
	}

	public Variant getProperty(int dispIdMember, Variant[] rgvarg) {
		return invoke(dispIdMember, rgvarg);
	}

	public boolean setProperty(int dispIdMember, Variant[] rgvarg) {
		try {
			((Field) member(names.get(dispIdMember - 1))).set(control, rgvarg[0]);
			return true;
		} catch (ReflectiveOperationException | RuntimeException e) {
			return false;
		}
	}

	public Variant invoke(int dispIdMember) {
		return invoke(dispIdMember, new Variant[0]);
	}

	public Variant invoke(int dispIdMember, Variant[] rgvarg) {
		Object member = member(names.get(dispIdMember - 1));
		try {
			if (member instanceof Field) {
				return (Variant) ((Field) member).get(control);
			}
			return (Variant) ((Method) member).invoke(control, (Object[]) rgvarg);
		} catch (ReflectiveOperationException | IllegalArgumentException e) {
			throw new SWTException(e.getCause() != null ? e.getCause().toString() : e.toString());
		}
	}

	/** Holds no COM reference, so there is nothing to release. */
	public void dispose() {
	}

	private Object member(String name) {
		for (Method method : control.getClass().getMethods()) {
			if (method.getName().equals(name)) {
				return method;
			}
		}
		try {
			return control.getClass().getField(name);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}
}
