/*
 * Declares the two user lookups a script can call: all usernames, and the users of the active
 * space.
 */
package com.garritia.mono.script.api;

import java.util.Collection;

/**
 * User lookups exposed to scripts.
 */
public interface UserApi extends Api {

    String[] getAllUsernames();

    Collection<String> getSpaceActiveUsers();
}
