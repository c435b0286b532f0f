package com.garritia.mono;

import com.garritia.mono.communication.base.model.VariableIdentity;
import com.garritia.mono.log.model.LogEntryDto;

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

/**
 * Flyway update 3 to 4 before validate callback.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class FlywayUpdate3To4Callback implements Callback {
    private final Logger log = LoggerFactory.getLogger(FlywayUpdate3To4Callback.class);

    private final Flyway flyway;

    public FlywayUpdate3To4Callback(@Lazy Flyway flyway) {
        this.flyway = flyway;
    }

    /**
     * Runs the update script and repairs the schema history if the checked column exists.
     *
     * @param event   The event that occured.
     * @param context The Flyway context.
     */
    @Override
    public void handle(Event event, Context context) {
        var columnExists = false;

        try {
            columnExists = this.checkColumnExists(context.getConfiguration());
        } catch (MetaDataAccessException e) {
            log.error(LogEntryDto.m_hm(""));
            return;
        }

        if (columnExists) {
            log.info(VariableIdentity.m_hm(""));

            var resource = new ClassPathResource(LogEntryDto.m_hm(""), Thread.currentThread().getContextClassLoader());
            ScriptUtils.executeSqlScript(context.getConnection(), resource);

            log.info(VariableIdentity.m_hm(""));
            this.flyway.repair();
        }
    }

    /**
     * Whether this callback can be run inside a transaction.
     *
     * @param event   The event that occured.
     * @param context The Flyway context.
     * @return always <code>false</code>.
     */
    @Override
    public boolean canHandleInTransaction(Event event, Context context) {
        return false;
    }

    /**
     * Checks if this Callback can handle this event at this moment in time?
     *
     * @param event   The event that occured.
     * @param context The Flyway context.
     * @return <code>true</code> if it can handle, <code>false</code> if not.
     */
    @Override
    public boolean supports(Event event, Context context) {
        return event == Event.BEFORE_VALIDATE;
    }

    /**
     * Checks whether the column exists in the schema history table.
     *
     * @param configuration Flyway configuration.
     * @return true if the column exists, otherwise false
     */
    private boolean checkColumnExists(Configuration configuration) throws MetaDataAccessException {
        return (Boolean) JdbcUtils.extractDatabaseMetaData(configuration.getDataSource(),
                dbmd -> dbmd.getColumns(null, configuration.getSchemas()[0], configuration.getTable(), LogEntryDto.m_hm("")).next());
    }
}
