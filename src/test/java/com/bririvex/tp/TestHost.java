package com.bririvex.tp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/**
 * The host's part, shared by the tests and AppLauncher: the backend stand-in holding a data folder,
 * the main looper run with the clock moving, and the activities and services that the app starts,
 * created and finished as Android would, and KeyService bound to the focused window as the default
 * input method. Like a device, the host has its graphics ready before the app runs, its player plays
 * each source that exists (a local file, or an http address that the backend's data folder holds),
 * and, once installer() is called, a package installer answers the app's install requests.
 */
public final class TestHost {
    public static File data;
    static BackendServer backend;
    /** Every intent the app started, in order, including those no class here answers (installer, home). */
    public static final List<Intent> started = new ArrayList<>();
    static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    static final List<ServiceController<? extends Service>> services = new ArrayList<>();
    static KeyService ime;
    /** What the app's threads threw and did not catch (on a device, each would end the app). */
    public static final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    private TestHost() {
    }

    /** Starts the backend stand-in on a new temp folder and points the JVM's http proxy at it. */
    public static File startBackend() throws IOException {
        return startBackend(Files.createTempDirectory("backend").toFile());
    }

    public static File startBackend(File dir) throws IOException {
        data = dir;
        dir.mkdirs();
        backend = BackendServer.start(dir);
        // Java's HTTP stack then sends the app's http requests to the backend, which answers from
        // data/host/path. stop() leaves these set, so afterwards every request is refused.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        // Clears what the previous run left in these static lists.
        started.clear();
        activities.clear();
        services.clear();
        ime = null;
        uncaught.clear();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            uncaught.add(e);
            System.err.println("Exception in thread \"" + thread.getName() + "\"");
            e.printStackTrace();
        });
        // the app's threads decode pictures all at once: the native graphics must be loaded first, on this thread
        String png = "src/main/assets/image/line.png";
        // Runs both the stream and the file decoder so that each is loaded on this thread.
        try (InputStream in = new FileInputStream(png)) {
            BitmapFactory.decodeStream(in);
        }
        BitmapFactory.decodeFile(png);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            Uri uri = Uri.parse(path);
            File file = "http".equals(uri.getScheme()) ? new File(data, uri.getHost() + uri.getPath())
                    : new File(path.replaceFirst("^file://", ""));
            return file.isFile() ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null;
        });
        return dir;
    }

    /** Registers the package installer, which answers the app's install requests as the system's does. */
    public static void installer() {
        ComponentName installer = new ComponentName("com.android.packageinstaller", Installer.class.getName());
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(installer);
        // Implicit activity starts only resolve to filters with CATEGORY_DEFAULT. Both actions are
        // registered because the app may use either one for an apk.
        for (String action : new String[] {Intent.ACTION_VIEW, "android.intent.action.INSTALL_PACKAGE"}) {
            IntentFilter filter = IntentFilter.create(action, "application/vnd.android.package-archive");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(installer, filter);
        }
    }

    /** A plain stand-in for the system's package installer: reads the apk it is handed and names its package. */
    public static class Installer extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Uri apk = getIntent().getData();
            String name;
            try (InputStream in = getContentResolver().openInputStream(apk)) {
                // getPackageArchiveInfo needs a file path, so the content is copied first.
                File copy = new File(getCacheDir(), "install.apk");
                Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                PackageInfo info = getPackageManager().getPackageArchiveInfo(copy.getPath(), 0);
                name = info == null ? "not a package" : info.packageName;
            } catch (Exception e) {
                name = "unreadable: " + e;
            }
            System.out.println("install request: " + getIntent().getAction() + " " + apk + " (package " + name + ")");
            TextView text = new TextView(this);
            text.setText("Install " + name + "?");
            setContentView(text);
        }
    }

    public static void stop() {
        // Services are destroyed in reverse start order.
        for (int i = services.size() - 1; i >= 0; i--) {
            services.get(i).destroy();
        }
        services.clear();
        if (backend != null) {
            backend.stop();
        }
        // Makes a second stop() harmless, as when a test stops the backend and tearDown stops it
        // again.
        backend = null;
    }

    /** Writes the backend's answer for host + path, e.g. "api.example/api/v.php". */
    public static File data(String hostPath, String body) throws IOException {
        return data(hostPath, body.getBytes(StandardCharsets.UTF_8));
    }

    public static File data(String hostPath, byte[] body) throws IOException {
        // For example, "api.example/api/v.php" becomes data/api.example/api/v.php.
        File f = new File(data, hostPath);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body);
        return f;
    }

    /** Runs the main looper for ms of clock time in small steps, letting the app's threads work. */
    public static void idle(long ms) {
        idle(ms, 5);
    }

    static void idle(long ms, long sleepPerStep) {
        // Steps of 20 ms; ms rounds up to the next multiple. For example, idle(30) moves the clock
        // 40 ms, and idle(0) only runs what is already due.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Activities and services the app started during a step are created before the next
            // step.
            host();
            try {
                Thread.sleep(sleepPerStep);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        host();
    }

    /** Starts an activity as the launcher or another app would, and returns it. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
        start(intent);
        return cls.cast(top());
    }

    public static Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Sends a key press (down and up) to the top activity, as the remote control does. */
    public static void key(int keyCode) {
        // Throws NullPointerException when no activity is open.
        Activity top = top();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
        host();
    }

    /** Creates what the app started and finishes what it finished. */
    public static void host() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            start(intent);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            for (int i = services.size() - 1; i >= 0; i--) {
                if (services.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    services.remove(i).destroy();
                }
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        // Goes from the top down, so removals do not shift entries not yet visited. Only removing
        // the top one resumes the one below.
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                boolean wasTop = i == activities.size() - 1;
                activities.remove(i);
                c.pause().stop().destroy();
                if (wasTop && !activities.isEmpty()) {
                    activities.get(activities.size() - 1).restart().resume();
                }
            }
        }
    }

    static Class<?> resolve(Intent intent, boolean service) {
        // An explicit component wins; otherwise the package manager resolves the intent. A class
        // that cannot be loaded here yields null.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = service
                    ? app().getPackageManager().resolveService(intent, 0)
                    : app().getPackageManager().resolveActivity(intent, 0);
            if (info == null || (service ? info.serviceInfo : info.activityInfo) == null) {
                return null;
            }
            name = service ? info.serviceInfo.name : info.activityInfo.name;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    static void start(Intent intent) {
        // Recorded before resolving, so intents nothing here answers still appear in started.
        started.add(intent);
        Class<?> cls = resolve(intent, false);
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            return;
        }
        for (int i = 0; i < activities.size(); i++) {
            ActivityController<? extends Activity> c = activities.get(i);
            // A running activity of the same class is reused only with CLEAR_TOP or
            // REORDER_TO_FRONT; without them a new instance is always created. CLEAR_TOP destroys
            // everything above it.
            if (c.get().getClass() == cls && (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0) {
                for (int j = activities.size() - 1; j > i; j--) {
                    ActivityController<? extends Activity> above = activities.remove(j);
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                        above.pause().stop().destroy();
                    } else {
                        activities.add(i, above);
                    }
                }
                activities.remove(c);
                activities.add(c);
                c.newIntent(intent).restart().resume();
                return;
            }
        }
        // As on a device, the one below is paused before the new one is created and stopped only
        // afterwards. If it finished itself, it is left for host() to destroy.
        ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<Activity>) cls, intent);
        activities.add(c);
        c.setup();
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    @SuppressWarnings("unchecked")
    static void startService(Intent intent) {
        started.add(intent);
        Class<?> cls = resolve(intent, true);
        if (cls == null) {
            return;
        }
        for (ServiceController<? extends Service> s : services) {
            if (s.get().getClass() == cls) {
                // A running service gets the new intent as another start command rather than a
                // second instance.
                s.withIntent(intent).startCommand(0, services.size());
                return;
            }
        }
        ServiceController<? extends Service> s = Robolectric.buildService((Class<Service>) cls, intent);
        services.add(s);
        s.create().startCommand(0, services.size());
    }

    /**
     * Creates KeyService (once) and binds it to the focused view of the top activity, as the
     * system does for the default input method: text goes to the focused field, keys to the window.
     */
    public static KeyService bindIme() {
        if (ime == null) {
            ime = Robolectric.buildService(KeyService.class).create().get();
        }
        final Activity top = top();
        // With no focused view, the decor view takes the input.
        View focus = top.getWindow().getCurrentFocus() != null ? top.getWindow().getCurrentFocus() : top.getWindow().getDecorView();
        EditorInfo info = new EditorInfo();
        // A text editor supplies its own connection; any other view gets a plain one, so key
        // events still reach it.
        InputConnection target = focus.onCheckIsTextEditor() ? focus.onCreateInputConnection(info)
                : new BaseInputConnection(focus, false);
        final Handler app = new Handler(Looper.getMainLooper());
        // as on a device, the input method's calls reach the app's window on its main thread
        InputConnection ic = new InputConnectionWrapper(target, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                return app.post(() -> top.dispatchKeyEvent(event));
            }

            @Override
            public boolean commitText(CharSequence text, int cursor) {
                return app.post(() -> super.commitText(text, cursor));
            }

            @Override
            public boolean deleteSurroundingText(int before, int after) {
                return app.post(() -> super.deleteSurroundingText(before, after));
            }
        };
        InputMethod im = ime.onCreateInputMethodInterface();
        im.bindInput(new InputBinding(ic, null, 0, 0));
        im.startInput(ic, info);
        return ime;
    }
}
