/*
 * Spring Data repository for custom reports whose query methods are derived from their names, each
 * filtered by project id.
 */
package com.garritia.mono.report.repositories;

import com.garritia.mono.report.model.CustomReport;
import com.garritia.mono.shared.repositories.BulkRepository;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;

import java.util.Collection;
import java.util.Set;

public interface CustomReportRepository extends SpaceBaseRepository<CustomReport, Integer>, BulkRepository<CustomReport> {
    Collection<CustomReport> findByProjectIdAndNameIn(Integer projectId, Set<String> names);

    void deleteByProjectId(Integer projectId);

    /**
     * Returns null when no report matches; more than one match makes Spring Data throw.
     */
    CustomReport findOneByProjectIdAndName(Integer projectId, String name);

    Collection<CustomReport> findByProjectId(Integer projectId);
}
