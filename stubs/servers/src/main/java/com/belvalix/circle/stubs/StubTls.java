/*
 * The self-signed certificate of the HTTPS stand-ins (subject localhost, SAN IP:127.0.0.1 and
 * DNS:localhost), made once with the JDK's keytool in -Dstubs.tls.dir [<tmp>/circle-stubs-tls]:
 * keystore.p12 serves the stand-ins, truststore.p12 (password "changeit") is what a calling JVM
 * trusts, through -Djavax.net.ssl.trustStore or trustInThisJvm().
 */
package com.belvalix.circle.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubTls {

    public static final String PASSWORD = "changeit";

    private StubTls() {
    }

    private static Path dir() {
        return Path.of(System.getProperty("stubs.tls.dir", System.getProperty("java.io.tmpdir") + "/circle-stubs-tls"));
    }

    public static synchronized Path keyStore() throws IOException, InterruptedException {
        Path keyStore = dir().resolve("keystore.p12");
        if (Files.notExists(keyStore)) {
            Files.createDirectories(keyStore.getParent());
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stubs", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=localhost", "-ext", "SAN=IP:127.0.0.1,DNS:localhost", "-storetype", "PKCS12",
                "-keystore", keyStore.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed to make " + keyStore);
            }
        }
        return keyStore;
    }

    public static synchronized Path trustStore() throws IOException, InterruptedException, GeneralSecurityException {
        Path trustStore = dir().resolve("truststore.p12");
        if (Files.notExists(trustStore)) {
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("stubs", load(keyStore()).getCertificate("stubs"));
            try (OutputStream out = Files.newOutputStream(trustStore)) {
                trusted.store(out, PASSWORD.toCharArray());
            }
        }
        return trustStore;
    }

    public static SSLContext serverContext() throws IOException, InterruptedException, GeneralSecurityException {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(load(keyStore()), PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Makes this JVM trust the stand-ins; call before its first TLS connection.
     */
    public static void trustInThisJvm() throws IOException, InterruptedException, GeneralSecurityException {
        System.setProperty("javax.net.ssl.trustStore", trustStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static KeyStore load(Path path) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(path)) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }
}
