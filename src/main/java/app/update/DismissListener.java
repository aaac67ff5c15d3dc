/*
 * Handler for the update dialog's later button: any click only dismisses the dialog, without using
 * the stored ShowUpdateDialog.
 */
package app.update;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
   final ShowUpdateDialog showDialog;

   DismissListener(ShowUpdateDialog showDialog) {
      this.showDialog = showDialog;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
