/*
 * Configures the generic query import for SQL queries. The CustomQueryImporter base is given a
 * sheet extractor and item and batch savers to turn sheet rows into queries and persist them, and
 * this class names the sheet and the format tag.
 */
package com.garritia.mono.datasource.sql.transfer;

import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.datasource.base.impexp.CustomQueryImporter;
import com.garritia.mono.datasource.sql.model.CustomSqlQuery;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.model.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class CustomSqlQueryImpExpService extends CustomQueryImporter<CustomSqlQuery> {

    @Override
    public String getSheetName() {
        return VariableService.decodeString("");
    }

    /**
     * The candidates by generic type are CustomSqlQueryProcessor as the ItemSaver and
     * CustomSqlQueryImporter as the BatchSaver.
     */
    public CustomSqlQueryImpExpService(
            SheetExtractor<CustomSqlQuery> sheetExtractor,
            ItemSaver<CustomSqlQuery> itemSaver,
            BatchSaver<CustomSqlQuery> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.CUSTOM_SQL_QUERY;
    }

}
