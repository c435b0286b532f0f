/*
 * Declares the Spring Data JPA finders for User. Most are derived from method names, and those
 * ending in Spaces navigate the user's spaces association to match a space by id or by name. The
 * two JPQL queries load a single user by id together with its roles or its spaces in one select.
 */
package com.garritia.mono.user.repositories;

import com.garritia.mono.shared.repositories.BaseJpaRepository;
import com.garritia.mono.user.model.User;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * The repository for {@link User} instances.
 */
public interface UserRepository extends BaseJpaRepository<User> {

    Optional<User> findOneByUsername(String username);

    /**
     * This matches a username regardless of case, so "Admin" and "admin" find the same user. If
     * two users differ only by case, the single-result lookup throws.
     */
    Optional<User> findOneByUsernameIgnoreCase(String username);

    List<User> findByUsernameIn(String[] usernames);

    List<User> findBySpacesId(String spaceId);

    List<User> findBySpacesName(String spaceName);

    /**
     * Both conditions must hold: the username is in the array, and one of the user's spaces has
     * the given name.
     */
    Collection<User> findByUsernameInAndSpacesName(String[] usernames, String spaceName);

    List<User> findByIdInAndSpacesId(Collection<String> ids, String spaceId);

    List<User> findByUsernameInAndSpacesId(Collection<String> usernames, String spaceId);

    /**
     * The left join keeps a user who has no roles in the result, with an empty roles collection.
     */
    @Query("select u from User u left join fetch u.roles where u.id = :id")
    Optional<User> findByIdWithRoles(@Param("id") String id);

    @Query("select u from User u left join fetch u.spaces where u.id = :id")
    Optional<User> findByIdWithSpaces(@Param("id") String id);
}
