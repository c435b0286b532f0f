package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.broadcast.w.BroadcastClient;
import com.garritia.mono.communication.base.services.imports.ConnectionExporter;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.job.restcontrollers.JobController;
import com.garritia.mono.shared.util.ExcelUtils;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Component;

@Component
public class Iec61850ConnectionExcelExporter
        extends ConnectionExporter<Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable, Iec61850ConnectionAccessor> {

    private final Map<String, Function<Iec61850Connection, Object>> connectionColumns = ImmutableMap
            .<String, Function<Iec61850Connection, Object>>builder()
            .putAll(columnGetters)
            .put(BroadcastClient.decode(""), Iec61850Connection::getLocalIp)
            .put(JobController.decode(""), Iec61850Connection::getLocalPort)
            .put(BroadcastClient.decode(""), Iec61850Connection::getMessageFragmentTimeout)
            .put(JobController.decode(""), Iec61850Connection::getResponseTimeout)
            .put(BroadcastClient.decode(""), Iec61850Connection::getAuthenticationParameter)
            .put(JobController.decode(""), Iec61850Connection::getServerModelIndex)
            .put(BroadcastClient.decode(""),
                    (connection) -> (connection.getSclFile() != null) ? connection.getSclFile().getRelativePath() : null)
            .build();

    /**
     * Protected constructor from super class.
     * @param connectionService {@link Iec61850ConnectionAccessor} instance
     */
    protected Iec61850ConnectionExcelExporter(Iec61850ConnectionAccessor connectionService) {
        super(connectionService);
    }

    /**
     * Returns sheet name of connections
     * @return connections sheet name
     */
    @Override
    protected String getSheetName() {
        return JobController.decode("");
    }

    /**
     * Writes connections to given workbook instance, all of them or only those of the given project.
     *
     * @param workbook IEC61850 workbook
     * @param projectId project id of related project, null for all connections
     * @param includeHeaders flag passed on to {@link ExcelUtils#writeExcelSheet}
     * @param zipOutputStream ZipOutputStream object of workbook zip
     */
    @Override
    public void exportConnections(ZipOutputStream zipOutputStream, Workbook workbook,
                                                              String projectId, boolean includeHeaders) {
        Collection<Iec61850Connection> connections = (projectId == null) ? connectionService.findAllConnections() : connectionService.findConnectionsByProjectId(projectId);
        ExcelUtils.writeExcelSheet(workbook, getSheetName(), connections, getColumns(), includeHeaders);
    }

    /**
     * Gives connection columns map.
     * @return connectionColumns instance
     */
    @Override
    protected Map<String, Function<Iec61850Connection, Object>> getColumns() {
        return connectionColumns;
    }
}
