/*
 * Spring Data repository for the report entity named JsPdfReport; queries are derived from the
 * method names and scope lookups by project and name.
 */
package com.garritia.mono.report.repositories;

import com.garritia.mono.report.model.JsPdfReport;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.List;
import java.util.Set;

@EnableSpaceFilter
public interface JsPdfReportRepository extends BaseJpaRepository<JsPdfReport> {

    JsPdfReport findOneByProjectIdAndName(String projectId, String name);

    List<JsPdfReport> findByProjectId(String projectId);

    /**
     * Loads, in one query, every report of a project whose name is in the given set.
     */
    List<JsPdfReport> findByProjectIdAndNameIn(String projectId, Set<String> names);
}
