package com.garritia.mono.script.api;

/**
 * The interface Api.
 */
public interface Api {
}
