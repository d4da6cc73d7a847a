package com.galvetec;

import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app under Robolectric on the stand-ins: the backend stand-in is reached through the JVM's proxy
 * settings, and Retrofit is made to deliver its callbacks on the main looper as it does on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer backend;
    protected static File backendDir;

    @Before
    public void startBackend() throws Exception {
        // Each test is a fresh start of the app process: its static state goes too.
        resetStatic(com.galvetec.utils.Singelton.Singleton.class, "instance");
        resetStatic(com.galvetec.activities.home.newStayHome.ExtendedDataHolder.class, "instance");
        ((java.util.Map<?, ?>) field(androidx.core.content.FileProvider.class, "sCache").get(null)).clear();
        if (backend == null) {
            backendDir = Files.createTempDirectory("backend").toFile();
            backend = BackendServer.start(backendDir, 0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
            System.setProperty("http.nonProxyHosts", "");
            // OkHttp keeps the JVM platform; Retrofit, as on a device, posts callbacks to the main looper.
            okhttp3.internal.platform.Platform.get();
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                new retrofit2.Retrofit.Builder().baseUrl("http://help.backend.example/").build();
            } finally {
                System.setProperty("java.vm.name", vm);
            }
        }
    }

    private static java.lang.reflect.Field field(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        field(type, name).set(null, null);
    }

    /** Runs the main looper until the condition holds, letting background work (HTTP, Glide) finish. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static <T> T await(Task<T> task) {
        idleUntil(task::isComplete);
        return task.getResult();
    }

    /** A signed-in account whose e-mail is confirmed, as after J05 and J06. */
    protected static FirebaseUser verifiedUser(String email, String password) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        await(auth.createUserWithEmailAndPassword(email, password));
        await(auth.getCurrentUser().sendEmailVerification(com.google.firebase.auth.ActionCodeSettings.newBuilder().setUrl("http://rentalhost.example/").build()));
        await(auth.getCurrentUser().reload());
        return auth.getCurrentUser();
    }
}
