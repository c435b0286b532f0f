/*
 * Serves as the entry point for a dashboard import. importWorkbook runs the group importer and
 * then the board importer on the same workbook and zip file, and merges their results with
 * ImportResult.combine. Access is guarded by the IMPORT_DASHBOARD authority.
 */
package com.garritia.mono.dashboard.boardio;

import com.garritia.mono.dashboard.impexp.DashboardBoardImporter;
import com.garritia.mono.dashboard.impexp.DashboardGroupImporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.Importer;
import com.garritia.mono.impexp.model.ImportResult;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Imports dashboard groups and the dashboards in them from an Excel workbook
 */
@Component
public class DashboardImporter implements Importer {
	private final DashboardGroupImporter groupImporter;
	private final DashboardBoardImporter boardImporter;

	/**
	 * Java runs the receiver call to completion before it evaluates the argument, so the order
	 * comes from the expression itself. An exception during the group import stops the board
	 * import from starting.
	 */
	@Override
	@PreAuthorize("hasAuthority('IMPORT_DASHBOARD')")
	public ImportResult importWorkbook(Workbook workbook, ZipFile file) {
		// Groups first, then the dashboards that refer to them
		return groupImporter.importFromWorkbook(workbook, file).combine(boardImporter.importFromWorkbook(workbook, file));
	}

	public DashboardImporter(DashboardGroupImporter groupImporter, DashboardBoardImporter boardImporter) {
		this.groupImporter = groupImporter;
		this.boardImporter = boardImporter;
	}

	@Override
	public ImportExportType getFormat() {
		return ImportExportType.DASHBOARD;
	}
}
