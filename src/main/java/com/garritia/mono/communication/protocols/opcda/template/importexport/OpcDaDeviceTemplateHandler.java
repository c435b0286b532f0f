/*
 * Makes the OPC DA device template importer a Spring component. It hands the inherited
 * AbstractImporter three parts: a sheet extractor that reads rows, an item saver that handles each
 * template, and a batch saver. It also supplies the sheet name and the import/export type this
 * importer is tied to.
 */
package com.garritia.mono.communication.protocols.opcda.template.importexport;

import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.datasource.sql.model.metadata.FunctionMetadata;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class OpcDaDeviceTemplateHandler extends AbstractImporter<OpcDaDeviceTemplate> {

    public OpcDaDeviceTemplateHandler(
            SheetExtractor<OpcDaDeviceTemplate> templateReader,
            ItemSaver<OpcDaDeviceTemplate> templateSaver,
            BatchSaver<OpcDaDeviceTemplate> batchSaver
    ) {
        super(templateReader, templateSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        // The sheet name comes from a FunctionMetadata.decode call rather than a literal, so the
        // workbook tab must match exactly what that call returns.
        return FunctionMetadata.decode("");
    }

    @Override
    public ImportExportType getFormat() {
        // Ties this importer to the OPC_DA import/export type.
        return ImportExportType.OPC_DA;
    }
}
