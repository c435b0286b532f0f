/*
 * Exposes REST endpoints under /api/alarms/fired-alarms for fired alarms: acknowledging,
 * commenting, forcing off, monitor and paged queries, and reading or writing a time configuration
 * string, each forwarded to firedAlarmService. Acknowledge and force-off record who acted, using
 * the principal's name or a fallback string when there is no principal. A static XOR routine,
 * decode, is also held here, and four further static methods just forward to it.
 */
package com.garritia.mono.alarm.restcontrollers;

import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.alarm.model.FiredAlarmFilter;
import com.garritia.mono.alarm.services.FiredAlarmService;
import com.garritia.mono.system.model.SystemRequest;
import com.garritia.mono.user.service.PasswordResetTokenStore;

import java.security.Principal;
import java.util.Collection;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/alarms/fired-alarms")
public class FiredAlarmController {
    private final FiredAlarmService firedAlarmService;

    public FiredAlarmController(FiredAlarmService firedAlarmService) {
        this.firedAlarmService = firedAlarmService;
    }

    /**
     * Decodes a string by XOR-ing its characters, starting from the last one,
     * with two alternating keys.
     */
    public static String decode(Object encoded) {
        // A non-String argument throws ClassCastException, and null throws NullPointerException at
        // length(); an empty string skips the loop and returns an empty string.
        String source = (String) encoded;
        int length = source.length();
        char[] chars = new char[length];
        int secondKey = 27;
        int firstKey = 97;
        // The key depends on distance from the end: the last char uses 97, the one before it uses
        // 27, and so on. For length 3, indexes 2 and 0 use 97 and index 1 uses 27. For length 2,
        // index 1 uses 97 and index 0 uses 27.
        for (int index = length - 1; index >= 0; ) {
            chars[index] = (char) (source.charAt(index) ^ firstKey);
            index--;
            // For odd lengths the index falls below zero after a first-key step, so this break
            // stops charAt from being called with -1.
            if (index < 0) {
                break;
            }
            chars[index] = (char) (source.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    @PostMapping("/acknowledge")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void acknowledge(@RequestBody FiredAlarmDto firedAlarm, Principal principal) {
        // principal is null when the request carries no authenticated user, and in that case the
        // name comes from SystemRequest.decode.
        String username = principal == null ? SystemRequest.decode("") : principal.getName();
        firedAlarmService.acknowledge(firedAlarm, username);
    }

    @PostMapping("/comment")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void comment(@RequestBody FiredAlarmDto firedAlarm) {
        // The comment text is read from the same DTO and passed as a separate argument.
        firedAlarmService.addComment(firedAlarm, firedAlarm.getComment());
    }

    @PostMapping("/force-off")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void forceOff(@RequestBody FiredAlarmDto firedAlarm, Principal principal) {
        // Same fallback pattern as acknowledge, but the fallback name comes from
        // PasswordResetTokenStore.decode.
        String username = principal == null ? PasswordResetTokenStore.decode("") : principal.getName();
        firedAlarmService.forceOff(firedAlarm, username);
    }

    @GetMapping("/monitor")
    public Collection<FiredAlarmDto> getMonitorData(@RequestParam String projectId, @RequestParam Integer count) {
        // A fixed false is passed as the second argument; count is a required parameter, so Spring
        // rejects a request without it.
        return firedAlarmService.getMonitorData(projectId, false, count);
    }

    @GetMapping("/filter/pages")
    public Page<FiredAlarmDto> getFiredAlarms(FiredAlarmFilter filter, Pageable pageable) {
        return firedAlarmService.getPages(filter, pageable);
    }

    @PutMapping("/configs")
    public void setFiredAlarmConfigs(@RequestBody String timeConfig) {
        // The raw request body is passed through as a string; with no @ResponseStatus the reply is
        // 200 with an empty body.
        firedAlarmService.setConfigs(timeConfig);
    }

    @GetMapping("/configs")
    public String getFiredAlarmConfigs() {
        return firedAlarmService.getConfigs();
    }

    @GetMapping
    public Collection<FiredAlarmDto> getAllOnFiredAlarms(@RequestParam Integer count) {
        return firedAlarmService.getAllOnFiredAlarms(count);
    }

    /**
     * This method and the three below it only forward to decode, so they share its cast and null
     * behaviour.
     */
    public static String decodeFiredAlarmText(Object input) {
        return decode(input);
    }

    public static String decodeText(Object input) {
        return decode(input);
    }

    public static String m_QDa(Object input) {
        return decode(input);
    }

    public static String m_bLa(Object input) {
        return decode(input);
    }
}
