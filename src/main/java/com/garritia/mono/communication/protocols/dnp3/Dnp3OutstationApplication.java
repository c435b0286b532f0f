/*
 * Answers outstation-side requests from a DNP3 master for one device by turning them into system
 * requests. These are sent through dnp3Communication.systemConfig under the device's project id.
 * Cold restarts, warm restarts and absolute time writes each send a request carrying the device
 * description built by deviceInfo, then report a restart delay or success back to the stack. Class
 * assignment is declared unsupported, and the link state and keep-alive callbacks do nothing.
 */
package com.garritia.mono.communication.protocols.dnp3;

import com.automatak.dnp3.ApplicationIIN;
import com.automatak.dnp3.OutstationApplication;
import com.automatak.dnp3.enums.AssignClassType;
import com.automatak.dnp3.enums.LinkStatus;
import com.automatak.dnp3.enums.PointClass;
import com.automatak.dnp3.enums.RestartMode;
import com.garritia.mono.alarm.model.AlarmGroupSummary;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.shared.aspects.SpaceFilterAspect;
import com.garritia.mono.system.model.ColdRestartRequest;
import com.garritia.mono.system.model.SetDateTimeRequest;
import com.garritia.mono.system.model.WarmRestartRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class Dnp3OutstationApplication implements OutstationApplication {

    final Dnp3Communication dnp3Communication;
    private final String projectId;
    private final Dnp3Device device;


    public Dnp3OutstationApplication(Dnp3Communication dnp3Communication, Dnp3Device device) {
        this.dnp3Communication = dnp3Communication;
        this.device = device;
        // The project id is read once here and reused for every request this instance sends.
        this.projectId = device.getConnection().getProjectId();
    }

    @Override
    public ApplicationIIN getApplicationIIN() {
        // No application-level IIN bits are ever raised.
        return ApplicationIIN.none();
    }


    @Override
    public void recordClassAssignment(AssignClassType type, PointClass pointClass, int start, int stop) {

    }

    @Override
    public boolean supportsAssignClass() {
        return false;
    }

    @Override
    public void onStateChange(LinkStatus linkStatus) {

    }

    @Override
    public int coldRestart() {
        dnp3Communication.systemConfig.sendRequest(projectId, new ColdRestartRequest(deviceInfo(device)));
        // Returned to the stack as the expected restart delay. With SUPPORTED_DELAY_COARSE the
        // delay is counted in seconds, so a cold restart reports 30.
        return 30;
    }

    @Override
    public void onKeepAliveFailure() {

    }

    @Override
    public RestartMode coldRestartSupport() {
        return RestartMode.SUPPORTED_DELAY_COARSE;
    }

    @Override
    public int warmRestart() {
        dnp3Communication.systemConfig.sendRequest(projectId, new WarmRestartRequest(deviceInfo(device)));
        // A warm restart reports a coarse delay of 10 seconds, a third of the cold restart's
        // delay.
        return 10;
    }


    /**
     * Builds a fresh map for each request holding the device name, the local and remote addresses,
     * the protocol value and the connection name, under keys from unscrambleText.
     */
    private Map<String, Object> deviceInfo(Dnp3Device device) {
        Map<String, Object> map = new HashMap<>();
        map.put(AlarmGroupSummary.unscrambleText(""), device.getName());
        map.put(SpaceFilterAspect.unscrambleText(""), device.getLocalAddress());
        map.put(AlarmGroupSummary.unscrambleText(""), device.getRemoteAddress());
        map.put(SpaceFilterAspect.unscrambleText(""), device.getConnection().getProtocol().getValue());
        map.put(AlarmGroupSummary.unscrambleText(""), device.getConnection().getName());
        return map;
    }

    @Override
    public RestartMode warmRestartSupport() {
        return RestartMode.SUPPORTED_DELAY_COARSE;
    }

    @Override
    public boolean writeAbsoluteTime(long timestamp) {
        dnp3Communication.systemConfig.sendRequest(projectId, new SetDateTimeRequest(deviceInfo(device), new Date(timestamp)));
        // Reports success as soon as the request has been passed to sendRequest without throwing.
        return true;
    }

    @Override
    public void onKeepAliveInitiated() {
    }

    @Override
    public void onKeepAliveSuccess() {

    }

    @Override
    public boolean supportsWriteAbsoluteTime() {
        return true;
    }


}
