/*
 * Registers an Undertow deployment customizer that gives the JSR WebSocket deployment its own XNIO
 * worker with daemon threads and its own byte buffer pool. The worker and pool are created when
 * Undertow builds the deployment, not when customize is called.
 */
package com.belvalix.circle.framework.web.config;

import io.undertow.server.DefaultByteBufferPool;
import io.undertow.websockets.jsr.WebSocketDeploymentInfo;

import java.io.IOException;

import org.springframework.boot.web.embedded.undertow.UndertowDeploymentInfoCustomizer;
import org.springframework.boot.web.embedded.undertow.UndertowServletWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.xnio.OptionMap;
import org.xnio.Options;
import org.xnio.Xnio;
import org.xnio.XnioWorker;

public class UndertowServerFactoryCustomizer implements
        WebServerFactoryCustomizer<UndertowServletWebServerFactory> {

    @Override
    public void customize(UndertowServletWebServerFactory factory) {
        UndertowDeploymentInfoCustomizer customizer = info -> {
            // Undertow keeps the WebSocket deployment info in the servlet context attributes,
            // under its class name.
            WebSocketDeploymentInfo webSocketInfo = (WebSocketDeploymentInfo) info.getServletContextAttributes()
                    .get("io.undertow.websockets.jsr.WebSocketDeploymentInfo");
            XnioWorker xnioWorker = getXnioWorker();
            // Each buffer is 1024 bytes, the pool holds up to 100 buffers, and each thread caches
            // up to 12. Direct buffers are used only when the system property
            // io.undertow.websockets.direct-buffers is "true".
            DefaultByteBufferPool pool = new DefaultByteBufferPool(
                    Boolean.getBoolean("io.undertow.websockets.direct-buffers"),
                    1024, 100, 12);
            webSocketInfo.setWorker(xnioWorker);
            webSocketInfo.setBuffers(pool);
        };
        // 增加undertow容器设置
        factory.addDeploymentInfoCustomizers(customizer);
    }

    private XnioWorker getXnioWorker() {
        XnioWorker worker = null;
        try {
            // THREAD_DAEMON makes the worker's I/O threads daemons, so they do not keep the JVM
            // alive at shutdown.
            worker = Xnio.getInstance().createWorker(OptionMap.create(Options.THREAD_DAEMON, true));
        } catch (IOException ignored) {
        }
        return worker;
    }

}
