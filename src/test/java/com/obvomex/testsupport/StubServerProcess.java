package com.obvomex.testsupport;

import java.io.File;
import java.net.Socket;

/**
 * Starts the stand-in server (stubs/server) in its own process, once for the test JVM, on the
 * port of the setting manbu.prod.host; the JVM trusts its certificate through the build's settings.
 */
public final class StubServerProcess {

    private static Process process;

    private StubServerProcess() {
    }

    public static synchronized void ensureStarted() throws Exception {
        String host = System.getProperty("manbu.prod.host", "localhost:18443");
        int port = Integer.parseInt(host.substring(host.indexOf(':') + 1));
        if (listening(port)) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Dmanbu.prod.host=" + host, "com.manbu.stubserver.StubServer")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                process.destroy();
            }
        });
        for (int i = 0; i < 100 && !listening(port); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening(int port) {
        try {
            new Socket("127.0.0.1", port).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The server's own call for tests: sets what the server holds (see StubServer.admin). */
    public static void admin(String query) throws Exception {
        ensureStarted();
        Replies replies = new Replies();
        com.obvomex.util.HttpUtil.getAsync("https://" + System.getProperty("manbu.prod.host", "localhost:18443")
                + "/stub/admin?" + query, replies);
        if (!replies.next().contains("\"1\"")) {
            throw new AssertionError("admin call refused: " + query);
        }
    }
}
