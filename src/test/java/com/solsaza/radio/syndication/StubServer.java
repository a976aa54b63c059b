/*
 * A test fixture shared by the test classes. Its static block points the app's api and artwork
 * urls at a local port before anything else reads them. start launches the Python stub only when
 * the port is closed and then waits for the port to open. resetSingletons uses reflection to null
 * the static instance field of each named class.
 */
package com.solsaza.radio.syndication;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;

/**
 * Test helper: runs stubs/server.py once per test run on a copy of stubs/data, points the app's
 * settings at it, and clears the app's singletons between tests.
 */
public final class StubServer {
    /**
     * The port can be overridden with -Dstub.port; otherwise it is 8766.
     */
    public static final int PORT = Integer.getInteger("stub.port", 8766);
    public static final String BASE = "http://127.0.0.1:" + PORT;
    public static final File DATA = new File("target/stub-data");

    static {
        // Retrofit and OkHttp take this for Android and answer on the main thread, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("api.base.url", BASE + "/api/");
        System.setProperty("artwork.search.url", BASE + "/search");
    }

    private static Process server;

    public static synchronized void start() throws Exception {
        // An open port means something is already listening there, so nothing is copied or
        // launched.
        if (isUp()) {
            return;
        }
        // The contents of stubs/data are copied over target/stub-data before each real launch.
        new ProcessBuilder("cp", "-r", "stubs/data/.", DATA.getPath()).inheritIO().start().waitFor();
        server = new ProcessBuilder("python3", "stubs/server.py", "--port", "" + PORT, "--period", "3",
                "--data", DATA.getPath()).redirectErrorStream(true).start();
        // The hook kills the child process even when the JVM exits without stop having been
        // called.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 100 times with 100 ms between tries, about 10 s. start returns even if the
        // port never opens.
        for (int i = 0; i < 100 && !isUp(); i++) {
            Thread.sleep(100);
        }
    }

    /** Stops the server, as when the backend can't be reached; the next start() runs it again. */
    public static synchronized void stop() throws Exception {
        // Waiting for the process to exit lets isUp turn false, so the next start launches the
        // server again.
        server.destroy();
        server.waitFor();
    }

    private static boolean isUp() {
        // A successful connection is the only readiness check, and the socket closes right away.
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Clears the process-wide singletons, as a new process would have them. */
    public static void resetSingletons() throws Exception {
        String[] classes = {"backend.ApiHandler", "backend.DataHolder", "backend.RadioFactory", "player.PlayerState",
                "player.IcyStreamMeta", "player.SleepTimer", "helpers.Preferences", "cast.CastManager"};
        for (String name : classes) {
            // Every listed class must declare a static field named instance; otherwise
            // getDeclaredField throws and the remaining resets are skipped.
            Field field = Class.forName("com.solsaza.radio.syndication." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The cast framework's cached context is cleared the same way, so the next CastManager
        // gets a new one.
        Field cast = Class.forName("com.google.android.gms.cast.framework.CastContext").getDeclaredField("instance");
        cast.setAccessible(true);
        cast.set(null, null);
    }
}
