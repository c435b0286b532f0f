/*
 * Declares variable template lookups for every protocol. The JPQL queries name their entity
 * through #{#entityName}, which Spring Data fills with the concrete sub-interface's entity, so one
 * query serves each protocol's table.
 */
package com.garritia.mono.communication.base.template.repositories;

import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface VariableTemplateRepository<T extends VariableTemplate<?, ?>> extends BaseJpaRepository<T> {

    /**
     * Joins through the frame association that each subclass maps, so the device id is checked on
     * the frame while frameId and id come from the variable's read-only columns.
     */
    @Query("SELECT v FROM #{#entityName} v JOIN v.frame f WHERE f.deviceId = ?1 AND v.frameId = ?2 AND v.id = ?3")
    T findOneByDeviceIdAndFrameIdAndId(String deviceId, String frameId, String id);

    @Query("SELECT v FROM #{#entityName} v JOIN v.frame f WHERE f.deviceId = ?1 AND v.frameId = ?2 AND v.name = ?3")
    T findOneByDeviceIdAndFrameIdAndName(String deviceId, String frameId, String name);

    @Query("SELECT v FROM #{#entityName} v JOIN v.frame f WHERE f.deviceId = ?1 AND v.frameId = ?2")
    List<T> findByDeviceIdAndFrameId(String deviceId, String frameId);

    List<T> findByFrameIdIn(Collection<String> frameIds);

    List<T> findByFrameIdAndNameIn(String frameId, Collection<String> names);
}
