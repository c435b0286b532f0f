/*
 * Import side of the datasource spreadsheet exchange: it passes a sheet extractor, a per-item
 * saver and a batch saver to CustomDatasourceImporter and tags itself with the INFLUXDB_DATASOURCE
 * type and its own sheet name. Spring injects the three constructor arguments by their generic
 * type. In this package the matching components are InfluxDBDatasourceRowParser,
 * InfluxDBDatasourceProcessor and InfluxDBDatasourceBulkSaver.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.datasource.base.impexp.CustomDatasourceImporter;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBDatasource;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.model.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class InfluxDBDatasourceImportExporter extends CustomDatasourceImporter<CustomInfluxDBDatasource> {

    public InfluxDBDatasourceImportExporter(SheetExtractor<CustomInfluxDBDatasource> sheetExtractor,
                                            ItemSaver<CustomInfluxDBDatasource> itemSaver,
                                            BatchSaver<CustomInfluxDBDatasource> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.INFLUXDB_DATASOURCE;
    }

    @Override
    public String getSheetName() {
        return FiredAlarmDto.decodeString("");
    }
}
