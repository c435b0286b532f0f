/*
 * Spring Data repository for projects, marked with @EnableSpaceFilter, with lookups by name,
 * active flag, a set of names or a set of ids.
 */
package com.garritia.mono.project.repositories;

import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

@EnableSpaceFilter
public interface ProjectRepository extends BaseJpaRepository<Project> {

    /**
     * Returns an empty Optional when no project has the name.
     */
    Optional<Project> findOneByName(String name);

    List<Project> findByIsActive(Boolean isActive);

    List<Project> findByNameIn(Collection<String> names);

    List<Project> findByIdIn(Collection<String> ids);
}
