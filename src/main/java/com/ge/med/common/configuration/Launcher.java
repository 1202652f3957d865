/*
 * Command-line front end to ConfigurationManager: main points the registry's default DataSource at
 * a test MySQL source, parses the options and dispatches on the -m value. The get, getList, set
 * and setList branches read key, value, category and file names from the options. They call one
 * cached manager for the -mt type and pass an optional context loaded from the -cf properties
 * file. The init branch bypasses the manager and empties the configuration_item table over raw
 * JDBC, so it depends on main having registered the DataSource first.
 */
package com.ge.med.common.configuration;

import com.ge.med.common.configuration.impl.database.DataBaseDAOBase;
import com.ge.med.common.configuration.impl.database.SimpleMySQLTestDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.io.IOUtils;

/**
 * <p>Launcher class.</p>
 *
 */
final class Launcher {

    /**
     * Short option names; each is passed to OptionBuilder.create in initOptions and read back with
     * getOptionValue, so both uses must keep the same string.
     */
    static final String CF = "cf";
    static final String F = "f";
    static final String C = "c";
    static final String V = "v";
    static final String K = "k";
    static final String M = "m";
    static final String SET = "set";
    static final String GET = "get";
    static final String INIT = "init";
    static final String GETLIST = "getList";
    static final String SETLIST = "setList";
    static final String MT = "mt";

    private static final String THE_CONFIGURAITON_MANAGER_TYPE_WHICH_BE_DEFINDED_BEFORE = "The configuraiton manager type which be definded before.";

    private static final String THE_VALUE_CATEGORY = "The value's category";
    
    private static final String EXECUTE_SUCCESS_WITH_PARAMETER = "Execute Success! Result is \"{0}\"";
    
    private static final String EXECUTE_SUCCESS = "Execute Success!";
    
    private static final String THE_SET_GET_METHOD_VALUE_IS_GET_OR_SET = "The set/setlist/get/getlist/init method, value is \"get\" or \"set\" or \"getlist\" or \"setlist\" or \"init\".";
    
    private static final String THE_VALUE_OF_KEY = "The value of key.";
    
    private static final String THE_KEY_NAME = "The key name.";

    private static final String THE_FILE_NAME = "file name";
    
    /**
     * Set by getConfigurationManager on first use; later calls in the same run return this
     * instance even if they pass a different -mt value.
     */
    private static ConfigurationManager configurationManager;

    private Launcher() {
    }
    
    /**
     * <p>main.</p>
     *
     * @param args an array.
     * @throws java.lang.Exception if any.
     */
    public static void main(String[] args) throws Exception {
        
        // Must run before any operation, because doInitOperation reads this DataSource back from
        // the registry and would get null without it.
        ConfigurationRegistry.initializeDefaultDataSource(new SimpleMySQLTestDataSource());
        
        Options opts = initOptions();
        
        BasicParser parser = new BasicParser();
        CommandLine cl = parser.parse(opts, args);
        
        // A missing -m gives null, and equalsIgnoreCase(null) is false for every constant, so it
        // falls through to printHelp; matching ignores case, e.g. GETLIST selects the list read.
        String methodType = cl.getOptionValue(M);
        if (INIT.equalsIgnoreCase(methodType)) {
            doInitOperation();
            return;
        } else if (GET.equalsIgnoreCase(methodType)){
            doGetValueOperation(cl);
        } else if (GETLIST.equalsIgnoreCase(methodType)){
            doGetListValueOperation(cl);
        } else if (SET.equalsIgnoreCase(methodType)){
            doSetValueOperation(cl);
        } else if (SETLIST.equalsIgnoreCase(methodType)){
            doSetListValueOperation(cl);
        } else {
            printHelp(opts);
        }
    }

    /**
     * <p>
     * initOptions.
     * </p>
     * 
     */
    public static Options initOptions() {

        // key option
        OptionBuilder.withArgName("key");
        // OptionBuilder keeps its settings in static state that create consumes and resets, so
        // each withArgName/hasArg/withDescription group must be closed by its own create before
        // the next group starts.
        OptionBuilder.hasArg();
        OptionBuilder.withDescription(THE_KEY_NAME);
        Option keyOption = OptionBuilder.create(K);

        // value option
        OptionBuilder.withArgName("value");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription(THE_VALUE_OF_KEY);
        Option valueOption = OptionBuilder.create(V);

        // category option
        OptionBuilder.withArgName("category");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription(THE_VALUE_CATEGORY);
        Option categoryOption = OptionBuilder.create(C);

        // file name options
        OptionBuilder.withArgName(THE_FILE_NAME);
        OptionBuilder.hasArg();
        OptionBuilder.withDescription(THE_FILE_NAME);
        Option fileOption = OptionBuilder.create(F);

        // set/setlist/get/getlist/init method option
        OptionBuilder.withArgName("method");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription(THE_SET_GET_METHOD_VALUE_IS_GET_OR_SET);
        Option methodOption = OptionBuilder.create(M);

        // manager type option
        OptionBuilder.withArgName("manager type");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription(THE_CONFIGURAITON_MANAGER_TYPE_WHICH_BE_DEFINDED_BEFORE);
        Option managerTypeOption = OptionBuilder.create(MT);
        
        OptionBuilder.withArgName("context file name");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("the context file name");
        Option contextFileOption = OptionBuilder.create(CF);
        
        Options opts = new Options();
        opts.addOption(keyOption)
                .addOption(valueOption)
                .addOption(methodOption)
                .addOption(categoryOption)
                .addOption(fileOption)
                .addOption(managerTypeOption)
                .addOption(contextFileOption);
        
        return opts;
    }

    /**
     * <p>
     * printHelp.
     * </p>
     * 
     */
    public static void printHelp(Options opts) {
        HelpFormatter hf = new HelpFormatter();
        hf.printHelp("Options", opts);
    }

    /**
     * <p>
     * setValue.
     * </p>
     * 
     * @throws Exception
     *             if any.
     */
    public static void doSetValueOperation(CommandLine cl) throws Exception {

        String key = cl.getOptionValue(K);

        String value = cl.getOptionValue(V);

        // A missing -k reaches ConfigurationManager.validateKey as null, which throws
        // NullPointerException before anything is read or saved.
        getConfigurationManager(cl).setValue(key, value,getContextMap(cl));

        System.out.println(EXECUTE_SUCCESS);

    }

    /**
     * <p>
     * setListValue.
     * </p>
     * 
     * @throws Exception
     *             if any
     */
    private static void doSetListValueOperation(CommandLine cl) throws Exception {
        String category = cl.getOptionValue(C);
        String fileName = cl.getOptionValue(F);
        
        // Each property in the file becomes one map entry, so each key=value line saves one item
        // under the category; an empty file gives setValuesByCategory nothing to save.
        Map<String, String> map = readPropertiesFile(fileName);

        getConfigurationManager(cl).setValuesByCategory(category, map,getContextMap(cl));

        System.out.println(EXECUTE_SUCCESS);
    }

    private static Map<String, Object> getContextMap(CommandLine cl) throws IOException {
        // Without -cf the context is null, and the manager passes that null on to its type
        // manager, validator manager and processor manager.
        if(!cl.hasOption(CF))
            return null;
        
        String fileName = cl.getOptionValue(CF);
        

        // Properties loaded from a file hold only string values, so the raw-type cast just widens
        // them to Object for the context map.
        return (Map<String,Object>)(Map)readPropertiesFile(fileName);
    }

    private static Map<String, String> readPropertiesFile(String fileName) throws IOException {
        FileInputStream inStream = null;
        try {
            // The name is appended to user.dir with no separator added, so it should start with
            // one; e.g. user.dir /opt/app and -f /conf.properties opens /opt/app/conf.properties.
            inStream = new FileInputStream(new File(System.getProperty("user.dir") + fileName));

            Properties properties = new Properties();
            properties.load(inStream);

            return new HashMap<String, String>((Map) properties);
        } finally {
            // closeQuietly accepts a null stream, which covers the case where the FileInputStream
            // constructor itself failed.
            IOUtils.closeQuietly(inStream);
        }
    }

    /**
     * <p>
     * initValue.
     * </p>
     * 
     * @throws Exception
     *             if any
     */
    public static void doInitOperation() throws Exception {
        Statement sta = null;
        // The connection is obtained outside the try; once it exists, the finally block closes it
        // even if createStatement or the delete fails.
        Connection conn = ConfigurationRegistry.getDefaultDataSource().getConnection();
        try {
            sta = conn.createStatement();

            sta.execute("delete from configuration_item");
        } finally {
            DataBaseDAOBase.safeCloseAll(conn, sta, null);
        }
    }

    /**
     * <p>
     * getValue.
     * </p>
     * 
     * @throws Exception
     *             if any.
     */
    public static void doGetValueOperation(CommandLine cl) throws Exception {
        // get properties file key
        String key = cl.getOptionValue(K);

        // get value by the given key
        String value = getConfigurationManager(cl).getValue(key, getContextMap(cl));

        // MessageFormat prints a null argument as the text null, which is what a key with no
        // stored item shows.
        System.out.println(MessageFormat.format(EXECUTE_SUCCESS_WITH_PARAMETER, value));

    }
    
    /**
     * <p>getListValue.</p>
     *
     * @throws java.lang.Exception if any.
     */
    public static void doGetListValueOperation(CommandLine cl) throws Exception {
        String category = cl.getOptionValue(C);
        
        Map<String, String> configMap = getConfigurationManager(cl).getValuesByCategory(category, getContextMap(cl));
        
        System.out.println(EXECUTE_SUCCESS);
        
        // Entries come from a HashMap, so the printed order does not follow the order in which the
        // items were stored.
        for (Map.Entry<String,String> item : configMap.entrySet()) {
            System.out.println(MessageFormat.format("Key is \"{0}\"; Value is \"{1}\"", item.getKey(), item.getValue()));
        }
    }
    
    /**
     * <p>getConfigurationManager.</p>
     *
     * @return a {@link com.ge.med.common.configuration.ConfigurationManager} object.
     */
    public static ConfigurationManager getConfigurationManager(CommandLine cl) {
        
        String managerType;
        if (cl.getOptionValue(MT) != null) {
            managerType = cl.getOptionValue(MT);
        } else {
            managerType = ConfigurationManager.DEFAULT_TYPE;
        }
        
        // Only the first call builds a manager; an -mt type with no registered type manager makes
        // the constructor throw IllegalArgumentException.
        if (configurationManager == null) {
            configurationManager = new ConfigurationManager(managerType);
        }
        
        return configurationManager;
        
    }
    
}
