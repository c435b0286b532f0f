package com.garritia.mono.tracking.impexp;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.tracking.service.MonitorVariableService;
import com.garritia.mono.tracking.model.MonitorVariable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MonitorVariableProcessor implements ItemSaver<MonitorVariable> {
    @Autowired
    MonitorVariableService monitorVariableService;
    @Override
    public MonitorVariable process(MonitorVariable item) {
        return monitorVariableService.save(item);
    }
}
