/*
 * Keeps a single BackendServer per class loader, started lazily on the vrsp.port system property.
 * Also gives tests a polling wait that pumps the main looper while replies arrive on other
 * threads.
 */
package com.iflytek.ringvideo.smallraindrop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend replacement (stubs/server) once, on the port that the build reserved and
 * pointed the app at through vrsp.url (pom.xml, surefire).
 */
public class TestBackend {
    private static BackendServer server;

    /**
     * synchronized ensures that two test classes calling this together start only one server.
     */
    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = BackendServer.start(Integer.getInteger("vrsp.port"));
        }
        return server;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // On timeout, fail throws AssertionError, which ends the loop. Otherwise idle runs posted
        // callbacks, such as reply handlers, and the sleep lets network threads progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no reply from the backend in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
