package com.ge.med.common.configuration;

import java.util.List;
import java.util.Map;

/**
 * <p>接口:IConfigurationTypeManager</p>
 *
 */
public interface IConfigurationTypeManager<T extends ConfigurationItem> {
    /**
     * <p>getConfigurationItem.</p>
     *
     * @param key a {@link java.lang.String} object.
     * @param context a {@link java.util.Map} object.
     * @return a T object.
     */
    T getConfigurationItem(String key, Map<String, Object> context);

    /**
     * <p>saveConfigurationItem.</p>
     *
     * @param item a T object.
     * @param context a {@link java.util.Map} object.
     */
    void saveConfigurationItem(T item, Map<String, Object> context);

    /**
     * <p>getConfigurationItemsByCategory.</p>
     *
     * @param category a {@link java.lang.String} object.
     * @param context a {@link java.util.Map} object.
     * @return a {@link java.util.List} object.
     */
    List<T> getConfigurationItemsByCategory(String category, Map<String, Object> context);

    /**
     * <p>saveConfigurationItems.</p>
     *
     * @param items a {@link java.util.List} object.
     * @param context a {@link java.util.Map} object.
     */
    void saveConfigurationItems(List<T> items, Map<String, Object> context);

    /**
     * <p>createItemByValue.</p>
     *
     * @param category a {@link java.lang.String} object.
     * @param key a {@link java.lang.String} object.
     * @param value a {@link java.lang.String} object.
     * @param context a {@link java.util.Map} object.
     * @return a T object.
     */
    T createItemByValue(String category, String key, String value, Map<String, Object> context);
}
