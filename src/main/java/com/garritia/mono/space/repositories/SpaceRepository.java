package com.garritia.mono.space.repositories;

import com.garritia.mono.shared.repositories.BaseJpaRepository;
import com.garritia.mono.space.model.Space;

/**
 * The repository for {@link Space} instances.
 */
public interface SpaceRepository extends BaseJpaRepository<Space> {

    Space findOneByName(String name);
}
