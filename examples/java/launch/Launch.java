/*
 * Builds one app screen from system properties, runs it under Robolectric, prints its visible
 * texts, and saves a picture of it. launch() turns launch.extras into Intent extras, saved boolean
 * preferences, and positional launcher arguments. It hands the Intent to LaunchChat.prepare before
 * any screen exists. It then either builds the named activity directly or goes through preset to
 * call a static launcher. After that it lets LaunchChat.then replay steps, which may switch to a
 * newer screen. Every wait goes through runLoopers, which LaunchChat also calls, so the main
 * looper's clock and real time advance together across both classes.
 */
package launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.synetix.joywok.MainActivity;
import com.synetix.joywok.dao.GlobalContactDao;

import apistub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (see README): runs one screen the way its host does, under
 * Robolectric, with the API stand-in up. Properties: launch.activity (a class under
 * com.synetix.joywok, default MainActivity), launch.extras ("key=value;key=int:1;key=bool:true;key=json:data.JMX:{...}"),
 * launch.png (where the screen is written). Prints the texts the screen shows.
 * Not a test: surefire runs it only when named (-Dtest=Launch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    /**
     * Runs once, before Robolectric creates the application for launch(), so whatever
     * ApiServer.shared() brings up already exists when the application's own start-up work begins.
     */
    @BeforeClass
    public static void servers() throws Exception {
        ApiServer.shared();
    }

    /**
     * Advances in 50 ms steps, rounding millis up to the next multiple of 50: 1000 gives 20 steps,
     * 75 gives 2 (t = 0 and 50), and 0 or less gives none, only the final idle.
     */
    static void runLoopers(int millis) throws InterruptedException {
        for (int t = 0; t < millis; t += 50) {
            // the host's clock moves on too, so delayed work and animations run
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // Real time passes as well, so work on other threads has time to finish and post its
            // results back to the main looper.
            Thread.sleep(50);
        }
        // Runs whatever was posted during the last sleep and is already due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk; a view that is not VISIBLE is skipped together with its whole subtree.
     * Buttons and EditTexts are TextViews, so their texts print too.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  | " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /**
     * "Class#method": one of the app's static launchers (e.g.
     * contact.selector.GlobalContactSelectorHelper#selectTask) is called from MainActivity with the
     * words given without '=' as its arguments after the activity (a number or @string/name for
     * an int, true/false, contact ids u1,u2 for a list ("-" for none), an activity for an Intent);
     * the screen it starts is run.
     */
    static Activity preset(String name, List<String> args) throws Exception {
        // MainActivity serves as the host and first argument of the launcher. It gets one second
        // to start loading before the launcher is called.
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        runLoopers(1000);
        // The name must contain '#', since parts[1] is read. For
        // "contact.selector.GlobalContactSelectorHelper#selectTask", the class resolves to
        // com.synetix.joywok.contact.selector.GlobalContactSelectorHelper.
        String[] parts = name.split("#");
        for (Method m : Class.forName("com.synetix.joywok." + parts[0]).getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            // Only public methods are searched. The first overload whose name matches, whose arity
            // is args.size() + 1, and whose first parameter accepts the host is used.
            if (!m.getName().equals(parts[1]) || types.length != args.size() + 1 || !types[0].isInstance(host)) {
                continue;
            }
            Object[] values = new Object[types.length];
            values[0] = host;
            for (int i = 1; i < types.length; i++) {
                String a = args.get(i - 1);
                if (types[i] == int.class) {
                    // For "@string/name", getIdentifier receives "string/name" with a null type,
                    // so the resource type must be part of the word. A number is parsed instead.
                    values[i] = a.startsWith("@") ? host.getResources().getIdentifier(a.substring(1), null, host.getPackageName()) : Integer.parseInt(a);
                } else if (types[i] == boolean.class) {
                    values[i] = Boolean.parseBoolean(a);
                } else if (types[i] == Intent.class) {
                    values[i] = new Intent(host, Class.forName("com.synetix.joywok." + a));
                } else {
                    // Any other parameter type gets the contacts found for the comma-separated
                    // ids, so that parameter must accept an ArrayList.
                    values[i] = new ArrayList<>(GlobalContactDao.getInstance().queryGlobalContactByIds(Arrays.asList(a.split(","))));
                }
            }
            // The target is null, so only a static method can be called this way.
            m.invoke(null, values);
            // The launcher must have started an activity; the recorded Intent is then built as the
            // shown screen, extras included.
            Intent started = shadowOf(host).getNextStartedActivity();
            return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        }
        // Reached when no public method fits the name, arity and host type.
        throw new IllegalArgumentException("no launcher " + name + " with " + args.size() + " arguments");
    }

    @Test
    public void launch() throws Exception {
        // A plain class name under com.synetix.joywok, or "Class#method" for a static launcher.
        String name = System.getProperty("launch.activity", "MainActivity");
        Intent intent = new Intent();
        List<String> args = new ArrayList<>();
        // An entry with no '=' or starting with '=' becomes a positional argument; empty entries,
        // such as the one after a trailing ';', are dropped. Example: "a=int:3;true;-" gives extra
        // a=3 and args ["true", "-"].
        for (String pair : System.getProperty("launch.extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                if (!pair.isEmpty()) {
                    args.add(pair);
                }
                continue;
            }
            // The split is at the first '=', so a value may itself contain '='.
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (key.startsWith("pref.")) { // a saved boolean setting, e.g. a welcome page already seen
                // endsWith("true") accepts both "true" and "bool:true". The setting is saved
                // before any screen is built.
                com.synetix.joywok.dao.Preferences.saveBoolean(key.substring(5), value.endsWith("true"));
                continue;
            }
            if (value.startsWith("int:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("json:")) {
                // json:CLASS:{...} (CLASS under com.synetix.joywok), put as a Serializable
                int colon = value.indexOf(':', 5);
                // The class name runs from index 5 up to the next ':', and the JSON follows that
                // colon. With "json:data.JMX:{...}", "data.JMX" is resolved and filled by Gson,
                // and the class must be Serializable for the cast.
                intent.putExtra(key, (java.io.Serializable) new com.google.gson.Gson().fromJson(value.substring(colon + 1),
                        Class.forName("com.synetix.joywok." + value.substring(5, colon))));
            } else if (value.startsWith("bool:")) {
                intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            } else {
                // Plain strings include the "room:..." and "then" values that LaunchChat.prepare
                // rewrites or removes next.
                intent.putExtra(key, value);
            }
        }
        // prepare reads and removes "then" and swaps each room value for a created room, waiting
        // for loading if needed. This must happen before the activity receives the Intent.
        LaunchChat.prepare(intent);
        runLoopers(1000);
        Activity activity;
        // On the preset path the extras in intent are not passed on; only the positional args are
        // used.
        if (name.contains("#")) {
            activity = preset(name, args);
        } else {
            Class<? extends Activity> cls = Class.forName("com.synetix.joywok." + name).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        }
        // Three seconds for the screen's own loading before the steps run.
        runLoopers(3000);
        // A step may open another screen, which then replaces activity for everything below.
        activity = LaunchChat.then(activity);

        View decor = activity.getWindow().getDecorView();
        // 720 x 1280 px is the configured 360 x 640 dp at xhdpi (2x), so the printed tree and the
        // picture match the @Config qualifiers.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        // Lets work posted during layout run before texts are read.
        runLoopers(200);
        System.out.println("== " + name + " shows:");
        printTexts(decor);
        // This is the latest toast of the whole run, which may come from an earlier screen.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Same pixel size as the layout above.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String png = System.getProperty("launch.png", "target/screen.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so Android ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== screen written to " + png);
    }
}
