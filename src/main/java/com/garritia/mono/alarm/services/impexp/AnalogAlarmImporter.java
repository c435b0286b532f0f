/*
 * Binds the alarm importer base to the sheet named Analog Alarms. Spring supplies the extractor,
 * item saver and batch saver typed for AnalogAlarm.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.AnalogAlarm;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

/**
 * Importer for analog alarms from an Excel workbook sheet
 */
@Component
public class AnalogAlarmImporter extends AbstractAlarmImporter<AnalogAlarm> {
    /**
     * Sheet name reported through getSheetName, which identifies where analog alarm rows are read
     * from.
     */
    private static final String ANALOG_ALARMS_SHEET = "Analog Alarms";

    @Override
    public String getSheetName() {
        return ANALOG_ALARMS_SHEET;
    }

    public AnalogAlarmImporter(SheetExtractor<AnalogAlarm> sheetExtractor, ItemSaver<AnalogAlarm> itemSaver, BatchSaver<AnalogAlarm> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
