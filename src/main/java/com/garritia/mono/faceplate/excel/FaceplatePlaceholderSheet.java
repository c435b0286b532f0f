/*
 * Registers the Faceplate Placeholders sheet with the generic importer, wiring the placeholder row
 * parser, single-item persister and list saver into AbstractSheetImporter. The type check reports
 * FACEPLATE, matching the other faceplate sheets.
 */
package com.garritia.mono.faceplate.excel;

import com.garritia.mono.faceplate.model.FaceplatePlaceholder;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class FaceplatePlaceholderSheet extends AbstractSheetImporter<FaceplatePlaceholder> {
    @Override
    public String getSheetName() {
        return "Faceplate Placeholders";
    }

    /**
     * Spring chooses each argument by its generic type, so the FaceplatePlaceholder parser and
     * savers are injected here rather than the element or faceplate ones.
     */
    public FaceplatePlaceholderSheet(ModelExtractor<FaceplatePlaceholder> parser, ModelSaver<FaceplatePlaceholder> persister,
                                   BatchSaver<FaceplatePlaceholder> listSaver) {
        super(parser, persister, listSaver);
    }

	@Override
	public ImportExportType getCheckType() {
		return ImportExportType.FACEPLATE;
	}
}
