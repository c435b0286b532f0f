/*
 * Finds variables by walking from each variable to its frame, device and connection. Lookups can
 * go by names within a project, by an optional paged filter, or through queries that Spring Data
 * derives from method names. @NoRepositoryBean keeps this generic interface from becoming a bean,
 * and #{#entityName} resolves to the entity of whichever subinterface fixes T.
 */
package com.garritia.mono.communication.base.repositories;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

@NoRepositoryBean
public interface VariableRepository<T extends Variable<?, ?, ?>> extends BaseJpaRepository<T> {
    /**
     * Inner joins drop any variable that lacks a frame, device or connection, and the project is
     * matched on the variable itself.
     */
    @Query("select var from #{#entityName} var join var.frame fra join fra.device dev join dev.connection conn where var.projectId = ?1 and conn.name = ?2")
    List<T> findVariablesByConnectionName(String projectId, String connectionName);

    @Query("select var from #{#entityName} var join var.frame fra join fra.device dev join dev.connection conn where var.projectId = ?1 and conn.name = ?2 and dev.name = ?3")
    List<T> findVariablesByDeviceName(String projectId, String connectionName, String deviceName);

    @Query("select var from #{#entityName} var join var.frame fra join fra.device dev join dev.connection conn where var.projectId = ?1 and conn.name = ?2 and dev.name = ?3 and fra.name = ?4")
    List<T> findByProjectIdAndNames(String projectId, String connectionName, String deviceName, String frameName);

    /**
     * Each clause switches off when its filter field is null or empty. With projectId "p1" and
     * nameIn "TEMP" set and the rest null, it returns p1 variables whose uppercased name contains
     * TEMP. The column is uppercased but the value is not, so nameIn and dscIn match letters only
     * when given in upper case. Page 2 of size 20 starts at row 40.
     */
    @Query(value = "select var from #{#entityName} var join var.frame fra join fra.device dev join dev.connection conn where " +
            "(var.projectId = ?#{#variableFilter.projectId} or ?#{#variableFilter.projectId} is null or ?#{#variableFilter.projectId} = '') " +
            "and (conn.id = ?#{#variableFilter.connectionId} or ?#{#variableFilter.connectionId} is null or ?#{#variableFilter.connectionId} = '') " +
            "and (dev.id = ?#{#variableFilter.deviceId} or ?#{#variableFilter.deviceId} is null or ?#{#variableFilter.deviceId} = '') " +
            "and (fra.id = ?#{#variableFilter.frameId} or ?#{#variableFilter.frameId} is null or ?#{#variableFilter.frameId} = '') " +
            "and (var.name = ?#{#variableFilter.name} or ?#{#variableFilter.name} is null or ?#{#variableFilter.name} = '') " +
            "and(?#{#variableFilter.nameIn} is null or ?#{#variableFilter.nameIn} = '' or upper(var.name) like %?#{#variableFilter.nameIn}% ) " +
            "and(?#{#variableFilter.dscIn} is null or ?#{#variableFilter.dscIn} = '' or upper(var.dsc) like %?#{#variableFilter.dscIn}%)")
    Page<T> findVariablesByFilter(@Param("variableFilter") VariableFilter variableFilter, @Param("pageable") Pageable pageable);

    /**
     * Spring Data derives this query from the method name, as it does for those below, and it
     * throws if a project holds two variables with the same name.
     */
    Optional<T> findOneByProjectIdAndName(String projectId, String name);

    List<T> findByProjectId(String projectId);

    List<T> findByFrameId(String frameId);

    List<T> findByFrameIdIn(List<String> ids);

    /**
     * In this paged overload, Spring Data also runs a count query to fill in the Page totals.
     */
    Page<T> findByProjectId(String projectId, Pageable pageable);

    Page<T> findAll(Pageable pageable);

    List<T> findByProjectIdAndNameIn(String projectId, String[] vars);
}
