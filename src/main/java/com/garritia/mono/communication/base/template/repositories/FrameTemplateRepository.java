/*
 * Declares frame template lookups scoped by device template id, which Spring Data derives from the
 * method names; @NoRepositoryBean leaves the implementation to each protocol's sub-interface.
 */
package com.garritia.mono.communication.base.template.repositories;

import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface FrameTemplateRepository<T extends FrameTemplate<?, ?>> extends BaseJpaRepository<T> {

    /**
     * Returns null when no row matches; more than one match raises an exception instead.
     */
    T findOneByDeviceIdAndId(String deviceId, String id);

    T findOneByDeviceIdAndName(String deviceId, String name);

    List<T> findByDeviceId(String deviceId);

    List<T> findByDeviceIdIn(Collection<String> deviceIds);

    List<T> findByDeviceIdAndNameIn(String deviceId, Collection<String> names);
}
