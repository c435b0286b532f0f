/*
 * Single ALARM-format importer that runs the analog, digital and custom sheet importers over the
 * same workbook and zip file, and merges their three results into one.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.impexp.excel.Importer;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class AlarmImporter implements Importer {
    private final AnalogAlarmImporter analogAlarmImporter;
    private final DigitalAlarmImporter digitalAlarmImporter;
    private final CustomAlarmImporter customAlarmImporter;

    public AlarmImporter(AnalogAlarmImporter analogAlarmImporter, DigitalAlarmImporter digitalAlarmImporter, CustomAlarmImporter customAlarmImporter) {
        this.analogAlarmImporter = analogAlarmImporter;
        this.digitalAlarmImporter = digitalAlarmImporter;
        this.customAlarmImporter = customAlarmImporter;
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.ALARM;
    }

    /**
     * Combines the results of the analog, digital and custom alarm sheet importers
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_ALARMS')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile zipFile) {
        // Java evaluates these in order: analog first, then digital, then custom, with each result
        // combined as it arrives. If one importer throws, the later ones never run and no partial
        // result is returned.
        return analogAlarmImporter.importWorkbook(workbook, zipFile).combine(
                digitalAlarmImporter.importWorkbook(workbook, zipFile)).combine(
                        customAlarmImporter.importWorkbook(workbook, zipFile));
    }

}
