/*
 * Batch step for imported monitor variables: the full list is passed in one call to
 * MonitorService.saveVariables.
 */
package com.garritia.mono.tracking.impexp;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.tracking.monitor.MonitorService;
import com.garritia.mono.tracking.model.MonitorVariable;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MonitorVariableSaver implements BatchSaver<MonitorVariable> {
    /**
     * Set by field injection after construction rather than through a constructor.
     */
    @Autowired
    MonitorService monitorVariableService;
    @Override
    public void saveAll(List<MonitorVariable> items) {
        monitorVariableService.saveVariables(items);
    }
}
