/*
 * Saves each auth attempt directly through AuthAttemptRepository, with no messaging in between.
 */
package com.garritia.mono.auth.services;

import com.garritia.mono.auth.model.AuthAttempt;
import com.garritia.mono.auth.repositories.AuthAttemptRepository;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Writes auth attempts straight to the auth log (JMS off).
 */
public class LocalAuthLogService implements AuthLogService {

    /**
     * Injected by field, so the object only works once Spring has created and wired it.
     */
    @Autowired
    private AuthAttemptRepository repository;

    @Override
    public void publish(AuthAttempt dataItem) {
        repository.save(dataItem);
    }
}
