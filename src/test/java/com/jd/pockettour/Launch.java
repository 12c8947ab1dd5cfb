package com.jd.pockettour;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is this app's host. Runs the stand-in backend, starts the activity the
 * manifest marks as launcher, follows every activity the app starts, then runs the steps given in
 * the system property "steps" (separated by ';'): click:&lt;id name or visible text&gt;,
 * type:&lt;id name&gt;=&lt;text&gt; (the text @sms:&lt;phone&gt; types the code the stand-in last sent to
 * that phone), back, wait:&lt;ms&gt;. After each step it prints the top screen and
 * writes target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Integer> requestCodes = new ArrayList<Integer>();
    private final List<Intent> intents = new ArrayList<Intent>();
    private String lastToast;

    @Test
    public void run() throws Exception {
        Backend.shared();
        AppTest.hostDevice();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        ActivityInfo info = launchers.get(0).activityInfo;
        start(main.setComponent(new ComponentName(info.packageName, info.name)), -1);
        settle(3000);
        int n = 0;
        show(n++, "start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            perform(step.trim());
            settle(step.startsWith("wait:") ? Long.parseLong(step.substring(5).trim()) : 1500);
            show(n++, step.trim());
        }
    }

    // ------------------------------------------------------------------ activities

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent, int requestCode) throws Exception {
        String name = intent.getComponent().getClassName();
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass().getName().equals(name) && singleTask(name)) {
                while (stack.size() > i + 1) {
                    ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
                    requestCodes.remove(requestCodes.size() - 1);
                    intents.remove(intents.size() - 1);
                    c.pause().stop().destroy();
                }
                stack.get(i).newIntent(intent).resume();
                return;
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).stop();
        }
        stack.add(c);
        requestCodes.add(requestCode);
        intents.add(intent);
    }

    private static boolean singleTask(String name) throws Exception {
        ActivityInfo a = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), name), PackageManager.GET_META_DATA);
        return a.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
    }

    /** Starts what the top activity started, and closes what finished, until nothing changes. */
    private boolean follow() throws Exception {
        boolean changed = false;
        while (!stack.isEmpty()) {
            Activity top = top();
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Intent intent = next.intent;
                if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(top.getPackageName())) {
                    System.out.println("  (hands off to another app: " + intent + ")");
                    continue;
                }
                start(intent, next.requestCode);
                for (int i = stack.size() - 2; i >= 0; i--) {
                    if (stack.get(i).get().isFinishing()) {
                        stack.remove(i).stop().destroy();
                        requestCodes.remove(i);
                        intents.remove(i);
                    }
                }
                changed = true;
            } else if (top.isFinishing()) {
                ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
                int code = requestCodes.remove(requestCodes.size() - 1);
                Intent started = intents.remove(intents.size() - 1);
                c.pause().stop().destroy();
                if (stack.isEmpty()) {
                    break;
                }
                if (code >= 0) {
                    shadowOf(top()).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
                }
                stack.get(stack.size() - 1).start().resume();
                changed = true;
            } else {
                break;
            }
        }
        return changed;
    }

    /** Lets the app's clock and its background work run for about the given time. */
    private void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            if (follow()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    // ------------------------------------------------------------------ steps

    private void perform(String step) throws Exception {
        System.out.println("> " + step);
        if (step.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else {
                top().onBackPressed();
            }
        } else if (step.startsWith("click:")) {
            View v = find(step.substring(6).trim());
            if (v == null) {
                System.out.println("  (nothing shown matches)");
                return;
            }
            click(v);
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            View v = find(kv[0].trim());
            if (v instanceof EditText) {
                v.requestFocus();
                String text = kv.length > 1 ? kv[1] : "";
                if (text.startsWith("@sms:")) {
                    text = Backend.shared().smsCode(text.substring(5));
                }
                ((EditText) v).setText(text);
            } else {
                System.out.println("  (no text field " + kv[0] + ")");
            }
        } else if (!step.startsWith("wait:")) {
            System.out.println("  (unknown step)");
        }
    }

    private static void click(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView && !p.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (p.isClickable() && p.isEnabled()) {
                p.performClick();
                return;
            }
        }
        System.out.println("  (not clickable)");
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<View>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        } else {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private View find(String key) {
        for (View root : roots()) {
            View v = find(root, key);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View find(View v, String key) {
        if (!v.isShown()) {
            return null;
        }
        if (key.equals(idName(v)) || v instanceof TextView && key.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ output

    private void show(int n, String step) throws Exception {
        Activity top = top();
        StringBuilder sb = new StringBuilder("== screen " + n + " after " + step + ": " + top.getClass().getSimpleName());
        if (top instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    sb.append(" / ").append(f.getClass().getSimpleName());
                }
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append(" + dialog ").append(dialog.getClass().getSimpleName());
        }
        System.out.println(sb);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
        }
        lastToast = toast;
        for (View root : roots()) {
            describe(root, 1);
        }
        View decor = top.getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            if (dialog != null && dialog.isShowing()) {
                View d = dialog.getWindow().getDecorView();
                canvas.drawARGB(0x80, 0, 0, 0);
                canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", n)));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    private static void describe(View v, int depth) {
        if (!v.isShown()) {
            return;
        }
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : null;
        if (text != null && !text.isEmpty() || id != null && !(v instanceof ViewGroup)) {
            System.out.println("  " + (id == null ? "" : id + ": ") + (text == null ? "[" + v.getClass().getSimpleName() + "]" : text));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), depth + 1);
            }
        }
    }
}
