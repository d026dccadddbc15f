/*
 * Drives the settings screen from the main activity and checks that each change reaches the main
 * screen. The settings activity is built from the intent the main activity started for a result.
 * Its switches toggle bits in hexState.settingFlags, and a dialog row picks the theme. Back
 * returns RESULT_OK, and the test hands that result to the main activity by hand.
 */
package com.ElroVex.windhex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.dialog.MessageDialog;

import com.ElroVex.windhex.settings_menu.settings_activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings: option bits, root access, theme, and the main screen taking them back. */
public class SettingsTest extends AppTestBase {

    @Test
    public void switchesThemeAndBackReachTheMainScreen() throws Exception {
        open(new byte[64]);
        menu(R.id.settings);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric launches no started activity, so the test builds one from the captured
        // intent.
        ActivityController<settings_activity> controller = Robolectric.buildActivity(settings_activity.class, intent).setup();
        settings_activity settings = controller.get();
        ListView list = settings.findViewById(R.id.listView);
        // The list is measured and laid out so its rows exist; the 4000-pixel height fits every
        // row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        // Each switch's view id equals its option bit, so id 32 is bit 0x20.
        SwitchCompat keepOn = list.findViewById(32);
        keepOn.performClick();
        // settingFlags goes from 0 to 0x20, so the switch writes straight into the main activity's
        // state.
        assertEquals(0x20, activity.hexState.settingFlags);
        assertTrue(settings.findViewById(R.id.settingsBar).getKeepScreenOn());
        // su answers or refuses by the machine; either way the switch and the bit agree
        SwitchCompat root = list.findViewById(0x100);
        root.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Root access"));
        assertEquals(root.isChecked(), (activity.hexState.settingFlags & 0x100) != 0);
        // The low byte still holds only 0x20, so the root bit leaves the other flags alone.
        assertEquals(0x20, activity.hexState.settingFlags & 0xFF);

        list.performItemClick(null, 1, 1);
        // Row 1 opens the theme dialog, and row 2 of that dialog picks the third theme.
        dialog(settings, MessageDialog.class).listView.performItemClick(null, 2, 2);
        idle();
        assertEquals(2, activity.hexState.themeIndex);

        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        idle();
        // The activity is read through the hex view's context, so the checks reach whichever
        // activity now owns the view.
        WindHexActivity main = (WindHexActivity) activity.hexState.view.getContext();
        TypedValue primary = new TypedValue();
        main.getTheme().resolveAttribute(R.attr.hexColorPrimary, primary, true);
        // Theme index 2 makes the primary color attribute resolve to purple_hex.
        assertEquals(R.color.purple_hex, primary.resourceId);
        assertTrue(main.hexView.getKeepScreenOn());
        assertEquals("rom.bin", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
