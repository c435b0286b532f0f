/*
 * A Flyway callback, registered as a Spring bean with highest precedence, runs only before
 * validation and outside a transaction. It reads JDBC metadata to see whether the history table in
 * the first configured schema has a given column. If it does, it runs a classpath SQL script on
 * the callback's connection and then calls repair on the injected Flyway. A metadata failure logs
 * an error and skips the script.
 */
package com.garritia.mono.flyway;

import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.impexp.model.ExtractedItem;

import java.sql.ResultSet;

import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.callback.Callback;
import org.flywaydb.core.api.callback.Context;
import org.flywaydb.core.api.callback.Event;
import org.flywaydb.core.api.configuration.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.MetaDataAccessException;
import org.springframework.stereotype.Component;

@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class FlywayUpdate3To4Callback implements Callback {
	
	private final Logger logger = LoggerFactory.getLogger(FlywayUpdate3To4Callback.class);
	private final Flyway flyway;
	
	/**
	 * The lazy proxy resolves the Flyway bean only when repair is first called.
	 */
	public FlywayUpdate3To4Callback(@Lazy Flyway flyway) {
		this.flyway = flyway;
	}
	@Override
	public void handle(Event event, Context context) {
		
		boolean isFlywayTableContainedVersionColumn = false;
		
		try {
			isFlywayTableContainedVersionColumn = tableExists(context.getConfiguration());
		} catch (MetaDataAccessException e) {
			// Returning here means the script and repair are skipped when metadata cannot be read.
			logger.error(FiredAlarmDto.decodeString(""));
			return;
		}
		
		if(isFlywayTableContainedVersionColumn == true) {
			logger.info(ExtractedItem.decodeString(""));
			ClassPathResource resource = new ClassPathResource(FiredAlarmDto.decodeString(""),Thread.currentThread().getContextClassLoader());
			ScriptUtils.executeSqlScript(context.getConnection(), resource);
			logger.info(ExtractedItem.decodeString(""));
			// Repair runs after the script so the history table is realigned before validation
			// continues.
			flyway.repair();
		}		
	}

	@Override
	public boolean supports(Event event, Context context) {
		if(event == Event.BEFORE_VALIDATE) {
			return true;
		}
		return false;
	}

	@Override
	public boolean canHandleInTransaction(Event event, Context context) {
		// False makes Flyway run the script and repair outside any transaction.
		return false;
	}

	@Override
	public String getCallbackName() {
		return FiredAlarmDto.decodeString("");
	}

	// Checks whether the Flyway history table of the first schema has a matching column
	private boolean tableExists(final Configuration configuration) throws MetaDataAccessException {

		// SQL errors come back wrapped as MetaDataAccessException; an empty schema list throws on
		// index zero.
		return JdbcUtils.extractDatabaseMetaData(configuration.getDataSource(), dbmd -> {
			final ResultSet resultSet = dbmd.getColumns(null, configuration.getSchemas()[0], configuration.getTable(), ExtractedItem.decodeString(""));
			// True when at least one matching column row exists.
			return resultSet.next();
		});
	}

}
