/*
 * Makes the OPC DA variable template importer a Spring component. It hands the inherited
 * AbstractImporter a sheet extractor, an item saver and a batch saver. It also supplies the sheet
 * name and the import/export type this importer is tied to.
 */
package com.garritia.mono.communication.protocols.opcda.template.importexport;

import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class OpcDaVariableTemplateHandler extends AbstractImporter<OpcDaVariableTemplate> {

    public OpcDaVariableTemplateHandler(
            SheetExtractor<OpcDaVariableTemplate> templateReader,
            ItemSaver<OpcDaVariableTemplate> templateSaver,
            BatchSaver<OpcDaVariableTemplate> batchSaver
    ) {
        super(templateReader, templateSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        // The sheet name comes from a DataTransferSummary.decode call rather than a literal, so
        // the workbook tab must match exactly what that call returns.
        return DataTransferSummary.decode("");
    }

    @Override
    public ImportExportType getFormat() {
        // Ties this importer to the same OPC_DA type as the device importer.
        return ImportExportType.OPC_DA;
    }
}
