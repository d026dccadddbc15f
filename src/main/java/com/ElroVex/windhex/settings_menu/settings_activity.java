package com.ElroVex.windhex.settings_menu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ElroVex.windhex.R;

import app.settings2.SettingsAdapter;
import app.dialog.MessageDialog;
import app.model.HexState;
import app.model.ThemeHelper;
import app.settings.SettingItem;
import app.settings.SettingsItemBuilder;

import java.util.ArrayList;

public class settings_activity extends AppCompatActivity
   implements AdapterView.OnItemClickListener {

   public HexState settingsStore = HexState.getInstance();
   public SettingsItemBuilder settingsLoader;

   public static ArrayList<SettingItem> settingsItems;
   public SettingsAdapter adapter;
   public ListView listView;

   public settings_activity() {
      settingsLoader = new SettingsItemBuilder();
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // The theme must be applied before the layout is inflated, or the views would use the old
      // theme.
      ThemeHelper.applyTheme(this, settingsStore.themeIndex);
      setContentView(R.layout.settings_main);

      // The list is stored in a static field so the theme handler below can clear and rebuild it
      // after this activity is recreated.
      settingsItems = settingsLoader.buildItems(this,
         settingsStore.settingFlags, settingsStore.themeIndex);

      listView = findViewById(R.id.listView);
      adapter = new SettingsAdapter(settingsItems, this, settingsLoader, this);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(this);

      Toolbar toolbar = findViewById(R.id.settingsBar);
      // Bit 0x20 of settingFlags is read as the keep-screen-on flag; for example settingFlags 0x24
      // keeps the screen on and 0x04 does not.
      toolbar.setKeepScreenOn((settingsStore.settingFlags & 0x20) != 0);
      toolbar.setTitle("Settings");

   }

   public void onBackPressed() {
      // The original intent is returned with RESULT_OK so the caller sees the settings screen
      // closed normally and can reread the shared HexState.
      setResult(RESULT_OK, getIntent());
      finish();
   }

   @Override
   public void onItemClick(AdapterView<?> listView, View view, int listIdx, long itemId) {
      // Only the item at index 1 reacts to clicks; taps on any other row are ignored.
      if (listIdx == 1) {  /* Theme selection item */
         final MessageDialog choiceDialog = new MessageDialog();
         choiceDialog.setMessage("选择主题");
         choiceDialog.setTitle("主题选择");
         choiceDialog.setItems(getResources().getStringArray(R.array.theme_names));
         choiceDialog.setButtonFlags(MessageDialog.BUTTON_NO);
         /* When a theme is chosen, rebuild the list and apply the theme */
         choiceDialog.listener = new MessageDialog.ChoiceListener() {
            @Override
            public void onChoice(MessageDialog m, int which) {
               // A choice of -1 means no theme was picked, so the dialog only closes and themeIndex
               // keeps its old value.
               if (which != -1) {
                  settingsStore.themeIndex = which;    // Update theme choice
                  m.hideDialog();
                  // The adapter was built over the old list; the rebuilt list is a new object, so
                  // notifyDataSetChanged here does not point the adapter at the new items.
                  settingsItems.clear();
                  settingsItems = settingsLoader.buildItems(settings_activity.this,
                     settingsStore.settingFlags, settingsStore.themeIndex);
                  adapter.notifyDataSetChanged();
                  // The theme is changed last, after the new choice is stored, so the recreated
                  // screen reads the updated themeIndex.
                  ThemeHelper.changeTheme(settings_activity.this, settingsStore.themeIndex);            }
               else {
                  m.hideDialog();
               }
            }
         };
         choiceDialog.show(getSupportFragmentManager(), null);
      }
   }

}
