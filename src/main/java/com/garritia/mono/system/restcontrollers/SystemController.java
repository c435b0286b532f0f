/*
 * Exposes two read-only GET endpoints under /api/system that hand straight through to
 * SystemService: one returns the current date-time as a Long, the other a Stats object.
 */
package com.garritia.mono.system.restcontrollers;

import com.garritia.mono.system.logging.SystemService;
import com.garritia.mono.system.model.Stats;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/system")
public class SystemController {

    private final SystemService systemService;

    @GetMapping("/current-datetime")
    public Long getCurrentDttm() {
        return systemService.getCurrentDateTime();
    }

    public SystemController(SystemService systemService) {
        this.systemService = systemService;
    }

    @GetMapping("/stats")
    public Stats getSystemStats() {
        return systemService.getStats();
    }

    /**
     * Static helper that returns whatever Stats.decodeText yields for the given input.
     */
    public static String m_hm(Object input) { return Stats.decodeText(input); }
}
