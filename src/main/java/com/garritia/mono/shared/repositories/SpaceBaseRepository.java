/*
 * Base for Spring Data JPA repositories that replaces findById with a JPQL query on the concrete
 * entity name, so id lookups run as queries that enabled Hibernate filters apply to.
 */
package com.garritia.mono.shared.repositories;

import java.io.Serializable;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

@NoRepositoryBean
public interface SpaceBaseRepository<Entity,ID extends Serializable> extends JpaRepository<Entity, ID> {
    @Override
    @Query("SELECT entity from #{#entityName} entity WHERE entity.id = :id")
    Optional<Entity> findById(@Param("id") ID id);
}
