/*
 * Base of the HTTP(S) stand-ins: one JDK server on a loopback port.
 */
package com.belvalix.circle.stubs;

import com.sun.net.httpserver.HttpServer;

public abstract class HttpStandIn {

    protected final HttpServer server;

    protected HttpStandIn(HttpServer server) {
        this.server = server;
    }

    @SuppressWarnings("unchecked")
    public <T extends HttpStandIn> T start() {
        server.start();
        return (T) this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }
}
