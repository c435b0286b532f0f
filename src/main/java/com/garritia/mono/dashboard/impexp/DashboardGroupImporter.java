/*
 * Imports dashboard groups from the "Board Groups" sheet. It reuses the shared sheet importer with
 * DashboardGroup-typed extractor and saver beans and sends each object given to persist to the
 * service's prepareGroup. DashboardImporter runs it before the board importer.
 */
package com.garritia.mono.dashboard.impexp;

import com.garritia.mono.dashboard.model.DashboardGroup;
import com.garritia.mono.dashboard.service.DashboardService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class DashboardGroupImporter extends AbstractSheetImporter<DashboardGroup> {
    private final DashboardService dashboardService;

    /**
     * The three row-import collaborators are resolved by their DashboardGroup generic type and
     * handed to the base class.
     */
    public DashboardGroupImporter(ModelExtractor<DashboardGroup> rowMapper,
                                  ModelSaver<DashboardGroup> saver,
                                  BatchSaver<DashboardGroup> listSaver,
                                  DashboardService dashboardService) {
        super(rowMapper, saver, listSaver);
        this.dashboardService = dashboardService;
    }

    private static final String sheetName = "Board Groups";

    @Override
    protected void persist(DashboardGroup obj) {
        dashboardService.prepareGroup(obj);
    }

    @Override
    public String getSheetName() {
        return sheetName;
    }

    @Override
    public ImportExportType getCheckType() {
        // Shares the DASHBOARD type with the board importer and the exporter.
        return ImportExportType.DASHBOARD;
    }
}
