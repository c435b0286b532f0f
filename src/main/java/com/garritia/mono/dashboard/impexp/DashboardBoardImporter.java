/*
 * Imports dashboards from the "Boards" sheet of a workbook. It plugs Dashboard-typed row
 * extraction and saving beans into the shared sheet importer and sends each object given to
 * persist to the dashboard service. DashboardImporter runs it after the group importer.
 */
package com.garritia.mono.dashboard.impexp;

import com.garritia.mono.dashboard.model.Dashboard;
import com.garritia.mono.dashboard.service.DashboardService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class DashboardBoardImporter extends AbstractSheetImporter<Dashboard> {

    private final DashboardService dashboardService;

    /**
     * Spring picks the extractor, single saver and batch saver by their Dashboard generic type,
     * and they are passed up to the base class unchanged.
     */
    public DashboardBoardImporter(ModelExtractor<Dashboard> rowMapper,
                                  ModelSaver<Dashboard> saver,
                                  BatchSaver<Dashboard> listSaver,
                                  DashboardService dashboardService) {
        super(rowMapper, saver, listSaver);
        this.dashboardService = dashboardService;
    }

    private static final String sheetName = "Boards";

    @Override
    public String getSheetName() {
        return sheetName;
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.DASHBOARD;
    }

    @Override
    protected void persist(Dashboard obj) {
        dashboardService.prepareDashboard(obj);
    }
}
