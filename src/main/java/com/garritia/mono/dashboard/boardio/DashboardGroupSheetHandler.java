/*
 * Ties the dashboard-group import to the sheet named "Board Groups". The row extractor, the
 * per-item saver and the batch saver are injected and handed to AbstractImporter, and getFormat
 * files this handler under ImportExportType.DASHBOARD.
 */
package com.garritia.mono.dashboard.boardio;

import com.garritia.mono.dashboard.model.DashboardGroup;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.type.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class DashboardGroupSheetHandler extends AbstractImporter<DashboardGroup> {
    private static final String groupsSheetName = "Board Groups";

	@Override
	public ImportExportType getFormat() {
		return ImportExportType.DASHBOARD;
	}

	/**
	 * Spring resolves each parameter by its generic type. In this package, DashboardGroupProcessor
	 * and DashboardGroupWriter fill the two saver roles, and a second bean of the same type would
	 * make the injection ambiguous.
	 */
	public DashboardGroupSheetHandler(SheetExtractor<DashboardGroup> sheetExtractor, ItemSaver<DashboardGroup> itemSaver,
			BatchSaver<DashboardGroup> batchSaver) {
		super(sheetExtractor, itemSaver, batchSaver);
	}

    @Override
    public String getSheetName() {
        return groupsSheetName;
    }

}
