/*
 * Read-only JPQL lookups of FrameView rows by frame id, by connection and device, by device name,
 * or by project. No write methods exist because the interface extends the bare Spring Data
 * Repository. Single results come back as Optional and collections as lists, both empty when
 * nothing matches.
 */
package com.garritia.mono.communication.base.repositories;

import com.garritia.mono.communication.base.model.FrameView;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * Frames of every protocol, read through the frame view.
 */
@Repository
@EnableSpaceFilter
public interface FrameRepositoryFacade extends org.springframework.data.repository.Repository<FrameView, String> {

    @Query("SELECT f FROM FrameView f WHERE f.frameId = ?1")
    Optional<FrameView> findOne(String id);

    @Query("SELECT f FROM FrameView f WHERE f.connectionId = ?1 AND f.deviceId = ?2 AND f.frameId = ?3")
    Optional<FrameView> findOneByConnectionIdAndDeviceIdAndId(String connectionId, String deviceId, String id);

    /**
     * The frame is found by device name, not device id. The subquery turns name ?2 into device ids
     * inside the same connection, since ?1 is used in both places. Frame name ?3 then picks the
     * frame. More than one match makes the single Optional result throw.
     */
    @Query("SELECT f FROM FrameView f WHERE f.connectionId = ?1 AND f.name = ?3 AND f.deviceId IN "
            + "(SELECT d.deviceId FROM DeviceView d WHERE d.connectionId = ?1 AND d.name = ?2)")
    Optional<FrameView> findOneByConnectionIdAndDeviceNameAndName(String connectionId, String deviceName, String name);

    @Query("SELECT f FROM FrameView f")
    List<FrameView> findAll();

    /**
     * Unknown ids are skipped, so the result may be shorter than the input. No ORDER BY is given,
     * so its order need not follow the ids.
     */
    @Query("SELECT f FROM FrameView f WHERE f.frameId IN (?1)")
    List<FrameView> findAll(Iterable<String> ids);

    @Query("SELECT f FROM FrameView f WHERE f.connectionId = ?1 AND f.deviceId = ?2")
    List<FrameView> findByConnectionIdAndDeviceId(String connectionId, String deviceId);

    @Query("SELECT f FROM FrameView f WHERE f.projectId = ?1")
    List<FrameView> findByProjectId(String projectId);
}
