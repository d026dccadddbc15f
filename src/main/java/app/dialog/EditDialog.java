/*
 * A full-screen dialog that collects a text string and hands it to the host activity's insertText
 * callback. onAttach binds the host as the listener, onCreateView wires the switch, both cancel
 * views and the insert button to onClick, and onResume stretches the window, matches the warning
 * to the switch and tells the WindHexActivity host the dialog is shown. The switch's state drives
 * both the warning's visibility and the second insertText argument, which is its negation.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.ElroVex.windhex.R;
import com.ElroVex.windhex.WindHexActivity;

public class EditDialog extends DialogFragment implements View.OnClickListener,
   View.OnKeyListener {

   public interface InsertListener {
      void insertText(String insertion, boolean onTwo);
   }

   /**
    * Set in onAttach; stays null when the host activity does not implement InsertListener, because
    * the failed cast is caught there.
    */
   public InsertListener insertListener;  // Listens for insert text command

   public SwitchCompat editSwitch;
   public View dialogView;

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      try {
         // Instantiate the callback listener
         insertListener = (InsertListener) getActivity();
      } catch (ClassCastException e) {
         e.getMessage();
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

      // Kept in a field because onClick and onResume look up the switch, text box and warning
      // through it.
      dialogView = View.inflate(getContext(), R.layout.edit_layout, null);

      editSwitch = dialogView.findViewById(R.id.editSwitch);
      editSwitch.setOnClickListener(this);

      dialogView.findViewById(R.id.cancelButton)
         .setOnClickListener(this);
      dialogView.findViewById(R.id.insertButton)
         .setOnClickListener(this);
      dialogView.findViewById(R.id.cancelEdit)
         .setOnClickListener(this);

      TextView warning = dialogView.findViewById(R.id.warningText);
      warning.setText(Html.fromHtml(getString(R.string.edit_warning)));

      EditText editBox = dialogView.findViewById(R.id.editString);
      editBox.setText("");

      dialogView.setOnKeyListener(this);

      // Requested here, before the view is returned, because a window feature has to be requested
      // before the window's content is set.
      if (getDialog() != null && getDialog().getWindow() != null) {
         getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
         getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      }

      return dialogView;
   }

   @Override
   public void onResume() {
      super.onResume();
      if (getDialog() == null || getDialog().getWindow() == null) return;

      TextView editWarning = getDialog().findViewById(R.id.warningText);

      // Let the dialog fill the whole screen
      getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
         ViewGroup.LayoutParams.MATCH_PARENT);

      // Hidden first and shown again only for a checked switch, so the warning matches the switch
      // state each time the dialog resumes.
      editWarning.setVisibility(View.GONE);
      if (editSwitch.isChecked()) editWarning.setVisibility(View.VISIBLE);

      try {
         WindHexActivity hexActivity = (WindHexActivity) getActivity();
         if (hexActivity != null) hexActivity.onEditDialogShown();
      }
      catch (NullPointerException nError) {
         nError.getMessage();
      }
   }

   public void onClick(View chosenItem) {
      SwitchCompat curSwitch = dialogView.findViewById(R.id.editSwitch);
      int curId = chosenItem.getId();

      // Look up the text box and the warning text
      EditText myEditText = dialogView.findViewById(R.id.editString);
      TextView editWarning = dialogView.findViewById(R.id.warningText);

      // A switch tap only toggles the warning; nothing is inserted.
      if (curId == R.id.editSwitch) {
         if (!curSwitch.isChecked()) editWarning.setVisibility(View.GONE);
         else editWarning.setVisibility(View.VISIBLE);
      }
      else if (curId == R.id.cancelButton ||
         curId == R.id.cancelEdit) {
         dismiss();
      }
      else if (curId == R.id.insertButton &&
         myEditText != null &&
         !myEditText.getText().toString().matches("")) {

         // The text is read before dismiss; the callback then gets the inverted switch, so an
         // unchecked switch passes onTwo as true.
         String insertText = myEditText.getText().toString();
         dismiss();
         insertListener.insertText(insertText, !curSwitch.isChecked());
      }
   }

   /**
    * Back closes the dialog and consumes the key; other keys return false and keep their default
    * handling.
    */
   public boolean onKey(View dialogView, int keyCode, KeyEvent keyEvent) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         dismiss();
         return true;
      }
      return false;
   }

}
