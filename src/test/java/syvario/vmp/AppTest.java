package syvario.vmp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;

import syvario.vmp.app.ui.common.SyvarioImageButton;
import syvario.vmp.app.ui.common.SyvarioTitleBar;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.main.ActivityAppMain;
import syvario.vmp.core.ICore;
import syvario.vmp.core.app.Core;
import syvario.vmp.core.app.CoreApplication;
import syvario.vmp.core.network.C2DMReceiver;
import syvario.vmp.core.preferences.PreferencesManager;

/**
 * Base of the job tests: starts the stand-in server (stubs/server.py) on a free port for each test
 * class, runs the main looper while background work goes on, and acts as a second device of another
 * user by sending the protocol's queries itself.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static int port;
    private static Process server;
    private static Throwable backgroundFailure;

    @Before
    public void startServer() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.startsWith("stand-in server")) {
            fail("stand-in server did not start: " + line);
        }
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    @Before
    public void catchBackgroundFailures() throws Exception {
        // A new process starts with none of the screens' singletons; the test runner keeps classes loaded.
        for (Class<?> c : new Class<?>[] {syvario.vmp.app.ui.alert.ReceivedAlertProcess.class, syvario.vmp.app.ui.alert.OnCallProcess.class,
                syvario.vmp.app.ui.alert.AlertComposeProcess.class, syvario.vmp.app.ui.alert.AlertDataTransporter.class,
                syvario.vmp.app.ui.alert.AlertTonesProcess.class, syvario.vmp.app.ui.managers.SyvarioActivityMgr.class,
                syvario.vmp.app.ui.contacts.ContactDataTransporter.class, syvario.vmp.app.ui.contacts.SelectedContactProcess.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        controllers.clear();
        backgroundFailure = null;
        // CoreApplication ends the process on an uncaught exception; a test records it instead.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> backgroundFailure = e);
    }

    @After
    public void checkBackgroundFailures() {
        if (backgroundFailure != null) {
            throw new AssertionError("uncaught in background", backgroundFailure);
        }
    }

    protected static ICore core() {
        return ((CoreApplication) RuntimeEnvironment.getApplication()).getCore();
    }

    protected static PreferencesManager prefs() {
        return core().getPreferencesManager();
    }

    protected static String server() {
        return "127.0.0.1:" + port;
    }

    /** Runs the main looper, its clock going with real time, until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; the app's log ends:\n" + logTail());
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String logTail() {
        try {
            List<String> lines = java.nio.file.Files.readAllLines(new File(syvario.vmp.utils.AppLog.getCurrentFilename()).toPath());
            return String.join("\n", lines.subList(Math.max(0, lines.size() - 40), lines.size()));
        } catch (Exception e) {
            return e.toString();
        }
    }

    /** The core behind the application, for what ICore does not hand on (the network manager). */
    protected static Core appCore() {
        try {
            Method m = CoreApplication.class.getDeclaredMethod("getAppCore");
            m.setAccessible(true);
            return (Core) m.invoke(RuntimeEnvironment.getApplication());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static volatile int pushSequences;

    /** Waits until the app has fetched all its push data, so that a new notification starts a new fetch. */
    protected static void awaitPushSequence() {
        int before = pushSequences;
        waitFor("the end of a push fetch", () -> pushSequences > before);
    }

    /** Registers this device with the user's key, as the registration screen does, and waits for the initial data. */
    protected static void register(String regKey) {
        pushSequences = 0;
        appCore().getNetworkManager().addPushListener(() -> pushSequences++);
        prefs().registerDevice(server(), false, regKey, null);
        waitFor("registration", () -> prefs().getDeviceID().length() > 0 && prefs().getDeviceUserID() > 0);
        waitFor("initial data", () -> core().isInitialDataLoaded() && pushSequences > 0);
    }

    /** Stores the licensed applications on the app's side, as PreferencesManager stores a grant from the server. */
    protected static void license(String apps) throws Exception {
        Method m = PreferencesManager.class.getDeclaredMethod("setLicensedApplications", String.class);
        m.setAccessible(true);
        m.invoke(prefs(), apps);
        waitFor("licensed data", () -> core().isInitialDataLoaded());
    }

    /** What the push service does when the server has news: a message that makes the app fetch its push data. */
    protected static void notifyPush() {
        new C2DMReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("text", "$REC_TYPE=PUSHNOTIFY%0AEOR"));
    }

    /** Notifies the app as the push service does and waits until it has fetched and acknowledged the push data. */
    protected static void pushNotify() {
        int before = pushSequences;
        notifyPush();
        waitFor("the push data", () -> pushSequences > before);
    }

    /** All text shown under the view, one string. */
    protected static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    protected static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The first view under root of the class for which the test holds. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> test) {
        if (type.isInstance(root) && test.test((T) root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static TextView textView(View root, String text) {
        return find(root, TextView.class, t -> t.getText().toString().equals(text));
    }

    /** Another user's device, talking to the stand-in server as the app does. */
    protected static final class Device {
        final String pin;

        /** A device that is registered already. */
        Device(String regKey, String pin) {
            this.pin = pin;
        }

        Device(String regKey) throws Exception {
            pin = "DEV" + System.nanoTime();
            String sys = query("registerdeviceid", null, "regkey", regKey).get(0).get("Status");
            if (!"OK".equals(sys)) {
                fail("registration of " + regKey + ": " + sys);
            }
        }

        /** Sends a query; the reply's records in order, the SYS record first. */
        List<Map<String, String>> query(String name, String body, String... params) throws Exception {
            return post(name, body == null ? null : body.getBytes("UTF-8"), "text/plain; charset=utf-8", params);
        }

        /** Sends a query with a body of the content type. */
        List<Map<String, String>> post(String name, byte[] body, String contentType, String... params) throws Exception {
            StringBuilder url = new StringBuilder("http://" + server() + "/WIC?PIN=" + pin + "&query=" + name);
            for (int i = 0; i < params.length; i += 2) {
                url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8").replace("+", "%20"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                try (OutputStream o = c.getOutputStream()) {
                    o.write(body);
                }
            }
            List<Map<String, String>> records = new ArrayList<>();
            Map<String, String> rec = new LinkedHashMap<>();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                in.transferTo(all);
                for (String line : all.toString("UTF-8").split("\n")) {
                    if (line.equals("EOR")) {
                        records.add(rec);
                        rec = new LinkedHashMap<>();
                    } else if (line.contains("=")) {
                        String v = line.substring(line.indexOf('=') + 1);
                        rec.put(line.substring(0, line.indexOf('=')), v.startsWith("?") ? v.substring(1) : java.net.URLDecoder.decode(v, "UTF-8"));
                    }
                }
            }
            return records;
        }

        /** Fetches and acknowledges the device's pushed records. */
        List<Map<String, String>> push() throws Exception {
            List<Map<String, String>> recs = query("getpushdata", null);
            recs.remove(0);
            StringBuilder ack = new StringBuilder();
            for (Map<String, String> r : recs) {
                ack.append("$REC_TYPE=ACK_PUSH\r\nID=").append(r.get("$PushID")).append("\r\nEOR\r\n");
            }
            if (ack.length() > 0) {
                query("ack", ack.toString());
            }
            return recs;
        }
    }

    /** Picks the option at the position in the dialog that is showing. */
    protected static void dialogOption(int position) {
        List<View> options = new ArrayList<>();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.class,
                v -> v.getClass().getSimpleName().contains("OptionItem") && !options.add(v));
        tap(options.get(position));
    }

    /** Clicks the button with the text in the dialog that is showing. */
    protected static void dialogButton(String text) {
        textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the list row that shows the text. */
    protected static void tapRow(Activity a, String text) {
        waitFor("a row with " + text, () -> textView(a.getWindow().getDecorView(), text) != null);
        View row = textView(a.getWindow().getDecorView(), text);
        while (!(row instanceof ControlContentInterface) && !(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        tap(row);
    }

    protected static Map<String, String> pushed(Device d, String type) throws Exception {
        return pushed(d, type, r -> true);
    }

    /** Fetches the other device's push data until a record of the type for which the test holds comes. */
    protected static Map<String, String> pushed(Device d, String type, java.util.function.Predicate<Map<String, String>> test) throws Exception {
        List<Map<String, String>> recs = new ArrayList<>();
        waitFor(type + " at the other device", () -> {
            for (Map<String, String> r : d.push()) {
                if (type.equals(r.get("$REC_TYPE")) && test.test(r)) {
                    recs.add(r);
                }
            }
            return !recs.isEmpty();
        });
        return recs.get(0);
    }

    /** A view that a screen keeps in a field, found under the activity's views of the class. */
    protected static View field(Activity a, Class<? extends View> holder, String name) {
        try {
            java.lang.reflect.Field f = holder.getDeclaredField(name);
            f.setAccessible(true);
            return (View) f.get(find(a.getWindow().getDecorView(), holder, h -> true));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view of the activity that reports the control type and subtype. */
    protected static View control(Activity a, int type, int subType) {
        return find(a.getWindow().getDecorView(), View.class, v -> v instanceof ControlContentInterface
                && ((ControlContentInterface) v).getControlType() == type && ((ControlContentInterface) v).getControlSubType() == subType);
    }

    /** The view of the class (by simple name) whose texts include the text. */
    protected static View item(Activity a, String className, String text) {
        return find(a.getWindow().getDecorView(), View.class, v -> v.getClass().getSimpleName().equals(className)
                && texts(v).contains(text + "\n"));
    }

    /** Clicks the ancestor of the text whose class has the simple name. */
    protected static void clickItem(Activity a, String text, String className) {
        find(a.getWindow().getDecorView(), View.class, v -> v.getClass().getSimpleName().equals(className)
                && texts(v).startsWith(text + "\n")).performClick();
    }

    protected static boolean bold(android.widget.TextView t) {
        return (t.getTypeface().getStyle() & android.graphics.Typeface.BOLD) != 0;
    }

    /** The nearest view of the class (by simple name) around the text, as on the same row. */
    protected static View near(Activity a, String text, String className) {
        View v = textView(a.getWindow().getDecorView(), text);
        View found = null;
        while (found == null) {
            v = (View) v.getParent();
            found = find(v, View.class, x -> x.getClass().getSimpleName().equals(className));
        }
        return found;
    }

    /** The row of the list that shows the text. */
    protected static View listRow(Activity a, String text) {
        View row = textView(a.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    protected static void longTapRow(Activity a, String text) {
        listRow(a, text).performLongClick();
    }

    /** Calls an admin hook of the stand-in server (events that happen on the server side). */
    protected static void serverEvent(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server() + path).openConnection();
        if (c.getResponseCode() != 200) {
            fail("server event " + path);
        }
    }

    /** A finger's tap in the middle of the view. */
    protected static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The control of the given button type under root. */
    protected static View button(View root, int type) {
        return find(root, View.class, v -> v instanceof ControlButtonTypeInterface && ((ControlButtonTypeInterface) v).getButtonType() == type);
    }

    /** The image buttons of the activity's title bar, left to right. */
    protected static List<SyvarioImageButton> titleButtons(Activity a) {
        List<SyvarioImageButton> buttons = new ArrayList<>();
        find(find(a.getWindow().getDecorView(), SyvarioTitleBar.class, t -> true), SyvarioImageButton.class, b -> !buttons.add(b));
        return buttons;
    }

    /** The activity that the given one started, created as the system would; fails if none was started. */
    protected static Activity next(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            fail("no activity started from " + from.getClass().getSimpleName());
        }
        try {
            return start(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

    /** Creates and shows the activity, keeping its controller for back(). */
    protected static <T extends Activity> T start(ActivityController<T> c) {
        controllers.put(c.get(), c);
        return c.setup().get();
    }

    /** Waits until the core starts an activity of the class (from outside any activity), and creates it. */
    protected static <T extends Activity> T startedByCore(Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null && found[0] == null;
                    i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                if (i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return start(Robolectric.buildActivity(type, found[0]));
    }

    /** The child finished: its result goes back to the activity that started it for one. */
    protected static void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user comes back to the activity from the screen that it started. */
    protected static void back(Activity a) {
        controllers.get(a).pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers as Alice, grants the applications on the app's side and opens the main screen. */
    protected static ActivityAppMain openMain(String apps) throws Exception {
        register("ALICE-KEY");
        license(apps);
        return start(Robolectric.buildActivity(ActivityAppMain.class));
    }

    protected static File filesDir() {
        return RuntimeEnvironment.getApplication().getFilesDir();
    }
}
