/*
 * Runs each Launcher job through main with command-line options and checks the text it prints. run
 * swaps System.out for a buffer for one call and restores it in finally, so a failing main cannot
 * leave output redirected for later tests. Items written under "test." keys are removed after each
 * test.
 */
package com.ge.med.common.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

/**
 * Each Launcher job through main, as a user runs it from the project root.
 */
public class LauncherTest {

    /**
     * The leading slash matters because the path is appended to user.dir, which puts the file in
     * the project's target directory; Launcher receives the same relative form.
     */
    private static final String LIST_FILE = "/target/test-list.properties";

    private String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Launcher.main(args);
        } finally {
            System.setOut(out);
        }
        // Trimmed so that the trailing line break of the printed output does not affect the
        // equality checks.
        return printed.toString("UTF-8").trim();
    }

    @After
    public void cleanUp() throws Exception {
        TestDatabase.cleanUp();
    }

    @Test
    public void missingMethodPrintsHelp() throws Exception {
        // With no -m option, Launcher is expected to print its usage text instead of running a
        // job.
        String printed = run("-k", "test.host");
        assertTrue(printed, printed.startsWith("usage: Options"));
        assertTrue(printed, printed.contains("-mt <manager type>"));
    }

    @Test
    public void setIsReadBackByGet() throws Exception {
        assertEquals("Execute Success!", run("-m", "set", "-k", "test.host", "-v", "alpha"));
        assertEquals("Execute Success! Result is \"alpha\"", run("-m", "get", "-k", "test.host"));
    }

    @Test
    public void getOfUnknownKeyPrintsNull() throws Exception {
        assertEquals("Execute Success! Result is \"null\"", run("-m", "get", "-k", "test.none"));
    }

    @Test
    public void setListIsReadBackByGetList() throws Exception {
        FileOutputStream file = new FileOutputStream(new File(System.getProperty("user.dir") + LIST_FILE));
        file.write("test.a=1\ntest.b=two\n".getBytes("UTF-8"));
        file.close();
        // The same properties file is passed to both -f and -cf.
        assertEquals("Execute Success!", run("-m", "setList", "-c", "test.list", "-f", LIST_FILE, "-cf", LIST_FILE));

        // The method name is given in a different case than "setList" above, and the test expects
        // it to be accepted.
        String printed = run("-m", "GETLIST", "-c", "test.list");
        assertTrue(printed, printed.startsWith("Execute Success!"));
        assertTrue(printed, printed.contains("Key is \"test.a\"; Value is \"1\""));
        assertTrue(printed, printed.contains("Key is \"test.b\"; Value is \"two\""));
        // One success line plus one line for each of the two keys gives 3.
        assertEquals(3, printed.split("\n").length);
    }

    @Test
    public void initDeletesEveryItem() throws Exception {
        run("-m", "set", "-k", "test.host", "-v", "alpha");
        // init is expected to print nothing; the pattern "%" matches every key of the default
        // type.
        assertEquals("", run("-m", "init"));
        assertEquals(0, TestDatabase.countItems(ConfigurationManager.DEFAULT_TYPE, "%"));
    }
}
