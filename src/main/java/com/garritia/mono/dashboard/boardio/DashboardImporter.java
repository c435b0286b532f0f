package com.garritia.mono.dashboard.boardio;

import com.garritia.mono.impexp.excel.Importer;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.type.ImportExportType;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Imports dashboard groups and the dashboards in them from an Excel workbook
 */
@Component
public class DashboardImporter implements Importer {
	private final DashboardSheetHandler dashboardSheet;
	private final DashboardGroupSheetHandler groupSheet;

	@Override
	@PreAuthorize("hasAuthority('IMPORT_DASHBOARD')")
	public ImportResult importWorkbook(Workbook workbook, ZipFile file) {
		// Groups first, then the dashboards that refer to them
		return groupSheet.importWorkbook(workbook, file).combine(dashboardSheet.importWorkbook(workbook, file));
	}

	public DashboardImporter(DashboardGroupSheetHandler groupSheetHandler, DashboardSheetHandler dashboardSheetHandler) {
		this.groupSheet = groupSheetHandler;
		this.dashboardSheet = dashboardSheetHandler;
	}

	@Override
	public ImportExportType getFormat() {
		return ImportExportType.DASHBOARD;
	}
}
