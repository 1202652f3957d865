package com.ge.med.common.configuration.impl;

import java.util.ResourceBundle;

/**
 * Message texts of the validators, read from the messages.properties bundle of this package.
 */
public final class Messages {

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle("com.ge.med.common.configuration.impl.messages");

    private Messages() {
    }

    /**
     * Get the message text stored under the given key.
     * 
     * @param key
     *            the message key
     * @return the message text, a {@link java.text.MessageFormat} pattern.
     */
    public static String getString(String key) {
        return RESOURCE_BUNDLE.getString(key);
    }
}
