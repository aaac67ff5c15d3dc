/*
 * Records an uploaded PDF in the searched table on the UI thread and tells the user with a
 * snackbar. The entry takes the file name as title, the last-modified date, the size, the absolute
 * path and the file's MD5 as key, the same fields ScanThread fills.
 */
package com.symezo.app.pdfreader.list;

import android.support.design.widget.Snackbar;

import com.symezo.app.pdfreader.R;
import com.symezo.app.pdfreader.model.ListItem;
import com.symezo.app.pdfreader.ui2.FileHasher;

import java.io.File;
import java.util.Date;

class UploadedRunnable implements Runnable {
  final UploadedFileListener owner;
  final File file;

  UploadedRunnable(UploadedFileListener listener, File file) {
    this.owner = listener;
    this.file = file;
  }

  @Override
  public void run() {
    ListItem item = ListItem.createFile(file.getName(), "", new Date(file.lastModified()), file.length(), file.getAbsolutePath());
    item.setKey(FileHasher.computeMd5(file));
    owner.fragment.database.saveSearchedPdf(item);
    if (owner.fragment.getView() != null) {
      Snackbar.make(owner.fragment.getView(), owner.fragment.getString(R.string.uploaded_pdf), Snackbar.LENGTH_SHORT).show();
    }
  }
}
