/*
 * Walks the settings screen from the home button. Two switches must change the values that
 * AppConfig and Preferences return. About, the consent button and the privacy-policy link must
 * open their screens or a view intent. The second test taps the title three times to raise a code
 * dialog: a wrong code keeps the settings screen, and 961234 opens DebugInfoActivity. A helper
 * finds the dialog's text field by walking its view tree.
 */
package com.free.base.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.free.allconnect.debug.DebugInfoActivity;
import com.free.base.AppConfig;
import com.free.base.gdpr.PrivacyActivity;
import com.free.base.helper.util.Preferences;
import com.norvitix.freevpn.AppHost;
import com.norvitix.freevpn.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingsFromHomeSaveSwitchesAndOpenTheirScreens() {
        AppHost.launch();
        AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        AppHost.tap("btn_main_settings");
        assertTrue(AppHost.current() instanceof SettingsActivity);
        // Reads the current value first, so the check holds whatever the default is.
        boolean muted = AppConfig.isVideoAdsMuted();
        AppHost.tap("switchVideoAdsMute");
        AppHost.tap("connect_vpn_starts_btn");
        assertEquals(!muted, AppConfig.isVideoAdsMuted()); // what the ads read
        assertTrue(Preferences.getInstance().getBoolean("key_connect_when_start"));

        AppHost.tap("tv_about_us");
        assertTrue(AppHost.current() instanceof AboutUsActivity);
        assertTrue(AppHost.screenText().contains("Version 1.0"));
        // Returning to settings is needed because find only looks at views that are shown.
        AppHost.back();
        AppHost.tap("btnChangeConsent");
        assertTrue(AppHost.current() instanceof PrivacyActivity);
        // The action marks the consent screen as opened from settings.
        assertEquals("show_consent_when_load_from_settings", AppHost.current().getIntent().getAction());
        AppHost.back();
        // performClick without follow leaves the view intent queued in the shadow application for
        // the check below; tap would run follow, which takes started activities off that queue.
        AppHost.find("btnPrivacyPolicy").performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(AppHost.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void threeTapsAndOnlyTheTestCodeOpenDebugInfo() {
        AppHost.launch();
        SettingsActivity.start(AppHost.current());
        AppHost.follow();
        tapTitle(3);
        enterCode("123456");
        // The wrong code leaves settings on top.
        assertTrue(AppHost.current() instanceof SettingsActivity);
        tapTitle(3);
        enterCode("961234");
        assertTrue(AppHost.current() instanceof DebugInfoActivity);
    }

    /**
     * Each tap goes through AppHost.tap, which follows the app afterwards.
     */
    private static void tapTitle(int times) {
        for (int i = 0; i < times; i++) {
            AppHost.tap("tvTitle");
        }
    }

    private static void enterCode(String code) {
        // The latest alert dialog is the code prompt that the third tap raised.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        editText(dialog.getWindow().getDecorView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // follow builds any activity that the accepted code starts.
        AppHost.follow();
    }

    /**
     * Depth-first search that returns the first EditText found, or null when the tree holds none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
