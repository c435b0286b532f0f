package com.garritia.mono.auth.repositories;

import com.garritia.mono.auth.model.AuthSecret;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

/**
 The repository for {@link AuthSecret} instances.
 */
public interface AuthSecretRepository extends BaseJpaRepository<AuthSecret> {

    /**
     * Finds and returns the auth secret with the lowest id.
     *
     * @return the {@link AuthSecret} object.
     */
    AuthSecret findFirstByOrderByIdAsc();
    
}
