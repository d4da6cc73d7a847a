package com.galvetec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvetec.activities.help.Help;
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister;
import com.galvetec.utils.Utils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        resetStatic(com.galvetec.utils.Utils.class, "appContext");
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

    /** A signed-in account whose e-mail is confirmed, as after registering and confirming the address. */
    protected static FirebaseUser verifiedUser(String email, String password) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        await(auth.createUserWithEmailAndPassword(email, password));
        await(auth.getCurrentUser().sendEmailVerification(com.google.firebase.auth.ActionCodeSettings.newBuilder().setUrl("http://rentalhost.example/").build()));
        await(auth.getCurrentUser().reload());
        return auth.getCurrentUser();
    }

    // ---------------------------------------------------------------- shared helpers of the tests

    /** The snapshot of a database path (e.g. "Users/" + uid + "/UserData"), read once as the app reads it. */
    protected static DataSnapshot dbSnapshot(String absolutePath) {
        DataSnapshot[] out = new DataSnapshot[1];
        boolean[] done = {false};
        FirebaseDatabase.getInstance().getReference(absolutePath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                out[0] = s;
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError e) {
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
        return out[0];
    }

    /** The value at a database path (HashMap, ArrayList, String, Long...), null if there is none. */
    protected static Object dbValue(String absolutePath) {
        DataSnapshot s = dbSnapshot(absolutePath);
        return s == null ? null : s.getValue();
    }

    /** The node at a database path as a map, null if there is none. */
    @SuppressWarnings("unchecked")
    protected static HashMap<String, Object> dbMap(String absolutePath) {
        return (HashMap<String, Object>) dbValue(absolutePath);
    }

    protected static String readFile(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Mails the backend stand-in has sent so far. */
    protected static int outboxCount() {
        String[] names = new File(backendDir, "outbox").list((dir, name) -> name.matches("\\d+"));
        return names == null ? 0 : names.length;
    }

    /** Today plus offset days, in the app's date format. */
    protected static String day(int offset) {
        return Utils.addDaysInDate(new Date(), offset);
    }

    protected static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SafeVarargs
    protected static <T> ArrayList<T> list(T... items) {
        ArrayList<T> l = new ArrayList<>();
        for (T t : items) l.add(t);
        return l;
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> child(Map<String, Object> m, String key) {
        return m == null ? null : (Map<String, Object>) m.get(key);
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The latest alert dialog shown (progress dialogs left out), or null. */
    protected static AlertDialog lastAlertDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) return (AlertDialog) d;
        }
        return null;
    }

    /** The message of the latest alert dialog, or null if none was shown. */
    protected static String lastAlert() {
        AlertDialog d = lastAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    protected static BaseActivityLoginRegister startLogin(String isVerifyEmail) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivityLoginRegister.class);
        intent.putExtra("IsVerifyEmail", isVerifyEmail);
        BaseActivityLoginRegister activity = Robolectric.buildActivity(BaseActivityLoginRegister.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The next started activity other than the help screen a first visit opens. */
    protected static Intent next(Activity a) {
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(Help.class.getName()));
        return i;
    }

    protected static String cls(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * The next started activity of the given class (null: the next one that names no class, e.g. a share intent),
     * skipping others such as the help screen a first visit opens.
     */
    protected static Intent nextOf(Activity a, Class<?> type) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            String cls = i.getComponent() == null ? null : i.getComponent().getClassName();
            if (type == null ? cls == null : type.getName().equals(cls)) return i;
        }
        return null;
    }

    protected static Intent awaitNext(Activity a, Class<?> type) {
        Intent[] found = new Intent[1];
        idleUntil(() -> (found[0] = nextOf(a, type)) != null);
        return found[0];
    }
}
