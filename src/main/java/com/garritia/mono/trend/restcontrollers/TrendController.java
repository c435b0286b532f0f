/*
 * REST endpoints under /api/trends for trends, for the tags nested beneath a trend, and for a
 * per-user date-options string. Each handler passes its path, query or body values to a
 * TrendService and returns its result. Create handlers answer 201 with a Location header, while
 * update and delete handlers answer 204. The base controller is given only the TREND import/export
 * type, along with the import/export and project services.
 */
package com.garritia.mono.trend.restcontrollers;

import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.config.ServerConnectorConfig;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.trend.service.TrendService;
import com.garritia.mono.trend.model.Trend;
import com.garritia.mono.trend.model.TrendTag;

import jakarta.validation.Valid;

import java.security.Principal;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriComponentsBuilder;

@RestController
@RequestMapping("/api/trends")
public class TrendController extends ProjectBasedImportExportController {

    /**
     * Has the same type as trendService; every tag endpoint calls through this field and every
     * trend endpoint through the other one.
     */
    private final TrendService trendTagService;

    private final TrendService trendService;

    @GetMapping
    public Collection<Trend> getTrends() {
        return trendService.getAllTrends();
    }

    @GetMapping("/by-project")
    public Collection<Trend> getTrendsByProject(@RequestParam String projectId) {
        return trendService.getTrendsByProject(projectId);
    }

    @PostMapping
    public ResponseEntity<Trend> createTrend(@Valid @RequestBody Trend trend,
                                             UriComponentsBuilder uriComponentsBuilder) {
        trend = trendService.createTrend(trend);
        // Location is built from the path template that ServerConnectorConfig.decode returns,
        // expanded with the id of the saved trend, which is why the id is read from the returned
        // object and not from the request body.
        return ResponseEntity.created(uriComponentsBuilder.path(ServerConnectorConfig.decode("")).buildAndExpand(trend.getId())
                .toUri()).body(trend);
    }

    @GetMapping("/{trendId}")
    public Trend getTrend(@PathVariable String trendId) {
        return trendService.requireTrend(trendId);
    }

    @PutMapping("/{trendId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateTrend(@PathVariable String trendId, @Valid @RequestBody Trend trend) {
        trendService.updateTrend(trendId, trend);
    }

    @DeleteMapping("/{trendId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteTrend(@PathVariable String trendId) {
        trendService.deleteTrend(trendId);
    }

    @DeleteMapping("/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteTrendsByIds(@RequestParam String[] trendIds) {
        // Turns the repeated trendIds query parameter into an unmodifiable list so that a single
        // service call deletes them all.
        trendService.deleteTrends(List.of(trendIds));
    }

    @PostMapping("/{trendId}/tags")
    public ResponseEntity<TrendTag> createTrendTag(@PathVariable String trendId,
                                                   @Valid @RequestBody TrendTag trendTag,
                                                   UriComponentsBuilder uriComponentsBuilder) {
        // The trend id in the path overrides any trend id in the body, so a tag is always created
        // under the trend in the URL.
        trendTag.setTrendId(trendId);
        trendTag = trendTagService.createTag(trendId, trendTag);
        // The template from VariableFilter.decode is expanded with two values, the trend id
        // followed by the new tag id, and its placeholders must stay in that order.
        return ResponseEntity.created(uriComponentsBuilder.path(VariableFilter.decode("")).buildAndExpand(trendId, trendTag.getId())
                .toUri()).body(trendTag);
    }

    @GetMapping("/{trendId}/tags")
    public Collection<TrendTag> getTrendTags(@PathVariable String trendId) {
        return trendTagService.getTagsByTrend(trendId);
    }

    @PutMapping("/{trendId}/tags/{tagId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateTrendTag(@PathVariable String trendId,
                                @PathVariable String tagId,
                                @Valid @RequestBody TrendTag trendTag) {
        // Both ids are passed on, so the service can check that the tag belongs to this trend
        // before it applies the body.
        trendTagService.updateTag(trendId, tagId, trendTag);
    }

    @DeleteMapping("/{trendId}/tags/{tagId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteTrendTag(@PathVariable String trendId, @PathVariable String tagId) {
        trendTagService.deleteTag(trendId, tagId);
    }

    @DeleteMapping("/tags/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteTrendTagsByIds(@RequestParam String[] tagIds) {
        // Tags are deleted by id alone, with no trend id, so one call can remove tags that belong
        // to different trends.
        trendTagService.deleteTagsByIds(List.of(tagIds));
    }

    @GetMapping("/{trendId}/tags/{tagId}")
    public TrendTag getTrendTag(@PathVariable String trendId, @PathVariable String tagId) {
        return trendTagService.requireTag(trendId, tagId);
    }

    @PutMapping("/date-options")
    public void setTrendDateOptions(@RequestBody String dateOptions, Principal principal) {
        // The raw request body is cached as-is under the caller's principal name, so each
        // authenticated user keeps a separate value.
        trendService.cacheValue(dateOptions, principal.getName());
    }

    @GetMapping("/date-options")
    public String getTrendDateOptions(Principal principal) {
        // Reads back the string stored under the same principal name by the PUT handler above.
        return trendService.getCachedValue(principal.getName());
    }

    /**
     * Spring injects TrendService into both parameters; trendService must come first, because the
     * two are assigned to fields in that order.
     */
    public TrendController(TrendService trendService, TrendService trendTagService,
                           ImportExportService importExportService, ProjectService projectService) {
        super(importExportService, EnumSet.of(ImportExportType.TREND), projectService);
        this.trendService = trendService;
        this.trendTagService = trendTagService;
    }
}
