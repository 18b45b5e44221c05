/*
 * Looks up interface text by key in a bundle loaded once at class initialisation; a missing key
 * comes back wrapped in exclamation marks, so Foo gives !Foo!.
 */
package com.rallator.message;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 界面文字，取自同目录的 messages.properties
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.rallator.message.messages";
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
