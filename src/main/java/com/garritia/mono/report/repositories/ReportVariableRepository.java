/*
 * Spring Data repository for report variables. The BY_PATH prefix finds variables through their
 * subgroup and group, so a variable matches only when its report, group and subgroup ids all line
 * up. A name-only query walks the whole chain up to the project, and the import parsers resolve
 * variables through it. The other methods batch by subgroup id or filter by subgroup id and name.
 */
package com.garritia.mono.report.repositories;

import com.garritia.mono.report.model.ReportVariable;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

@EnableSpaceFilter
public interface ReportVariableRepository extends BaseJpaRepository<ReportVariable> {

    /**
     * Compares v.subgroupId, the read-only foreign key column, and uses the joins to check group
     * and report. The trailing space lets a further condition be appended.
     */
    String BY_PATH = "select v from ReportVariable v join v.reportSubgroup s join s.reportGroup g "
            + "where g.reportId = :reportId and s.groupId = :groupId and v.subgroupId = :subgroupId ";

    /**
     * Batch load by subgroup ids, as the exporter uses after it has collected the ids of all
     * subgroups.
     */
    List<ReportVariable> findByReportSubgroupIdIn(Collection<String> subgroupIds);

    @Query("select v from ReportVariable v join v.reportSubgroup s join s.reportGroup g where g.reportId = :reportId")
    List<ReportVariable> findByReportId(@Param("reportId") String reportId);

    @Query(BY_PATH)
    List<ReportVariable> findByReportIdAndGroupIdAndSubgroupId(@Param("reportId") String reportId,
            @Param("groupId") String groupId, @Param("subgroupId") String subgroupId);

    @Query(BY_PATH + "and v.name = :name")
    ReportVariable findOneByReportIdAndGroupIdAndSubgroupIdAndName(@Param("reportId") String reportId,
            @Param("groupId") String groupId, @Param("subgroupId") String subgroupId, @Param("name") String name);

    @Query(BY_PATH + "and v.id = :id")
    ReportVariable findOneByReportIdAndGroupIdAndSubgroupIdAndId(@Param("reportId") String reportId,
            @Param("groupId") String groupId, @Param("subgroupId") String subgroupId, @Param("id") String id);

    /**
     * Resolves a variable from five names along project, report, group, subgroup and variable.
     * With a single result, Spring Data throws if more than one row matches; with no match it
     * returns null.
     */
    @Query("select v from ReportVariable v join v.reportSubgroup s join s.reportGroup g join g.report r join r.project p "
            + "where p.name = :projectName and r.name = :reportName and g.name = :groupName and s.name = :subgroupName "
            + "and v.name = :variableName")
    ReportVariable findOneByProjectReportGroupSubgroupNames(@Param("projectName") String projectName,
            @Param("reportName") String reportName, @Param("groupName") String groupName,
            @Param("subgroupName") String subgroupName, @Param("variableName") String variableName);

    /**
     * Scoped by subgroup only; used to check names within one subgroup.
     */
    List<ReportVariable> findBySubgroupIdAndNameIn(String subgroupId, Set<String> names);

    ReportVariable findOneBySubgroupIdAndName(String subgroupId, String name);
}
