/*
 * Builds the rows of a settings list from SettingItem entries and turns switch clicks into bits of
 * the shared settingFlags value. Each switch carries its option bit as its view id, so onClick can
 * set or clear that bit without a lookup. After each toggle the keep-screen-on bit is applied to
 * the toolbar. While the root bit is set, a root check runs through su and clears that bit again
 * if it fails.
 */
package app.settings2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.ElroVex.windhex.R;

import app.model.HexState;
import app.settings.SettingItem;
import app.settings.SettingsItemBuilder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;

public class SettingsAdapter extends BaseAdapter implements View.OnClickListener {
    public Context context;
    public List<SettingItem> items;
    public Activity activity;
    /**
     * Shared app state; getView reads settingFlags and onClick writes it.
     */
    public HexState settings = HexState.getInstance();

    public SettingsAdapter(List<SettingItem> data, Context c, SettingsItemBuilder builder, Activity settingsActivity) {
        items = data;
        context = c;
        activity = settingsActivity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's kind picks the layout in getView.
        return items.get(position).kind;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SettingItem item = items.get(i);
        int index = item.index;
        int flag = item.optionFlag;
        int type = getItemViewType(i);

        // type 2 is a header, type 4 a switch, any other type a title with description
        if (type == 2) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settings_header, viewGroup, false);
            TextView headerText = view.findViewById(R.id.headerText);
            headerText.setText(item.headerText);
        } else if (type != 4) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settings_item, viewGroup, false);
            TextView mainView = view.findViewById(R.id.mainText);
            TextView desView = view.findViewById(R.id.subText);

            mainView.setText(item.title);
            desView.setText(item.description);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settings_checkbox, viewGroup, false);
            TextView mainView = view.findViewById(R.id.mainText);
            TextView desView = view.findViewById(R.id.subText);
            SwitchCompat box = view.findViewById(R.id.checkBox);
            box.setOnClickListener(this);
            // onClick reads this id back as the bit to toggle, so each switch's flag is its bit
            // mask.
            box.setId(flag);

            mainView.setText(item.title);
            desView.setText(item.description);

            // The switch is on only if its bit is set and the item's index equals its position;
            // for example, settingFlags 0x21 with flag 0x20 at a matching index shows on.
            // Otherwise it keeps the freshly inflated default.
            if ((settings.settingFlags & flag) != 0 && index == i) {
                box.setChecked(true);
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        SwitchCompat checkbox = (SwitchCompat) v;
        int buttonId = v.getId();

        // settingFlags serves as a bit set of options; the toggled switch sets or clears its own
        // bit.
        if (checkbox.isChecked()) {
            // For example, flags 0x01 with the switch of id 0x20 turned on gives 0x21; turning it
            // off again gives 0x01.
            settings.settingFlags = settings.settingFlags | buttonId;
        } else {
            settings.settingFlags = settings.settingFlags & ~buttonId;
        }

        Toolbar topBar = activity.findViewById(R.id.settingsBar);

        // bit 0x20 keeps the screen on
        int flag = settings.settingFlags & 0x20;
        // Applied on every click, not only when the 0x20 switch changes; View.setKeepScreenOn
        // keeps the screen awake while the toolbar is visible.
        topBar.setKeepScreenOn(flag != 0);

        // bit 0x100 asks for root access, verified through su
        if ((settings.settingFlags & 0x100) != 0) {
            b.a.a.a.a.B = context;
            Process process;
            DataOutputStream os;
            boolean rootAccess = true;
            boolean hasOutput = true;

            try {
                // exec throws if su cannot be started, and the catch below treats that as no root
                // access.
                process = Runtime.getRuntime().exec("su");
                os = new DataOutputStream(process.getOutputStream());
                DataInputStream data = new DataInputStream(process.getInputStream());

                // "id" prints the user identity; a first line containing uid=0 means the shell
                // runs as root.
                os.writeBytes("id\n");
                os.flush();
                String output = data.readLine();

                // A null first line means su closed without printing anything, for example when
                // the request was denied.
                if (output == null) {
                    Toast.makeText(b.a.a.a.a.B, "Can't get root access or denied by user", Toast.LENGTH_SHORT).show();
                    rootAccess = false;
                    hasOutput = false;
                } else if (output.contains("uid=0")) {
                    Toast.makeText(b.a.a.a.a.B, "Root access granted", Toast.LENGTH_SHORT).show();
                    rootAccess = true;
                } else {
                    Toast.makeText(b.a.a.a.a.B, "Root access rejected: " + output, Toast.LENGTH_SHORT).show();
                    rootAccess = false;
                }

                // "exit" is sent only when the shell answered; destroy ends the process whenever
                // nothing above threw.
                if (hasOutput) {
                    os.writeBytes("exit\n");
                    os.flush();
                }
                process.destroy();
            } catch (Exception e) {
                Toast.makeText(b.a.a.a.a.B, "Root access rejected: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                rootAccess = false;
            }

            // Without root the root bit is cleared again and its switch turned off, so the option
            // does not stay on; a toggled other option keeps its bit and its switch.
            if (!rootAccess) {
                settings.settingFlags = settings.settingFlags & ~0x100;
                checkbox.setChecked((settings.settingFlags & buttonId) != 0);
                // Redraws the rows so that the root switch shows its cleared bit.
                notifyDataSetChanged();
            }
        }
    }
}
