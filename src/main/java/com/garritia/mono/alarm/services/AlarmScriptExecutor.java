package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.alarm.enums.AlarmEventType;
import com.garritia.mono.communication.base.model.ConnectionSummary;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.log.services.ProjectLogger;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.script.repositories.GlobalObjectRepository;
import com.garritia.mono.script.services.ScriptRunner;

import java.util.HashMap;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.stereotype.Component;

/**
 * Executes the alarm group scripts which are the on, off and ack scripts.
 */
@Component
class AlarmScriptExecutor {

    private final ScriptRunner scriptService;
    private final LogConfig logService;

    /**
     * Executes scripts which expose fired alarm event
     * @param group Group in which the event has occurred
     * @param eventType Type of event
     *                  (e.g 'Off' will execute the off script of the alarm group)
     * @param alarm The fired alarm that exposes alarm object into the script
     */
    void executeEventScript(AlarmGroup group, AlarmEventType eventType, FiredAlarmDto alarm) {
        try {
            RepeatableScript repeatableScript = null;
            switch (eventType) {
                case ON -> repeatableScript = group.getOnScript();
                case OFF -> repeatableScript = group.getOffScript();
                case ACK -> repeatableScript = group.getAckScript();
            }

            if (repeatableScript == null) {
                return;
            }
            var bindings = new HashMap<String, Object>();
            bindings.put(ConnectionSummary.m_DBa(""), alarm);
            scriptService.executeScript(Script.newBuilder(repeatableScript).setBindings(bindings).build());
        } catch (Exception e) {
            ProjectLogger logger = logService.getProjectLogger(group.getProject());
            logger.error(alarm.getName(), String.format(GlobalObjectRepository.m_MG(""),
                    eventType.getValue(),
                    alarm.getName(),
                    ExceptionUtils.getRootCauseMessage(e)));
        }
    }

    AlarmScriptExecutor(ScriptRunner scriptService, LogConfig logService) {
        this.scriptService = scriptService;
        this.logService = logService;
    }
}
