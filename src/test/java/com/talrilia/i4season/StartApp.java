/*
 * One test walks the launch path in order, each step depending on the one before: the notice must
 * be agreed before permissions are asked, and the home screen starts only after the permission
 * result and its delay. Helpers open activities from intents, pump the main looper with short real
 * pauses so work on other threads reaches the screen, and dump each screen's visible texts and a
 * PNG under target.
 */
package com.talrilia.i4season;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.yiduo.yiduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (mvn test -Dtest=StartApp): the host's part only. Launches the manifest's
 * launcher activity under the real application, accepts the first-run notice, grants the
 * permission request, lets two seconds pass, and prints and saves each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity init = open(launch);
        settle();
        show("launch", init.getWindow().getDecorView());
        // The notice shown by the launch screen is the most recent dialog.
        Dialog notice = ShadowDialog.getLatestDialog();
        show("launch-notice", notice.getWindow().getDecorView());
        // The click posts the agree message; the 100 ms idle lets the main looper deliver it.
        notice.findViewById(R.id.dialog_user_notice_agree).performClick();
        TestSupport.idleFor(100);

        // The request the launch screen made after the notice was agreed.
        ShadowActivity.PermissionsRequest request = shadowOf(init).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every permission is
        // reported granted.
        init.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // Runs main-looper messages due within two seconds, such as a delayed start of the next
        // screen.
        TestSupport.idleFor(2000);

        // The shadow only records started intents, so the home activity is built here from that
        // intent.
        Activity home = open(shadowOf(app).getNextStartedActivity());
        TestSupport.idleFor(1000);
        settle();
        show("homepage", home.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns the notice when the home screen shows no dialog of its
        // own.
        if (dialog != notice && dialog.isShowing()) {
            show("homepage-dialog", dialog.getWindow().getDecorView());
        }
    }

    /** Lets image loads on other threads finish and reach the screen. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idle plus 50 ms of real sleep give other threads about a second to post
        // their results.
        for (int i = 0; i < 20; i++) {
            TestSupport.idleFor(0);
            Thread.sleep(50);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the window visible, so views get laid
        // out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(String name, View root) throws Exception {
        System.out.println("== Screen " + name + ":\n" + TestSupport.texts(root));
        // The root must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File file = new File("target", "screen-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Saved " + file.getAbsolutePath());
    }
}
