/*
 * Spring Data repository for report subgroups. The report-scoped queries go through
 * s.reportGroup.reportId, so a subgroup matches only when its group belongs to the given report as
 * well as having the given group id. The name-based lookups at the end are scoped by group only.
 * The exporter uses the batch lookup by group ids.
 */
package com.garritia.mono.report.repositories;

import com.garritia.mono.report.model.ReportSubgroup;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

@EnableSpaceFilter
public interface ReportSubgroupRepository extends BaseJpaRepository<ReportSubgroup> {

    List<ReportSubgroup> findByReportGroupIdIn(Collection<String> groupIds);

    /**
     * Both conditions must hold: a group id paired with the wrong report id returns an empty list
     * instead of that group's subgroups.
     */
    @Query("select s from ReportSubgroup s where s.reportGroup.reportId = :reportId and s.groupId = :groupId")
    List<ReportSubgroup> findByReportIdAndGroupId(@Param("reportId") String reportId, @Param("groupId") String groupId);

    /**
     * Adding the id check to the report and group path means a known subgroup id is found only
     * through its real report and group.
     */
    @Query("select s from ReportSubgroup s where s.reportGroup.reportId = :reportId and s.groupId = :groupId and s.id = :id")
    ReportSubgroup findOneByReportIdAndGroupIdAndId(@Param("reportId") String reportId, @Param("groupId") String groupId,
                                                    @Param("id") String id);

    @Query("select s from ReportSubgroup s where s.reportGroup.reportId = :reportId and s.groupId = :groupId and s.name = :name")
    ReportSubgroup findOneByReportIdAndGroupIdAndName(@Param("reportId") String reportId, @Param("groupId") String groupId,
                                                      @Param("name") String name);

    /**
     * Scoped by group alone, with no report check; used for name lookups within a known group.
     */
    List<ReportSubgroup> findByGroupIdAndNameIn(String groupId, Set<String> names);

    ReportSubgroup findOneByGroupIdAndName(String groupId, String name);
}
