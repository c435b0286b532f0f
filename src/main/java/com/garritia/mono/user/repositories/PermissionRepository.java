/*
 * JPA queries for permissions that are not global. Global permissions are never returned, and
 * SQLRestriction on Permission also drops soft-deleted rows.
 */
package com.garritia.mono.user.repositories;

import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;
import com.garritia.mono.user.model.Permission;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * The repository for {@link Permission} instances, scoped to the active space.
 */
@EnableSpaceFilter
public interface PermissionRepository extends BaseJpaRepository<Permission> {

    /**
     * A global permission's id yields empty here even though the row exists.
     */
    @Query("select p from Permission p where p.id = :id and p.isGlobal = false")
    Optional<Permission> findSpacePermission(@Param("id") String id);

    @Query("select p from Permission p where p.isGlobal = false")
    List<Permission> findSpacePermissions();

    /**
     * The join fetch loads the permission's roles in the same query, so they can be read after the
     * session closes. Spring Data throws instead of choosing when two non-global permissions share
     * the name.
     */
    @Query("select p from Permission p left join fetch p.roles where p.name = :name and p.isGlobal = false")
    Optional<Permission> findSpacePermissionByNameWithRoles(@Param("name") String name);
}
