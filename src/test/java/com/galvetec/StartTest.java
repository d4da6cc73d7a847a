package com.galvetec;

import android.content.Intent;

import com.galvetec.activities.home.Home;
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister;
import com.galvetec.activities.splash.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J01: Splash routes by sign-in state and e-mail verification. */
public class StartTest extends AppTestBase {

    private Intent launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsLogin() {
        Intent next = launch();
        assertEquals(BaseActivityLoginRegister.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("IsVerifyEmail"));
    }

    @Test
    public void verifiedUserGoesHome() {
        verifiedUser("host@example.com", "secret12");
        Intent next = launch();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertEquals("FromSplash", next.getStringExtra("fromspalsh"));
    }
}
