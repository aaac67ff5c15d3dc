package app.update;

import android.content.DialogInterface;

class UpdateOkListener implements DialogInterface.OnClickListener {
   final ShowUpdateDialog showDialog;

   UpdateOkListener(ShowUpdateDialog showDialog) {
      this.showDialog = showDialog;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // The button index is ignored, and every click goes to the task's startUpdate.
      this.showDialog.task.startUpdate();
   }
}
