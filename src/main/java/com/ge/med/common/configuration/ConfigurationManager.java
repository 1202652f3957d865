package com.ge.med.common.configuration;

import com.ge.med.common.configuration.impl.process.ConfigurationItemValueProcessorManager;
import com.ge.med.common.configuration.impl.validator.ConfigurationValidationManager;
import com.ge.med.common.configuration.impl.validator.exception.IllegalConfigurationItemValueException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 用于获取、设置配置项目值的管理类。
 * <p>
 * 在拥有加入其他配置项目的数据后，可通过如下方式获取对应数据：
 * <li>通过配置manager获取数据方法：<br>
 * ConfigurationManager other = new ConfigurationManager(type);<br>
 * String value = other.getValue(key);<br>
 * 通过other的方式获取对应key的value.
 * <li>通过配置item获取数据方法：<br>
 * IConfigurationTypeManager<ConfigurationItem> other =
 * ConfigurationRegistry.getTypeManagerByType(type);<br>
 * ConfigurationItem result = other.getConfigurationItem(key, context); <br>
 * 通过上述方式获取对应item，然后通过item.getValue()获取对应的value的值.
 * <li>通过自定义的item获取方法：<br>
 * 可实现自己的 IConfigurationTypeManager，自定义实现后，需要通过 ConfigurationRegistry
 * 进行注册，然后自行调用对应的方法获取结果. 参考DefaultConfigurationTypeManager的实现.
 */
public class ConfigurationManager {

    /**
     * 默认值
     */
    public static final String DEFAULT_VALUE = "DEFAULT";

    /**
     * 默认分类
     */
    public static final String DEFAULT_CATEGORY = "DEFAULT";

    /**
     * 默认类型
     */
    public static final String DEFAULT_TYPE = "DEFAULT";

    /**
     * 文件类型
     */
    public static final String FILE_TYPE = "FILE";

    /**
     * Logged and carried by the NullPointerException thrown from validateKey for a null or "" key.
     */
    private static final String KEY_IS_EMPTY = "Key is empty.";

    /**
     * {0} is replaced with the resolved type, e.g. "Type FILE has no implementation." when nothing
     * is registered under "FILE".
     */
    private static final String TYPE_NOT_IMPLEMENT = "Type {0} has no implementation.";

    private static final Logger LOG = Logger.getLogger(ConfigurationManager.class);
    
    /**
     * 配置项目类型管理类
     */
    private IConfigurationTypeManager<ConfigurationItem> typeManager;

    /**
     * {@link ConfigurationItem}值处理器管理者
     */
    private ConfigurationItemValueProcessorManager valueProcessorManager;
    
    /**
     * 配置项目有效值判断管理类
     */
    private ConfigurationValidationManager configurationValidationManager = new ConfigurationValidationManager();
    
    /**
     * 配置项目值所属类型
     */
    private String type;

    /**
     * <p>
     * Constructor for ConfigurationManager.
     * </p>
     * 
     */
    public ConfigurationManager() {
        // DEFAULT_VALUE and DEFAULT_TYPE are both "DEFAULT", so this resolves to the type manager
        // the registry's static block registers under DEFAULT_TYPE.
        this(DEFAULT_VALUE);
    }

    /**
     * <p>
     * Constructor for a {@link ConfigurationManager} instance by the give
     * {@link String}.
     * </p>
     * <p>
     * The given {@link String} will decide which
     * {@link IConfigurationTypeManager} is the current
     * {@link ConfigurationManager} instance's
     * {@link IConfigurationTypeManager}.
     * </p>
     * <p>
     * If the given {@link String} is null or empty, it will use a default
     * {@link IConfigurationTypeManager}.
     * </p>
     * 
     * @param type
     *            type of getting/setting/validating value of
     *            {@link IConfigurationTypeManager}; it will use the default
     *            {@link IConfigurationTypeManager} if it is null or empty.
     * @throws IllegalArgumentException
     *             if there is no corresponding {@link IConfigurationTypeManager}
     *             .
     */
    public ConfigurationManager(String type) {
        // Only null and "" fall back to the default; a blank such as " " is kept and looked up as
        // given.
        if (isEmpty(type)) {
            this.type = DEFAULT_VALUE;
        } else {
            this.type = type;
        }

        // The lookup must run before the processor manager is built, so that an unknown type fails
        // here and no instance exists with a null type manager.
        typeManager = ConfigurationRegistry.getTypeManagerByType(this.type);
        if (typeManager == null) {
            throw new IllegalArgumentException(MessageFormat.format(TYPE_NOT_IMPLEMENT,
                    this.type));
        }
        // Built with the resolved type, so a manager created with null or "" uses the processors
        // registered under "DEFAULT".
        valueProcessorManager = new ConfigurationItemValueProcessorManager(this.type);
    }

    /**
     * Get the value of {@link ConfigurationItem} with the given key.
     * 
     * @param key
     *            the key of {@link ConfigurationItem}, it cannot be null.
     * @param context
     *            the context of request
     * @return the value of {@link ConfigurationItem} with the given key. If
     *         there is no corresponding {@link ConfigurationItem}, it will
     *         return null. The property value will be the {@link ConfigurationItem}'s
     *         value which changed by registered {@link IConfigurationValueProcessor}'
     *         instance.
     * @exception NullPointerException
     *                if the given key is null or empty string.
     */
    public String getValue(String key,Map<String,Object> context) {
        // Throws NullPointerException for a null or "" key before the type manager is asked.
        this.validateKey(key);

        // A null item means the key is unknown; the method then returns null.
        ConfigurationItem item = getTypeManager().getConfigurationItem(key,context);
        valueProcessorManager.processValueForGet(item,context);
        // The value is read after the get processors have run, so callers see the processed value,
        // not the stored one.
        return item == null ? null : item.getValue();
    }
    
    /**
     * Get the value of {@link ConfigurationItem} with the given key.
     * 
     * @param key
     *            the key of {@link ConfigurationItem}, it cannot be null.
     * @return the value of {@link ConfigurationItem} with the given key. If
     *         there is no corresponding {@link ConfigurationItem}, it will
     *         return null. The property value will be the {@link ConfigurationItem}'s
     *         value which changed by registered {@link IConfigurationValueProcessor}'
     *         instance.
     * @exception NullPointerException
     *                if the given key is null or empty string.
     */
    public String getValue(String key) {
    	return this.getValue(key,null);
    }

    /**
     * <p>
     * Set the value of {@link ConfigurationItem} with the given key.
     * </p>
     * <p>
     * If there is no corresponding {@link ConfigurationItem}, it will create a
     * new {@link ConfigurationItem} with the default category. Otherwise it
     * will change the value of corresponding {@link ConfigurationItem}. The
     * {@link ConfigurationItem}'s value will be changed by registered
     * {@link IConfigurationValueProcessor}'s instance.
     * </p>
     * 
     * @param key
     *            the key of {@link ConfigurationItem}, it cannot be null
     * @param value
     *            the value of {@link ConfigurationItem}, it cannot be null
     * @param context
     *            the context of request
     * @exception NullPointerException
     *                if the given key is null or empty string
     * @throws IllegalConfigurationItemValueException
     *             if the value is not valid.
     */
    public void setValue(String key, String value,Map<String,Object> context)
            throws IllegalConfigurationItemValueException {
        // Steps after this run in a fixed order: find or create, validate, process, save.
        // Validation sees the unprocessed value, and an invalid value throws before anything is
        // saved.
        this.validateKey(key);

        // get configurationItem by key, this is for setting
        ConfigurationItem item = getTypeManager().getConfigurationItem(key,context);
        // A new item always goes into DEFAULT_CATEGORY. An existing item keeps its category, and
        // only its value changes.
        if (item == null) {
            item = getTypeManager().createItemByValue(ConfigurationManager.DEFAULT_CATEGORY, key,
                    value,context);
        } else {
            item.setValue(value);
        }

        // validate configurationItem
        configurationValidationManager.validateConfigurationItem(item,context);

        // process configurationItem
        valueProcessorManager.processValueForSet(item,context);

        // save configurationItem
        getTypeManager().saveConfigurationItem(item,context);
    }
    
    /**
     * <p>
     * Set the value of {@link ConfigurationItem} with the given key.
     * </p>
     * <p>
     * If there is no corresponding {@link ConfigurationItem}, it will create a
     * new {@link ConfigurationItem} with the default category. Otherwise it
     * will change the value of corresponding {@link ConfigurationItem}. The
     * {@link ConfigurationItem}'s value will be changed by registered
     * {@link IConfigurationValueProcessor}'s instance.
     * </p>
     * 
     * @param key
     *            the key of {@link ConfigurationItem}, it cannot be null
     * @param value
     *            the value of {@link ConfigurationItem}, it cannot be null
     * @exception NullPointerException
     *                if the given key is null or empty string
     * @throws IllegalConfigurationItemValueException
     *             if the value is not valid.
     */
    public void setValue(String key, String value)
            throws IllegalConfigurationItemValueException {
    	this.setValue(key, value,null);
    }

    /**
     * Get the value map of {@link ConfigurationItem} with the given category.
     * 
     * @param category
     *            the category of {@link ConfigurationItem}, if it is null or
     *            empty, it will use the default category.
     * @param context
     * 			the context of request
     * @return the value of map {@link ConfigurationItem} with the given
     *         category. The property value will be the
     *         {@link ConfigurationItem}'s value which changed by registered
     *         {@link IConfigurationValueProcessor}' instance.
     */
    public Map<String, String> getValuesByCategory(String category,Map<String,Object> context) {
        // A null or "" category reads DEFAULT_CATEGORY, the same category that setValue uses for
        // new items.
        String actual = category;
        if (isEmpty(actual)) {
            // using default category
            actual = DEFAULT_CATEGORY;
        }

        // The type manager must return a list, possibly empty. An empty list gives an empty map.
        List<? extends ConfigurationItem> items = getTypeManager().getConfigurationItemsByCategory(
                actual,context);

        Map<String, String> result = new HashMap<String, String>();
        for (ConfigurationItem item : items) {
            valueProcessorManager.processValueForGet(item,context);
            // If two items share a key, the later one in the list overwrites the earlier entry.
            result.put(item.getKey(), item.getValue());
        }

        return result;
    }

    /**
     * Get the value map of {@link ConfigurationItem} with the given category.
     * 
     * @param category
     *            the category of {@link ConfigurationItem}, if it is null or
     *            empty, it will use the default category.
     * @return the value of map {@link ConfigurationItem} with the given
     *         category. The property value will be the
     *         {@link ConfigurationItem}'s value which changed by registered
     *         {@link IConfigurationValueProcessor}' instance.
     */
    public Map<String, String> getValuesByCategory(String category) {
    	return this.getValuesByCategory(category, null);
    }

    /**
     * <p>
     * Set the values of {@link ConfigurationItem}s with the given category.
     * </p>
     * <p>
     * A {@link ConfigurationItem} is created for each entry of the given map
     * with the given category. The {@link ConfigurationItem}'s value will
     * be changed by registered {@link IConfigurationValueProcessor}'s instance.
     * </p>
     * 
     * @param category
     *            the category of {@link ConfigurationItem}, if it is null or
     *            empty, it will use the default category.
     * @param values
     *            the value of {@link ConfigurationItem} map to save, if it is
     *            null or empty, nothing is saved
     * @param context
     * 			  the context of request
     * @throws IllegalConfigurationItemValueException if one of item in the given map is not valid.
     */
    public void setValuesByCategory(String category, Map<String, String> values,Map<String,Object> context)
            throws IllegalConfigurationItemValueException {
        // A null or empty map returns before the category is resolved, so nothing is created,
        // validated or saved.
        if (null == values || values.size() == 0) {
            return;
        }

        String actual = category;
        if (isEmpty(actual)) {
            // using default category
            actual = DEFAULT_CATEGORY;
        }

        // create configurationItems
        List<ConfigurationItem> items = new ArrayList<ConfigurationItem>();
        // Every entry becomes a new item via createItemByValue; unlike setValue, no existing item
        // is looked up first.
        for (Map.Entry<String, String> entryValue : values.entrySet()) {
            // A null or "" key throws NullPointerException partway through the loop. Nothing has
            // been validated or saved at that point.
            validateKey(entryValue.getKey());
            items.add(getTypeManager().createItemByValue(actual, entryValue.getKey(),
                    entryValue.getValue(),context));
        }

        // validate configurationItems
        for (ConfigurationItem configurationItem : items) {
            // All items are validated before any is processed, so one invalid value throws and
            // none of the batch is saved.
            configurationValidationManager.validateConfigurationItem(configurationItem,context);
        }

        // process configurationItems
        for (ConfigurationItem configurationItem : items) {
            // Processing runs only after the whole batch has passed validation, so processors
            // never see a value that failed it.
            valueProcessorManager.processValueForSet(configurationItem,context);
        }
        
        // save configurationItems
        getTypeManager().saveConfigurationItems(items,context);
    }

    /**
     * <p>
     * Set the values of {@link ConfigurationItem}s with the given category.
     * </p>
     * <p>
     * A {@link ConfigurationItem} is created for each entry of the given map
     * with the given category. The {@link ConfigurationItem}'s value will
     * be changed by registered {@link IConfigurationValueProcessor}'s instance.
     * </p>
     * 
     * @param category
     *            the category of {@link ConfigurationItem}, if it is null or
     *            empty, it will use the default category.
     * @param values
     *            the value of {@link ConfigurationItem} map to save, if it is
     *            null or empty, nothing is saved
     * @throws IllegalConfigurationItemValueException if one of item in the given map is not valid.
     */
    public void setValuesByCategory(String category, Map<String, String> values)
            throws IllegalConfigurationItemValueException {
    	this.setValuesByCategory(category, values, null);
    }

    /**
     * Null check of given key.
     * 
     * @param key
     *            key to check
     * @exception NullPointerException
     *                if the input value is empty
     */
    protected void validateKey(String key) {
        // Throws NullPointerException rather than IllegalArgumentException; the public getters and
        // setters document this exception.
        if (isEmpty(key)) {
            LOG.warn(KEY_IS_EMPTY);
            throw new NullPointerException(KEY_IS_EMPTY);
        }
    }

    private IConfigurationTypeManager<ConfigurationItem> getTypeManager() {
        return typeManager;
    }

    /**
     * <p>Getter for the field <code>type</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getType() {
        return type;
    }

    private boolean isEmpty(String str) {
        // Only null and the exact empty string count as empty; whitespace does not.
        return null == str || "".equals(str);
    }
}
