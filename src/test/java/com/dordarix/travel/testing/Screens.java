/*
 * Drives the app's screens the way a user would in the job tests: it signs up a user and stores
 * the token, starts FragmentDetailsActivity with a display type, builds each next screen from the
 * intent the current one sent, and reads or taps views. Lists only create their row views once
 * they are laid out, so the row helpers measure and lay out at a fixed 1080×1920 before reading
 * children. Row text is gathered from visible TextViews only. Taps are followed by idling the main
 * looper so that posted work has run before the next step.
 */
package com.dordarix.travel.testing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.ui.FragmentDetailsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Screen steps of the job tests: a signed-up user, starting the screens the app starts, reading and tapping rows. */
public final class Screens {
    /**
     * Timeout in milliseconds, 10 seconds, for every idleUntil wait started from here.
     */
    public static final long WAIT = 10000;

    private Screens() {
    }

    /** A new user, logged in in the app's config; returns the phone number. */
    public static String loggedIn() {
        String phone = Users.newPhone();
        // Only the token is kept in config "user.token"; the password and avatar are the sign-up
        // form's values.
        AppContext.getInstance().putConfig("user.token",
                Users.signUp(phone, "abc123", "avatar_num", "1.png").get("token").getAsString());
        return phone;
    }

    public static String token() {
        return AppContext.getInstance().getConfig("user.token");
    }

    /** FragmentDetailsActivity as the drawer and the screens start it. */
    public static FragmentDetailsActivity start(int displayType, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentDetailsActivity.class)
                .putExtra("title", title).putExtra("BUNDLE_KEY_DISPLAY_TYPE", displayType);
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(FragmentDetailsActivity.class, intent).setup().get();
    }

    /** The intent `from` started last. */
    public static Intent started(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // next one or fails here.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    /** Starts the activity that `from` asked for, with the intent it sent. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A follow(Activity from) {
        Intent next = started(from);
        try {
            // The class comes from the intent's explicit component; A is unchecked, so a caller
            // expecting the wrong type fails at its own assignment with ClassCastException.
            Class<A> type = (Class<A>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void waitText(Activity a, int id, String expected) {
        Backend.idleUntil(() -> expected.equals(text(a, id)), WAIT);
    }

    /** The visible texts inside v, space-separated. */
    public static String texts(View v) {
        StringBuilder texts = new StringBuilder();
        collect(v, texts);
        return texts.toString();
    }

    private static void collect(View v, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Each TextView, including buttons and edit fields, adds its text and one space, so texts
        // "a" and "b" give "a b ".
        if (v instanceof TextView) texts.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    private static void layout(View v) {
        // EXACTLY specs force the given size whatever the view's layout params ask for.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Lays the window out so lists create their rows. */
    public static View laidOut(Activity a) {
        View root = a.getWindow().getDecorView();
        layout(root);
        return root;
    }

    /** Clicks and lets ButterKnife's click debounce re-enable (it posts to the main looper). */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Presses a button of the latest dialog and lets the main looper run. */
    public static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Handles both the support and the platform AlertDialog; any other dialog type throws
        // ClassCastException.
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The row views of the screen's list (R.id.recycler_view). */
    public static List<View> rowViews(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Only the RecyclerView is laid out, so it creates just the rows that fit in 1920 px of
        // height.
        layout(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children with no visible text are left out, so the list indexes count only rows that
            // show text.
            if (!texts(list.getChildAt(i)).isEmpty()) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts of each row of the screen's list. */
    public static List<String> rows(Activity a) {
        List<String> rows = new ArrayList<>();
        for (View row : rowViews(a)) rows.add(texts(row));
        return rows;
    }

    public static View row(Activity a, String text) {
        for (View row : rowViews(a)) {
            // Substring match in row order; the first row containing text wins.
            if (texts(row).contains(text)) return row;
        }
        // The message lists every row's text so a failing lookup shows what was on screen.
        throw new AssertionError("no row " + text + " in " + rows(a));
    }

    public static void clickRow(Activity a, String text) {
        row(a, text).performClick();
    }

    public static void clickListRow(ListView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Unlike row, this needs the trimmed row text to equal text exactly.
            if (texts(list.getChildAt(i)).trim().equals(text)) {
                // The position passed is the first visible position plus the child index, so it
                // still matches if the list is scrolled.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
                return;
            }
        }
        fail("no row " + text);
    }
}
