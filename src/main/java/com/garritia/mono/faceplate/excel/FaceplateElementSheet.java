/*
 * Registers the Faceplate Elements sheet with the generic sheet importer by giving
 * AbstractSheetImporter the element row parser, the single-item persister and the list saver. Its
 * type check reports FACEPLATE, the same value the faceplate and placeholder sheets return.
 */
package com.garritia.mono.faceplate.excel;

import com.garritia.mono.faceplate.model.FaceplateElement;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class FaceplateElementSheet extends AbstractSheetImporter<FaceplateElement> {

    /**
     * Spring resolves these parameters by their generic type, so the FaceplateElement parser and
     * savers are injected rather than the Faceplate or placeholder ones.
     */
    public FaceplateElementSheet(ModelExtractor<FaceplateElement> parser,
            ModelSaver<FaceplateElement> persister,
            BatchSaver<FaceplateElement> listSaver) {
        super(parser, persister, listSaver);
    }

    @Override
    public String getSheetName() {
        return "Faceplate Elements";
    }

	@Override
	public ImportExportType getCheckType() {
		return ImportExportType.FACEPLATE;
	}
}
