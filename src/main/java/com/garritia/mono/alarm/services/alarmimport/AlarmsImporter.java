/*
 * Runs three sheet importers one after another on the same workbook and zip file. It merges their
 * results into one ImportResult, all behind the IMPORT_ALARMS authority check.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.SheetImporter;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class AlarmsImporter implements SheetImporter {
    /**
     * The three collaborators are used only by importFromWorkbook, in the order
     * alarmGroupImporter, digitalAlarmImporter, analogAlarmImporter.
     */
    private final DigitalAlarmImporter digitalAlarmImporter;
    private final AnalogAlarmTypeService alarmGroupImporter;
    private final CustomAlarmTypeService analogAlarmImporter;

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.ALARMS;
    }

    public AlarmsImporter(AnalogAlarmTypeService alarmGroupImporter,
                          DigitalAlarmImporter digitalAlarmImporter,
                          CustomAlarmTypeService analogAlarmImporter) {
        this.alarmGroupImporter = alarmGroupImporter;
        this.digitalAlarmImporter = digitalAlarmImporter;
        this.analogAlarmImporter = analogAlarmImporter;
    }

    /**
     * The importers run in sequence on the same workbook. If one throws, the later ones never run
     * and no combined result is returned.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_ALARMS')")
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        ImportResult alarmGroupResult = alarmGroupImporter.importFromWorkbook(workbook, zipFile);
        ImportResult digitalAlarmResult = digitalAlarmImporter.importFromWorkbook(workbook, zipFile);
        ImportResult analogAlarmResult = analogAlarmImporter.importFromWorkbook(workbook, zipFile);

        // Combines the results in the same order the importers ran.
        return alarmGroupResult.combine(digitalAlarmResult).combine(analogAlarmResult);
    }
}
