package com.galvetec;

import android.content.Intent;

import com.galvetec.activities.splash.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches Splash under Robolectric on the stand-ins and the backend stand-in,
 * with its data under -Dgalvetec.data.dir, and prints the screen it routed to.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        String dir = System.getProperty("galvetec.data.dir", new File("data").getAbsolutePath());
        System.setProperty("galvetec.data.dir", dir);
        backend.stop();
        backend = BackendServer.start(new File(dir, "backend"), 0);
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));

        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        idle();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("Splash routed to: " + (next == null ? "(nowhere)" : next.getComponent().getClassName()
                + " " + next.getExtras()));
        System.out.println("Data kept in " + dir);
    }
}
