/*
 * Binds the alarm importer base to the sheet named Digital Alarms. Spring supplies the extractor,
 * item saver and batch saver typed for DigitalAlarm.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

@Component
public class DigitalAlarmImporter extends AbstractAlarmImporter<DigitalAlarm> {
    /**
     * Sheet name reported through getSheetName for digital alarm rows.
     */
    private static final String DIGITAL_ALARMS_SHEET = "Digital Alarms";

    @Override
    public String getSheetName() {
        return DIGITAL_ALARMS_SHEET;
    }

    public DigitalAlarmImporter(SheetExtractor<DigitalAlarm> sheetExtractor, ItemSaver<DigitalAlarm> itemSaver
            , BatchSaver<DigitalAlarm> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
