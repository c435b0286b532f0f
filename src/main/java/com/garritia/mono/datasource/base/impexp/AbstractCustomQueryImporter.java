/*
 * Imports custom query rows from a workbook through the inherited AbstractSheetImporter flow,
 * built from the subclass's extractor, saver and batch saver, and puts that import behind the
 * IMPORT_CUSTOM_QUERY authority.
 */
package com.garritia.mono.datasource.base.impexp;

import com.garritia.mono.custom_datasource.base.model.CustomQuery;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Provides base implementation to handle custom query row imports
 */
public abstract class AbstractCustomQueryImporter<T extends CustomQuery> extends AbstractSheetImporter<T> {
    public AbstractCustomQueryImporter(ModelExtractor<T> modelExtractor, ModelSaver<T> modelSaver, BatchSaver<T> batchSaver) {
        super(modelExtractor, modelSaver, batchSaver);
    }

    /**
     * Overridden only to attach the authority check; the import and its ImportResult come
     * unchanged from the superclass.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_CUSTOM_QUERY')")
    public ImportResult importFromWorkbook(Workbook wb, ZipFile zipFile) {
        return super.importFromWorkbook(wb, zipFile);
    }
}
