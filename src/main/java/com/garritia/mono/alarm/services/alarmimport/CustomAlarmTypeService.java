/*
 * Connects the custom alarm extractor, single and batch savers and alarm service to the shared
 * base class, and returns a constant sheet label.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.CustomAlarm;
import com.garritia.mono.alarm.services.AbstractAlarmService;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class CustomAlarmTypeService extends AbstractAlarmImporter2<CustomAlarm> {
    /**
     * The label is a compile-time constant, so getSheetName returns the same string on every call.
     */
    private static final String CUSTOM_TYPE_LABEL = "Custom Alarms";

    @Override
    public String getSheetName() {
        return CUSTOM_TYPE_LABEL;
    }

    /**
     * Spring supplies each argument by matching its CustomAlarm-typed interface.
     */
    public CustomAlarmTypeService(ModelExtractor<CustomAlarm> modelExtractor, ModelSaver<CustomAlarm> modelSaver, BatchSaver<CustomAlarm> batchSaver, AbstractAlarmService<CustomAlarm> alarmService) {
        super(modelExtractor, modelSaver, batchSaver, alarmService);
    }
}
