/*
 * Loads the OPC UA server's single key entry from a key store file under the given base directory.
 * When the file is missing, it first creates it with a fresh self-signed RSA certificate. Either
 * way, it then reads the private key, certificate and chain back from the in-memory store and
 * pairs the private key with the certificate's public key. A missing or non-private-key entry ends
 * in a UaRuntimeException.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.google.common.collect.Sets;
import com.garritia.mono.report.model.ReportDataItem;
import com.garritia.mono.search.repositories.SearchRepository;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.milo.opcua.sdk.server.util.HostnameUtil;
import org.eclipse.milo.opcua.stack.core.UaRuntimeException;
import org.eclipse.milo.opcua.stack.core.util.SelfSignedCertificateBuilder;
import org.eclipse.milo.opcua.stack.core.util.SelfSignedCertificateGenerator;

/**
 * Loads the key store holding the self-signed server certificate, creating it
 * on first use.
 */
public class OpcUaKeyStore {

    /**
     * Decides whether a hostname goes into the certificate as an IP address or a DNS name.
     */
    private static final Pattern IP_ADDRESS_PATTERN = Pattern.compile(ReportDataItem.decode(""));

    private static final String ALIAS = "garritia";

    /**
     * One password protects both the file and the key entry.
     */
    private static final char[] password = SearchRepository.xorDecode("").toCharArray();
    private final KeyPair keyPair;
    private final X509Certificate certificate;
    private final X509Certificate[] certificateChain;

    X509Certificate[] getCertificateChain() {
        return certificateChain;
    }

    KeyPair getKeyPair() {
        return keyPair;
    }

    public OpcUaKeyStore(Path baseDir) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(ReportDataItem.decode(""));
        Path serverKeyStore = baseDir.resolve(SearchRepository.xorDecode(""));
        // A present file is trusted as is and never regenerated, even if the host's names have
        // changed.
        if (!Files.exists(serverKeyStore)) {
            // Loading from null initialises an empty store to fill.
            keyStore.load(null, password);
            // A new 2048-bit RSA key pair is made only for a store created here.
            KeyPair keyPair = SelfSignedCertificateGenerator.generateRsaKeyPair(2048);
            SelfSignedCertificateBuilder builder = new SelfSignedCertificateBuilder(keyPair)
                    .setCommonName(ReportDataItem.decode(""))
                    .setOrganization("Example Org")
                    .setOrganizationalUnit(SearchRepository.xorDecode(""))
                    .setLocalityName(ReportDataItem.decode(""))
                    .setStateName(SearchRepository.xorDecode(""))
                    .setCountryCode(ReportDataItem.decode(""))
                    .setApplicationUri(SearchRepository.xorDecode(""));
            // Get as many hostnames and IP addresses as we can listed in the certificate.
            Set<String> hostnames = Sets.union(
                    Sets.newHashSet(HostnameUtil.getHostname()),
                    HostnameUtil.getHostnames(ReportDataItem.decode(""), !true));
            // Each merged name becomes either an IP address entry or a DNS name entry, never both.
            for (String hostname : hostnames) {
                if (IP_ADDRESS_PATTERN.matcher(hostname).matches()) {
                    builder.addIpAddress(hostname);
                } else {
                    builder.addDnsName(hostname);
                }
            }
            X509Certificate certificate = builder.build();
            // The chain holds just the self-signed certificate, so getCertificateChain returns one
            // element for a store built here.
            keyStore.setKeyEntry(ALIAS, keyPair.getPrivate(), password, new X509Certificate[]{certificate});
            // The store is saved right away, so the next start takes the load branch and reuses
            // this key.
            try (OutputStream out = Files.newOutputStream(serverKeyStore)) {
                keyStore.store(out, password);
            }
        } else {
            try (InputStream in = Files.newInputStream(serverKeyStore)) {
                keyStore.load(in, password);
            }
        }
        // Reads from the in-memory store on both paths; getKey gives null for a missing alias,
        // which fails the check below.
        Key serverPrivateKey = keyStore.getKey(ALIAS, password);
        if (serverPrivateKey instanceof PrivateKey) {
            certificate = (X509Certificate) keyStore.getCertificate(ALIAS);
            certificateChain = Arrays.stream(keyStore.getCertificateChain(ALIAS))
                    .map(X509Certificate.class::cast)
                    .toArray(X509Certificate[]::new);
            PublicKey serverPublicKey = certificate.getPublicKey();
            // The public key comes from the certificate, since the key store entry holds only the
            // private key and chain.
            keyPair = new KeyPair(serverPublicKey, (PrivateKey) serverPrivateKey);
        } else {
            throw new UaRuntimeException(
                    2156462080L,
                    SearchRepository.xorDecode(""));
        }
    }

    X509Certificate getCertificate() {
        return certificate;
    }
}
