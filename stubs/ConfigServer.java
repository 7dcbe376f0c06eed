/*
 * Stand-in for the remote config server (https://config.example/ontv/data), which can't be had
 * here: serves the config document in a given file at /ontv/data over HTTPS on this machine's
 * port 443. Its certificate for config.example is made by keytool during the build; the JVM's
 * hosts file and trust store (surefire's argLine) point config.example at it.
 */
package com.lornetro.ontv;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public final class ConfigServer {
    private ConfigServer() {}

    /** Starts serving the document; the key store is the JVM's (javax.net.ssl.keyStore). */
    public static HttpsServer start(Path document) throws IOException, NoSuchAlgorithmException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/ontv/data", exchange -> {
            byte[] body = Files.readAllBytes(document);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
