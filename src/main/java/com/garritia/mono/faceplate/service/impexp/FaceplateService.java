/*
 * Imports the faceplate sheets of a workbook in a fixed order and sums their outcomes. Faceplates
 * are read first, then elements and placeholders, whose entities each require a faceplate. Every
 * step gets the same workbook and zip, and its ImportResult is folded into the running total with
 * combine.
 */
package com.garritia.mono.faceplate.service.impexp;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.faceplate.excel.FaceplateElementSheet;
import com.garritia.mono.faceplate.excel.FaceplatePlaceholderSheet;
import com.garritia.mono.faceplate.excel.FaceplateSheet;
import com.garritia.mono.impexp.excel.Importer;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * The faceplate importer that the import coordinator runs (bean named apart from faceplate.service.FaceplateService).
 */
@Component("faceplateWorkbookImporter")
public class FaceplateService implements Importer {
    private final FaceplateSheet faceplateSheet;
    private final FaceplateElementSheet elementSheet;
    private final FaceplatePlaceholderSheet placeholderSheet;

    /**
     * Spring Security checks the IMPORT_FACEPLATE authority before the body runs, so a caller
     * without it reaches none of the three sheets.
     */
    @PreAuthorize("hasAuthority('IMPORT_FACEPLATE')")
    @Override
    public ImportResult importWorkbook(Workbook workbook, ZipFile zip) {
        ImportResult result = faceplateSheet.importFromWorkbook(workbook, zip);
        result = result.combine(elementSheet.importFromWorkbook(workbook, zip));
        result = result.combine(placeholderSheet.importFromWorkbook(workbook, zip));

        return result;
    }

    public FaceplateService(FaceplateSheet faceplateSheet, FaceplateElementSheet elementSheet,
			FaceplatePlaceholderSheet placeholderSheet) {
		super();
		this.faceplateSheet = faceplateSheet;
		this.elementSheet = elementSheet;
		this.placeholderSheet = placeholderSheet;
	}

	@Override
	public ImportExportType getFormat() {
		return ImportExportType.FACEPLATE;
	}
}
