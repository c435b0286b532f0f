/*
 * Configures the generic datasource import for SQL datasources. The CustomDatasourceImporter base
 * is given a sheet extractor to turn rows into entities and an item saver and a batch saver to
 * persist them, and this class supplies the sheet name and the format tag it answers to.
 */
package com.garritia.mono.datasource.sql.transfer;

import com.garritia.mono.datasource.base.impexp.CustomDatasourceImporter;
import com.garritia.mono.datasource.sql.model.CustomSqlDatasource;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.model.ImportExportType;
import com.garritia.mono.user.service.PasswordResetTokenStore;

import org.springframework.stereotype.Component;

/**
 * Importer of datasources.
 */
@Component
public class CustomSqlDatasourceImpExpService extends
        CustomDatasourceImporter<CustomSqlDatasource> {

    /**
     * Spring resolves each argument by its generic type. CustomSqlDatasourceProcessor implements
     * the item saver and CustomSqlDatasourceImporter the batch saver for this entity.
     */
    public CustomSqlDatasourceImpExpService(
            SheetExtractor<CustomSqlDatasource> sheetExtractor,
            ItemSaver<CustomSqlDatasource> itemSaver,
            BatchSaver<CustomSqlDatasource> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        return PasswordResetTokenStore.unscramble("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.CUSTOM_SQL_DATASOURCE;
    }
}
