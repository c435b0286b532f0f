/*
 * Base for sheet importers of one alarm subtype, plugging alarm-specific behaviour into the
 * generic sheet import of AbstractSheetImporter. Subclasses supply the extractor, the per-row and
 * batch savers and the matching alarm service. All of them share the ALARMS check type and the
 * IMPORT_ALARMS authority check.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.services.AbstractAlarmService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

abstract class AbstractAlarmImporter2<T extends Alarm> extends AbstractSheetImporter<T> {
    protected final AbstractAlarmService<T> alarmService;

    protected AbstractAlarmImporter2(
        ModelExtractor<T> modelExtractor,
        ModelSaver<T> modelSaver,
        BatchSaver<T> batchSaver,
        AbstractAlarmService<T> alarmService
    ) {
        super(modelExtractor, modelSaver, batchSaver);

        this.alarmService = alarmService;
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.ALARMS;
    }

    /**
     * The per-entity hook only calls the service's validate method; nothing in this override
     * writes the model itself.
     */
    @Override
    protected void persistEntity(T model) {
        alarmService.validate(model);
    }

    /**
     * Overridden only to attach the IMPORT_ALARMS authority check; the import itself runs entirely
     * in the superclass.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_ALARMS')")
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        return super.importFromWorkbook(workbook, zipFile);
    }
}
