/*
 * Repository for expressions whose methods are derived queries: lookup by one name, by a set of
 * names, or by ids or names together in a single query.
 */
package com.garritia.mono.expression.repositories;

import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.List;
import java.util.Set;

@EnableSpaceFilter
public interface ExpressionRepository extends BaseJpaRepository<Expression> {

    Expression findOneByName(String name);

    List<Expression> findByNameIn(Set<String> names);

    List<Expression> findByIdInOrNameIn(Set<String> ids, Set<String> names);

}
