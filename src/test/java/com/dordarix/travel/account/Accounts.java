/*
 * Static helpers that the account tests import with a wildcard. They cover typing and reading
 * errors by view id, advancing the main looper, reading started intents and the hosted fragment,
 * Back key events, reading stored config, stopping countdown timers, and two avatar flows through
 * ChangeAvatarFragment. UI work posted to the main looper runs when a helper idles it, so the
 * order of idling and reading matters.
 */
package com.dordarix.travel.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import me.iwf.photopicker.PhotoPickerActivity;

import static com.dordarix.travel.testing.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Set-up for the account tests: small UI steps (users and the SMS the server "sends": testing.Users). */
final class Accounts {
    private Accounts() {
    }

    /**
     * Sets the text directly without key events. The id must belong to an EditText, or the cast
     * throws.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The error set on the field, or null when none is shown.
     */
    static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    /** Runs the main looper 2 s ahead: fades and flips finish. */
    static void animate() {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Takes the next started intent off Robolectric's queue, or null when none is left. Two calls
     * return successive intents, not the same one.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Unchecked cast: the caller's variable type decides T, so a mismatch fails at the caller's
     * assignment, not here.
     */
    static <T> T fragment(FragmentActivity a) {
        @SuppressWarnings("unchecked")
        T f = (T) a.getSupportFragmentManager().findFragmentById(R.id.fragment);
        return f;
    }

    /**
     * Cancels the screen's 60 s countdown timer: the tests leave the screens open, and its messages would reach the
     * next test's main looper.
     */
    static void stopCountdown(Object screen) {
        try {
            // getDeclaredFields finds only fields declared on the screen's own class, not
            // inherited ones. A null timer field is skipped.
            for (Field f : screen.getClass().getDeclaredFields()) {
                if (f.getType() == java.util.Timer.class) {
                    f.setAccessible(true);
                    if (f.get(screen) != null) ((java.util.Timer) f.get(screen)).cancel();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The Back key pressed and released on the screen, as the device sends it. */
    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** After its screen was destroyed, the countdown button keeps its text over the next ticks: the countdown ended. */
    static void assertCountdownStopped(View button) throws InterruptedException {
        // The first idle lets pending UI work land before the text is read. The 1.5 s real sleep
        // gives a running timer time to post a tick, which the second idle would apply.
        ShadowLooper.idleMainLooper();
        String shown = ((TextView) button).getText().toString();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, ((TextView) button).getText().toString());
    }

    static String wrong(String code) {
        // Returns a six-digit code that differs from the given one: "000000" maps to "111111" and
        // anything else maps to "000000".
        return "000000".equals(code) ? "111111" : "000000";
    }

    /**
     * A stored config value read through the application singleton. The tests expect null after a
     * key has been cleared.
     */
    static String config(String key) {
        return AppContext.getInstance().getConfig(key);
    }

    /** Taps built-in avatar n (1..6) in ChangeAvatarFragment's grid. */
    static void pickBuiltIn(Activity host, int n) {
        // Idles first so the fragment's grid is shown and bound before a cell is looked up.
        animate();
        RecyclerView grid = (RecyclerView) host.findViewById(R.id.avatar_recycler_view);
        // Adapter position n - 1, so avatar 1 is the first cell. A position that is not bound yet
        // has no view holder, and the call throws.
        grid.findViewHolderForAdapterPosition(n - 1).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Picks a photo in ChangeAvatarFragment: PhotoPicker (stand-in) lists the pictures folder, the test then plays
     * the system's crop screen, answering the cropped bitmap as it would.
     */
    static void pickPhoto(Activity host) throws IOException {
        // Writes a 400 by 300 PNG into the public pictures folder so the picker has a file to
        // list.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "me.png"))) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(host, R.id.add_avatar_img);
        Intent pick = next(host);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        // The list is found as the first child of the first child of the picker's content view.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Taps item 0. The picker's result code and intent are read back just below.
        list.performItemClick(null, 0, 0);
        // Robolectric does not pass results between activities by itself, so the picker's result
        // is handed to the host by hand.
        shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent crop = next(host);
        // The next thing the host starts must be the system crop action. Anything else fails, with
        // the intent in the message.
        if (!"com.android.camera.action.CROP".equals(crop.getAction())) throw new AssertionError(crop);
        // Decodes the file named in the crop intent's data and scales it to its outputX by outputY
        // extras. The bitmap is returned in the "data" extra, as the crop screen answers.
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()),
                crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Dialog button ids under shorter names, for the tests' dialog taps.
     */
    static final int POSITIVE = DialogInterface.BUTTON_POSITIVE, NEGATIVE = DialogInterface.BUTTON_NEGATIVE;

    static View view(Activity a, int id) {
        return a.findViewById(id);
    }
}
