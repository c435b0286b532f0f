/*
 * Holds queries shared by the repository of each Frame subtype, finding frames by device,
 * connection, project, frame id or name. @NoRepositoryBean stops Spring Data from creating a bean
 * for this generic interface. A subinterface fixes T, and #{#entityName} in each query then
 * resolves to that subtype's entity.
 */
package com.garritia.mono.communication.base.repositories;

import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface FrameRepository<T extends Frame<?, ?>> extends BaseJpaRepository<T> {

    /**
     * JOIN f.device is an inner join, so frames without a device are left out here and in every
     * other query that joins.
     */
    @Query("SELECT f FROM #{#entityName} f JOIN f.device d WHERE d.id = ?1 AND f.name = ?2")
    Optional<T> findOneByDeviceIdAndName(String deviceId, String name);

    @Query("SELECT f FROM #{#entityName} f JOIN f.device d WHERE d.connectionId = ?1")
    List<T> findByConnectionId(String connectionId);

    /**
     * This is the only query that reads f.deviceId directly instead of joining the device.
     */
    @Query("SELECT f FROM #{#entityName} f WHERE f.deviceId IN ?1")
    List<T> findByDeviceIdIn(List<String> devIds);

    /**
     * Positional parameters bind by argument order, so ?1 is the connection id even though the
     * device id is tested first; the queries below follow the same pattern.
     */
    @Query("SELECT f FROM #{#entityName} f JOIN f.device d WHERE d.id = ?2 AND d.connectionId = ?1")
    List<T> findByConnectionIdAndDeviceId(String connectionId, String deviceId);

    @Query("SELECT f FROM #{#entityName} f JOIN f.device d WHERE d.connectionId = ?1 AND d.id = ?2 AND f.id IN ?3")
    List<T> findByConnectionIdAndDeviceIdAndIdIn(String connectionId, String deviceId, List<String> ids);

    @Query("SELECT f FROM #{#entityName} f JOIN f.device d WHERE d.id = ?2 AND d.connectionId = ?1 AND f.id = ?3")
    Optional<T> findOneByConnectionIdAndDeviceIdAndId(String connectionId, String deviceId, String id);

    @Query("SELECT f FROM #{#entityName} f JOIN f.device d WHERE d.id = ?2 AND d.connectionId = ?1 AND f.name = ?3")
    Optional<T> findOneByConnectionIdAndDeviceIdAndName(String connectionId, String devId, String frameName);

    @Query("SELECT f FROM #{#entityName} f JOIN f.device d WHERE d.name = ?2 AND d.connectionId = ?1 AND f.name = ?3")
    Optional<T> findOneByConnectionIdAndDeviceNameAndName(String connectionId, String devName, String frameName);

    /**
     * This query also joins the connection, because the project id is read from the connection and
     * not from the frame.
     */
    @Query("SELECT f FROM #{#entityName} f JOIN f.device d JOIN d.connection c WHERE c.projectId = ?1")
    List<T> findByProjectId(String projectId);

    @Query("SELECT f FROM #{#entityName} f JOIN f.device d WHERE d.id = ?1 AND f.name IN ?2")
    List<T> findByDeviceIdAndNameIn(String id, Set<String> names);
}
