/*
 * Spring Data repository for the report entity named JasperReport; queries are derived from the
 * method names and scope lookups by project and name.
 */
package com.garritia.mono.report.repositories;

import com.garritia.mono.report.model.JasperReport;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.List;
import java.util.Set;

@EnableSpaceFilter
public interface JasperReportRepository extends BaseJpaRepository<JasperReport> {

    /**
     * A single-result derived query, used to find a report by its unique name within a project.
     */
    JasperReport findOneByProjectIdAndName(String projectId, String name);

    List<JasperReport> findByProjectId(String projectId);

    List<JasperReport> findByProjectIdAndNameIn(String projectId, Set<String> names);
}
