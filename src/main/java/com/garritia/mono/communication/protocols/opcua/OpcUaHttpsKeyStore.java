/*
 * Loads the OPC UA server's key material from a key store file under the given base directory,
 * creating and saving the file with self-signed RSA certificates when it is missing. A server
 * entry is always present; an HTTPS entry is added when HTTPS is enabled. If HTTPS is requested
 * but the loaded file lacks the HTTPS entry, the whole store is generated again, so the server key
 * and certificate are replaced too. After that, the constructor rebuilds key pairs from each
 * private key and its certificate's public key, and throws a UaRuntimeException when an entry
 * holds no private key.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.google.common.collect.Sets;
import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.search.util.SearchUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.milo.opcua.sdk.server.util.HostnameUtil;
import org.eclipse.milo.opcua.stack.core.UaRuntimeException;
import org.eclipse.milo.opcua.stack.core.util.SelfSignedCertificateBuilder;
import org.eclipse.milo.opcua.stack.core.util.SelfSignedCertificateGenerator;
import org.eclipse.milo.opcua.stack.core.util.SelfSignedHttpsCertificateBuilder;

public class OpcUaHttpsKeyStore {

    /**
     * Decides whether each hostname goes into the certificate as an IP address entry or as a DNS
     * name entry.
     */
    private static final Pattern IP_ADDRESS_PATTERN = Pattern.compile(AuthDetails.decode(""));

    private static final String ALIAS = "garritia-opcua-server";

    /**
     * The same password protects the key store file and both key entries.
     */
    private static final char[] password = SearchUtils.xorDecode("").toCharArray();

    private static final String HTTPS_ALIAS = "garritia-opcua-server-https";

    private final X509Certificate certificate;

    private final X509Certificate[] certificateChain;

    private final KeyPair keyPair;

    /**
     * Stays null when HTTPS is disabled, as does httpsKeyPair.
     */
    private final X509Certificate httpsCertificate;

    private final KeyPair httpsKeyPair;

    X509Certificate getHttpsCertificate() {
        return httpsCertificate;
    }

    X509Certificate getCertificate() {
        return certificate;
    }

    KeyPair getKeyPair() {
        return keyPair;
    }

    X509Certificate[] getCertificateChain() {
        return certificateChain;
    }

    public OpcUaHttpsKeyStore(Path baseDir, boolean isHttpsEnabled) throws Exception {
        var keyStore = KeyStore.getInstance(AuthDetails.decode(""));
        var serverKeyStore = baseDir.resolve(SearchUtils.xorDecode(""));

        // Creates the file only when it is absent; an existing file is loaded as is, even if its
        // certificate names are out of date.
        keyStore = Files.exists(serverKeyStore, new LinkOption[]{})
                ? loadServerKeyStore(keyStore, serverKeyStore)
                : buildServerKeyStore(keyStore, serverKeyStore, isHttpsEnabled);

        // A key store made while HTTPS was off lacks the HTTPS key: make it anew with one
        if (isHttpsEnabled && !keyStore.containsAlias(HTTPS_ALIAS)) {
            // buildServerKeyStore empties the store before filling it, so this discards the loaded
            // server entry, generates a new server key and certificate alongside the HTTPS ones,
            // and overwrites the file.
            keyStore = buildServerKeyStore(keyStore, serverKeyStore, true);
        }

        Key serverPrivateKey;
        // getKey returns null when the alias is absent, and null fails the instanceof test, so a
        // missing entry also ends in this exception.
        if (!((serverPrivateKey = keyStore.getKey(ALIAS, password)) instanceof PrivateKey)) {
            throw new UaRuntimeException(
                    2156462080L,
                    AuthDetails.decode(""));
        }
        certificate = (X509Certificate) keyStore.getCertificate(ALIAS);

        // For a store built here, the chain holds exactly one self-signed certificate.
        certificateChain = Arrays.stream(keyStore.getCertificateChain(ALIAS))
                .map(X509Certificate.class::cast)
                .toArray(X509Certificate[]::new);

        PublicKey serverPublicKey = certificate.getPublicKey();
        // A key store entry keeps only the private key and its chain, so the public half is taken
        // from the certificate.
        keyPair = new KeyPair(serverPublicKey, (PrivateKey) serverPrivateKey);

        if (isHttpsEnabled) {
            Key httpsPrivateKey;
            // Same check as for the server entry, now for the HTTPS alias.
            if (!((httpsPrivateKey = keyStore.getKey(HTTPS_ALIAS, password)) instanceof PrivateKey)) {
                throw new UaRuntimeException(
                        2156462080L,
                        SearchUtils.xorDecode(""));
            }
            httpsCertificate = (X509Certificate) keyStore.getCertificate(HTTPS_ALIAS);
            PublicKey httpServerPublicKey = httpsCertificate.getPublicKey();
            httpsKeyPair = new KeyPair(httpServerPublicKey, (PrivateKey) httpsPrivateKey);
        } else {
            httpsCertificate = null;
            httpsKeyPair = null;
        }
    }

    private KeyStore loadServerKeyStore(KeyStore keyStore, Path serverKeyStore) throws Exception {
        try (InputStream in = Files.newInputStream(serverKeyStore)) {
            // A wrong password or a damaged file makes load throw, and the exception leaves the
            // constructor.
            keyStore.load(in, this.password);
        }
        return keyStore;
    }

    private KeyStore buildServerKeyStore(KeyStore keyStore, Path serverKeyStore, boolean isHttpsEnabled)
            throws Exception {

        Certificate[] certificates;
        PrivateKey privateKey;

        // Loading from null starts an empty store, discarding any entries already held by the
        // passed-in instance.
        keyStore.load(null, this.password);

        var keyPair = SelfSignedCertificateGenerator.generateRsaKeyPair(2048);

        SelfSignedCertificateBuilder builder = new SelfSignedCertificateBuilder(keyPair)
                .setCommonName(AuthDetails.decode(""))
                .setOrganization("Example Org")
                .setOrganizationalUnit(SearchUtils.xorDecode(""))
                .setLocalityName(AuthDetails.decode(""))
                .setStateName(SearchUtils.xorDecode(""))
                .setCountryCode(AuthDetails.decode(""))
                .setApplicationUri(SearchUtils.xorDecode(""));

        // Merges the local hostname with the names and addresses found for the given address,
        // excluding loopback. Because the union is a set, a name reported twice is added only
        // once.
        Set<String> hostnames = Sets.union(Sets.newHashSet(HostnameUtil.getHostname()),
                HostnameUtil.getHostnames(AuthDetails.decode(""), false));

        for (String hostname : hostnames) {
            if (IP_ADDRESS_PATTERN.matcher(hostname).matches()) {
                builder.addIpAddress(hostname);
            } else {
                builder.addDnsName(hostname);
            }
        }

        X509Certificate certificate = builder.build();

        privateKey = keyPair.getPrivate();
        certificates = new X509Certificate[]{certificate};

        // The server entry is written before the optional HTTPS entry; both share the store
        // password.
        keyStore.setKeyEntry(ALIAS, privateKey, this.password, certificates);

        if (isHttpsEnabled) {
            var httpsKeyPair = SelfSignedCertificateGenerator.generateRsaKeyPair(2048);

            var httpsCertBuilder = new SelfSignedHttpsCertificateBuilder(httpsKeyPair);

            // The HTTPS certificate is named after the local hostname, with further DNS names
            // added below.
            httpsCertBuilder.setCommonName(HostnameUtil.getHostname());

            HostnameUtil.getHostnames(SearchUtils.xorDecode("")).forEach(httpsCertBuilder::addDnsName);

            var httpsCertificate = httpsCertBuilder.build();
            certificates = new X509Certificate[]{httpsCertificate};

            privateKey = httpsKeyPair.getPrivate();

            keyStore.setKeyEntry(HTTPS_ALIAS, privateKey, this.password, certificates);
        }

        // The file is written only after all entries are in place, overwriting any previous file.
        try (OutputStream out = Files.newOutputStream(serverKeyStore)) {
            keyStore.store(out, this.password);
        }
        return keyStore;
    }

    KeyPair getHttpsKeyPair() {
        return httpsKeyPair;
    }
}
