package app.core;

import com.ElroVex.windhex.WindHexActivity;

import app.dialog.MessageDialog;

/** Dialog listener that keeps the chosen recent file's index 
    and file offset so the ROM action can use them 
    once the first button is chosen */
public class RomActionListener implements MessageDialog.ChoiceListener {

   public final WindHexActivity activity;
   public final int fileIndex, offset;

   public RomActionListener(WindHexActivity theActivity,
                            int selectedIndex, int selectedOffset) {
      activity = theActivity;
      fileIndex = selectedIndex;
      offset = selectedOffset;
   }

   public void onChoice(MessageDialog dialog, int choice) {
      // Only the yes button runs the ROM action; every other choice just closes the dialog.
      if (choice == MessageDialog.BUTTON_YES) {
         // The fileIndex and offset captured at construction are passed, not values read at click time.
         WindHexActivity.performRomAction(activity, fileIndex, offset);
      }
      dialog.hideDialog();
   }
   
}
