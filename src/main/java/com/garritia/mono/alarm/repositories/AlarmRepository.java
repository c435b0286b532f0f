/*
 * Generic Spring Data repository shared by each alarm kind's repository. In the JPQL queries,
 * #{#entityName} expands to the entity of the concrete repository, so AnalogAlarmRepository
 * queries only AnalogAlarm rows while AllAlarmRepository queries every kind. NoRepositoryBean
 * keeps Spring from creating a bean for this generic interface itself.
 */
package com.garritia.mono.alarm.repositories;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.model.AlarmFilter;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

/**
 * Repository of the alarms of one kind ({@code #{#entityName}} is the kind's entity).
 */
@NoRepositoryBean
@EnableSpaceFilter
public interface AlarmRepository<T extends Alarm> extends BaseJpaRepository<T> {

    List<T> findByProjectId(String projectId);

    Page<T> findByProjectId(String projectId, Pageable pageable);

    /**
     * Only active alarms of the group are returned.
     */
    List<T> findByGroupIdAndIsActiveTrue(String groupId);

    T findOneByProjectIdAndName(String projectId, String name);

    List<T> findByProjectIdAndNameIn(String projectId, Set<String> names);

    /**
     * Navigates the group join, so alarms whose group row is missing or soft-deleted do not match.
     */
    @Query("select a from #{#entityName} a where a.projectId = :projectId and a.group.name = :groupName")
    List<T> findByGroupName(@Param("projectId") String projectId, @Param("groupName") String groupName);

    /**
     * Each non-null part value is returned once, however many alarms share it.
     */
    @Query("select distinct a.part from #{#entityName} a where a.projectId = :projectId and a.part is not null")
    Collection<String> findDistinctPartsByProjectId(@Param("projectId") String projectId);

    /**
     * Each criterion is skipped when its filter field is null. Name and part match
     * case-insensitively as substrings: a filter name of "pump" becomes %pump%, which matches
     * "Main PUMP 2". An empty string becomes %% and matches every non-null value.
     */
    @Query("select a from #{#entityName} a where (:#{#filter.projectId} is null or a.projectId = :#{#filter.projectId})"
            + " and (:#{#filter.groupId} is null or a.groupId = :#{#filter.groupId})"
            + " and (:#{#filter.name} is null or lower(a.name) like lower(concat('%', cast(:#{#filter.name} as string), '%')))"
            + " and (:#{#filter.part} is null or lower(a.part) like lower(concat('%', cast(:#{#filter.part} as string), '%')))"
            + " and (:#{#filter.isActive} is null or a.isActive = :#{#filter.isActive})")
    Page<T> findAlarmsByFilter(@Param("filter") AlarmFilter filter, Pageable pageable);
}
