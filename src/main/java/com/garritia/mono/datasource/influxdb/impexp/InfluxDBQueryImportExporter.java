/*
 * Import side of the query spreadsheet exchange: it passes a sheet extractor, a per-item saver and
 * a batch saver to CustomQueryImporter and reports the INFLUXDB_QUERY type with its own sheet
 * name. Spring injects the three constructor arguments by generic type. In this package the
 * matching components are InfluxDBQueryRowParser, InfluxDBQueryProcessor and
 * InfluxDBQueryBulkSaver.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.datasource.base.impexp.CustomQueryImporter;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBQuery;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.model.ImportExportType;
import com.garritia.mono.mail.model.MailerWithSettings;

import org.springframework.stereotype.Component;

@Component
public class InfluxDBQueryImportExporter extends CustomQueryImporter<CustomInfluxDBQuery> {
    @Override
    public String getSheetName() {
        return MailerWithSettings.decodeString("");
    }

    public InfluxDBQueryImportExporter(SheetExtractor<CustomInfluxDBQuery> sheetExtractor,
                                       ItemSaver<CustomInfluxDBQuery> itemSaver,
                                       BatchSaver<CustomInfluxDBQuery> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.INFLUXDB_QUERY;
    }
}
