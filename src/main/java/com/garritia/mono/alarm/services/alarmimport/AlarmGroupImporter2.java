/*
 * Imports alarm groups from one workbook sheet on top of AbstractSheetImporter. Row extraction and
 * saving are done by the injected extractor and savers. This class adds the sheet name, the
 * ALARM_GROUPS check type, an authority check and a validation hook run per group.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class AlarmGroupImporter2 extends AbstractSheetImporter<AlarmGroup> {
    /**
     * The name this importer reports through getSheetName.
     */
    private static final String sheetName = "Alarm Groups";

    @Override
    public String getSheetName() {
        return sheetName;
    }

    private final AlarmGroupService alarmGroupService;

    public AlarmGroupImporter2(
        ModelExtractor<AlarmGroup> modelExtractor,
        ModelSaver<AlarmGroup> modelSaver,
        BatchSaver<AlarmGroup> batchSaver, AlarmGroupService alarmGroupService
    ) {
        super(modelExtractor, modelSaver, batchSaver);

        this.alarmGroupService = alarmGroupService;
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.ALARM_GROUPS;
    }

    /**
     * Exists only to require the IMPORT_ALARM_GROUPS authority before the superclass runs the
     * import.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_ALARM_GROUPS')")
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        return super.importFromWorkbook(workbook, zipFile);
    }

    /**
     * Each group is only validated through the group service here.
     */
    @Override
    protected void persistEntity(AlarmGroup model) {
        alarmGroupService.validateGroup(model);
    }
}
