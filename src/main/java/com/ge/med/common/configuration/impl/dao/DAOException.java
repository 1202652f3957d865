/*
 * Unchecked wrapper that lets data-access code rethrow a checked failure, such as an SQLException,
 * without declaring it.
 */
package com.ge.med.common.configuration.impl.dao;

public class DAOException extends RuntimeException {

    private static final long serialVersionUID = 8156063718840767250L;

    public DAOException(Throwable cause) {
        super(cause);
    }

}
