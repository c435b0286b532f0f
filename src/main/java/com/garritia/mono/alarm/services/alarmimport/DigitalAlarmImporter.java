/*
 * Concrete digital alarm sheet importer that adds only its sheet name to AbstractAlarmImporter2.
 * It receives collaborators typed for DigitalAlarm.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.alarm.services.AbstractAlarmService;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class DigitalAlarmImporter extends AbstractAlarmImporter2<DigitalAlarm> {
    private static final String sheetName = "Digital Alarms";

    @Override
    public String getSheetName() {
        return sheetName;
    }

    /**
     * Spring resolves each parameter by its generic type, so beans for the DigitalAlarm variants
     * must exist.
     */
    public DigitalAlarmImporter(
        ModelExtractor<DigitalAlarm> modelExtractor,
        ModelSaver<DigitalAlarm> modelSaver,
        BatchSaver<DigitalAlarm> batchSaver,
        AbstractAlarmService<DigitalAlarm> alarmService
    ) {
        super(modelExtractor, modelSaver, batchSaver, alarmService);
    }
}
