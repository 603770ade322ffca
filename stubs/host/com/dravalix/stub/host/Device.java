/*
 * Stand-in for the phone and Unity's player host: inside a Robolectric test it starts the game's
 * MainActivity with the stand-in servers, keeps running the activities the game starts, and acts
 * as the player does (reads the top window, types, clicks, presses back, answers permission
 * requests). Used by the console host (Host) and by the tests.
 */
package com.dravalix.stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dravalix.stub.server.StandInServer;
import com.dravalix.xiyou.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Device {

    private final Application app = RuntimeEnvironment.getApplication();
    /** Running activities, the top one last. */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Set<Activity> paused = Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>());
    private final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<ShadowActivity.PermissionsRequest, Boolean>());
    private final List<Intent> otherApps = new ArrayList<>();
    /** Permissions the player refused once: a second refusal is "don't ask again". */
    private final Set<String> refused = new HashSet<>();
    /** The system's permission dialog the game opened, until it is answered. */
    private Intent permissionRequest;
    private long lastTick = System.currentTimeMillis();
    /** The phone's uptime at the last tick: it goes on from there in the next test, as the SDKs' statics do. */
    private static long uptime;

    /** Sets the given manifest meta-data, starts the stand-in servers and launches MainActivity. */
    public static Device start(Map<String, String> meta) throws IOException {
        Device device = new Device();
        ApplicationInfo info = shadowOf(device.app.getPackageManager())
                .getInternalMutablePackageInfo(device.app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        for (Map.Entry<String, String> entry : meta.entrySet()) {
            info.metaData.putString(entry.getKey(), entry.getValue());
        }
        // on Wi-Fi, as a real phone reports it (Robolectric's default network has no type name)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(device.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // MediaStoreProvider serves MediaStore.AUTHORITY here in place of the system's media
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        StandInServer.start();
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, uptime - SystemClock.uptimeMillis())));
        device.activities.add(Robolectric.buildActivity(MainActivity.class).setup());
        device.settle();
        return device;
    }

    /** The top running activity. */
    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Intents for other apps (e.g. ACTION_VIEW of a link) that the game started. */
    public List<Intent> otherAppIntents() {
        return otherApps;
    }

    /** Runs the main looper until nothing has happened for 300 ms (at most 15 s). */
    public void settle() {
        long end = System.currentTimeMillis() + 15000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
            if (tick()) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /**
     * Runs what is due on the main looper, moves its clock on with real time, starts the activities
     * the game started and ends those that finished. Returns whether anything was going on.
     */
    public boolean tick() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        boolean busy = !looper.isIdle() || networkBusy();
        looper.idle();
        busy |= updateActivities();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long now = System.currentTimeMillis();
        looper.idleFor(Duration.ofMillis(now - lastTick));
        lastTick = now;
        uptime = SystemClock.uptimeMillis();
        return busy;
    }

    /** Lets ms of real time pass with the game running, then settles. */
    public void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            tick();
        }
        settle();
    }

    /** The views of the top window, one per line: id name, class, text, checked, visible. */
    public List<String> screen() {
        List<String> lines = new ArrayList<>();
        List<View> windows = windows();
        if (!windows.isEmpty()) {
            list(windows.get(0), "", lines);
        }
        return lines;
    }

    /** The view with this id name, looked up in the top window first; shown views win. */
    public View view(String id) {
        View hidden = null;
        for (View root : windows()) {
            List<View> found = new ArrayList<>();
            find(root, id, found);
            for (View view : found) {
                if (view.isShown()) {
                    return view;
                }
                hidden = hidden == null ? view : hidden;
            }
        }
        if (hidden == null) {
            throw new IllegalArgumentException("no view " + id);
        }
        return hidden;
    }

    /** Types into the text field, or into the edit text that the view holds. */
    public void type(String id, String text) {
        View view = view(id);
        (view instanceof TextView ? (TextView) view : first(view, EditText.class)).setText(text);
        settle();
    }

    /** The phone's battery now stands at this percentage. */
    public void battery(int percent) {
        // Only the level and scale extras are set, unlike the system's ACTION_BATTERY_CHANGED,
        // which also carries status, plug and health extras.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
        settle();
    }

    /** Taps the view: the click goes to it or to the nearest clickable view around it. */
    public void click(String id) {
        View view = view(id);
        if (!view.isShown() || !view.isEnabled()) {
            throw new IllegalStateException(id + " is not shown or not enabled");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Presses the back key on the top window (a dialog, a popup or an activity). */
    public void back() {
        List<View> windows = windows();
        if (!windows.isEmpty()) {
            windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    public void allow() {
        answer(true);
    }

    public void deny() {
        answer(false);
    }

    /** Answers the pending permission request as the system dialog would. */
    private void answer(boolean granted) {
        for (int i = activities.size() - 1; i >= 0 && permissionRequest != null; i--) {
            Activity activity = activities.get(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || !answered.add(request)) {
                continue;
            }
            ShadowApplication shadowApp = shadowOf(app);
            if (granted) {
                shadowApp.grantPermissions(request.requestedPermissions);
            } else {
                shadowApp.denyPermissions(request.requestedPermissions);
                // as the system does: the app may ask again after the first refusal, not the second
                for (String permission : request.requestedPermissions) {
                    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, refused.add(permission));
                }
            }
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            shadowOf(activity).receiveResult(permissionRequest, Activity.RESULT_OK, result);
            permissionRequest = null;
            settle();
            return;
        }
        throw new IllegalStateException("no permission request pending");
    }

    /** Starts the activities of this app the game started, keeps other intents, ends finished ones. */
    private boolean updateActivities() {
        ShadowApplication shadowApp = shadowOf(app);
        List<Intent> started = new ArrayList<>();
        for (Intent intent = shadowApp.getNextStartedActivity(); intent != null; intent = shadowApp.getNextStartedActivity()) {
            started.add(0, intent); // Robolectric hands out the newest first
        }
        shadowApp.clearNextStartedActivities();
        boolean changed = !started.isEmpty();
        for (Intent intent : started) {
            // The system's permission screen is never shown. The request waits in
            // permissionRequest until allow or deny answers it.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                permissionRequest = intent;
                continue;
            }
            ComponentName component = intent.getComponent();
            // Intents for other apps, and implicit ones, are only recorded and open nothing. On a
            // phone, a matching app would start, or startActivity would throw
            // ActivityNotFoundException when no app matches.
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                otherApps.add(intent);
                continue;
            }
            Activity below = top();
            if (below != null && paused.add(below)) {
                activities.get(activities.size() - 1).pause();
            }
            try {
                Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                activities.add(Robolectric.buildActivity(type, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            if (!paused.remove(activity)) {
                controller.pause();
            }
            IBinder token = activity.getActivityToken();
            controller.stop().destroy();
            if (token != null) {
                // as the system does: windows the activity left open (dialogs) close with it
                WindowManagerGlobal.getInstance().closeAll(token, activity.getClass().getName(), "Activity");
            }
            activities.remove(controller);
            changed = true;
        }
        Activity top = top();
        if (top != null && paused.remove(top)) {
            activities.get(activities.size() - 1).resume();
        }
        return changed;
    }

    /** Whether an OkHttp call (not an open web socket) or a Volley request is under way. */
    private static boolean networkBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            Thread.State state = thread.getState();
            // Busy is judged from thread names and stack traces, not from the network itself.
            if (thread.getName().startsWith("OkHttp http") && !Arrays.toString(entry.getValue()).contains("RealWebSocket")
                    || thread instanceof com.android.volley.NetworkDispatcher && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /** The view itself or the first view of that type inside it, or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Shown root views (activities, dialogs, popups), the newest first. */
    private static List<View> windows() {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        List<View> shown = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).getVisibility() == View.VISIBLE) {
                shown.add(roots.get(i));
            }
        }
        return shown;
    }

    /** Matches the id name, or else the text shown, so that list items can be named by their word. */
    private static void find(View view, String id, List<View> found) {
        if (id.equals(idName(view)) || view instanceof TextView && id.equals(String.valueOf(((TextView) view).getText()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static void list(View view, String indent, List<String> lines) {
        StringBuilder line = new StringBuilder(indent).append(idName(view)).append(' ').append(view.getClass().getSimpleName());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" \"").append(String.valueOf(text.getText()).replace("\n", "\\n")).append('"');
            if (text.length() == 0 && text.getHint() != null) {
                line.append(" hint \"").append(text.getHint()).append('"');
            }
        }
        if (view instanceof CompoundButton) {
            line.append(((CompoundButton) view).isChecked() ? " checked" : " unchecked");
        }
        line.append(view.isShown() ? " visible" : " hidden");
        lines.add(line.toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list(((ViewGroup) view).getChildAt(i), indent + "  ", lines);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "-";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "-";
        }
    }
}
