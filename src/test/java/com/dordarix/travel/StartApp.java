/*
 * Runs as a start-up check rather than an assertion test. It starts the backend, then resolves the
 * launcher activity through the package manager's launch intent and drives it through its
 * lifecycle. After that it walks the window's view tree for visible text and renders the decor
 * view into a bitmap at a fixed phone size.
 */
package com.dordarix.travel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordarix.travel.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host: the backend replacement on this machine, then the launcher activity under Robolectric.
 * Run with {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}; prints the texts the
 * launcher screen shows and saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Whatever ensureStarted returns is printed as the backend's location.
        System.out.println("backend replacement at " + Backend.ensureStarted());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent's component names the launcher class. asSubclass throws at once if
        // that class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and making it visible, with the
        // launch intent attached.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Backend.idleUntil(() -> true, 1000);

        View root = activity.getWindow().getDecorView();
        System.out.println("started " + launcher.getName() + "; the screen shows:");
        printTexts(root);

        // Measured and laid out explicitly at 1080 by 1920, so the bitmap always has a full-size
        // drawing whatever screen the test environment emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the working directory's target folder.
        // try-with-resources closes it even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture saved to target/start-screen.png");
    }

    /**
     * Depth-first walk. A view that is not visible ends its branch, so nothing under it prints. A
     * TextView with no text prints its hint in brackets, and one with neither prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
