package com.ixvirex.mjpet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app under Robolectric. Commands on stdin, one a line:
 * tap ID_OR_TEXT, type ID TEXT, back, wait MS, quit. After each step it writes
 * target/screens/NN.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private int step;

    public static void main(String[] args) {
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
            Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty() || name.startsWith("$")) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name);
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        List<ActivityController<?>> stack = new ArrayList<>();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        show(stack);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String[] w = line.split(" ", 3);
            Activity top = top(stack);
            if (w[0].equals("quit")) break;
            if (top == null) { System.out.println("(no activity left)"); break; }
            switch (w[0]) {
                case "tap": {
                    View v = find(top.getWindow().getDecorView(), line.substring(4).trim());
                    if (v == null) System.out.println("not found: " + line.substring(4));
                    else if (!v.performClick()) clickParent(v);
                    break;
                }
                case "type": {
                    View v = find(top.getWindow().getDecorView(), w[1]);
                    if (v instanceof TextView) ((TextView) v).setText(w.length > 2 ? w[2] : "");
                    else System.out.println("not found: " + w[1]);
                    break;
                }
                case "back":
                    top.onBackPressed();
                    break;
                case "wait":
                    // Real time for background work, and the same time on the main looper's clock.
                    for (long ms = Long.parseLong(w[1]); ms > 0; ms -= 50) {
                        Thread.sleep(50);
                        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                    }
                    break;
                default:
                    System.out.println("commands: tap ID_OR_TEXT | type ID TEXT | back | wait MS | quit");
                    continue;
            }
            show(stack);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isDestroyed()) stack.get(i).pause().stop().destroy();
        }
        server.stop();
    }

    private static void clickParent(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (((View) p).performClick()) return;
        }
    }

    /** Follows started activities and drops finished ones. */
    private Activity top(List<ActivityController<?>> stack) {
        shadowIdle();
        while (true) {
            Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
            Intent next = null;
            for (ActivityController<?> c : stack) {
                Intent i = Shadows.shadowOf(c.get()).getNextStartedActivity();
                if (i != null) next = i;
            }
            if (next == null) next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    if (top != null) stack.get(stack.size() - 1).pause();
                    stack.add(Robolectric.buildActivity(cls, next).setup());
                    shadowIdle();
                    continue;
                } catch (ClassNotFoundException e) {
                    System.out.println("(cannot start " + next + ")");
                }
            } else if (next != null) {
                System.out.println("(intent for another app: " + next + ")");
            }
            boolean removed = false;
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

    private static void shadowIdle() {
        ShadowLooper.idleMainLooper();
    }

    private void show(List<ActivityController<?>> stack) throws Exception {
        Activity a = top(stack);
        if (a == null) { System.out.println("== no activity"); return; }
        View root = a.getWindow().getDecorView();
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d.png", step++));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + a.getClass().getSimpleName() + "  " + png.getPath());
        texts(root, "");
        System.out.flush();
    }

    private void texts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() != View.NO_ID && v.getId() > 0 ? idName(v) : "";
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            String hint = v instanceof EditText && ((TextView) v).getHint() != null ? " hint:" + ((TextView) v).getHint() : "";
            if (t.length() > 0 || !id.isEmpty()) System.out.println(indent + "[" + id + "] " + t + hint);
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
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }

    /** A view by id name, else by its text. */
    private static View find(View root, String key) {
        int id = root.getResources().getIdentifier(key, "id", root.getContext().getPackageName());
        if (id == 0) id = root.getResources().getIdentifier(key, "id", "android");
        View v = id != 0 ? root.findViewById(id) : null;
        return v != null && v.isShown() ? v : byText(root, key);
    }

    private static View byText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = byText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
