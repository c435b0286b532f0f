/*
 * Answers the outstation stack's application queries for one device. Restart and time-set commands
 * from the master are turned into requests passed to connector.g.m_uj under the device's project
 * id. Each request carries a map describing the device and its connection. Keep-alive, link-state
 * and class-assignment callbacks do nothing.
 */
package com.garritia.mono.communication.protocols.dnp3;

import com.automatak.dnp3.ApplicationIIN;
import com.automatak.dnp3.OutstationApplication;
import com.automatak.dnp3.enums.AssignClassType;
import com.automatak.dnp3.enums.LinkStatus;
import com.automatak.dnp3.enums.PointClass;
import com.automatak.dnp3.enums.RestartMode;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;
import com.garritia.mono.system.model.ColdRestartRequest;
import com.garritia.mono.system.model.SetDateTimeRequest;
import com.garritia.mono.system.model.WarmRestartRequest;
import com.garritia.mono.system.restcontrollers.SystemController;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class Dnp3SlaveConnector$OutstationApplicationImpl implements OutstationApplication {
    /**
     * Read once from the device's connection in the constructor, so later project changes on the
     * connection are not seen here.
     */
    private final Integer projectId;
    final c_fba connector;
    private final Dnp3Device device;

    public Dnp3SlaveConnector$OutstationApplicationImpl(c_fba connector, Dnp3Device device) {
        this.connector = connector;
        this.device = device;
        this.projectId = device.getConnection().getProjectId();
    }

    public ApplicationIIN getApplicationIIN() {
        return ApplicationIIN.none();
    }

    /**
     * Coarse delay support means the values returned by coldRestart and warmRestart are reported
     * to the master as whole seconds.
     */
    public RestartMode coldRestartSupport() {
        return RestartMode.SUPPORTED_DELAY_COARSE;
    }

    public RestartMode warmRestartSupport() {
        return RestartMode.SUPPORTED_DELAY_COARSE;
    }

    /**
     * false tells the stack that assign-class requests are unsupported, which is why
     * recordClassAssignment is empty.
     */
    public boolean supportsAssignClass() {
        return false;
    }

    public void recordClassAssignment(
            AssignClassType type,
            PointClass clazz,
            int start,
            int stop
    ) { }

    public void onKeepAliveInitiated() {

    }

    public void onKeepAliveSuccess() {

    }

    public void onStateChange(LinkStatus state) {

    }

    public void onKeepAliveFailure() {

    }

    /**
     * Forwards the request, then tells the master to wait 30 seconds before polling again. A warm
     * restart gives 10.
     */
    public int coldRestart() {
        this.connector.g.m_uj(
                this.projectId,
                new ColdRestartRequest(this.createRequester(this.device))
        );
        return 30;
    }

    public int warmRestart() {
        this.connector.g.m_uj(
                this.projectId,
                new WarmRestartRequest(this.createRequester(this.device))
        );
        return 10;
    }

    public boolean supportsWriteAbsoluteTime() {
        return true;
    }

    /**
     * time is milliseconds since the epoch, wrapped in a Date. true is returned once m_uj returns,
     * whatever it does with the request.
     */
    public boolean writeAbsoluteTime(long time) {
        this.connector.g.m_uj(
                this.projectId,
                new SetDateTimeRequest(
                        this.createRequester(this.device),
                        new Date(time)
                )
        );
        return true;
    }

    /**
     * Builds a new map for each request from the device's name, local and remote addresses,
     * protocol value and connection name. The keys come from m_hm lookups.
     */
    private Map<String, Object> createRequester(Dnp3Device device) {
        Map<String, Object> requester = new HashMap<>();
        requester.put(
                SystemController.m_hm(""),
                device.getName()
        );
        requester.put(
                TableMetadata.m_hm(""),
                device.getLocalAddress()
        );
        requester.put(
                SystemController.m_hm(""),
                device.getRemoteAddress()
        );
        requester.put(
                TableMetadata.m_hm(""),
                device.getConnection().getProtocol().m_q()
        );
        requester.put(
                SystemController.m_hm(""),
                device.getConnection().getName()
        );
        return requester;
    }
}
