/*
 * Keeps a stack of Robolectric-built activities, alongside a parallel stack of the intents the app
 * used to open them, so results flow back down when a screen finishes. run carries out each action
 * on the top screen or on a showing dialog, then calls follow. follow idles the main looper in 50
 * ms steps for up to 2.5 s. It opens any explicit intent the app started and records an implicit
 * one as the pending system request. show then prints the settled top screen and saves its
 * screenshot, numbering the files in order.
 */
package com.pelvovex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovex.app.Model;
import com.pelvovex.stubs.PushStub;
import com.pelvovex.stubs.RestStub;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * README's start: the host's part only. Starts the stand-ins, launches AppSplash in Robolectric,
 * starts each screen the app asks for (and hands results back), prints each screen's class and
 * visible texts and saves a screenshot (the window's own 480x800) under target/screens/. What a person does comes from
 * -Dactions, separated by ';': type:ID=TEXT, click:ID-or-text, swipe:PAGER-ID (next page), swipeback:PAGER-ID, longclick:ID, row:LIST-ID=TEXT, scroll:LIST-ID=POSITION, pull:LIST-ID,
 * camera:COLOR (answers the camera the app asked for), get:PATH (on the REST stand-in), back, start[:activity class[?KEY=TEXT&...]].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The last entry is the current screen; the list never drops below one entry.
     */
    private final List<Activity> screens = new ArrayList<Activity>();
    /**
     * Kept the same length as screens; a null entry marks a screen the harness opened itself,
     * which hands back no result.
     */
    private final List<Intent> requests = new ArrayList<Intent>();
    /**
     * Numbers the screenshots so their file names sort in the order they were taken.
     */
    private int shots;
    /**
     * Count of toasts already printed, so only a new toast is reported.
     */
    private int toasts;
    /**
     * The last intent without a component, such as a camera request; the camera action answers it.
     */
    private Intent asked;

    @Test
    public void run() throws Exception {
        RestStub.ensureStarted();
        PushStub.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives every source an empty MediaInfo so the media player shadow accepts whatever the
        // app plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        open(new Intent(app, AppSplash.class), false);
        // With no actions property, only the splash and the screens it leads to are run.
        for (String action : System.getProperty("actions", "").split(";")) {
            if (action.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + action);
            // Splits at the first colon only, so the argument may itself contain colons, e.g.
            // "type:name=a:b".
            String[] a = action.trim().split(":", 2);
            String arg = a.length > 1 ? a[1] : "";
            if (a[0].equals("start")) {
                // "start:pkg.A?id=5&m=1" splits into the class name and two KEY=TEXT pairs, which
                // become string extras.
                String[] extras = arg.split("[?&]");
                Intent start = new Intent(app, Class.forName(arg.isEmpty() ? AppSplash.class.getName() : extras[0]));
                for (int i = 1; i < extras.length; i++) {
                    start.putExtra(extras[i].split("=", 2)[0], extras[i].split("=", 2)[1]);
                }
                // open already ends with follow, so continue skips a second call.
                open(start, false);
                continue;
            } else if (a[0].equals("type")) {
                String[] kv = arg.split("=", 2);
                ((TextView) find(kv[0])).setText(kv.length > 1 ? kv[1] : "");
            } else if (a[0].equals("click")) {
                find(arg).performClick();
            } else if (a[0].startsWith("swipe")) {
                ViewPager pager = (ViewPager) find(arg);
                // Sets the page directly instead of dragging; swipe and swipeback share this
                // branch.
                pager.setCurrentItem(pager.getCurrentItem() + (a[0].equals("swipeback") ? -1 : 1));
            } else if (a[0].equals("longclick")) {
                find(arg).performLongClick();
            } else if (a[0].equals("row")) {
                String[] kv = arg.split("=", 2);
                ListView list = (ListView) find(kv[0]);
                // Searches only the rows currently laid out, so scroll first to reach a row off
                // screen; the position passed is the first visible position plus the child index.
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (texts(list.getChildAt(i), new ArrayList<String>()).contains(kv[1])) {
                        list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                        break;
                    }
                }
            } else if (a[0].equals("scroll")) {
                String[] kv = arg.split("=", 2);
                ((ListView) find(kv[0])).setSelection(Integer.parseInt(kv[1]));
            } else if (a[0].equals("pull")) {
                View list = find(arg);
                long t = SystemClock.uptimeMillis();
                // y runs 10, 110, 210, 310, giving DOWN, two MOVEs and UP over 300 px. On
                // PullToRefreshListView the move at 210 gives (210-10)/2 = 100, past its 80, so
                // the release refreshes.
                for (int y = 10; y <= 310; y += 100) {
                    list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 10 ? MotionEvent.ACTION_DOWN : y < 310 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, y, 0));
                }
            } else if (a[0].equals("camera")) {
                Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.parseColor(arg));
                // Writes the JPEG to the file the app named in EXTRA_OUTPUT, then hands RESULT_OK
                // with no data to the top screen as the answer.
                try (FileOutputStream out = new FileOutputStream(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                shadowOf(current()).receiveResult(asked, Activity.RESULT_OK, null);
            } else if (a[0].equals("get")) {
                // Prints only the status code; the response body is not read.
                System.out.println("  HTTP " + ((HttpURLConnection) new URL(Model.URL_API_HOST + arg).openConnection()).getResponseCode());
            } else if (a[0].equals("back")) {
                // Sends both down and up, as a real key press does.
                current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            // Every action except start lets the app settle, then shows the result.
            follow();
        }
    }

    private Activity current() {
        return screens.get(screens.size() - 1);
    }

    /** byApp: a screen that the app asked for gets its result handed back to the screen below. */
    private void open(Intent intent, boolean byApp) throws Exception {
        // setup runs create, start and resume, so the screen is live when it is pushed.
        screens.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
        requests.add(byApp ? intent : null);
        follow();
    }

    /** Runs the app until it is quiet, starting the screens it asks for, then shows the top one. */
    private void follow() throws Exception {
        // The deadline is fixed here and no app activity extends it; a newly opened screen starts
        // its own window through open.
        long quietUntil = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads, such as network calls to the stubs, time to
            // post back to the main looper.
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The new screen's open runs follow and show, so this call stops here.
                open(next, true);
                return;
            } else if (next != null) {
                asked = next;
                System.out.println("  (asks the system: " + next + ")");
            }
            // Pops finished screens from the top down; the bottom screen stays even if it is
            // finishing, so show reports it as finished.
            while (screens.size() > 1 && current().isFinishing()) {
                Activity done = screens.remove(screens.size() - 1);
                Intent request = requests.remove(requests.size() - 1);
                if (request != null) {
                    // Only screens the app requested deliver their result code and result intent
                    // to the screen below.
                    shadowOf(current()).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
            }
        }
        show();
    }

    private View find(String idOrText) {
        // Returns 0 when no id has that name, in which case shown matches by text instead.
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched before the activity, so its views win over views beneath
        // with the same id or text.
        for (View root : new View[] { dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null,
                current().getWindow().getDecorView() }) {
            View v = root == null ? null : shown(root, id, idOrText);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no view " + idOrText + " on " + current().getClass().getName());
    }

    /** The first shown view with that id, or (id 0) with that text. */
    private View shown(View v, int id, String text) {
        // A hidden parent makes every child not shown, so nothing inside a hidden view can match.
        if (v.isShown() && (id != 0 ? v.getId() == id : v instanceof TextView && text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void show() throws Exception {
        Activity activity = current();
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        View decor = activity.getWindow().getDecorView();
        System.out.println("   texts: " + texts(decor, new ArrayList<String>()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // E.g. the third shot, taken on MainActivity, becomes target/screens/03-MainActivity.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    private List<String> texts(View v, List<String> out) {
        // Buttons and edit fields count too, as TextView subclasses; empty texts are skipped.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
