/*
 * Polls a condition for the tests, draining Robolectric's paused main looper between checks so
 * queued callbacks run, and fails the test after ten seconds.
 */
package com.weldatra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.SdkServer;

/** Starts the server stand-in and waits for replies that arrive on the main looper. */
public class TestSupport {

    public static void startServer() throws Exception {
        SdkServer.start();
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last drain, so tasks queued by whatever made the condition true also run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
