/*
 * Spring Data JPA repository for AuthToken entities keyed by Integer, where each query comes from
 * the method name. For example, findAllByUserIdAndUserGeneratedIsTrue selects a user's tokens
 * whose userGenerated flag is true.
 */
package com.garritia.mono.auth.repositories;

import com.garritia.mono.auth.model.AuthToken;

import java.util.Collection;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AuthTokenRepository extends JpaRepository<AuthToken, Integer> {
	Collection<AuthToken> findAllByTokenIn(Set<String> oldTokens);

	Collection<AuthToken> findAllByUserGeneratedIsFalse();

	AuthToken findOneByToken(String token);

	Collection<AuthToken> findAllByUserIdAndUserGeneratedIsFalse(Integer id);

	Collection<AuthToken> findAllByUserIdAndUserGeneratedIsTrue(Integer id);

	/**
	 * The arguments bind in name order: the token id first, then the user id.
	 */
	AuthToken findOneByIdAndUserIdAndUserGeneratedIsTrue(Integer id, Integer id1);
}
