package com.ge.med.common.configuration.impl.validator.exception;

/**
 * Represents an exception of illegal configuration item value.
 */
public class IllegalConfigurationItemValueException extends Exception {

    /**
     * Checked exception. The message text is its only payload for callers.
     */
    private static final long serialVersionUID = -7019578478510980746L;

    public IllegalConfigurationItemValueException(String message) {
        super(message);
    }

}
