/*
 * Loads or creates a keystore in the given directory that holds an RSA key pair and a self-signed
 * certificate for an OPC UA application, and hands them out through package-private getters. On
 * the first run, when the keystore file is absent, it generates a 2048-bit key, builds a
 * certificate that lists the local hostnames and IP addresses, and writes the keystore to disk.
 * Later runs read that same file. All work happens in the constructor, so the three fields never
 * change after construction.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.google.common.collect.Sets;
import com.google.common.collect.Sets.SetView;
import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.communication.base.services.VariableService;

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

import org.eclipse.milo.opcua.sdk.server.util.HostnameUtil;
import org.eclipse.milo.opcua.stack.core.UaRuntimeException;
import org.eclipse.milo.opcua.stack.core.util.SelfSignedCertificateBuilder;
import org.eclipse.milo.opcua.stack.core.util.SelfSignedCertificateGenerator;

public class CertificateManager2 {

  /**
   * The key entry is written and read under this same alias, so a keystore file stored under
   * another alias fails the PrivateKey check in the constructor.
   */
  private static final String alias = "garritia";
  /**
   * The same password protects both the keystore file and the key entry, so it must match the one
   * an existing file was stored with or loading that file fails.
   */
  private static final char[] password = VariableService.decode("").toCharArray();

  private final KeyPair keyPair;
  private final X509Certificate certificate;
  private final X509Certificate[] certificateChain;

  X509Certificate[] getCertificateChain() {
    return certificateChain;
  }

  KeyPair getKeyPair() {
    return keyPair;
  }

  X509Certificate getCertificate() {
    return certificate;
  }

  /**
   * Matched against each hostname to decide whether it goes into the certificate as an IP address
   * or as a DNS name.
   */
  private static final Pattern ipAddressPattern =
      Pattern.compile(VariableFilter.decode(""));

  public CertificateManager2(Path dir) throws Exception {
    KeyStore keyStore = KeyStore.getInstance(VariableFilter.decode(""));

    Path serverKeyStore = dir.resolve(VariableService.decode(""));

    // Passing null to load creates an empty in-memory keystore that setKeyEntry can then fill
    // before it is written out.
    if (!Files.exists(serverKeyStore)) {
      keyStore.load(null, password);
      KeyPair keyPair = SelfSignedCertificateGenerator.generateRsaKeyPair(2048);
      SelfSignedCertificateBuilder builder = new SelfSignedCertificateBuilder(keyPair)
          .setCommonName(VariableFilter.decode(""))
          .setOrganization("Example Org")
          .setOrganizationalUnit(VariableService.decode(""))
          .setLocalityName(VariableFilter.decode(""))
          .setStateName(VariableService.decode(""))
          .setCountryCode(VariableFilter.decode(""))
          .setApplicationUri(VariableService.decode(""));
      // Get as many hostnames and IP addresses as we can listed in the certificate.
      SetView<String> hostnames = Sets.union(Sets.newHashSet(HostnameUtil.getHostname()),
          HostnameUtil.getHostnames(VariableFilter.decode(""), false));
      // The set union drops a hostname that appears in both sources, so each name is added to the
      // certificate once.
      for (String hostname : hostnames) {
        if (ipAddressPattern.matcher(hostname).matches()) {
          builder.addIpAddress(hostname);
        } else {
          builder.addDnsName(hostname);
        }
      }

      X509Certificate certificate = builder.build();
      // The chain holds only the self-signed certificate, so the chain getter returns a
      // single-element array for a freshly generated store.
      keyStore.setKeyEntry(alias, keyPair.getPrivate(), password, new X509Certificate[]{certificate});

      try (OutputStream out = Files.newOutputStream(serverKeyStore)) {
        keyStore.store(out, password);
      }
    } else {
      // An existing file is used as it is, and its certificate is not rebuilt when the local
      // hostnames change.
      try (InputStream in = Files.newInputStream(serverKeyStore)) {
        keyStore.load(in, password);
      }
    }

    // Both branches end up here, so a freshly generated pair is read back from the keystore
    // exactly like a loaded one.
    Key serverPrivateKey = keyStore.getKey(alias, password);
    // KeyStore.getKey returns null when the alias is missing, which also lands in the else branch.
    if (serverPrivateKey instanceof PrivateKey) {
      certificate = (X509Certificate) keyStore.getCertificate(alias);
      certificateChain = Arrays.stream(keyStore.getCertificateChain(alias))
          .map(X509Certificate.class::cast)
          .toArray(X509Certificate[]::new);

      // The public half is taken from the stored certificate because the keystore entry only holds
      // the private key and the chain.
      PublicKey serverPublicKey = certificate.getPublicKey();
      keyPair = new KeyPair(serverPublicKey, (PrivateKey) serverPrivateKey);
    } else {
      // Thrown with a fixed status code when the alias does not hold a private key.
      throw new UaRuntimeException(2156462080L,
          VariableService.decode(""));
    }
  }

}
