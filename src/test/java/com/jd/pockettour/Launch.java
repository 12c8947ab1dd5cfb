/*
 * Drives the app end to end under Robolectric as a device and a user would. run prepares the
 * device and the Backend and opens the launcher activity or a named class. It then performs each
 * step, settles the looper, and prints the top screen with a screenshot. A stack of
 * ActivityControllers models the back stack, with parallel lists of request codes and intents.
 * follow keeps that stack in step with the activities the app starts and finishes, and loadPages
 * plays the web engine. The three lists must grow and shrink together, because index i in each
 * describes the same screen.
 */
package com.jd.pockettour;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.jd.pockettour.ui.BaseActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.util.ApiConfig;
import com.jd.pockettour.util.DesEdeCipher;

import standin.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is this app's host. Runs the stand-in backend, starts the activity the
 * manifest marks as launcher, follows every activity the app starts, then runs the steps given in
 * the system property "steps" (separated by ';'): click:&lt;id name or visible text&gt;,
 * type:&lt;id name&gt;=&lt;text&gt; (the text @sms:&lt;phone&gt; types the code the stand-in last sent to
 * that phone), tap:&lt;view&gt;@x,y[,taps] and drag:&lt;view&gt;@x,y,dx,dy (touches at the view's
 * coordinates, or the screen's when no view is named),
 * beacon:&lt;uuid&gt;,&lt;major&gt;,&lt;minor&gt;,&lt;rssi&gt;, publish:&lt;scenic area&gt; (the stand-in publishes
 * a new package of it), broadcast:&lt;action&gt; (the system sends it), network:off|on (the phone loses
 * its network or has it again), open:&lt;class&gt; (as "start" below), js:&lt;method&gt;(&lt;args&gt;) (the
 * page's script calls the app's bridge), link:&lt;url&gt; (the user follows a link of the page), back,
 * wait:&lt;ms&gt;. Pages that WebViews are asked for load at once. After each step it prints the top screen and writes target/screens/NN.png. The camera takes a picture when asked; the
 * system property "configpage" names an image that the device holds as the config page; "start"
 * names a class under com.jd.pockettour to open instead of the launcher, with "action" and "extras".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * The back stack, top last. requestCodes and intents hold, at the same index, the request code
     * the screen was started with (-1 when no result is wanted) and its intent.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Integer> requestCodes = new ArrayList<Integer>();
    private final List<Intent> intents = new ArrayList<Intent>();
    /**
     * The latest toast text already printed, so the same toast is not reported again after later
     * steps.
     */
    private String lastToast;
    /**
     * For each app tag (WeChat, Weibo), how many log lines of that tag were already printed as
     * sent.
     */
    private final Map<String, Integer> handedOff = new HashMap<String, Integer>();
    /** Per WebView: the last url asked for, the page shown, reloads and steps back so far. */
    private final Map<WebView, String[]> loaded = new HashMap<WebView, String[]>();

    @Test
    public void run() throws Exception {
        // Creates or reuses the shared Backend before anything in the app can ask it for data.
        Backend.shared();
        AppTest.hostDevice();
        // With configpage set, its file is copied under the same name into
        // FileClient.CONFIG_PAGE_DIR, creating the folder first, so the app finds it already on
        // the card.
        String configPage = System.getProperty("configpage", "");
        if (!configPage.isEmpty()) {
            File page = new File(FileClient.CONFIG_PAGE_DIR, new File(configPage).getName());
            page.getParentFile().mkdirs();
            Files.copy(new File(configPage).toPath(), page.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String direct = System.getProperty("start", "");
        if (direct.isEmpty()) {
            // The launcher activity is found the way Android finds it: an ACTION_MAIN,
            // CATEGORY_LAUNCHER query limited to this package, taking the first match.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            ActivityInfo info = launchers.get(0).activityInfo;
            start(main.setComponent(new ComponentName(info.packageName, info.name)), -1);
        } else {
            startDirectly(direct);
        }
        // The first settle is longer, giving start-up work time to finish before the first screen
        // is printed.
        settle(3000);
        int n = 0;
        // An app that finishes every screen during start-up ends the run here, before show would
        // call top() on an empty stack.
        if (closed("start")) {
            return;
        }
        show(n++, "start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            // @server in a step becomes the Backend's base URL, so steps can name its pages.
            perform(step.trim().replace("@server", Backend.shared().baseUrl()));
            // A wait step settles for its own milliseconds, so wait:4000 runs the clock 4000 ms.
            // Every other step gets 1500 ms.
            settle(step.startsWith("wait:") ? Long.parseLong(step.substring(5).trim()) : 1500);
            if (closed(step.trim())) {
                return;
            }
            show(n++, step.trim());
        }
    }

    /** When no screen is left, says so (with its last toast) and true. */
    private boolean closed(String after) {
        if (!stack.isEmpty()) {
            return false;
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // Only a toast not printed before is added, so an earlier screen's toast does not appear
        // in the closing line.
        System.out.println("== the app closed after " + after + (toast == null || toast.equals(lastToast) ? "" : " (toast: " + toast + ")"));
        return true;
    }

    // ------------------------------------------------------------------ activities

    private Activity top() {
        // Throws on an empty stack, so callers check closed or isEmpty first.
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Mirrors the launch modes the app relies on. A SINGLE_TOP intent for the activity already on
     * top is delivered through onNewIntent. A singleTask activity already in the stack has every
     * screen above it destroyed and is restarted with the intent. Anything else is built and set
     * up on top.
     */
    private void start(Intent intent, int requestCode) throws Exception {
        String name = intent.getComponent().getClassName();
        if (!stack.isEmpty() && top().getClass().getName().equals(name) && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            stack.get(stack.size() - 1).pause().newIntent(intent).resume();
            return;
        }
        // Searches from the bottom, so the lowest instance of a singleTask class is the one
        // brought back.
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass().getName().equals(name) && singleTask(name)) {
                // The three lists are popped together so that their indices stay aligned.
                while (stack.size() > i + 1) {
                    ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
                    requestCodes.remove(requestCodes.size() - 1);
                    intents.remove(intents.size() - 1);
                    c.pause().stop().destroy();
                }
                // The screen was stopped while covered, so it is restarted before it gets the new
                // intent, is resumed, and takes focus.
                stack.get(i).restart().newIntent(intent).resume().windowFocusChanged(true);
                return;
            }
        }
        if (!stack.isEmpty()) {
            // The old top loses focus and pauses before the new screen is created, and it stops
            // only after the new one is set up, following Android's order of callbacks.
            stack.get(stack.size() - 1).windowFocusChanged(false).pause();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // the window on top has the focus
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
        // Only screens started for a result get a calling activity, so getCallingActivity in the
        // new screen names the screen below it.
        if (requestCode >= 0) {
            shadowOf(c.get()).setCallingActivity(top().getComponentName());
        }
        c.setup().windowFocusChanged(true);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).stop();
        }
        stack.add(c);
        requestCodes.add(requestCode);
        intents.add(intent);
    }

    /** An activity of the app by explicit intent, or a fragment in a bare activity, as the host starts them. */
    private void startDirectly(String name) throws Exception {
        // The name is relative to com.jd.pockettour, so update.UpdateVersionActivity loads
        // com.jd.pockettour.update.UpdateVersionActivity.
        Class<?> type = Class.forName("com.jd.pockettour." + name);
        // The action is null when none is given. In extras, @server becomes the Backend's base URL
        // and @scenic becomes FileClient.SCENIC_AREA_DIR.
        Intent intent = extras(new Intent(System.getProperty("action")),
                System.getProperty("extras", "").replace("@server", Backend.shared().baseUrl())
                        .replace("@scenic", FileClient.SCENIC_AREA_DIR));
        if (Activity.class.isAssignableFrom(type)) {
            start(intent.setClassName(RuntimeEnvironment.getApplication(), type.getName()), -1);
            return;
        }
        // A class that is not an activity is cast to a support Fragment and created through its
        // no-argument constructor. It is added to android.R.id.content of a plain BaseActivity and
        // committed at once, so it is on screen for the first step.
        ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        Fragment fragment = (Fragment) type.newInstance();
        fragment.setArguments(intent.getExtras());
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The host joins the stack like any started screen, with -1 because it returns no result.
        stack.add(host);
        requestCodes.add(-1);
        intents.add(intent);
    }

    /**
     * The extras name=value,...: a whole number is an int, true/false a boolean, ["a","b"] a list of
     * strings, Class{json} that entity (a class under com.jd.pockettour, e.g. entity.UpdateVersionInfo),
     * @config:&lt;path under the card's pocket_tour folder&gt; the decrypted config kept there, "text"
     * that text, anything else a string.
     */
    private static Intent extras(Intent intent, String extras) throws Exception {
        // Splits on commas only at nesting depth zero, so a comma inside {…} or […] stays part of
        // its value. A virtual comma past the end closes the last pair. For example,
        // a=1,b=["x","y"] gives the pairs a=1 and b=["x","y"].
        int depth = 0, from = 0;
        List<String> pairs = new ArrayList<String>();
        for (int i = 0; i <= extras.length(); i++) {
            char c = i < extras.length() ? extras.charAt(i) : ',';
            depth += c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
            if (c == ',' && depth == 0) {
                pairs.add(extras.substring(from, i));
                from = i + 1;
            }
        }
        Gson gson = new Gson();
        for (String pair : pairs) {
            String[] kv = pair.split("=", 2);
            // A piece without '=' is skipped.
            if (kv.length < 2) {
                continue;
            }
            String name = kv[0].trim(), value = kv[1].trim();
            // The order of the tests matters. A quoted value is taken before the number test, so
            // "12" stays the string 12. The list and entity forms are tried before the plain
            // string fallback.
            if (value.startsWith("@config:")) {
                // an area's config as the card keeps it (encrypted), read as the app reads it
                String stored = new String(Files.readAllBytes(new File(FileClient.ROOT_DIR, value.substring(8)).toPath()), "UTF-8");
                intent.putExtra(name, DesEdeCipher.decrypt(ApiConfig.tripleDesKey, ApiConfig.secretId, stored));
            } else if (value.matches("\".*\"")) {
                intent.putExtra(name, value.substring(1, value.length() - 1));
            } else if (value.matches("-?\\d+")) {
                // Integer.parseInt throws for digits beyond int range, such as 3000000000.
                intent.putExtra(name, Integer.parseInt(value));
            } else if (value.matches("true|false")) {
                intent.putExtra(name, Boolean.parseBoolean(value));
            } else if (value.startsWith("[")) {
                intent.putStringArrayListExtra(name, gson.fromJson(value, new TypeToken<ArrayList<String>>() {
                }.getType()));
            } else if (value.matches("[\\w.]+\\{.*")) {
                // The letters, digits, dots and underscores before the first '{' name the class.
                // The JSON from that brace on is parsed into it and must be Serializable to go
                // into the intent.
                int brace = value.indexOf('{');
                Class<?> type = Class.forName("com.jd.pockettour." + value.substring(0, brace));
                intent.putExtra(name, (Serializable) gson.fromJson(value.substring(brace), type));
            } else {
                intent.putExtra(name, value);
            }
        }
        return intent;
    }

    /**
     * Reads the manifest's launchMode for the activity. Only singleTask counts here.
     */
    private static boolean singleTask(String name) throws Exception {
        ActivityInfo a = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), name), PackageManager.GET_META_DATA);
        return a.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
    }

    /** Starts what the top activity started, and closes what finished, until nothing changes. */
    private boolean follow() throws Exception {
        boolean changed = false;
        // Each service the app started is built and taken through onCreate and onStartCommand with
        // flags 0 and start id 1.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(type, service).create().startCommand(0, 1);
            changed = true;
        }
        // Loops so that a chain, such as a screen that starts another and then finishes, is
        // followed to its end in one call.
        while (!stack.isEmpty()) {
            Activity top = top();
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null) {
                // Also consumes the same start from the application's own list of started
                // activities.
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Intent intent = next.intent;
                // A camera request is answered in place. The picture is written, and the screen
                // briefly loses and regains focus around an RESULT_OK result. Nothing is pushed
                // onto the stack.
                if (AppTest.takePicture(intent)) {
                    System.out.println("  (the camera takes a picture)");
                    stack.get(stack.size() - 1).windowFocusChanged(false);
                    shadow.receiveResult(intent, Activity.RESULT_OK, null);
                    stack.get(stack.size() - 1).windowFocusChanged(true);
                    continue;
                }
                // An implicit intent, or one for another package (the dialer, the package
                // installer), is only printed and consumed.
                if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(top.getPackageName())) {
                    System.out.println("  (hands off to another app: " + intent + ")");
                    continue;
                }
                start(intent, next.requestCode);
                // After a start, any screen below that had called finish, such as one that starts
                // the next screen and finishes, is destroyed and removed from all three lists. The
                // scan runs downward so that removals do not shift indices still to be visited.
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
                // When the last screen finishes, the stack is left empty, which run reports as the
                // app closing.
                if (stack.isEmpty()) {
                    break;
                }
                // Only a screen started for a result hears onActivityResult, with the finishing
                // screen's result code and data. A code of -1 means no result was asked for.
                if (code >= 0) {
                    shadowOf(top()).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
                }
                // a stopped screen restarts (a plain start would leave it marked stopped, and its next stop undone)
                stack.get(stack.size() - 1).restart().resume().windowFocusChanged(true);
                changed = true;
            } else {
                break;
            }
        }
        return changed;
    }

    /**
     * Lets the app's clock run for the given time, and then on (ten seconds at most) while the
     * app's background work is still running (a decode, an unzip; a download under way lets the
     * user go on) or the main thread has a message due.
     */
    private void settle(long millis) throws Exception {
        // At least millis of looper time passes, in 100 ms slices. After that the loop goes on
        // while app threads run or messages are due, stopping at 10000 ms of looper time. For
        // example, settle(1500) on an idle app runs 15 slices. The 30 ms real sleep gives
        // background threads time to post.
        for (long t = 0; t < millis || t < 10000 && (AppTest.appWorking(false) || !shadowOf(Looper.getMainLooper()).isIdle()); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            // A change to the stack can post new messages (the new screen's layout and handlers),
            // so those run at once.
            if (follow()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            loadPages();
        }
    }

    /**
     * The web engine (Robolectric's WebView renders none): a page a WebView on screen was asked for
     * loads into its history, as do a reload and a step back; its client hears the page start and
     * finish, and an error between them when the stand-in does not serve the page.
     */
    private void loadPages() {
        if (stack.isEmpty()) {
            return;
        }
        for (View root : roots()) {
            for (WebView web : webViews(root, new ArrayList<WebView>())) {
                ShadowWebView engine = shadowOf(web);
                String url = engine.getLastLoadedUrl();
                // seen holds, for this WebView, the last url asked for, the page now shown, and
                // the reload and go-back counts as strings, which start at "0".
                String[] seen = loaded.containsKey(web) ? loaded.get(web) : new String[]{null, null, "0", "0"};
                String page = null;
                // A javascript: url is only printed, once for each distinct url, and loads no
                // page.
                if (url != null && url.startsWith("javascript:") && !url.equals(seen[0])) {
                    System.out.println("  (the page runs " + url.substring(11) + ")");
                } else if (url != null && !url.startsWith("javascript:") && !url.equals(seen[0])) {
                    engine.pushEntryToHistory(url);
                    page = url;
                } else if (!seen[2].equals(String.valueOf(engine.getReloadInvocations()))) {
                    // With no new url, a higher reload count than last time reloads the page
                    // already shown.
                    page = seen[1];
                } else if (!seen[3].equals(String.valueOf(engine.getGoBackInvocations()))) {
                    // A higher go-back count loads whatever url the shadow's history now reports.
                    page = web.getUrl();
                }
                // The record is refreshed on every pass, so each request, reload or step back is
                // acted on only once.
                loaded.put(web, new String[]{url, page == null ? seen[1] : page,
                        String.valueOf(engine.getReloadInvocations()), String.valueOf(engine.getGoBackInvocations())});
                WebViewClient client = engine.getWebViewClient();
                if (page != null && client != null) {
                    client.onPageStarted(web, page, null);
                    // served makes a real HTTP request. A refused connection or a status of 400 or
                    // more gives the client an ERROR_CONNECT error before the page finishes.
                    if (!served(page)) {
                        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", page);
                    }
                    client.onPageFinished(web, page);
                }
            }
        }
    }

    /**
     * Checks reachability only: the status is read and nothing else. Any exception, including a
     * malformed url or the 2 s connect timeout, counts as not served.
     */
    private static boolean served(String url) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.setConnectTimeout(2000);
            int code = c.getResponseCode();
            c.disconnect();
            return code < 400;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stops at a WebView without looking inside it, collects only shown ones, and appends into
     * found, which it returns.
     */
    private static List<WebView> webViews(View v, List<WebView> found) {
        if (v instanceof WebView && v.isShown()) {
            found.add((WebView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                webViews(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    // ------------------------------------------------------------------ steps

    private void perform(String step) throws Exception {
        System.out.println("> " + step);
        if (step.equals("back")) {
            // Back goes to the topmost layer: a dialog first, then a popup window, then the top
            // activity.
            Dialog dialog = dialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else if (popup() != null) {
                popup().dismiss();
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
            // Focus is requested first so the text goes in as if the user had tapped the field. A
            // found view that is not an EditText is only reported.
            if (v instanceof EditText) {
                v.requestFocus();
                String text = kv.length > 1 ? kv[1] : "";
                // @sms:<phone> is replaced by the code the Backend last sent to that phone, so
                // flows that need such a code can go on.
                if (text.startsWith("@sms:")) {
                    text = Backend.shared().smsCode(text.substring(5));
                }
                ((EditText) v).setText(text);
            } else {
                System.out.println("  (no text field " + kv[0] + ")");
            }
        } else if (step.startsWith("tap:") || step.startsWith("drag:")) {
            String[] at = step.substring(step.indexOf(':') + 1).split("@", 2);
            // An empty view name means the whole screen, which is the first root. That root is the
            // dialog's window when a dialog is shown.
            View v = at[0].trim().isEmpty() ? roots().get(0) : find(at[0].trim());
            if (v == null || at.length < 2) {
                System.out.println("  (nothing shown matches)");
                return;
            }
            // After x,y comes either a tap count (tap, default 1) or dx,dy (drag). For example,
            // drag:@100,500,-300,0 slides 300 px left in 10 moves of 30 px each.
            String[] n = at[1].split(",");
            float x = Float.parseFloat(n[0].trim()), y = Float.parseFloat(n[1].trim());
            if (step.startsWith("drag:")) {
                touch(v, x, y, Float.parseFloat(n[2].trim()), Float.parseFloat(n[3].trim()), 10);
            } else {
                for (int i = n.length > 2 ? Integer.parseInt(n[2].trim()) : 1; i > 0; i--) {
                    touch(v, x, y, 0, 0, 0);
                }
            }
        } else if (step.startsWith("beacon:")) {
            // The fields are uuid, major, minor and rssi. The beacon's advertisement is played
            // once to every LE scan callback.
            String[] b = step.substring(7).split(",");
            AppTest.beacon(b[0].trim(), Integer.parseInt(b[1].trim()), Integer.parseInt(b[2].trim()), Integer.parseInt(b[3].trim()));
        } else if (step.startsWith("js:")) {
            // the page's script calls the app's bridge: js:share(url,image,title)
            String call = step.substring(3).trim();
            // Arguments are split on every comma and empty ones are kept (limit -1), all as
            // strings, so share(u,,t) gives three arguments with an empty middle one. On each
            // shown WebView, the public methods of the object registered as "android" that have
            // the called name and that many parameters are invoked.
            String[] args = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')).split(",", -1);
            for (View root : roots()) {
                for (WebView web : webViews(root, new ArrayList<WebView>())) {
                    Object bridge = shadowOf(web).getJavascriptInterface("android");
                    for (java.lang.reflect.Method m : bridge == null ? new java.lang.reflect.Method[0] : bridge.getClass().getMethods()) {
                        if (m.getName().equals(call.substring(0, call.indexOf('('))) && m.getParameterCount() == args.length) {
                            m.setAccessible(true);
                            m.invoke(bridge, (Object[]) args);
                        }
                    }
                }
            }
        } else if (step.startsWith("link:")) {
            // the user follows a link of the page shown to that address
            String url = step.substring(5).trim();
            for (View root : roots()) {
                for (WebView web : webViews(root, new ArrayList<WebView>())) {
                    WebViewClient client = shadowOf(web).getWebViewClient();
                    // The client may handle the link itself. Otherwise the WebView loads it, and
                    // loadPages turns that into a page load during the next settle.
                    if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
                        web.loadUrl(url);
                    }
                }
            }
        } else if (step.startsWith("open:")) {
            startDirectly(step.substring(5).trim());
        } else if (step.startsWith("network:")) {
            // the phone loses its network (off) or has it again (on)
            shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setDefaultNetworkActive(step.substring(8).trim().equals("on"));
        } else if (step.startsWith("broadcast:")) {
            // The broadcast is sent from the application context with only the action set.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(step.substring(10).trim()));
        } else if (step.startsWith("publish:")) {
            // The Backend publishes a new package of the named scenic area, for the app to find on
            // its next check.
            Backend.shared().publish(step.substring(8).trim());
        } else if (!step.startsWith("wait:")) {
            // wait: needs nothing here, because run's settle gives it its time. Any other unknown
            // step is reported.
            System.out.println("  (unknown step)");
        }
    }

    /** A finger down at (x, y) of the view, moved by (dx, dy) in the given number of moves, then lifted. */
    private static void touch(View v, float x, float y, float dx, float dy, int moves) {
        // getLocationInWindow turns view coordinates into the root's. Every event shares the down
        // time t, as one gesture must.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        for (int i = 1; i <= moves; i++) {
            // Each move advances the looper 16 ms, about one frame, so gesture detectors see a
            // real speed. With zero moves the loop is skipped and the touch is a tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    at[0] + x + dx * i / moves, at[1] + y + dy * i / moves, 0));
        }
        // The up comes 10 ms after the last event at the final point.
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis() + 10, MotionEvent.ACTION_UP,
                at[0] + x + dx, at[1] + y + dy, 0));
    }

    /**
     * Walks upward from the view. A non-clickable row of an AdapterView is clicked as a list item.
     * Otherwise the first view that is both clickable and enabled gets performClick, so a disabled
     * view passes the click to its parent.
     */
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

    /**
     * A shown dialog covers everything below it, so its window is then the only root. Otherwise a
     * popup's root comes before the activity's decor view, so find prefers views in the popup.
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<View>();
        Dialog dialog = dialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        } else {
            if (popup() != null) {
                roots.add(popup().getContentView().getRootView());
            }
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * The dialog shown over the top screen or, shown by no screen (a service's), over all of them;
     * or null (a finished screen's dialogs went with its window).
     */
    private Dialog dialog() {
        // The latest dialog is added as well, and the list is walked newest first.
        List<Dialog> shown = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
        if (ShadowDialog.getLatestDialog() != null) {
            shown.add(ShadowDialog.getLatestDialog());
        }
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            // Unwraps wrapper contexts down to the activity that owns the dialog, if there is one.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // A dialog of a covered screen is ignored. One whose context is not an activity counts
            // over any screen.
            if (shown.get(i).isShowing() && (owner == top() || !(owner instanceof Activity))) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The popup window shown over the top screen, or null. */
    private static PopupWindow popup() {
        // Only the latest popup window is considered, and only while it is showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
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

    /**
     * Searches depth first, parent before children. A key matches a view's resource entry name or
     * a TextView's exact text. Views that are hidden or off screen are skipped along with their
     * whole subtree.
     */
    private static View find(View v, String key) {
        if (!shown(v)) {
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

    /**
     * Returns null instead of throwing for a view whose id has no resource entry.
     */
    private static String idName(View v) {
        try {
            // ids a view makes for itself (a RadioGroup's buttons) name no resource
            return v.getId() == View.NO_ID || (v.getId() & 0xff000000) == 0 ? null : v.getResources().getResourceEntryName(v.getId());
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
        Dialog dialog = dialog();
        if (dialog != null) {
            sb.append(" + dialog ").append(dialog.getClass().getSimpleName());
        } else if (popup() != null) {
            sb.append(" + popup ").append(popup().getClass().getSimpleName());
        }
        System.out.println(sb);
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed only when it differs from the last one printed, so the same text is
        // not repeated after later steps.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
        }
        lastToast = toast;
        // Log lines under the WeChat and Weibo tags record what the app sends to those apps. Only
        // the lines added since the previous screen are printed.
        for (String app : new String[]{"WeChat", "Weibo"}) {
            List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag(app);
            for (int i = handedOff.containsKey(app) ? handedOff.get(app) : 0; i < sent.size(); i++) {
                System.out.println("  sent to " + app + ": " + sent.get(i).msg);
            }
            handedOff.put(app, sent.size());
        }
        View decor = top.getWindow().getDecorView();
        // A decor view not yet laid out has zero size and gets no image.
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            if (dialog != null) {
                View d = dialog.getWindow().getDecorView();
                // A dialog is drawn centred over the screen, on a layer of black at alpha 0x80.
                canvas.drawARGB(0x80, 0, 0, 0);
                canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
            } else if (popup() != null) {
                View p = popup().getContentView().getRootView();
                WindowManager.LayoutParams at = (WindowManager.LayoutParams) p.getLayoutParams();
                // A popup is placed by its window's x and y. With bottom gravity, y counts up from
                // the bottom edge, so on a 1920 px screen a 400 px popup at y=0 is drawn from
                // 1520.
                boolean bottom = (at.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
                canvas.translate(at.x, bottom ? decor.getHeight() - p.getHeight() - at.y : at.y);
                p.draw(canvas);
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            // Two-digit names (00.png, 01.png…) keep screenshots sorted by step, with the start
            // screen as 00.
            FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", n)));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        // described after drawing: a drawing moves what scrolls (a pager's page) to where it is seen
        for (View root : roots()) {
            describe(root, 1);
        }
    }

    /** Shown, and on the screen (a pager's next page is not). */
    private static boolean shown(View v) {
        // A laid-out view with no part inside the visible area counts as not shown. A view of
        // width 0 is judged by isShown alone.
        return v.isShown() && !(v.getWidth() > 0 && !v.getGlobalVisibleRect(new Rect()));
    }

    /**
     * Prints one line per shown view that has text, or that has a resource id and is not a
     * ViewGroup. A WebView's text is the page loadPages last showed in it.
     */
    private void describe(View v, int depth) {
        if (!shown(v)) {
            return;
        }
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ')
                : v instanceof WebView && loaded.containsKey(v) ? loaded.get(v)[1] : null;
        // Empty texts are skipped. A leaf with an id but no text prints its class name in
        // brackets.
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
