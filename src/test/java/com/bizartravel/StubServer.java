/*
 * Starts the stub API server once per test JVM as a child java process on a free port and waits
 * until it accepts connections. It then writes the base address, and the weather and rates
 * addresses built from it, into the app's default shared preferences. The process and port are
 * static and shared by every test class, and url() is synchronized so that only one first call
 * starts the server.
 */
package com.bizartravel;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/** Test helper: runs stubs/server/ApiServer.java on a free port and points the settings at it. */
public final class StubServer {

    private static Process process;
    private static int port;

    private StubServer() {
    }

    public static synchronized String url() throws Exception {
        if (process == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            // Uses the java launcher of the JDK running the tests, which runs a single .java
            // source file directly; the relative stubs paths assume the project root as working
            // directory.
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            process = new ProcessBuilder(java, "stubs/server/ApiServer.java", "stubs/server/data.json", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Polls every 200 ms: a successful connection ends the loop, and after 60 seconds the
            // last connection error is thrown.
            for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (java.io.IOException e) {
                    if (System.currentTimeMillis() > end) throw e;
                }
            }
        }
        return "http://127.0.0.1:" + port + "/";
    }

    /** Points the app's service settings at the stub server (or at base, where given). */
    public static void use() throws Exception {
        use(url());
    }

    public static void use(String base) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("base_url", base).putString("weather_url", base + "weather")
                .putString("rates_url", base + "rates").commit();
    }
}
