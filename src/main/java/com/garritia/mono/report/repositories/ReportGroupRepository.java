/*
 * Spring Data repository for report groups; every lookup is scoped by the owning report id, singly
 * or as a batch, with the name or id given.
 */
package com.garritia.mono.report.repositories;

import com.garritia.mono.report.model.ReportGroup;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;
import java.util.Set;

@EnableSpaceFilter
public interface ReportGroupRepository extends BaseJpaRepository<ReportGroup> {

    List<ReportGroup> findByReportId(String reportId);

    /**
     * Batch form used by the exporter to load the groups of all exported reports at once.
     */
    List<ReportGroup> findByReportIdIn(Collection<String> reportIds);

    List<ReportGroup> findByReportIdAndNameIn(String reportId, Set<String> names);

    /**
     * Needs both ids to match, so an id from another report returns nothing.
     */
    ReportGroup findOneByReportIdAndId(String reportId, String id);

    ReportGroup findOneByReportIdAndName(String reportId, String name);
}
