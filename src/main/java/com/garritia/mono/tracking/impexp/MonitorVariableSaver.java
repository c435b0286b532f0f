package com.garritia.mono.tracking.impexp;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.tracking.service.MonitorVariableService;
import com.garritia.mono.tracking.model.MonitorVariable;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MonitorVariableSaver implements BatchSaver<MonitorVariable> {
    @Autowired
    MonitorVariableService monitorVariableService;
    @Override
    public void saveAll(List<MonitorVariable> items) {
        monitorVariableService.saveAll(items);
    }
}
