/*
 * Loads or creates the key store that holds the OPC UA server's key pair and self-signed
 * certificate, plus an HTTPS key pair when security is enabled, and exposes them through
 * package-level getters. The constructor does all the work: it decides whether to regenerate the
 * store, builds certificates whose subject alternative names cover the host's names and addresses,
 * writes the store to the security directory, and then reads the entries back under fixed aliases.
 * An instance is either fully initialized or the constructor throws, and the HTTPS fields stay
 * null when security is off.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.google.common.collect.Sets;
import com.garritia.mono.script.services.GlobalObjectService;
import com.garritia.mono.shared.util.StringHelper;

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
import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.Getter;

import org.eclipse.milo.opcua.sdk.server.util.HostnameUtil;
import org.eclipse.milo.opcua.stack.core.UaRuntimeException;
import org.eclipse.milo.opcua.stack.core.util.SelfSignedCertificateBuilder;
import org.eclipse.milo.opcua.stack.core.util.SelfSignedCertificateGenerator;
import org.eclipse.milo.opcua.stack.core.util.SelfSignedHttpsCertificateBuilder;

public class CertificateManager {
    @Getter(AccessLevel.PACKAGE)
    private final KeyPair serverKeyPair;
    private final static String serverAlias = "garritia-opcua-server";
    /**
     * Protects both the key store file and every key entry in it; the same value is used to load,
     * store and read keys.
     */
    private final static char[] password = StringHelper.unscrambleText("").toCharArray();
    @Getter(AccessLevel.PACKAGE)
    private final X509Certificate certificate;
    /**
     * Decides whether each discovered host name goes into the certificate as an IP address or as a
     * DNS name.
     */
    private final static Pattern ipAddressPattern = Pattern.compile(GlobalObjectService.unscramble(""));
    @Getter(AccessLevel.PACKAGE)
    private final X509Certificate[] certificateChain;

    @Getter(AccessLevel.PACKAGE)
    private final KeyPair httpsKeyPair;
    private final static String httpsAlias = "garritia-opcua-server-https";
    @Getter(AccessLevel.PACKAGE)
    private final X509Certificate httpsCertificate;
    
    /**
     * isSecure controls whether an HTTPS key entry is required; with it false, an existing store
     * is reused as is, even if it has no HTTPS entry.
     */
    public CertificateManager(Path securityDir, boolean isSecure) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(GlobalObjectService.unscramble(""));
        Path keyStoreFile = securityDir.resolve(StringHelper.unscrambleText(""));
        // Create a new key store with self-signed certificates on first use, or anew when HTTPS needs a key it lacks
        if (!Files.exists(keyStoreFile) || isSecure && !containsHttpsKey(keyStore, keyStoreFile)) {
            // Loading null starts an empty store and drops anything containsHttpsKey loaded, so a
            // regenerated file holds only freshly created entries and the old server key is
            // replaced as well.
            keyStore.load(null, password);
            KeyPair keyPair = SelfSignedCertificateGenerator.generateRsaKeyPair(2048);
            SelfSignedCertificateBuilder builder = new SelfSignedCertificateBuilder(keyPair)
                    .setCommonName(GlobalObjectService.unscramble(""))
                    .setOrganization("Example Org")
                    .setOrganizationalUnit(StringHelper.unscrambleText(""))
                    .setLocalityName(GlobalObjectService.unscramble(""))
                    .setStateName(StringHelper.unscrambleText(""))
                    .setCountryCode(GlobalObjectService.unscramble(""))
                    .setApplicationUri(StringHelper.unscrambleText(""));
            // The local host name is merged with the discovered names in a set, so a name found by
            // both is added only once.
            for (String hostname : Sets.union(Sets.newHashSet(HostnameUtil.getHostname()), HostnameUtil.getHostnames(GlobalObjectService.unscramble(""), false))) {
                if (ipAddressPattern.matcher(hostname).matches()) {
                    builder.addIpAddress(hostname);
                } else {
                    builder.addDnsName(hostname);
                }
            }
            X509Certificate certificate = builder.build();
            // Stored with a one-element chain, so a freshly generated store yields a certificate
            // chain holding only this certificate.
            keyStore.setKeyEntry(serverAlias, keyPair.getPrivate(), password, new X509Certificate[]{certificate});
            if (isSecure) {
                KeyPair httpsKeyPair = SelfSignedCertificateGenerator.generateRsaKeyPair(2048);
                SelfSignedHttpsCertificateBuilder httpsCertificateBuilder = new SelfSignedHttpsCertificateBuilder(httpsKeyPair);
                httpsCertificateBuilder.setCommonName(HostnameUtil.getHostname());
                HostnameUtil.getHostnames(StringHelper.unscrambleText("")).forEach(httpsCertificateBuilder::addDnsName);
                X509Certificate httpsCertificate = httpsCertificateBuilder.build();
                keyStore.setKeyEntry(httpsAlias, httpsKeyPair.getPrivate(), password, new X509Certificate[]{httpsCertificate});
            }
            // Files.newOutputStream truncates an existing file, so the regenerated store replaces
            // the old one on disk.
            try (OutputStream out = Files.newOutputStream(keyStoreFile)) {
                keyStore.store(out, password);
            }
        } else {
            try (InputStream in = Files.newInputStream(keyStoreFile)) {
                keyStore.load(in, password);
            }
        }
        // getKey returns null when the alias is absent, which fails the instanceof check and leads
        // to the exception at the end.
        Key serverPrivateKey = keyStore.getKey(serverAlias, password);
        if (serverPrivateKey instanceof PrivateKey) {
            certificate = (X509Certificate) keyStore.getCertificate(serverAlias);
            certificateChain = Arrays.stream(keyStore.getCertificateChain(serverAlias)).map(X509Certificate.class::cast).toArray(X509Certificate[]::new);
            PublicKey serverPublicKey = certificate.getPublicKey();
            serverKeyPair = new KeyPair(serverPublicKey, (PrivateKey) serverPrivateKey);
            // The HTTPS pair is read only in secure mode; otherwise both HTTPS fields are set to
            // null, so their getters return null.
            if(isSecure) {
                Key httpsPrivateKey = keyStore.getKey(httpsAlias, password);
                if (httpsPrivateKey instanceof PrivateKey) {
                    this.httpsCertificate = (X509Certificate) keyStore.getCertificate(httpsAlias);
                    PublicKey httpsPublicKey = httpsCertificate.getPublicKey();
                    httpsKeyPair = new KeyPair(httpsPublicKey, (PrivateKey) httpsPrivateKey);
                } else {
                    throw new UaRuntimeException(2156462080L, StringHelper.unscrambleText(""));
                }
            } else {
                this.httpsKeyPair = null;
                this.httpsCertificate = null;
            }
        } else {
            throw new UaRuntimeException(2156462080L, GlobalObjectService.unscramble(""));
        }
    }

    /**
     * Loads the file into the caller's store as a side effect before checking for the HTTPS alias;
     * the constructor then either resets the store with load(null) or reloads it from the file.
     */
    private static boolean containsHttpsKey(KeyStore keyStore, Path keyStoreFile) throws Exception {
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        return keyStore.containsAlias(httpsAlias);
    }
}
