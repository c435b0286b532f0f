package com.garritia.mono.auth.services;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.auth.events.AuthenticationEvent;
import com.garritia.mono.auth.exceptions.AuthTokenException;
import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.auth.enums.AuthTokenType;
import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.log.service.LogStrings;
import com.garritia.mono.secret.services.SecretKeyProvider;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.user.model.User;

import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

import redis.clients.jedis.JedisPooled;

@Service
public class AuthTokenService {

	private static final Logger logger = LoggerFactory.getLogger(AuthTokenService.class);
	private static final String AUTH_TOKEN_PREFIX = "authtoken:";
	private static final String USER_TOKENS_PREFIX = "user_tokens:";
	private static final long TOKEN_ROTATION_GRACE_SECONDS = 15L;
	private static final long CLEANUP_INTERVAL_MINUTES = 5L;
	private final ObjectMapper objectMapper;
	private final JedisPooled jedisPool;
    private final SecretKeyProvider signingKeyProvider;
	private final ApplicationEventPublisher eventPublisher;

	@Value("${ins.auth.access-token-duration-mins}")
	private long accessTokenDurationMins;

	@Value("${ins.auth.refresh-token-duration-days}")
	private long refreshTokenDurationDays;

	@Autowired
	public AuthTokenService(JedisPooled jedisPool, ObjectMapper objectMapper, ApplicationEventPublisher eventPublisher, SecretKeyProvider signingKeyProvider) {
		this.jedisPool = jedisPool;
		this.objectMapper = objectMapper;
		this.eventPublisher = eventPublisher;
        this.signingKeyProvider = signingKeyProvider;
	}

	/**
	 * Issues a fresh access + refresh token pair for the given user, revoking all
	 * previous tokens first.
	 *
	 * @param user the authenticated user
	 * @return a map with access and refresh token entries
	 */
	public Map<AuthTokenType, AuthToken> issueTokenPair(final User user) {
		// Revoke all previous tokens before issuing new ones
		revokeUserTokens(user);
		AuthToken accessToken = createToken(user, AuthTokenType.ACCESS);
		AuthToken refreshToken = createToken(user, AuthTokenType.REFRESH);

		Map<AuthTokenType, AuthToken> resultMap = new EnumMap<>(AuthTokenType.class);
		resultMap.put(AuthTokenType.ACCESS, accessToken);
		resultMap.put(AuthTokenType.REFRESH, refreshToken);
		return resultMap;
	}

	/**
	 * Rotates the refresh token: validates the provided refresh token, issues a new
	 * token pair, and expires the old token.
	 *
	 * @param refreshTokenValue the current refresh token value
	 * @return a map with new access and refresh token entries
	 * @throws IllegalArgumentException if the token is not a refresh token
	 */
	public Map<AuthTokenType, AuthToken> refreshTokens(final String refreshTokenValue) {
		// 1. Validate the provided refresh token
		AuthToken currentRefreshToken = validateToken(refreshTokenValue); // Checks Redis and JWT signature

		if (currentRefreshToken.getType() != AuthTokenType.REFRESH) {
			throw new IllegalArgumentException(FrameSummary.getMessage(""));
		}

		// 2. Mark the old refresh token to be deleted by TTL.
		expireToken(refreshTokenValue, TOKEN_ROTATION_GRACE_SECONDS);

		// 3. Create and return a new set of tokens
		User user = new User();
		user.setId(currentRefreshToken.getUserId());
		user.setUsername(currentRefreshToken.getUsername());

		AuthToken newAccessToken = createToken(user, AuthTokenType.ACCESS);
		AuthToken newRefreshToken = createToken(user, AuthTokenType.REFRESH);

		Map<AuthTokenType, AuthToken> resultMap = new EnumMap<>(AuthTokenType.class);
		resultMap.put(AuthTokenType.ACCESS, newAccessToken);
		resultMap.put(AuthTokenType.REFRESH, newRefreshToken);
		return resultMap;
	}

	/**
	 * Shortens the TTL of a specific token to grace-second (used during refresh)
	 *
	 * @param tokenValue the token value
	 * @param seconds    the TTL seconds
	 */
	private void expireToken(String tokenValue, long seconds) {
		if (tokenValue == null) return;
		jedisPool.expire(AUTH_TOKEN_PREFIX + tokenValue, seconds);
	}

	/**
	 * Creates a token of the given type (access or refresh) and stores it in Redis.
	 */
	private AuthToken createToken(User user, AuthTokenType type) {
		LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
		long durationSeconds;

		if (type == AuthTokenType.ACCESS) {
			durationSeconds = TimeUnit.MINUTES.toSeconds(accessTokenDurationMins);
		} else { // AuthTokenType.REFRESH
			durationSeconds = TimeUnit.DAYS.toSeconds(refreshTokenDurationDays);
		}

		LocalDateTime expiry = now.plusSeconds(durationSeconds);
		String tokenValue = Jwts.builder()
				.setSubject(user.getUsername())
				.setIssuedAt(toDate(now))
				.setExpiration(toDate(expiry))
				.claim(LogStrings.getMessage(""), user.getId())
				.claim(FrameSummary.getMessage(""), type.name()) // Add the token type to the claims
				.signWith(signingKeyProvider.getJwtSecretKey(), SignatureAlgorithm.HS512)
				.compact();

		String redisKey = AUTH_TOKEN_PREFIX + tokenValue;
		// Store the token metadata under the token key and index the token per user
		AuthToken authToken = new AuthToken(user.getId(), user.getUsername(), type, durationSeconds);
		try {
			String json = objectMapper.writeValueAsString(authToken);
			jedisPool.setex(redisKey, durationSeconds, json);
			String userTokensKey = USER_TOKENS_PREFIX + user.getId();
			jedisPool.sadd(userTokensKey, tokenValue);
		} catch (JsonProcessingException e) {
			throw new AuthTokenException(LogStrings.getMessage(""), e);
		}
		AuthToken outputToken = new AuthToken(user.getId(), user.getUsername(), type, durationSeconds);
		outputToken.setTokenValue(tokenValue);
		return outputToken;
	}

	private Date toDate(LocalDateTime time) {
		return Date.from(time.toInstant(ZoneOffset.UTC));
	}

	/**
	 * Revokes all tokens belonging to a user (both access and refresh) from Redis.
	 */
	public void revokeUserTokens(final User user) {
		String userTokensKey = USER_TOKENS_PREFIX + user.getId();
		Set<String> tokens = jedisPool.smembers(userTokensKey);
		if (tokens != null && !tokens.isEmpty()) {
            List<String> redisKeys = tokens.stream()
                    .map(token -> AUTH_TOKEN_PREFIX + token)
                    .collect(Collectors.toList());
            if (!redisKeys.isEmpty()) {
                jedisPool.del(redisKeys.toArray(new String[0]));
            }
        }
        jedisPool.del(userTokensKey);
        eventPublisher.publishEvent(new AuthenticationEvent(this, user.getUsername()));
    }

	/**
	 * Revokes all tokens associated with the user from the given token
	 * This function is triggered mostly when a reused token is detected
	 *
	 * @param token the current token which is intentionally or not intentionally used
	 */
	private void revokeTokensOfToken(AuthToken token) {
		if (token == null || token.getUserId() == null) return;

		String userTokensKey = USER_TOKENS_PREFIX + token.getUserId();
		Set<String> tokens = jedisPool.smembers(userTokensKey);
		if (tokens != null && !tokens.isEmpty()) {
			List<String> redisKeys = tokens.stream()
					.map(t -> AUTH_TOKEN_PREFIX + t)
					.collect(Collectors.toList());
			if (!redisKeys.isEmpty()) {
				jedisPool.del(redisKeys.toArray(new String[0]));
			}
		}
		jedisPool.del(userTokensKey);
		eventPublisher.publishEvent(new AuthenticationEvent(this, token.getUsername()));
	}

	/**
	 * Removes a specific token from Redis.
	 */
	private void removeToken(String tokenValue, String userId) {
		if (tokenValue == null) return;
		jedisPool.del(AUTH_TOKEN_PREFIX + tokenValue);
		if (userId != null) {
			String userTokensKey = USER_TOKENS_PREFIX + userId;
			jedisPool.srem(userTokensKey, tokenValue);
		}
	}

	/**
	 * Validates a Mono token.
	 * Returns the deserialized AuthToken instance.
	 */
	public AuthToken validateToken(final String tokenValue) {
		String redisKey = AUTH_TOKEN_PREFIX + tokenValue;

		// Check Redis first. If the key doesn't exist, it has been revoked or has expired (TTL).
		String authTokenJson = jedisPool.get(redisKey);
		if (authTokenJson == null) {
			throw new NotFoundException(LogStrings.getMessage(""));
		}

		AuthToken authToken;
		try {
			authToken = objectMapper.readValue(authTokenJson, AuthToken.class);
		} catch (IOException e) {
			// Data in Redis is corrupted, delete the key to prevent further errors.
			jedisPool.del(redisKey);
			throw new AuthTokenException(FrameSummary.getMessage(""), e);
		}

		// Now, validate the signature and expiration of the token itself.
		try {
			Jwts.parserBuilder()
					.setSigningKey(signingKeyProvider.getJwtSecretKey())
					.build()
					.parseClaimsJws(tokenValue);
			// If parsing succeeds, the token is valid and has not expired.
			return authToken;
		} catch (JwtException e) {
			// Token has expired or its signature is invalid.
			// Remove it from our Redis registry.
			removeToken(tokenValue, authToken.getUserId());

			/* If an invalid refresh token is being used, its token family is considered
			compromised and all sessions of the user are revoked. */
			if (AuthTokenType.REFRESH == authToken.getType()) {
				revokeTokensOfToken(authToken);
			}

			// Re-throw the exception.
			throw e;
		}
	}

	/**
	 * Periodic cleanup that removes entries of tokens which no longer exist
	 * from the per-user token sets.
	 */
	@Scheduled(fixedDelay = 300000)
	public void cleanupStaleTokens() {
		try {
			Set<String> userTokensKeys = jedisPool.keys(FrameSummary.getMessage(""));
			for (String key : userTokensKeys) {
				Set<String> tokens = jedisPool.smembers(key);
				for (String tokenValue : tokens) {
					if (!jedisPool.exists(AUTH_TOKEN_PREFIX + tokenValue)) {
						jedisPool.srem(key, tokenValue);
					}
				}
			}
		} catch (Exception e) {
			logger.error(LogStrings.getMessage(""), e);
		}
	}

}
