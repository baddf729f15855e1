/*
 * Drives the settings screen through Robolectric the way a user reaches it: the homepage's
 * settings button starts SettingActivity, and each list row is tapped to check which activity it
 * starts. The helpers share mHome and mSettings, which openSettings sets, so every test calls
 * openSettings before chooseLanguage, voiceRow or answerMicrophone. Started activities are taken
 * from the shadow's queue and built by hand from the captured intent, because Robolectric does not
 * launch them itself. Expected strings are resolved from resources under a chosen locale, except
 * the Voice row's On and Off and the version text.
 */
package com.talrilia.i4season.uirelated.functionview.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.i4season.TestSupport;
import com.talrilia.i4season.uirelated.WDApplication;
import com.talrilia.i4season.uirelated.functionview.setting.activity.WSLanguageCVActivity;
import com.talrilia.i4season.uirelated.functionview.setting.activity.WsAboutCVActivity;
import com.talrilia.i4season.uirelated.functionview.setting.activity.WsPrivacyActivity;
import com.talrilia.i4season.uirelated.homepage.HomepageActivity;
import com.talrilia.i4season.uirelated.maininitframe.GuidePermissionActivity;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.yiduo.yiduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Kept after openSettings so the language test can check that this same homepage is retitled
     * without being rebuilt.
     */
    private HomepageActivity mHome;
    /**
     * A controller rather than the bare activity, so tests can run pause and resume before reading
     * the Voice row again.
     */
    private ActivityController<SettingActivity> mSettings;

    /** Opens settings as the user does: the homepage's settings button. */
    private SettingActivity openSettings() {
        TestSupport.setWifi("Home");
        mHome = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        // The click only queues an intent; started() takes it and checks its target, and that same
        // intent builds the settings screen, so whatever the homepage put in it reaches settings.
        mHome.findViewById(R.id.homepage_setting).performClick();
        mSettings = Robolectric.buildActivity(SettingActivity.class, started(mHome, SettingActivity.class)).setup();
        return mSettings.get();
    }

    /** The next activity that a started, checked to be a c. */
    private static Intent started(Activity a, Class<?> c) {
        // Takes the next queued start off the shadow, so two calls see two different starts; with
        // nothing queued the intent is null and the check below throws.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * A null view is enough to fire the list's item-click listener; the position doubles as the
     * row id.
     */
    private static void tap(Activity a, int listId, int position) {
        ((ListView) a.findViewById(listId)).performItemClick(null, position, position);
    }

    /**
     * Overrides only the locale in a new configuration context, so the string is looked up as the
     * app would under that language whatever the current one is; text(Locale.CHINESE,
     * R.string.App_Lable_Album) gives the Chinese album title even while the app runs in English.
     */
    private static String text(Locale locale, int resId) {
        Configuration config = new Configuration();
        config.setLocale(locale);
        return RuntimeEnvironment.getApplication().createConfigurationContext(config).getString(resId);
    }

    private static void assertHomeTitles(HomepageActivity home, Locale locale) {
        // ids and res are parallel: the view at ids[i] must show the string res[i], so both arrays
        // keep the same length and order.
        int[] ids = {R.id.homepage_logo_title, R.id.homepage_album_title, R.id.homepage_version_title};
        int[] res = {R.string.app_name, R.string.App_Lable_Album, R.string.App_Version};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(text(locale, res[i]), ((TextView) home.findViewById(ids[i])).getText().toString());
        }
    }

    /**
     * Row 0 of settings opens the language screen; there the tests use position 2 for Chinese and
     * 0 for following the phone.
     */
    private void chooseLanguage(int position) {
        SettingActivity settings = mSettings.get();
        tap(settings, R.id.setting_listview, 0);
        WSLanguageCVActivity language = Robolectric.buildActivity(WSLanguageCVActivity.class,
                started(settings, WSLanguageCVActivity.class)).setup().get();
        tap(language, R.id.language_listview, position);
        // The language screen finishes itself after a choice; waiting for that makes sure the
        // choice is applied before titles are checked.
        TestSupport.waitFor(language::isFinishing);
    }

    /**
     * Builds the screen from the intent its caller captured, so it starts as the app starts it,
     * then reads the body text view.
     */
    private static String body(Class<? extends Activity> c, Intent intent) {
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        return ((TextView) a.findViewById(R.id.ws_text_body)).getText().toString();
    }

    private String voiceRow() {
        ListView list = mSettings.get().findViewById(R.id.setting_listview);
        // Row 3 is Voice; the adapter builds the row afresh, so its value reflects the adapter's
        // current state even if the list has not laid out again.
        View row = list.getAdapter().getView(3, null, list);
        return ((TextView) row.findViewById(R.id.setting_item_value)).getText().toString();
    }

    /** Taps Voice while off and answers the microphone prompt; returns the row's state after. */
    private String answerMicrophone(boolean grant) {
        tap(mSettings.get(), R.id.setting_listview, 3);
        Intent intent = started(mSettings.get(), GuidePermissionActivity.class);
        // With voice off, row 3 starts GuidePermissionActivity, and the PERMISSION_IS_SETTING
        // extra must be set.
        assertTrue(intent.getBooleanExtra(Constant.PERMISSION_IS_SETTING, false));
        GuidePermissionActivity guide = Robolectric.buildActivity(GuidePermissionActivity.class, intent).setup().get();
        // The guide asks for the permission when set up; the shadow records the request so the
        // answer below can reuse its request code.
        ShadowActivity.PermissionsRequest request = shadowOf(guide).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        Application app = RuntimeEnvironment.getApplication();
        if (grant) {
            // The shadow application's permission state is set before the callback, so a later
            // permission check in the app agrees with the answer passed below.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(request.requestedPermissions);
        }
        guide.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        assertTrue(guide.isFinishing());
        // Pausing and resuming settings stands for the return from the guide; the row is read only
        // after it.
        mSettings.pause().resume();
        return voiceRow();
    }

    @Test
    public void eachRowOpensItsScreenAndBackCloses() {
        SettingActivity settings = openSettings();
        Class<?>[] screens = {WSLanguageCVActivity.class, WsAboutCVActivity.class,
                WsPrivacyActivity.class, GuidePermissionActivity.class};
        // Fixes the row count at four, so a new row needs its own entry in screens.
        assertEquals(screens.length, ((ListView) settings.findViewById(R.id.setting_listview)).getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // Each tap's start is consumed before the next tap, so screens[i] is checked against
            // row i alone.
            tap(settings, R.id.setting_listview, i);
            started(settings, screens[i]);
        }
        settings.findViewById(R.id.ws_top_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void chineseRetitlesHomeAtOnceHoldsAtNextStartAndAutomaticFollowsPhone() {
        openSettings();
        assertHomeTitles(mHome, Locale.ENGLISH);
        // Language row 2 is Chinese, and the homepage that is already open must show Chinese
        // titles without being recreated.
        chooseLanguage(2);
        assertHomeTitles(mHome, Locale.CHINESE);

        // Next start: the process begins in the phone's language, then the application applies the
        // stored choice.
        Strings.setLanguage(RuntimeEnvironment.getApplication(), "en");
        ((WDApplication) RuntimeEnvironment.getApplication()).onCreate();
        // The language was set back to English just before onCreate, so Chinese titles here can
        // only come from the stored choice.
        assertHomeTitles(Robolectric.buildActivity(HomepageActivity.class).setup().get(), Locale.CHINESE);

        // The phone is English here.
        chooseLanguage(0);
        // Row 0 follows the phone, so the open homepage returns to English titles.
        assertHomeTitles(mHome, Locale.ENGLISH);
    }

    @Test
    public void aboutShowsVersionAndPrivacyShowsText() {
        SettingActivity settings = openSettings();
        tap(settings, R.id.setting_listview, 1);
        // Only checks that 1.0.0 appears somewhere in the about body.
        assertTrue(body(WsAboutCVActivity.class, started(settings, WsAboutCVActivity.class)).contains("1.0.0"));
        tap(settings, R.id.setting_listview, 2);
        // The privacy body must equal the whole English resource text.
        assertEquals(text(Locale.ENGLISH, R.string.Setting_Privacy_Text),
                body(WsPrivacyActivity.class, started(settings, WsPrivacyActivity.class)));
    }

    @Test
    public void voiceAsksForMicrophoneShowsAnswerAndTurnsOff() {
        openSettings();
        assertEquals("Off", voiceRow());
        // A denied microphone leaves voice off; granting it on the next tap turns it on.
        assertEquals("Off", answerMicrophone(false));
        assertEquals("On", answerMicrophone(true));
        // Drops any leftover starts, so the null check below sees only what the next tap starts.
        shadowOf(mSettings.get()).clearNextStartedActivities();
        tap(mSettings.get(), R.id.setting_listview, 3);
        // Tapping Voice while on turns it off in place and starts nothing.
        assertNull(shadowOf(mSettings.get()).getNextStartedActivity());
        assertEquals("Off", voiceRow());
        // Tapped again with the microphone already granted: no prompt, and voice is on.
        tap(mSettings.get(), R.id.setting_listview, 3);
        // The guide is only set up here and no permission is answered, because the shadow
        // application still holds the grant from answerMicrophone(true).
        Robolectric.buildActivity(GuidePermissionActivity.class, started(mSettings.get(), GuidePermissionActivity.class)).setup();
        mSettings.pause().resume();
        assertEquals("On", voiceRow());
    }
}
