/*
 * Wires the analog alarm extractor, single-item saver, batch saver and alarm service into the
 * shared base class, and supplies a fixed sheet name.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.AnalogAlarm;
import com.garritia.mono.alarm.services.AbstractAlarmService;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class AnalogAlarmTypeService extends AbstractAlarmImporter2<AnalogAlarm> {
    /**
     * The label is a compile-time constant, so the sheet name is the same for every instance and
     * call.
     */
    private static final String ANALOG_TYPE_LABEL = "Analog Alarms";

    /**
     * Spring fills each parameter with the bean matching its generic type, such as
     * ModelSaver<AnalogAlarm>.
     */
    public AnalogAlarmTypeService(ModelExtractor<AnalogAlarm> modelExtractor, ModelSaver<AnalogAlarm> modelSaver, BatchSaver<AnalogAlarm> batchSaver, AbstractAlarmService<AnalogAlarm> alarmService) {
        super(modelExtractor, modelSaver, batchSaver, alarmService);
    }

    @Override
    public String getSheetName() {
        return ANALOG_TYPE_LABEL;
    }
}
