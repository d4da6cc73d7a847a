/*
 * Starts Splash under Robolectric with no user, an unverified user and a verified user, and checks
 * which activity it starts next and with which extras, plus the effect of a long absence.
 */
package com.galvetec;

import android.content.Intent;

import com.galvetec.activities.home.Home;
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister;
import com.galvetec.activities.splash.Splash;
import com.galvetec.utils.PrefData;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash routes by sign-in state and e-mail verification. */
public class StartTest extends AppTestBase {

    /**
     * Builds a new Splash on each call, gives the main looper three seconds and idles, so one test
     * can launch again after changing the sign-in state.
     */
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
        // With no user IsVerifyEmail is the empty string, while an unverified user gets "false",
        // the value SignInTest passes to startLogin for the verification screen.
        assertEquals("", next.getStringExtra("IsVerifyEmail"));

        // registered, e-mail not yet confirmed: the confirmation screen, greeting by first name
        await(FirebaseAuth.getInstance().createUserWithEmailAndPassword("new@example.com", "secret12"));
        PrefData.setStringPrefs(RuntimeEnvironment.getApplication(), "first_name", "Anna");
        next = launch();
        assertEquals("false", next.getStringExtra("IsVerifyEmail"));
        // The intent from Splash is used to start the login activity, to check its greeting.
        BaseActivityLoginRegister login = Robolectric.buildActivity(BaseActivityLoginRegister.class, next).setup().get();
        assertTrue(text(login, R.id.tv_welcome_text).contains(" Anna\n"));
    }

    @Test
    public void verifiedUserGoesHome() {
        verifiedUser("host@example.com", "secret12");
        Intent next = launch();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertEquals("FromSplash", next.getStringExtra("fromspalsh"));

        // 12 hours away: login, and the session is over, so the next launch does not open Home
        PrefData.setStringPrefs(RuntimeEnvironment.getApplication(), "app_exit_time", "" + (System.currentTimeMillis() - 13 * 3600_000L));
        // 13 × 3,600,000 ms = 46,800,000 ms since the recorded exit, more than twelve hours, so
        // Splash is expected to route to login.
        assertEquals(BaseActivityLoginRegister.class.getName(), launch().getComponent().getClassName());
        assertEquals(BaseActivityLoginRegister.class.getName(), launch().getComponent().getClassName());
    }
}
