/*
 * Registers the Faceplates sheet with the generic importer, combining the faceplate row parser,
 * single-item persister and list saver. It also overrides the prepareItem hook so that each
 * faceplate is passed to FaceplateService.ensureProject, the one sheet here that adds a step
 * beyond parsing and saving.
 */
package com.garritia.mono.faceplate.excel;

import com.garritia.mono.faceplate.model.Faceplate;
import com.garritia.mono.faceplate.service.FaceplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class FaceplateSheet extends AbstractSheetImporter<Faceplate> {
    /**
     * Kept only for the prepareItem hook; the savers that write faceplates get their own service
     * reference.
     */
    private final FaceplateService faceplateService;

	public FaceplateSheet(
			ModelExtractor<Faceplate> modelExtractor,
			ModelSaver<Faceplate> modelSaver,
			BatchSaver<Faceplate> listSaver,
			FaceplateService faceplateService) {
		super(modelExtractor,modelSaver, listSaver);
        this.faceplateService = faceplateService;
    }

    /**
     * Each item goes to ensureProject, so project handling for a faceplate happens in the service
     * rather than in the row parser.
     */
    @Override
    protected void prepareItem(Faceplate item) {
        faceplateService.ensureProject(item);
    }

	@Override
	public ImportExportType getCheckType() {
		return ImportExportType.FACEPLATE;
	}

	@Override
	public String getSheetName() {
		return "Faceplates";
	}
}
