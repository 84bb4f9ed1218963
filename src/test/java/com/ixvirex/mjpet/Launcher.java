/*
 * Drives the app by hand from a terminal, as one JUnit test run under Robolectric, with main
 * running it through JUnitCore and setting the exit code. run starts the stub server, grants the
 * manifest's permissions, launches the start activity and then loops over commands from stdin. A
 * list of ActivityControllers acts as the back stack. top follows the activities the app starts or
 * finishes, windows collects the root views on screen, and show draws them into a PNG and prints
 * their texts after each command.
 */
package com.ixvirex.mjpet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvirex.mjpet.stub.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app under Robolectric on a 1080x1920 phone screen. Commands on stdin, one a
 * line: tap ID_OR_TEXT, type ID_OR_TEXT TEXT, drag ID_OR_TEXT DX DY, back, wait MS, quit. After each step
 * it writes target/screens/NN.png of every window on screen (the activity, its dialogs and popup
 * windows, a toast) and prints their visible texts, the top one last; tap, type and drag take the
 * top-most window that holds the view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launcher {

    /**
     * 360 by 640 dp at xxhdpi, three pixels per dp, gives 1080 by 1920 px.
     */
    private static final int W = 1080, H = 1920;
    /**
     * Numbers the screenshots 00, 01 and onward.
     */
    private int step;
    private Toast toast;
    /**
     * The last toast seen and the uptime when it was first seen; toastText uses them to end its
     * display time.
     */
    private long toastAt;

    public static void main(String[] args) {
        // Failures print their stack traces and the process exits with 1, otherwise with 0.
        Result r = JUnitCore.runClasses(Launcher.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            // Grants every permission the manifest requests, so the app's permission checks report
            // them as granted.
            Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        String name = System.getProperty("start.activity", "");
        Intent intent;
        // An empty property, or one starting with $, falls back to the package's launcher intent.
        if (name.isEmpty() || name.startsWith("$")) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name);
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        List<ActivityController<?>> stack = new ArrayList<>();
        // setup takes the activity through create, start, post-create, resume and visible.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        show(stack);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            // Splits into at most three parts, so the text for type keeps its spaces: "type name
            // Ann Lee" gives the key name and the text "Ann Lee".
            String[] w = line.split(" ", 3);
            // Called first so that activities started or finished by the last command are settled
            // before this one runs.
            Activity top = top(stack);
            if (w[0].equals("quit")) break;
            if (top == null) { System.out.println("(no activity left)"); break; }
            List<View> windows = windows(stack);
            switch (w[0]) {
                case "tap": {
                    // The key is the rest of the line, so a text containing spaces can be tapped.
                    View v = find(windows, line.substring(4).trim());
                    if (v == null) System.out.println("not found: " + line.substring(4));
                    else tap(v);
                    break;
                }
                case "type": {
                    View v = find(windows, w[1]);
                    if (v instanceof TextView) ((TextView) v).setText(w.length > 2 ? w[2] : "");
                    else System.out.println("not found: " + w[1]);
                    break;
                }
                case "drag": {
                    String[] d = line.split(" +");
                    // The key lies between "drag " and the space before DX. For "drag Slide me 0
                    // 300", the last space comes before 300 and cut is the space before 0, so the
                    // key is "Slide me".
                    int cut = line.lastIndexOf(' ', line.lastIndexOf(' ') - 1);
                    // With fewer than four words there is no key, so the whole line is reported as
                    // not found.
                    String key = d.length < 4 ? line : line.substring(5, cut).trim();
                    View v = d.length < 4 ? null : find(windows, key);
                    if (v == null) System.out.println("not found: " + key);
                    else drag(v, Float.parseFloat(d[d.length - 2]), Float.parseFloat(d[d.length - 1]));
                    break;
                }
                case "back": {
                    // The key, down then up, goes to the top window: a dialog or popup closes, else the
                    // activity takes it as a key.
                    View root = windows.get(windows.size() - 1);
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                }
                case "wait":
                    // Real time for background work, and the same time on the main looper's clock.
                    for (long ms = Long.parseLong(w[1]); ms > 0; ms -= 50) {
                        // Each step takes 50 ms, so the total rounds up: wait 120 runs three
                        // steps, or 150 ms.
                        Thread.sleep(50);
                        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                        // Polling the toast here records when a toast raised during the wait was
                        // first seen, so its display time counts from then.
                        toastText();
                    }
                    break;
                default:
                    System.out.println("commands: tap ID_OR_TEXT | type ID_OR_TEXT TEXT | drag ID_OR_TEXT DX DY | back | wait MS | quit");
                    // An unknown command prints the help and takes no screenshot.
                    continue;
            }
            show(stack);
        }
        // Tears the stack down from the top, skipping activities that are already destroyed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isDestroyed()) stack.get(i).pause().stop().destroy();
        }
        server.stop();
    }

    /** A finger's tap on the view's centre: whatever is on top there takes it. */
    private static void tap(View v) {
        float[] c = centre(v);
        long down = SystemClock.uptimeMillis();
        touch(v.getRootView(), down, MotionEvent.ACTION_DOWN, c[0], c[1]);
        // The pause between down and up lets the main looper run tasks the press posted; the later
        // pause lets click handlers run.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        touch(v.getRootView(), down, MotionEvent.ACTION_UP, c[0], c[1]);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The view's centre in its window. */
    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Gives window coordinates, which the touch events sent to the root view use.
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** A finger pressed on the view's centre, held a moment, moved by dx, dy in steps and lifted. */
    private static void drag(View v, float dx, float dy) {
        View root = v.getRootView();
        float[] c = centre(v);
        float x = c[0], y = c[1];
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x, y);
        // Holding past the long-press timeout lets a long-press handler fire before the finger
        // moves.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // Ten even steps: with a dx of 300 the finger moves to 30, 60 and so on up to 300.
        for (int i = 1; i <= 10; i++) {
            touch(root, down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        touch(root, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void touch(View root, long down, int action, float x, float y) {
        // Every event of one gesture shares the down time, and each event object is recycled once
        // dispatched.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Follows started activities and drops finished ones. */
    private Activity top(List<ActivityController<?>> stack) {
        shadowIdle();
        while (true) {
            Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
            Intent next = null;
            for (ActivityController<?> c : stack) {
                // getNextStartedActivity takes one intent off each shadow's queue, so the outer
                // loop repeats until no activity reports a new one; a later controller's intent
                // wins over an earlier one's.
                Intent i = Shadows.shadowOf(c.get()).getNextStartedActivity();
                if (i != null) next = i;
            }
            // Intents started from the application are checked only when no activity started one.
            if (next == null) next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    if (reuse(stack, cls, next)) {
                        shadowIdle();
                        continue;
                    }
                    // The current top is paused before the new activity is pushed and set up.
                    if (top != null) stack.get(stack.size() - 1).pause();
                    stack.add(Robolectric.buildActivity(cls, next).setup());
                    shadowIdle();
                    continue;
                } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
                    System.out.println("(cannot start " + next + ")");
                }
            } else if (next != null) {
                System.out.println("(intent for another app: " + next + ")");
            }
            boolean removed = false;
            // Finishing activities are dropped from anywhere in the stack and the new top is
            // resumed. The loop ends only when a pass starts nothing and removes nothing.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    ActivityController<?> c = stack.remove(i);
                    if (!c.get().isDestroyed()) c.pause().stop().destroy();
                    removed = true;
                }
            }
            if (removed && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
            if (!removed) return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        }
    }

    /**
     * As the launch mode and flags say: a single-task activity already there (or one asked for with
     * CLEAR_TOP) closes those above it, and a single-top one on top gets the intent in onNewIntent.
     * Returns whether the intent went to an activity already there.
     */
    private static boolean reuse(List<ActivityController<?>> stack, Class<?> cls, Intent intent) throws PackageManager.NameNotFoundException {
        // The launch mode comes from the manifest entry of the intent's component.
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        boolean single = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = single || mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = single || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        // Walks down from the top to the top-most instance of the class that is not finishing,
        // leaving at as -1 if there is none.
        int at = stack.size() - 1;
        while (at >= 0 && (stack.get(at).get().getClass() != cls || stack.get(at).get().isFinishing())) at--;
        // Reuse needs such an instance and either clear-top or a single-top instance already on
        // top; otherwise the caller pushes a new one.
        if (at < 0 || !clearTop && !(singleTop && at == stack.size() - 1)) return false;
        for (int i = stack.size() - 1; i > at; i--) stack.get(i).get().finish();
        // With clear-top but not single-top, the old instance finishes too and a new one is made.
        // For a stack [A, B, C] and an intent for A with only CLEAR_TOP, B, C and A finish and a
        // fresh A is pushed.
        if (!singleTop) {
            stack.get(at).get().finish();
            return false;
        }
        // The instance is now on top and takes the intent through onNewIntent.
        stack.get(at).newIntent(intent);
        return true;
    }

    private static void shadowIdle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * The windows on screen, the bottom one first: the top activity's (with the activities under it
     * while it floats or is translucent) and every dialog, popup and other window added after it.
     */
    private List<View> windows(List<ActivityController<?>> stack) {
        // Floating or translucent activities show what lies under them, so the walk goes down to
        // the first opaque one or to the bottom of the stack.
        int i = stack.size() - 1;
        while (i > 0 && (stack.get(i).get().getWindow().isFloating() || translucent(stack.get(i).get()))) i--;
        View bottom = stack.get(i).get().getWindow().getDecorView();
        List<View> out = new ArrayList<>();
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        for (String name : g.getViewRootNames()) {
            View v = g.getRootView(name);
            // Roots are taken in the order WindowManagerGlobal lists them. Those before the bottom
            // activity's decor view are skipped, and after it only visible, non-null ones are
            // kept.
            if (v == bottom || !out.isEmpty() && v != null && v.getVisibility() == View.VISIBLE) out.add(v);
        }
        return out;
    }

    private static boolean translucent(Activity a) {
        // Reads the attribute from the activity's theme; recycle releases the typed array.
        android.content.res.TypedArray t = a.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean yes = t.getBoolean(0, false);
        t.recycle();
        return yes;
    }

    /** Lays the window out as the window manager would: its size and gravity on the screen. */
    private static Rect place(View root) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        // The window's width and height choose each measure spec against the screen size.
        root.measure(spec(lp.width, W), spec(lp.height, H));
        Rect r = new Rect();
        // Example: a WRAP_CONTENT window that measures 900 by 600 px with CENTER gravity lands at
        // left 90 and top 660 on the 1080 by 1920 screen.
        Gravity.apply(Gravity.getAbsoluteGravity(lp.gravity, View.LAYOUT_DIRECTION_LTR), root.getMeasuredWidth(),
                root.getMeasuredHeight(), new Rect(0, 0, W, H), lp.x, lp.y, r);
        // The root is laid out at its own origin; show moves the canvas to the returned rectangle
        // instead.
        root.layout(0, 0, r.width(), r.height());
        return r;
    }

    private static int spec(int size, int max) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY);
        // WRAP_CONTENT may take up to the whole screen dimension, while a fixed size is used
        // exactly.
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST);
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    /** The latest toast's text while it shows (2 or 3.5 s from when it was first seen), else null. */
    private String toastText() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        long now = SystemClock.uptimeMillis();
        // A toast counts as new when it is a different object, and its first-seen time is then set
        // to now.
        if (t != toast) {
            toast = t;
            toastAt = now;
        }
        // A LENGTH_LONG toast shows for 3.5 s and any other duration for 2 s, measured on the
        // uptime clock, which the timed looper idling advances.
        return now - toastAt < (t.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000) ? ShadowToast.getTextOfLatestToast() : null;
    }

    private void show(List<ActivityController<?>> stack) throws Exception {
        Activity a = top(stack);
        if (a == null) { System.out.println("== no activity"); return; }
        List<View> windows = windows(stack);
        Bitmap bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View root : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // A dim-behind window darkens everything drawn before it by filling the canvas
                // with black, using dimAmount as alpha: 0.6 gives alpha 153.
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            // place measures and lays out the root, so each window is drawn at its current size.
            Rect r = place(root);
            canvas.save();
            canvas.translate(r.left, r.top);
            root.draw(canvas);
            canvas.restore();
        }
        String toastText = toastText();
        if (toastText != null) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setTextSize(42);
            float tw = p.measureText(toastText);
            p.setColor(0xE0333333);
            // The toast is a centred rounded box 100 px high, 200 to 300 px above the bottom, and
            // 40 px wider than its text on each side.
            canvas.drawRoundRect(W / 2f - tw / 2 - 40, H - 300, W / 2f + tw / 2 + 40, H - 200, 50, 50, p);
            p.setColor(Color.WHITE);
            canvas.drawText(toastText, W / 2f - tw / 2, H - 235, p);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d.png", step++));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + a.getClass().getSimpleName() + "  " + png.getPath());
        for (View root : windows) {
            // The first window is the activity's, so only the later ones get a title line.
            if (root != windows.get(0)) System.out.println("-- window " + ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle());
            texts(root, "");
        }
        if (toastText != null) System.out.println("-- toast " + toastText);
        System.out.flush();
    }

    private void texts(View v, String indent) {
        // Hidden views and views wholly off screen are skipped along with their children.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
        // idName gives an empty name when the resources know no name for the id.
        String id = v.getId() != View.NO_ID && v.getId() > 0 ? idName(v) : "";
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            String hint = v instanceof EditText && ((TextView) v).getHint() != null ? " hint:" + ((TextView) v).getHint() : "";
            // A text view is printed if it has text, an id name or a hint. Other views are printed
            // only when they are clickable and have an id name, shown in angle brackets.
            if (t.length() > 0 || !id.isEmpty() || !hint.isEmpty()) System.out.println(indent + "[" + id + "] " + t + hint);
        } else if (!id.isEmpty() && v.isClickable()) {
            System.out.println(indent + "<" + id + ">");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), indent);
        }
    }

    private static String idName(View v) {
        try {
            // Throws for ids that are not resources, which becomes an empty name.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }

    /** A view by id name, else by its text, in the top-most window that holds it. */
    private static View find(List<View> windows, String key) {
        // Searches from the top window down, so a dialog's view wins over a view with the same key
        // beneath it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = find(windows.get(i), key);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View root, String key) {
        int id = root.getResources().getIdentifier(key, "id", root.getContext().getPackageName());
        // Falls back to the framework's ids, such as button1 on alert dialog buttons.
        if (id == 0) id = root.getResources().getIdentifier(key, "id", "android");
        View v = id != 0 ? byKey(root, id, null) : null;
        // With no id match, the key is taken as text.
        return v != null ? v : byKey(root, 0, key);
    }

    /** The first view on screen with the id, else with the text (or an empty field's hint). */
    private static View byKey(View v, int id, String text) {
        // Returns the first visible, on-screen match in depth-first order; a hidden branch is not
        // searched.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return null;
        if (id != 0 && v.getId() == id) return v;
        if (text != null && v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        // A hint matches only while the field is empty, which is when the hint is shown.
        if (text != null && v instanceof EditText && ((EditText) v).length() == 0 && text.contentEquals(((EditText) v).getHint())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = byKey(g.getChildAt(i), id, text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
