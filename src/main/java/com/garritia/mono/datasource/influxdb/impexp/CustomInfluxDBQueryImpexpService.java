/*
 * Imports InfluxDB queries by plugging an extractor, a single-item saver and a batch saver into
 * the shared query importer. It supplies the sheet name and the QUERY check type, and persists
 * each query through CustomInfluxDBQueryService.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.datasource.base.impexp.AbstractCustomQueryImporter;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBQuery;
import com.garritia.mono.datasource.influxdb.service.CustomInfluxDBQueryService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.space.restcontrollers.SpaceController;

import org.springframework.stereotype.Component;

@Component
public class CustomInfluxDBQueryImpexpService extends AbstractCustomQueryImporter<CustomInfluxDBQuery> {
	/**
	 * Used only by persist.
	 */
	private final CustomInfluxDBQueryService queryService;

	@Override
	public String getSheetName() {
		return SpaceController.decodeString("");
	}

	/**
	 * The extractor and savers are handed to the superclass, and only the query service is kept
	 * here.
	 */
	public CustomInfluxDBQueryImpexpService(ModelExtractor<CustomInfluxDBQuery> modelExtractor, ModelSaver<CustomInfluxDBQuery> modelSaver, BatchSaver<CustomInfluxDBQuery> batchSaver, CustomInfluxDBQueryService queryService) {
		super(modelExtractor, modelSaver, batchSaver);
		this.queryService = queryService;
	}

	@Override
	public ImportExportType getCheckType() {
		return ImportExportType.QUERY;
	}

	@Override
	protected void persist(CustomInfluxDBQuery query) {
		// Uses save, not an upsert as the datasource savers do.
		queryService.save(query);
	}
}
