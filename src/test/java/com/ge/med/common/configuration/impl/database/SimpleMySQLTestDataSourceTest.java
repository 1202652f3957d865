/*
 * Checks that the pool connects when the port setting carries the database name and a query string
 * with no character encoding. It copies the shipped settings file with that one change, points the
 * static configFilePath at the copy, runs "select 1", and then restores the path and reloads the
 * shipped settings so later tests use them again.
 */
package com.ge.med.common.configuration.impl.database;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * The pool on a settings file, as the program loads it from the working directory.
 */
public class SimpleMySQLTestDataSourceTest {

    private static final String NO_ENCODING_FILE = "/target/test-dbconf.properties";

    @Test
    public void connectsWithoutCharacterEncodingInPort() throws Exception {
        String dir = System.getProperty("user.dir");
        Properties settings = new Properties();
        // configFilePath begins with a separator and is appended to the working directory, which
        // is where the program looks for it.
        FileInputStream in = new FileInputStream(dir + SimpleMySQLTestDataSource.configFilePath);
        settings.load(in);
        IOUtils.closeQuietly(in);
        // The port value holds the database name and "?useSSL=false" after the number, with no
        // characterEncoding parameter.
        settings.setProperty("port", "3306/configuration?useSSL=false");
        FileOutputStream out = new FileOutputStream(new File(dir + NO_ENCODING_FILE));
        settings.store(out, null);
        IOUtils.closeQuietly(out);

        String configFilePath = SimpleMySQLTestDataSource.configFilePath;
        // The field is static and shared by every instance, so the swap is undone in finally.
        SimpleMySQLTestDataSource.configFilePath = NO_ENCODING_FILE;
        try {
            Connection connection = new SimpleMySQLTestDataSource().getConnection();
            try {
                // "select 1" yields one row whenever the connection works.
                assertTrue(connection.createStatement().executeQuery("select 1").next());
            } finally {
                connection.close();
            }
        } finally {
            SimpleMySQLTestDataSource.configFilePath = configFilePath;
            // The settings are static: load the shipped file again for the other tests.
            new SimpleMySQLTestDataSource();
        }
    }
}
