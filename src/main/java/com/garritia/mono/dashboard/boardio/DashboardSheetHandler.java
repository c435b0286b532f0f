/*
 * Ties the dashboard import to the sheet named "Boards". The extractor, the item saver and the
 * batch saver for Dashboard are injected and handed to AbstractImporter, and getFormat files this
 * handler under ImportExportType.DASHBOARD.
 */
package com.garritia.mono.dashboard.boardio;

import com.garritia.mono.dashboard.model.Dashboard;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.type.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class DashboardSheetHandler extends AbstractImporter<Dashboard> {
    private static final String boardsSheetName = "Boards";

    @Override
	public ImportExportType getFormat() {
		return ImportExportType.DASHBOARD;
	}

	/**
	 * Parameters are matched by generic type. In this package, DashboardRowParser,
	 * DashboardProcessor and DashboardWriter provide the Dashboard extractor and savers.
	 */
	public DashboardSheetHandler(SheetExtractor<Dashboard> sheetExtractor, ItemSaver<Dashboard> itemSaver,
			BatchSaver<Dashboard> batchSaver) {
		super(sheetExtractor, itemSaver, batchSaver);
	}

    @Override
    public String getSheetName() {
        return boardsSheetName;
    }

}
