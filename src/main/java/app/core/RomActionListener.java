package app.core;

import com.ElroVex.windhex.WindHexActivity;

import app.dialog.MessageDialog;

/** Dialog listener that keeps the selected bank 
    and file offset so the ROM action can use them 
    once the first button is chosen */
public class RomActionListener implements MessageDialog.ChoiceListener {

   public final WindHexActivity activity;
   public final int bank, offset;

   public RomActionListener(WindHexActivity theActivity,
                            int selectedBank, int selectedOffset) {
      activity = theActivity;
      bank = selectedBank;
      offset = selectedOffset;
   }

   public void onChoice(MessageDialog dialog, int choice) {
      // Only choice 1 runs the ROM action; every other choice just closes the dialog.
      if (choice == 1) {
         // The bank and offset captured at construction are passed, not values read at click time.
         WindHexActivity.performRomAction(activity, bank, offset);
      }
      dialog.hideDialog();
   }
   
}
