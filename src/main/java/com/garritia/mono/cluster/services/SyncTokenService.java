/*
 * Issues and checks short-lived HS512 JSON Web Tokens for cluster sync requests, signed with the
 * cluster key from SecretKeyProvider. Both methods use the same fixed issuer, audience and
 * subject, so a token passes parseToken only if it was made with this key and those three values.
 * The node id captured at construction travels in an extra claim.
 */
package com.garritia.mono.cluster.services;

import com.garritia.mono.report.model.ReportDataItem;
import com.garritia.mono.secret.services.SecretKeyProvider;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SyncTokenService {

    private final SecretKeyProvider secretManager;
    private final long tokenTtlMs;
    private final String nodeId;
    public static final String ISSUER = "acme-cluster";
    public static final String AUDIENCE = "cluster-sync";
    public static final String SUBJECT = "sync-request";

    @Autowired
    public SyncTokenService(SecretKeyProvider secretManager,
                            NodeIdProvider nodeIdManager,
                            @Value("${ins.cluster.sync.token-ttl-ms:60000}") long tokenTtlMs) {
        this.secretManager = secretManager;
        this.nodeId = nodeIdManager.getNodeId();
        this.tokenTtlMs = tokenTtlMs;
    }

    public String createToken() {
        var now = System.currentTimeMillis();
        var issuedAt = new Date(now);
        // For now = 1,000,000 and the default lifetime, the token expires at 1,060,000, one minute
        // after it is issued.
        var expiration = new Date(now + tokenTtlMs);

        return Jwts.builder()
                .setIssuer(ISSUER)
                .setAudience(AUDIENCE)
                .setSubject(SUBJECT)
                .setIssuedAt(issuedAt)
                .setExpiration(expiration)
                .claim(ReportDataItem.decodeString(""), nodeId)
                .signWith(secretManager.getClusterJwtSecretKey(), SignatureAlgorithm.HS512)
                .compact();
    }

    public Jws<Claims> parseToken(String token) {
        // parseClaimsJws throws if the signature does not match, the token has expired, or any of
        // the three required claims is missing or different, so a returned value means every check
        // passed.
        return Jwts.parserBuilder()
                .setSigningKey(secretManager.getClusterJwtSecretKey())
                .requireIssuer(ISSUER)
                .requireAudience(AUDIENCE)
                .requireSubject(SUBJECT)
                .build()
                .parseClaimsJws(token);
    }
}
