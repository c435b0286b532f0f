/*
 * Repository for LoginSettings entities keyed by Integer ids.
 */
package com.garritia.mono.login.repositories;

import com.garritia.mono.login.model.LoginSettings;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;

/**
 * Repository class for LoginSettings model
 */
public interface LoginSettingsRepository extends SpaceBaseRepository<LoginSettings, Integer> {

    /**
     * Derived query returning the smallest-id row, or null if none exist.
     */
    LoginSettings findFirstByOrderByIdAsc();
}
