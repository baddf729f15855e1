/*
 * Checks the launch screen's start sequence: on a first start a notice dialog must be accepted,
 * which stores isFirst as false, then a permission request is answered, and two seconds later the
 * homepage opens and the launch screen finishes. A second start in the same test reads the stored
 * flag and skips the notice. A separate test shows and hides MainFrameHandleInstance's progress
 * dialog on an activity that is only created.
 */
package com.talrilia.i4season.uirelated.maininitframe;

import static com.talrilia.i4season.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;

import com.talrilia.i4season.uirelated.homepage.HomepageActivity;
import com.talrilia.i4season.uirelated.otherabout.dialog.CenterProgressDialog;
import com.talrilia.i4season.uirelated.otherabout.dialog.UserNoticeDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.yiduo.yiduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InitFrameActivityTest {

    /** Answers the permission request as the system does: all granted or all denied. */
    private static void answerPermissions(InitFrameActivity a, boolean grant) {
        // The request the launch screen made, kept for its request code and permission list so the
        // answer matches it.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        shadowOf(a).getNextStartedActivity(); // the system's permission screen
        int[] results = new int[request.requestedPermissions.length];
        // One result per requested permission, all alike, since only the all-granted and
        // all-denied answers are covered.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Only a grant updates the shadow application's permission state; a denial leaves it as it
        // is.
        if (grant) {
            shadowOf(a.getApplication()).grantPermissions(request.requestedPermissions);
        }
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Two seconds after the answer the homepage opens and the launch screen finishes. */
    private static void assertHomepageAfterTwoSeconds(InitFrameActivity a) {
        // Checking at 1900 ms and again at 2000 ms pins the delay at two seconds, to within 100
        // ms.
        idleFor(1900);
        assertNull(shadowOf(a).getNextStartedActivity());
        idleFor(100);
        assertEquals(HomepageActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstStartShowsNoticeThenPermissionsThenHomepage() {
        InitFrameActivity first = Robolectric.buildActivity(InitFrameActivity.class).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof UserNoticeDialog && notice.isShowing());
        // Agreeing closes the notice and stores isFirst as false through SpUtils.
        notice.findViewById(R.id.dialog_user_notice_agree).performClick();
        idleFor(0);
        assertFalse(notice.isShowing());
        // With a default of true, a missing key would read as a first start, so false proves the
        // flag was written.
        assertFalse(new SpUtils(first).getBoolean("isFirst", true));
        // Denied permissions do not block the start.
        answerPermissions(first, false);
        assertHomepageAfterTwoSeconds(first);

        // The next start skips the notice and goes straight to the permission check.
        InitFrameActivity second = Robolectric.buildActivity(InitFrameActivity.class).setup().get();
        // Shown dialogs build up within one test, so a count still at one means the second start
        // showed no new dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        answerPermissions(second, true);
        assertHomepageAfterTwoSeconds(second);
    }

    @Test
    public void centerProgressDialogShowsAndHidesOnCurrentContext() {
        // Only create() runs; the activity is neither started nor resumed, yet the dialog must
        // show on it.
        InitFrameActivity a = Robolectric.buildActivity(InitFrameActivity.class).create().get();
        // The current context is set first, because showCenterProgressDialog shows the dialog on
        // that context.
        MainFrameHandleInstance.getInstance().setCurrentContext(a);
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CenterProgressDialog && progress.isShowing());
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        assertFalse(progress.isShowing());
    }
}
