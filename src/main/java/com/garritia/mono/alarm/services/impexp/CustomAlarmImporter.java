/*
 * Binds the alarm importer base to the sheet named Custom Alarms. Spring supplies the extractor,
 * item saver and batch saver typed for CustomAlarm.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.CustomAlarm;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

@Component
public class CustomAlarmImporter extends AbstractAlarmImporter<CustomAlarm> {
    /**
     * Sheet name reported through getSheetName for custom alarm rows.
     */
    private static final String CUSTOM_ALARMS_SHEET = "Custom Alarms";

    @Override
    public String getSheetName() {
        return CUSTOM_ALARMS_SHEET;
    }

    public CustomAlarmImporter(SheetExtractor<CustomAlarm> sheetExtractor, ItemSaver<CustomAlarm> itemSaver, BatchSaver<CustomAlarm> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
