/*
 * Not a stand-in: starts Debian's real redis-server (apt-get install redis-server) as a child process
 * on a loopback port, without persistence and with expired-key events on (notify-keyspace-events Ex),
 * as component-redis's key-expiry listener needs. The process ends with the JVM that started it.
 */
package com.belvalix.circle.stubs;

import java.io.IOException;
import java.net.Socket;

public final class RedisServerProcess {

    private RedisServerProcess() {
    }

    public static Process start(int port) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("redis-server", "--port", String.valueOf(port), "--bind", "127.0.0.1",
            "--save", "", "--appendonly", "no", "--notify-keyspace-events", "Ex")
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return process;
            } catch (IOException notYet) {
                if (!process.isAlive()) {
                    throw new IOException("redis-server exited with " + process.exitValue());
                }
                Thread.sleep(100);
            }
        }
        throw new IOException("redis-server did not open port " + port);
    }
}
