package com.ge.med.common.configuration;

import com.ge.med.common.configuration.impl.IConfigurationValidator;
import com.ge.med.common.configuration.impl.IConfigurationValueProcessor;
import com.ge.med.common.configuration.impl.common.DefaultConfigurationTypeManager;
import com.ge.med.common.configuration.impl.validator.BooleanConfigurationValidator;
import com.ge.med.common.configuration.impl.validator.DefaultConfigurationValidator;
import com.ge.med.common.configuration.impl.validator.EnumConfigurationValidator;
import com.ge.med.common.configuration.impl.validator.NumberIntervalConfigurationValidator;
import com.ge.med.common.configuration.impl.validator.RequiredConfigurationValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 * 配置项目值中对应配置项目获取处理类、验证类、更新处理类等的注册类.
 * <p>
 * 提供了上述3类的注册函数，用于将相应的实现与配置项目值的type进行关联、绑定.<br>
 * 同时提供了默认实现类的注册，使得type为默认值时能够直接使用默认实现类.
 */
public final class ConfigurationRegistry {

    /**
     * These registries are static, so registrations are shared by every ConfigurationManager in
     * the JVM.
     */
    private static NamedClassRegistry<IConfigurationTypeManager<? extends ConfigurationItem>> typeManagerRegistry =
            new NamedClassRegistry<IConfigurationTypeManager<? extends ConfigurationItem>>();

    private static NamedClassRegistry<IConfigurationValidator> validatorRegistry =
            new NamedClassRegistry<IConfigurationValidator>();

    // ValueProcessors can be mutiple element, therefore, a list should be used
    private static NamedClassRegistry<List<IConfigurationValueProcessor<ConfigurationItem>>> valueProcessorRegistry =
            new NamedClassRegistry<List<IConfigurationValueProcessor<ConfigurationItem>>>();

    private static DataSource defaultDataSource;

    /*
     * Thread-safe name to instance mapping.
     */
    private static class NamedClassRegistry<T> {
        /**
         * ConcurrentHashMap rejects null keys and values, so a null name or instance throws
         * NullPointerException, and so does a lookup with a null name.
         */
        private Map<String, T> implMapping = new ConcurrentHashMap<String, T>();

        private void addMapping(String name, T implInstance) {
            // Replaces any instance already stored under the name.
            implMapping.put(name, implInstance);
        }

        private T getMapping(String name) {
            return implMapping.get(name);
        }

        private void removeMapping(String name) {
            implMapping.remove(name);
        }
    }

    // private constructor
    private ConfigurationRegistry() {
    }

    static {
        // register {@link DefaultConfigurationTypeManager} for the default type
        registerTypeManager(ConfigurationManager.DEFAULT_TYPE,
                new DefaultConfigurationTypeManager());

        // register some general validators for some simple validation rules
        registerValidator("IP", new DefaultConfigurationValidator("IP"));

        // Each DefaultConfigurationValidator is given the same name it is registered under. Keep
        // the two strings equal when adding a rule.
        registerValidator("URL", new DefaultConfigurationValidator("URL"));

        registerValidator("NUMBER_ALPHABETIC_UNDERLINE",
                new DefaultConfigurationValidator("NUMBER_ALPHABETIC_UNDERLINE"));
        registerValidator("ALPHABETIC", new DefaultConfigurationValidator("ALPHABETIC"));
        registerValidator("POSITIVE_NUMBER", new DefaultConfigurationValidator("POSITIVE_NUMBER"));
        registerValidator("ZERO_POSITIVE_NUMBER",
                new DefaultConfigurationValidator("ZERO_POSITIVE_NUMBER"));

        // The remaining validators take no rule name, and one instance serves every item that uses
        // the rule type.
        registerValidator("ENUM", new EnumConfigurationValidator());

        registerValidator("BOOLEAN", new BooleanConfigurationValidator());

        registerValidator("POSITIVE_NUMBER_INTERVAL", new NumberIntervalConfigurationValidator());

        registerValidator("REQUIRED", new RequiredConfigurationValidator());
    }

    /**
     * <p>
     * Register a concrete {@link IConfigurationTypeManager} to handle with the
     * {@link ConfigurationItem} of the given type. A previously registered
     * {@link IConfigurationTypeManager} of the same type is replaced.
     * </p>
     * 
     * @param type
     *            type
     * @param implInstance
     *            the {@link IConfigurationTypeManager} implementation
     */
    public static void registerTypeManager(String type,
            IConfigurationTypeManager<? extends ConfigurationItem> implInstance) {
        // A later registration for the same type replaces this one. ConfigurationManager instances
        // built earlier keep the manager they looked up.
        typeManagerRegistry.addMapping(type, implInstance);
    }

    /**
     * <p>
     * Register a concrete {@link IConfigurationValidator} with the given rule
     * type.
     * </p>
     * <p>
     * If there is already has one {@link IConfigurationValidator} registered
     * with this rule type, then new {@link IConfigurationValidator} will
     * override the old one. And old one will not validate the specified
     * value any more.
     * </p>
     * 
     * @param ruleType
     *            rule type
     * @param validator
     *            the {@link IConfigurationValidator} implementation
     */
    public static void registerValidator(String ruleType, IConfigurationValidator validator) {
        validatorRegistry.addMapping(ruleType, validator);
    }

    /**
     * Get the value of {@link IConfigurationTypeManager} by the given type.
     * 
     * @param type
     *            type
     * @return the value of {@link IConfigurationTypeManager} by the given type.
     *         If no {@link IConfigurationTypeManager} could be found with the
     *         given type, it will return null.
     */
    @SuppressWarnings("unchecked")
    public static IConfigurationTypeManager<ConfigurationItem> getTypeManagerByType(String type) {
        // The cast is not checked at run time, because generic types are erased. The stored
        // manager's item type is not verified here.
        return (IConfigurationTypeManager<ConfigurationItem>) typeManagerRegistry.getMapping(type);
    }

    /**
     * Get the instance of {@link IConfigurationValidator} by the given rule
     * type.
     * 
     * @param ruleType
     *            the rule type
     * @return the instance of {@link IConfigurationValidator} by the given rule
     *         type. If there is no corresponding
     *         {@link IConfigurationValidator} is found, it will return null.
     */
    public static IConfigurationValidator getValidatorByRuleType(String ruleType) {
        return validatorRegistry.getMapping(ruleType);
    }

    /**
     * Get corresponding {@link IConfigurationValueProcessor} List by the given
     * type.
     * 
     * @param type
     *            type of {@link ConfigurationItem}
     * @return corresponding {@link IConfigurationValueProcessor} List by the
     *         given type. If there is no corresponding
     *         {@link IConfigurationValueProcessor} List is found, it will
     *         return null. The return list is not a copy.
     */
    public static List<IConfigurationValueProcessor<ConfigurationItem>> getValueProcessorByType(
            String type) {
        // The live stored list is returned. Adding to or removing from it changes the processors
        // for that type everywhere.
        return valueProcessorRegistry.getMapping(type);
    }

    /**
     * Register a concrete {@link IConfigurationValueProcessor} to process
     * {@link ConfigurationItem} of the given type.
     * 
     * @param type
     *            type
     * @param valueProcessor
     *            the {@link IConfigurationValueProcessor} implementation
     */
    public static void registerValueProcessor(String type,
            IConfigurationValueProcessor<? extends ConfigurationItem> valueProcessor) {
        List<IConfigurationValueProcessor<ConfigurationItem>> list = valueProcessorRegistry.getMapping(type);

        // The first processor for a type creates the list. Later ones are appended, so the list
        // keeps registration order.
        if (list == null) {
            list = new ArrayList<IConfigurationValueProcessor<ConfigurationItem>>();
            valueProcessorRegistry.addMapping(type, list);
        }

        // Appends to the stored list in place, which may be a list passed earlier to
        // registerValueProcessors.
        list.add((IConfigurationValueProcessor<ConfigurationItem>) valueProcessor);
    }

    /**
     * Register concrete {@link IConfigurationValueProcessor}s to process
     * {@link ConfigurationItem}s of the given type.
     * 
     * @param type
     *            type
     * @param valueProcessors
     *            the valueProcessors to register, if it is null, and previously
     *            there are valueProcessors registered for the type, then
     *            previous ones will be removed.
     */
    public static void registerValueProcessors(String type,
            List<? extends IConfigurationValueProcessor<? extends ConfigurationItem>> valueProcessors) {
        // A null list drops every processor for the type. A non-null list is stored as given, not
        // copied.
        if (valueProcessors == null) {
            valueProcessorRegistry.removeMapping(type);
        } else {
            valueProcessorRegistry.addMapping(type,
                    (List<IConfigurationValueProcessor<ConfigurationItem>>) valueProcessors);
        }
    }

    /**
     * Get the default DataSource.
     * 
     * @return the default DataSource.
     */
    public static DataSource getDefaultDataSource() {
        // Null until initializeDefaultDataSource has been called.
        return defaultDataSource;
    }

    /**
     * Initialize the default DataSource.
     * 
     * @param defaultDataSource
     *            the default DataSource.
     */
    public static void initializeDefaultDataSource(DataSource defaultDataSource) {
        ConfigurationRegistry.defaultDataSource = defaultDataSource;
    }

}
