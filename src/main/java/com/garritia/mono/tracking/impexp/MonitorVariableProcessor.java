/*
 * Per-item step for imported monitor variables: each MonitorVariable is passed to
 * MonitorService.prepareVariable, and the same instance is returned, so any changes made there
 * stay on the object the caller receives.
 */
package com.garritia.mono.tracking.impexp;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.tracking.monitor.MonitorService;
import com.garritia.mono.tracking.model.MonitorVariable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MonitorVariableProcessor implements ItemSaver<MonitorVariable> {
    /**
     * Set by field injection after construction, unlike the constructor injection used by the
     * other classes here.
     */
    @Autowired
    MonitorService monitorVariableService;
    @Override
    public MonitorVariable save(MonitorVariable item) {
        monitorVariableService.prepareVariable(item);
        return item;
    }
}
