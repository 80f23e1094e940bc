package com.dratenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dratenia.server.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the stand-in server on this machine, with an empty data folder for each test, and points the app at it. */
public abstract class ServerTest {
    protected static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("server").toFile();
        System.setProperty("server.public", new StandInServer(data, 0).url());
    }

    @Before
    public void clearData() {
        for (File file : data.listFiles()) file.delete();
    }

    protected static void write(String name, String text) throws Exception {
        Files.write(new File(data, name).toPath(), text.getBytes("UTF-8"));
    }

    /** Runs the main looper, with real time for the server's replies, until condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void assertNext(Class<?> screen, Activity from) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
