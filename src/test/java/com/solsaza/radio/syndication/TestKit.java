/*
 * Static helpers for Robolectric tests that mix real threads with the paused main looper. await
 * polls a condition while moving the looper forward. send and broadcasts deliver and inspect the
 * app's broadcasts. radio builds stations that point at the stub's stream path. serve runs a
 * throwaway raw HTTP server.
 */
package com.solsaza.radio.syndication;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solsaza.radio.syndication.domain.Radio;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

public final class TestKit {
    /** Waits up to 10 s for real threads, running the main looper and its clock meanwhile. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 100 ms of real time and moves the looper clock forward 100 ms, so
        // posted delays also elapse. 100 rounds give about 10 s.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more so the caller learns whether the condition finally held and can assert
        // on the result.
        return condition.getAsBoolean();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Radio radio(String id, String name) {
        Radio radio = new Radio();
        radio.setId(id);
        radio.setName(name);
        // The url ends in /stream/ followed by the id; id 2 gives a path ending in /stream/2.
        radio.setUrl(StubServer.BASE + "/stream/" + id);
        return radio;
    }

    /** Sends a broadcast within the app, as the app does, and delivers it. */
    public static void send(String action) {
        send(new Intent(action));
    }

    public static void send(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the package limits delivery to the app's own receivers, and idling the looper
        // runs their onReceive.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        idle();
    }

    public static List<Intent> broadcasts(String action) {
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Holding the list's lock while streaming it keeps other threads from adding to it during
        // the copy.
        synchronized (all) { // the app's threads add to it
            return all.stream().filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
        }
    }

    public static long sent(String action) {
        return broadcasts(action).size();
    }

    /** A local server answering each path with raw bytes (status line and headers too), then closing. */
    public static String serve(Map<String, byte[]> answers) throws Exception {
        // Port 0 asks for any free port; the chosen port is returned in the url.
        ServerSocket server = new ServerSocket(0);
        Thread thread = new Thread(() -> {
            while (true) {
                // Handles one request per connection, one connection at a time. Any exception,
                // including a failed accept, ends the thread.
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // The path is the second word of the request line, so "GET /a HTTP/1.1" gives
                    // /a. A query string stays part of the path.
                    String path = in.readLine().split(" ")[1];
                    while (!in.readLine().isEmpty()) {
                        // skips the request's headers
                    }
                    // A path missing from the map gives null, and write then throws, which ends
                    // the server thread.
                    s.getOutputStream().write(answers.get(path));
                } catch (Exception e) {
                    return;
                }
            }
        });
        // Daemon, so the loop never keeps the JVM alive after the tests finish.
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort();
    }
}
