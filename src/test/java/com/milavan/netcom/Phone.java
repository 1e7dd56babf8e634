package com.milavan.netcom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.ui.widget.SimpleCheckBox;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the phone for the app under Robolectric, as Android would: starts each activity the app asks for, shows
 * what the screens, dialogs and toasts display, and taps and types like a user.
 */
public class Phone {

    private final PrintStream out;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<String> opened = new ArrayList<>();
    private final List<Intent> otherIntents = new ArrayList<>();
    private Dialog reportedDialog;
    private int reportedToasts;

    public Phone(PrintStream out) {
        this.out = out;
    }

    /** Starts the launcher activity of the manifest, as the home screen does, after the providers the process has. */
    public Activity launchApp() {
        try {
            for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** The names of the activities opened so far, in order. */
    public List<String> opened() {
        return opened;
    }

    /** Intents that open no activity of this app (dial, share, browser...). */
    public List<Intent> otherIntents() {
        return otherIntents;
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        ComponentName component = intent.getComponent();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            activities.add(controller);
            opened.add(cls.getSimpleName());
            out.println("== open " + cls.getSimpleName() + extras(intent));
            controller.setup();
            report();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String extras(Intent intent) {
        return intent.getExtras() == null ? "" : " " + intent.getExtras();
    }

    /** The activity on top of the task, or null. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Lets the app run: main-thread work, background replies, activities it starts, for the given time. */
    public void run(long millis) {
        waitFor(() -> false, millis);
    }

    /** Lets the app run until the condition holds; false when the time ran out first. */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // the main thread's clock goes on with the real time, so posted delays come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                ComponentName component = next.getComponent();
                if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    start(next);
                } else {
                    otherIntents.add(next);
                    out.println("== intent " + next);
                }
            }
            closeFinished();
            report();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    private void closeFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                out.println("== finish " + activity.getClass().getSimpleName());
                controller.pause().stop().destroy();
                activities.remove(controller);
            }
        }
    }

    private void report() {
        Dialog dialog = showingDialog();
        if (dialog != null && dialog != reportedDialog) {
            reportedDialog = dialog;
            out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.shownToastCount() > reportedToasts) {
            reportedToasts = ShadowToast.shownToastCount();
            out.println("== toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void printTexts(View root) {
        for (TextView view : textViews(root)) {
            CharSequence text = view.getText();
            if (text != null && text.length() > 0) {
                out.println("   " + text);
            }
        }
    }

    /** Prints what the top screen shows. */
    public void printScreen() {
        Activity activity = top();
        if (activity != null) {
            out.println("== screen " + activity.getClass().getSimpleName());
            printTexts(activity.getWindow().getDecorView());
        }
    }

    /** All texts the showing dialog, else the top screen, displays. */
    public String screenText() {
        StringBuilder text = new StringBuilder();
        for (TextView view : textViews(currentRoot())) {
            text.append(view.getText()).append('\n');
        }
        return text.toString();
    }

    private View currentRoot() {
        Dialog dialog = showingDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private static List<TextView> textViews(View root) {
        return views(root, TextView.class);
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> views = new ArrayList<>();
        collect(root, type, views);
        return views;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            views.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, views);
            }
        }
    }

    /** Taps the visible view showing this text, in the showing dialog or else on the top screen. */
    public void tap(String text) {
        for (TextView view : textViews(currentRoot())) {
            if (text.contentEquals(view.getText())) {
                out.println("== tap " + text);
                view.performClick();
                run(100);
                return;
            }
        }
        throw new AssertionError("nothing shows \"" + text + "\":\n" + screenText());
    }

    /** Ticks every visible check box that is not ticked yet (agreeing to what it stands for). */
    public void tickAll() {
        for (TextView view : textViews(currentRoot())) {
            if (view instanceof CompoundButton && !((CompoundButton) view).isChecked()) {
                out.println("== tick");
                ((CompoundButton) view).setChecked(true);
            }
        }
        for (SimpleCheckBox box : views(currentRoot(), SimpleCheckBox.class)) {
            if (!box.isChecked()) {
                out.println("== tick");
                box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }
    }

    /** Types into the visible edit field whose hint contains the given words. */
    public void type(String hint, String text) {
        for (TextView view : textViews(currentRoot())) {
            if (view instanceof EditText && view.getHint() != null && view.getHint().toString().contains(hint)) {
                out.println("== type " + hint + ": " + text);
                view.setText(text);
                return;
            }
        }
        throw new AssertionError("no field \"" + hint + "\":\n" + screenText());
    }

    /** First start: agrees to the consent and logs in on the login screen with the gateway's station account. */
    public void agreeAndLogIn() {
        agreeAndSubmitLogin("13800000000", "station123");
        check(waitFor(() -> opened().contains("MainActivity"), 30000), "no MainActivity after login");
    }

    /** First start: agrees to the consent. */
    public void agree() {
        launchApp();
        check(waitFor(() -> screenText().contains("同意"), 10000), "no consent");
        tap("同意");
    }

    /** First start: agrees to the consent and submits this account on the login screen. */
    public void agreeAndSubmitLogin(String account, String password) {
        agree();
        check(waitFor(() -> screenText().contains("登录"), 20000), "no login screen");
        type("账号", account);
        type("密码", password);
        tickAll();
        tap("登录");
    }

    /** Calls a page's plugin through the bridge entry, once the app's boot has registered it; what came back to the
     *  page: each answer as "ok:json" or "err:json". */
    public List<String> callPlugin(Context context, String plugin, String action, String params) {
        List<String> answers = new ArrayList<>();
        check(waitFor(() -> {
            answers.clear();
            return WVPluginManager.callPlugin(context, null, plugin, action, params,
                    (success, result, keepAlive) -> answers.add((success ? "ok:" : "err:") + result));
        }, 10000), plugin + " not registered");
        return answers;
    }

    /** The first answer of a plugin call, which must be of the given kind ("ok" or "err"). */
    public JSONObject answer(List<String> answers, String kind) {
        check(waitFor(() -> !answers.isEmpty(), 10000), "no answer");
        String first = answers.get(0);
        check(first.startsWith(kind + ":"), first);
        return JSON.parseObject(first.substring(kind.length() + 1));
    }

    private static void check(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }
}
