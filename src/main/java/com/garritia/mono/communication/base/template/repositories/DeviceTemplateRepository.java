/*
 * Declares the device template lookups shared by every protocol. @NoRepositoryBean stops Spring
 * Data from building this generic interface itself, so each protocol's sub-interface gets the
 * derived queries.
 */
package com.garritia.mono.communication.base.template.repositories;

import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface DeviceTemplateRepository<T extends DeviceTemplate<?>> extends BaseJpaRepository<T> {

    Optional<T> findOneByName(String name);

    List<T> findByIdInOrNameIn(Collection<String> ids, Collection<String> names);
}
