package com.garritia.mono.faceplate.excel;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.SheetImporter;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class FaceplateWorkbookImporter implements SheetImporter {
    private final FaceplateSheet faceplateSheet;
    private final FaceplateElementSheet elementSheet;
    private final FaceplatePlaceholderSheet placeholderSheet;

    @PreAuthorize("hasAuthority('IMPORT_FACEPLATE')")
    @Override
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zip) {
        ImportResult result = faceplateSheet.importFromWorkbook(workbook, zip);
        result = result.combine(elementSheet.importFromWorkbook(workbook, zip));
        result = result.combine(placeholderSheet.importFromWorkbook(workbook, zip));

        return result;
    }

    public FaceplateWorkbookImporter(FaceplateSheet faceplateSheet, FaceplateElementSheet elementSheet,
			FaceplatePlaceholderSheet placeholderSheet) {
		super();
		this.faceplateSheet = faceplateSheet;
		this.elementSheet = elementSheet;
		this.placeholderSheet = placeholderSheet;
	}

	@Override
	public ImportExportType getCheckType() {
		return ImportExportType.FACEPLATE;
	}
}
