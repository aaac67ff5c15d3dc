/*
 * Runnable that sends one broadcast intent with a fixed action and no extras, through the context
 * held by the task's updater.
 */
package app.update;

import android.content.Intent;

class SendParamsBroadcast implements Runnable {
   final AppUpdater.UpdateTask task;

   SendParamsBroadcast(AppUpdater.UpdateTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      Intent intent = new Intent();
      intent.setAction("com.example.updater.ACTION_ONLINE_PARAMS_UPDATED");
      this.task.updater.context.sendBroadcast(intent);
   }
}
