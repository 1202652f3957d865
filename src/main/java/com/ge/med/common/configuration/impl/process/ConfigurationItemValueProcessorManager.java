/*
 * Fetches the value processors registered for a given type once, when constructed, and runs them
 * in list order over an item. processValueForGet runs each processor's get hook, and
 * processValueForSet runs each processor's set hook, passing the same context map to each.
 */
package com.ge.med.common.configuration.impl.process;

import com.ge.med.common.configuration.ConfigurationItem;
import com.ge.med.common.configuration.ConfigurationRegistry;
import com.ge.med.common.configuration.impl.IConfigurationValueProcessor;

import java.util.List;
import java.util.Map;

public class ConfigurationItemValueProcessorManager {
    
    private List<IConfigurationValueProcessor<ConfigurationItem>> processors;
    
    public ConfigurationItemValueProcessorManager(String type){
        this.processors = ConfigurationRegistry.getValueProcessorByType(type);
    }

    public void processValueForGet(ConfigurationItem configurationItem, Map<String, Object> context){
        if(!hasProcessor()){
            return;
        }
        for(IConfigurationValueProcessor<ConfigurationItem> valueProcessor: getProcessors()){
            valueProcessor.processValueForGet(configurationItem, context);
        }
    }
    
    public void processValueForSet(ConfigurationItem configurationItem, Map<String, Object> context){
        if(!hasProcessor()){
            return;
        }
        for(IConfigurationValueProcessor<ConfigurationItem> valueProcessor: getProcessors()){
            valueProcessor.processValueForSet(configurationItem, context);
        }
    }
    
    /**
     * A null or empty list makes both processing methods return without doing anything.
     */
    protected boolean hasProcessor(){
        return this.processors != null && this.processors.size() > 0;
    }

    protected List<IConfigurationValueProcessor<ConfigurationItem>> getProcessors() {
        return processors;
    }
    
}
