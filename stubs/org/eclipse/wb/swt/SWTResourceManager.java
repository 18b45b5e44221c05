/*
 * Stand-in for WindowBuilder's SWTResourceManager, which no package registry serves.
 * Only the members the project calls: colours, images and fonts, each created once and cached.
 */
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {
	private static final Map<RGB, Color> colors = new HashMap<>();
	private static final Map<String, Image> images = new HashMap<>();
	private static final Map<String, Font> fonts = new HashMap<>();

	/** A system colour, by its SWT.COLOR_* id. */
	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}

	public static Color getColor(int r, int g, int b) {
		return colors.computeIfAbsent(new RGB(r, g, b), rgb -> new Color(Display.getCurrent(), rgb));
	}

	/** An image read from a file, the path relative to the working directory. */
	public static Image getImage(String path) {
		return images.computeIfAbsent(path, p -> new Image(Display.getCurrent(), p));
	}

	public static Font getFont(String name, int size, int style) {
		return fonts.computeIfAbsent(name + '|' + size + '|' + style, key -> new Font(Display.getCurrent(), name, size, style));
	}
}
