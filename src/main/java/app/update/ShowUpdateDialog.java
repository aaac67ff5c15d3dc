/*
 * Builds and shows the update prompt: labels come from AppUpdater.getResString by resource name,
 * the message from the task's JSON, and each button hands off to the task.
 */
package app.update;

import android.support.v7.app.AlertDialog;

class ShowUpdateDialog implements Runnable {
   final AppUpdater.UpdateTask task;

   ShowUpdateDialog(AppUpdater.UpdateTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.task.updater.context);
      builder.setTitle(AppUpdater.getResString(this.task.updater, "app_update_title"));
      builder.setMessage(this.task.json.optString("updateMessage"));
      builder.setPositiveButton(AppUpdater.getResString(this.task.updater, "app_update_ok"), new UpdateOkListener(this));
      // When forceUpdate is set, the browser button is left out, so only the update and later
      // buttons remain.
      if(!this.task.updater.forceUpdate) {
         builder.setNeutralButton(AppUpdater.getResString(this.task.updater, "app_update_browser"), (dialogInterface, which) -> this.task.openInBrowser());
      }

      builder.setNegativeButton(AppUpdater.getResString(this.task.updater, "app_update_later"), new DismissListener(this));
      // Back presses and outside taps cannot close it, so a button must be chosen.
      builder.setCancelable(false);
      builder.create().show();
   }
}
