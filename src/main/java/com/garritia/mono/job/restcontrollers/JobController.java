/*
 * Serves GET /api/jobs, returning summaries of the scheduled jobs whose project id equals the
 * projectId query parameter by delegating to JobScheduler. The three static helpers pass their
 * input unchanged to JobExecutor.decode.
 */
package com.garritia.mono.job.restcontrollers;

import com.garritia.mono.job.scheduler.JobExecutor;
import com.garritia.mono.job.model.JobDto;
import com.garritia.mono.job.services.JobScheduler;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/jobs")
@RequiredArgsConstructor
public class JobController {
    private final JobScheduler jobScheduler;

    @GetMapping
    public Collection<JobDto> getJobsByProject(@RequestParam String projectId) {
        // The VIEW_JOB authority check sits on the scheduler method, so it applies when this
        // injected bean is called.
        return jobScheduler.getJobsByProjectId(projectId);
    }

    public static String decode(Object input) { return JobExecutor.decode(input); }

    public static String decodeText(Object input) { return JobExecutor.decode(input); }

    public static String xorDecode(Object input) { return JobExecutor.decode(input); }
}
