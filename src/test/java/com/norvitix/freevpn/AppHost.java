package com.norvitix.freevpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.MissingForegroundServiceTypeException;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpecDao;

import com.free.allconnect.ConnectManager;
import com.free.allconnect.bean.ServerBean;
import com.free.base.guide.GuideActivity;
import com.norvitix.freevpn.main.ConnectFragment;
import com.norvitix.freevpn.main.ConnectModeFragment;
import com.norvitix.freevpn.rate.fragment.NewRateTipsFragment;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import localserver.LocalWebServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * The host's part under Robolectric, as Android would do it: the Application comes from the manifest
 * (Robolectric builds it), the app's own bound services get their binders, the launcher activity
 * starts, and every activity and service that the app then starts is built and driven through its
 * lifecycle; activity results go back to the caller. The start or a test uses the small API below to act
 * as a user: start, tap a view by its id name, advance time, read the screen, save a PNG of it.
 */
public final class AppHost {
    /**
     * Relative to the working directory the tests run in.
     */
    public static final File SCREENS = new File("target/screens");
    /**
     * Bottom first, top last.
     */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The intent each activity was started with, needed to hand its result back to the caller.
     */
    private static final Map<Activity, Intent> startIntents = new HashMap<>();
    /**
     * One controller per service class, so a later start reuses the instance.
     */
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Activity starts taken from Robolectric but not yet handled, oldest first.
     */
    private static final Deque<Intent> pendingActivities = new ArrayDeque<>();
    private static LocalWebServer webServer;

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the local web server (the app's lookups go there), registers the app's bound services,
     * then starts the launcher activity and follows the app.
     */
    public static Activity launch() {
        try {
            // Started only once; later launches reuse it.
            webServer = webServer == null ? LocalWebServer.start() : webServer;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        // Controllers from an earlier launch are dropped here without being destroyed.
        stack.clear();
        services.clear();
        pendingActivities.clear();
        // Binders must be registered before the launcher activity, whose onCreate may bind.
        bindAppServices();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        start(launcher);
        follow();
        return current();
    }

    /**
     * Builds the activity an intent resolves to (explicit or by action) and brings it to the front.
     * An activity that the manifest declares singleTask and that is in the stack comes to the front
     * instead: the activities above it finish and it receives the intent in onNewIntent.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        Class<? extends Activity> cls = (Class<? extends Activity>) resolve(intent, false);
        for (int i = 0; i < stack.size(); i++) {
            ActivityController<? extends Activity> existing = stack.get(i);
            // Only singleTask reorders the stack; any other mode always gets a new instance.
            if (existing.get().getClass() == cls && launchMode(cls) == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (ActivityController<? extends Activity> above : stack.subList(i + 1, stack.size())) {
                    above.get().finish();
                }
                finishTop();
                existing.newIntent(intent);
                return existing.get();
            }
        }
        // The previous activity pauses before the new one is created and stops only after it
        // resumed, in Android's order.
        Activity previous = current();
        if (previous != null) {
            top().pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        startIntents.put(controller.get(), intent);
        // An activity already finishing is left to finishTop instead of being stopped here.
        if (previous != null && !previous.isFinishing()) {
            // The previous one sits second from the top now that the new controller is added.
            stack.get(stack.size() - 2).stop();
        }
        return controller.get();
    }

    /** Runs what is due on the main looper, then builds what the app started, until nothing is left. */
    public static void follow() {
        // Capped at 50 rounds so an app that keeps starting things cannot loop forever; what
        // remains waits for the next call.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // One item per round, services before activities before finished ones, with the looper
            // run in between so each step's posted work is done first.
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                startService(service);
                continue;
            }
            Intent activity = nextStartedActivity();
            if (activity != null) {
                // filterEquals compares action, data, type, component and categories, not extras.
                if (activity.filterEquals(VpnService.prepare(app()))) {
                    // the system's VPN consent dialog (the intent VpnService.prepare gives): the user grants it
                    shadowOf(current()).receiveResult(activity, Activity.RESULT_OK, null);
                } else if (resolve(activity, false) != null) {
                    start(activity);
                } else {
                    // Starts that resolve to no class are logged and dropped.
                    System.out.println("[host] no activity for " + activity);
                }
                continue;
            }
            // A round that handles nothing ends the loop.
            if (!finishTop()) {
                return;
            }
        }
    }

    /** The oldest activity start not yet handled (Robolectric hands out the newest first). */
    private static Intent nextStartedActivity() {
        // Robolectric returns the newest start first; inserting each at index 0 restores start
        // order, behind starts still pending.
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        pendingActivities.addAll(started);
        return pendingActivities.poll();
    }

    /** Lets the given time pass on the main looper, then follows the app. */
    public static void idle(long millis) {
        // Runs every task due within that time, moving the looper clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        follow();
    }

    public static Activity current() {
        // Null before anything was started.
        return stack.isEmpty() ? null : top().get();
    }

    /** The activities in the stack, bottom first. */
    public static List<Activity> activities() {
        List<Activity> activities = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : stack) {
            activities.add(controller.get());
        }
        return activities;
    }

    /** Taps the shown view with the given id name (in the activity or a dialog over it). */
    public static void tap(String idName) {
        // find throws when no such view is shown; follow then builds what the click started.
        find(idName).performClick();
        follow();
    }

    /** Presses Back on the top activity. */
    public static void back() {
        current().onBackPressed();
        follow();
    }

    /** The user leaves for another app (Home) and comes back to the top activity. */
    public static void leaveAndReturn() {
        // Lifecycle order of leaving and returning: pause, stop, restart, resume.
        top().pause().stop().restart().resume();
        follow();
    }

    /** Taps the shown text (top window first): the clickable view that holds it, e.g. a list row. */
    public static void tapText(String text) {
        List<View> roots = rootViews();
        // The top window is last in the list, so windows are searched from the end.
        for (int i = roots.size() - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<>();
            roots.get(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                View target = view;
                // Climbs to the nearest clickable ancestor, so the tap lands on the row that holds
                // the text.
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                // Visibility is judged on the text view, clickability on the target.
                if (view.isShown() && target.isClickable()) {
                    target.performClick();
                    follow();
                    return;
                }
            }
        }
        throw new AssertionError("no text shown: " + text);
    }

    public static void longPress(String idName) {
        find(idName).performLongClick();
        follow();
    }

    public static View find(String idName) {
        // An unknown name gives id 0, which no view carries, so the search ends in the
        // AssertionError.
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        List<View> roots = rootViews();
        // Top window first, so a dialog's view wins over one in the activity behind it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no view shown with id " + idName);
    }

    /** The visible text of every window, top window last. */
    public static String screenText() {
        // Each text becomes one line, indented two spaces, with its own newlines turned into
        // spaces.
        StringBuilder text = new StringBuilder();
        for (View root : rootViews()) {
            collect(root, text);
        }
        return text.toString();
    }

    /** Prints the screen's visible text and saves a PNG of it under target/screens. */
    public static File show(String name) {
        Activity activity = current();
        System.out.println("== " + name + " (" + (activity == null ? "none" : activity.getClass().getName()) + ") ==");
        System.out.print(screenText());
        File png = savePng(name);
        System.out.println("-> " + png);
        return png;
    }

    public static File savePng(String name) {
        List<View> roots = rootViews();
        // Fixed 720x1280 canvas; a smaller window such as a dialog is centred over a dimmed layer.
        int width = 720;
        int height = 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            // Hidden or unmeasured windows are skipped.
            if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) {
                continue;
            }
            int save = canvas.save();
            if (root.getWidth() < width || root.getHeight() < height) {
                // 0x66 alpha is 102 of 255, about 40% black.
                canvas.drawColor(0x66000000);
                // A 600x400 dialog moves by (60, 440) to sit in the centre.
                canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = services.get(cls);
        // Null for a service class that was never built.
        return controller == null ? null : (T) controller.get();
    }

    /** An open after the first-run screens were passed once (as the guide sets it). */
    public static Activity launchAfterFirstRun() {
        // Cleared before launch so the start skips the first-run screens; 3 s then lets the
        // start's delayed steps run.
        GuideActivity.setFirstOpen(false);
        launch();
        idle(3000);
        return current();
    }

    /** Closes full-screen ads over the app as a user would, with their close control. */
    public static void closeAds() {
        // At most 5 ads are closed; the loop ends as soon as the top activity is no longer from
        // the ads package.
        for (int i = 0; i < 5 && current().getClass().getName().startsWith("com.free.ads"); i++) {
            // 6 s passes first, since a close control may only appear after a delay.
            idle(6000);
            // Tried in order; the first one shown is tapped.
            for (String close : new String[] {"ad_native_close", "ad_native_circle_progress_view", "ad_native_skip"}) {
                try {
                    tap(close);
                    break;
                } catch (AssertionError notShown) {
                    // this ad layout has another close control
                }
            }
        }
    }

    /** The server a pick in the server list stores. */
    public static void chooseServer() {
        ServerBean server = new ServerBean();
        // A loopback address, so pings to it answer.
        server.setHost("127.0.0.2");
        server.setCountry("DE");
        server.setCountryName("Germany");
        ConnectManager.getInstance().setCurrentServer(server);
    }

    /** The engine stand-in reports a state, as the OpenVPN engine does past the licence check. */
    public static void engineReports(ConnectionStatus level) {
        // The state string is the level's name.
        VpnStatus.updateStateString(level.name(), "", 0, level);
        idle(1000);
    }

    /** Enqueues one run of the worker and lets WorkManager run it to its end. */
    public static WorkInfo runWork(Class<? extends ListenableWorker> worker) {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(worker);
        WorkManager workManager = WorkManager.getInstance(app());
        workManager.enqueue(request);
        try {
            // Up to 400 polls of 50 ms, about 20 s, with the main looper run each time for work
            // posted there.
            for (int i = 0; i < 400; i++) {
                WorkInfo info = workManager.getWorkInfoById(request.getId()).get();
                shadowOf(Looper.getMainLooper()).idle();
                if (info != null && info.getState().isFinished()) {
                    return info;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError(worker.getSimpleName() + " did not finish");
    }

    /** Lets the periodic work that the start scheduled finish its first run (tests then own the prefs). */
    public static void settle() {
        // A periodic spec whose periodStartTime is still 0 counts as not yet run.
        WorkSpecDao dao = WorkManagerImpl.getInstance(app()).getWorkDatabase().workSpecDao();
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean pending = false;
            // The unique work names the start schedules.
            for (String name : new String[]{"p2p_update_config", "ip_info_update", "vpn_msg_ad"}) {
                for (WorkInfo info : infos(name)) {
                    String id = info.getId().toString();
                    // The database read runs on another thread and is joined, keeping it off the
                    // main thread the test runs on.
                    pending |= CompletableFuture.supplyAsync(() -> dao.getWorkSpec(id).periodStartTime).join() == 0;
                }
            }
            if (!pending) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("scheduled work did not run");
    }

    public static List<WorkInfo> infos(String uniqueName) {
        try {
            return WorkManager.getInstance(app()).getWorkInfosForUniqueWork(uniqueName).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A plain host activity: the fragments named in the extra "fragments", one under the other. */
    public static class FragmentHost extends FragmentActivity implements ConnectModeFragment.ModeSwitchListener, NewRateTipsFragment.RateTipsListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            setContentView(column);
            // Needs the "fragments" extra, which intent() builds; names are comma separated.
            for (String name : getIntent().getStringExtra("fragments").split(",")) {
                LinearLayout box = new LinearLayout(this);
                // Each fragment gets its own container with a fresh id, so they stack in the
                // column.
                box.setId(View.generateViewId());
                column.addView(box);
                Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
                // commitNow, so fragment() finds them right after start returns.
                getSupportFragmentManager().beginTransaction().add(box.getId(), fragment).commitNow();
            }
        }

        public static Intent intent(Class<?>... fragments) {
            StringBuilder names = new StringBuilder();
            for (Class<?> cls : fragments) {
                // Comma between names, none before the first.
                names.append(names.length() == 0 ? "" : ",").append(cls.getName());
            }
            return new Intent(app(), FragmentHost.class).putExtra("fragments", names.toString());
        }

        @SuppressWarnings("unchecked")
        public <T extends Fragment> T fragment(Class<T> cls) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(fragment)) {
                    return (T) fragment;
                }
            }
            // Null when no hosted fragment has that type.
            return null;
        }

        /** Results of the VPN consent, the server list and the failure page go to the fragments. */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // Every fragment gets every result, so each must ignore request codes that are not
                // its own.
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void prepareVPNConnect() {
            // Needs a ConnectFragment among the hosted fragments.
            fragment(ConnectFragment.class).prepareVPNConnect();
        }

        @Override
        public void showDisConnectDialog() {
            fragment(ConnectFragment.class).showDisConnectDialog();
        }

        @Override
        public void onHideRequested() {
            // commit, not commitNow: the removal happens when the main looper next runs.
            getSupportFragmentManager().beginTransaction().remove(fragment(NewRateTipsFragment.class)).commit();
        }
    }

    private static ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Destroys finished activities, hands their result to the activity below, resumes that one. */
    private static boolean finishTop() {
        boolean changed = false;
        // Walks from the top down so removing an entry does not shift the ones still to visit.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            // Only the top activity's result is handed on; a finished one lower down is destroyed
            // without passing a result.
            boolean wasTop = i == stack.size() - 1;
            controller.pause().stop().destroy();
            stack.remove(i);
            changed = true;
            if (wasTop && !stack.isEmpty()) {
                Activity below = current();
                ShadowActivity shadow = shadowOf(activity);
                try {
                    // receiveResult matches the intent to a startActivityForResult by the activity
                    // below and throws when there was none.
                    shadowOf(below).receiveResult(startIntents.get(activity), shadow.getResultCode(), shadow.getResultIntent());
                } catch (RuntimeException notForResult) {
                    // the finished activity was not started for a result
                }
                // If the activity below is finishing too, the next iteration removes it instead of
                // resuming it.
                if (!current().isFinishing()) {
                    top().restart().resume();
                }
            }
            startIntents.remove(activity);
        }
        return changed;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void startService(Intent intent) {
        Class<? extends Service> cls = (Class<? extends Service>) resolve(intent, true);
        if (cls == null) {
            System.out.println("[host] no service for " + intent);
            return;
        }
        // A service built at launch for its binder already has a controller, so a start reuses
        // that instance.
        ServiceController controller = services.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls, intent).create();
            services.put(cls, controller);
        }
        // The start id is the number of known service classes, not a count of starts.
        controller.withIntent(intent).startCommand(0, services.size());
        // as Android 14 does for an app that targets it: startForeground needs the manifest's foregroundServiceType
        try {
            // A nonzero last notification id means startForeground was called.
            if (shadowOf((Service) controller.get()).getLastForegroundNotificationId() != 0
                    && app().getPackageManager().getServiceInfo(new ComponentName(app(), cls), 0).getForegroundServiceType() == 0) {
                throw new MissingForegroundServiceTypeException("no foregroundServiceType for " + cls.getName());
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Android creates a bound service at its first bind; Robolectric needs each binder up front. The
     * host builds every service of the manifest that gives a binder, registers all binders, then
     * creates the services, so that services binding each other in onCreate find their binders.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bindAppServices() {
        try {
            ServiceInfo[] infos = app().getPackageManager()
                    .getPackageInfo(app().getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : infos == null ? new ServiceInfo[0] : infos) {
                if (info.name.startsWith("androidx.")) {
                    // Library services are not built, so their binders are never registered here.
                    continue; // library services (WorkManager's) are not bound by the app
                }
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.name);
                Intent intent = new Intent(app(), cls);
                ServiceController controller = Robolectric.buildService(cls, intent);
                // The binder comes from the instance before its onCreate; that same instance is
                // created below.
                IBinder binder = ((Service) controller.get()).onBind(intent);
                if (binder != null) {
                    services.put(cls, controller);
                    // Every bind to this intent gets this binder.
                    shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app(), cls), binder);
                }
            }
            // Runs only after all binders are registered, so a service binding another in onCreate
            // finds it.
            for (ServiceController controller : new ArrayList<>(services.values())) {
                controller.create();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int launchMode(Class<?> cls) {
        try {
            return app().getPackageManager().getActivityInfo(new ComponentName(app(), cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException notInManifest) {
            // A class missing from the manifest, such as FragmentHost, gets the standard mode.
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private static Class<?> resolve(Intent intent, boolean service) {
        try {
            if (intent.getComponent() != null) {
                // An explicit component is taken as given, without a manifest lookup.
                return Class.forName(intent.getComponent().getClassName());
            }
            PackageManager pm = app().getPackageManager();
            ResolveInfo info = service ? pm.resolveService(intent, 0) : pm.resolveActivity(intent, 0);
            if (info == null) {
                return null;
            }
            String name = service ? info.serviceInfo.name : info.activityInfo.name;
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A name with no matching class counts as unresolved.
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<View> rootViews() {
        try {
            // WindowManagerGlobal is hidden, so its mViews list of window roots, in the order
            // added, is read by reflection.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // Copied so later window changes do not alter the list being walked.
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence value = ((TextView) view).getText();
            // Text that is only whitespace is left out.
            if (value != null && value.toString().trim().length() > 0) {
                text.append("  ").append(value.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
