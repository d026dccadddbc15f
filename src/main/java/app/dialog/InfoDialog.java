/*
 * Shows either a ROM file's name, size and last-modified date or an About screen, chosen when the
 * view is built. A non-null romFile selects the ROM layout, and the static showingRomInfo flag
 * outlives the fragment, so a dialog rebuilt while ROM info was open shows it again using
 * HexState's file. The button click, back-key and cancel paths all clear both the flag and
 * romFile, so a later dialog falls back to About.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ElroVex.windhex.R;

import app.model.HexState;
import app.filemanager.SizeFormatter;

import java.io.File;
import java.text.DateFormat;
import java.util.Locale;

public class InfoDialog extends DialogFragment implements View.OnClickListener,
   DialogInterface.OnKeyListener {

   public InfoDialog() {}

   /**
    * Giving a file selects the ROM layout; the empty constructor leads to About unless
    * showingRomInfo is still set.
    */
   public InfoDialog(File givenRom) { romFile = givenRom; }

   /**
    * Static so a recreated instance can tell that ROM info was showing.
    */
   public static boolean showingRomInfo = false;
   public File romFile = null;

   /**
    * Shared HexState; its file field, not romFile, supplies every detail shown.
    */
   public HexState settingsStore = HexState.getInstance();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

      View dialogView;
      TextView nameView, sizeView, dateView;

      /* If ROM info was being shown, show it again */
      if (showingRomInfo) romFile = settingsStore.file;

      if (romFile != null) {
         dialogView = View.inflate(getContext(),
            R.layout.rom_info_layout, null);
         /* Display ROM name */
         nameView = dialogView.findViewById(R.id.romInfoName);
         nameView.setText(Html.fromHtml(getString(R.string.rom_filename_text)));
         nameView.append(settingsStore.file.getName());

         /* Display ROM size */
         Locale curLocale = Locale.getDefault();
         // Shows the formatted size followed by the exact byte count with locale grouping, for
         // example a length of 1048576 appends " ( 1,048,576 )" in an English locale.
         String sizeText = SizeFormatter.formatSize(settingsStore.file.length(), 0);
         sizeView = dialogView.findViewById(R.id.romInfoSize);
         sizeView.setText(Html.fromHtml(getString(R.string.rom_size_text)));
         sizeView.append(sizeText);
         sizeView.append(String.format(curLocale, " ( %,d )", settingsStore.file.length()));

         /* Display ROM last modified date */
         DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
            DateFormat.SHORT, Locale.getDefault());
         // lastModified gives epoch milliseconds, printed with a medium date style and a short
         // time style.
         String modified = df.format(settingsStore.file.lastModified());
         dateView = dialogView.findViewById(R.id.romInfoDate);
         dateView.setText(Html.fromHtml(getString(R.string.rom_date_text)));
         dateView.append(modified);

         /* Set listeners and flag that ROM info is shown */
         dialogView.findViewById(R.id.romExitButton).setOnClickListener(this);
         dialogView.findViewById(R.id.cancelInfo).setOnClickListener(this);
         // Set only on the ROM path so a recreation rebuilds the same layout.
         showingRomInfo = true;
      }
      else {
         /* Otherwise show the About dialog */
         dialogView = View.inflate(getContext(), R.layout.about_layout, null);
         TextView textView = dialogView.findViewById(R.id.privacyLink);
         textView.setMovementMethod(LinkMovementMethod.getInstance());
         dialogView.findViewById(R.id.aboutExitButton).setOnClickListener(this);
         showingRomInfo = false;
      }

      if (getDialog() != null && getDialog().getWindow() != null) {
         getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
         getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
         // The key listener sits on the dialog so the back key reaches onKey.
         getDialog().setOnKeyListener(this);
      }

      return dialogView;
   }

   @Override
   public void onClick(View v) {
      // Without a Dialog, closeDialog falls back to the fragment's dismiss; both paths clear the
      // state.
      if (getDialog() != null) {
         getDialog().dismiss();
      }
      else {
         closeDialog();
      }
      showingRomInfo = false;
      romFile = null;   // Remove file so it's not reused by a new dialog
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      // A touch outside closes the dialog without its buttons, so the flag is cleared here too
      showingRomInfo = false;
      romFile = null;
   }

   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      // Only the back key is consumed; other keys keep their default handling.
      boolean keyHandled = keyCode == KeyEvent.KEYCODE_BACK;
      if (keyHandled) closeDialog();
      return keyHandled;
   }

   public void closeDialog() {
      dismiss();
      showingRomInfo = false;
      romFile = null;
   }
}
