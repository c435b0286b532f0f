/*
 * Spring Data repository for reports. It loads whole reports by project, name or id, and lighter
 * ReportSummary projections. It also loads all variables of one report in layout order. The
 * summary queries share one select prefix, and each adds its own where clause.
 */
package com.garritia.mono.report.repositories;

import com.garritia.mono.report.model.Report;
import com.garritia.mono.report.model.ReportSummary;
import com.garritia.mono.report.model.ReportVariable;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

@EnableSpaceFilter
public interface ReportRepository extends BaseJpaRepository<Report> {

    /**
     * Constructor projection: only these eight columns are read, and the query builds
     * ReportSummary objects directly. The trailing space lets a where clause be appended, as the
     * queries below do.
     */
    String SUMMARY = "select new com.garritia.mono.report.model.ReportSummary(r.id, r.name, r.projectId, r.dsc, "
            + "r.createdBy, r.creationDate, r.lastModifiedBy, r.lastModifiedDate) from Report r ";

    List<Report> findByProjectId(String projectId);

    Report findByProjectIdAndName(String projectId, String name);

    Report findOneByProjectIdAndName(String projectId, String name);

    List<Report> findByProjectIdAndNameIn(String projectId, Set<String> names);

    /**
     * The left join fetch loads the project in the same query, so reading report.getProject()
     * later needs no extra select; a report without a project is still returned.
     */
    @Query("select r from Report r left join fetch r.project where r.id = :id")
    Report findReport(@Param("id") String id);

    @Query("select r from Report r left join fetch r.project where r.id = :id")
    Report getReport(@Param("id") String id);

    /**
     * An empty id collection produces an empty IN list, which some databases reject.
     */
    @Query("select r from Report r where r.id in :ids")
    Collection<Report> findAllByIds(@Param("ids") Collection<String> ids);

    @Query("select r from Report r where r.id in :ids")
    Collection<Report> findAllInAllSpaces(@Param("ids") Collection<String> ids);

    /**
     * The prefix without a where clause returns summaries of every report the query can reach.
     */
    @Query(SUMMARY)
    Collection<ReportSummary> findSummary();

    @Query(SUMMARY + "where r.projectId = :projectId")
    Collection<ReportSummary> findSummaryByProjectId(@Param("projectId") String projectId);

    @Query(SUMMARY + "where r.projectId = :projectId")
    Collection<ReportSummary> findSummariesByProjectId(@Param("projectId") String projectId);

    @Query(SUMMARY + "where r.id = :id")
    ReportSummary findSummaryById(@Param("id") String id);

    @Query(SUMMARY + "where r.projectId = :projectId and r.name = :name")
    ReportSummary findSummaryByProjectIdAndName(@Param("projectId") String projectId, @Param("name") String name);

    /**
     * Inner joins walk variable, subgroup, group up to the report id. The fetch join loads each
     * variable's source variable eagerly. Rows come sorted by group order, then subgroup order,
     * then variable order, which is the layout of the report.
     */
    @Query("select v from ReportVariable v join fetch v.variable join v.reportSubgroup s join s.reportGroup g "
            + "where g.reportId = :reportId order by g.groupOrder, s.subgroupOrder, v.variableOrder")
    Collection<ReportVariable> findVariablesByReportId(@Param("reportId") String reportId);
}
