/*
 * Importer for the OPC DA variable worksheet. BaseVariableImporter receives the sheet extractor
 * that turns rows into variables, the per-item preparation step and the batch saver, and it runs
 * the import with them. This subclass only binds the four OPC DA model types and names the sheet
 * to read.
 */
package com.garritia.mono.communication.protocols.opcda.importexport;

import com.garritia.mono.communication.base.services.impexp.BaseVariableImporter;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.datasource.sql.restcontrollers.CustomSqlDatabaseController;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

@Component
public class OpcDaVariableImportExporter extends BaseVariableImporter<OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable> {

    public OpcDaVariableImportExporter(
            SheetExtractor<OpcDaVariable> excelReader,
            ItemSaver<OpcDaVariable> preprocessor,
            BatchSaver<OpcDaVariable> saver
    ) {
        super(excelReader, preprocessor, saver);
    }
    
    @Override
    public String getSheetName() {
        return (CustomSqlDatabaseController.decodeSheetName(""));
    }
}
