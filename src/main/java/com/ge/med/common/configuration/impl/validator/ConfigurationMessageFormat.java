package com.ge.med.common.configuration.impl.validator;

import java.util.Map;

public final class ConfigurationMessageFormat {

    private ConfigurationMessageFormat() {

    }

    /**
     * Replaces {key} placeholders in the message with the group's parameter values.
     *
     * @param message original message
     * @param group   message parameter
     * @return formated message
     */
    public static String format(String message, IValidatorParameterGroup group) {
        // Keys are placed inside a regular expression, and each occurrence is replaced in map
        // iteration order. For example, with START=1 and END=10, "between {START} and {END}"
        // becomes "between 1 and 10".
        String newMessage = message;
        if ((group == null) || (group.getParameters() == null) || (group.getParameters().size() == 0)) {
            return message;
        }
        if ((null == message) || "".equals(message)) {
            return message;
        }
        Map<String, String> parameters = group.getParameters();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            newMessage = newMessage.replaceAll("\\{" + entry.getKey() + "\\}", entry.getValue());
        }
        return newMessage;
    }
}
