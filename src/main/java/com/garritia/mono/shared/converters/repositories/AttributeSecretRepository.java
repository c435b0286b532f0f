/*
 * Repository lookup returning the AttributeSecret that comes first by ascending id, the lowest-id
 * record.
 */
package com.garritia.mono.shared.converters.repositories;

import com.garritia.mono.shared.converters.model.AttributeSecret;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

public interface AttributeSecretRepository extends BaseJpaRepository<AttributeSecret> {
    AttributeSecret findFirstByOrderByIdAsc();
}
