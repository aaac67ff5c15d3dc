/*
 * Receives files saved by the upload server and hands those whose names end in pdf, in any case,
 * to UploadedRunnable on the UI thread.
 */
package com.symezo.app.pdfreader.list;

import java.io.File;

import app.fileserver.FileServer;

class UploadedFileListener implements FileServer.FileSavedListener {
  final RecentPdfFragment fragment;

  UploadedFileListener(RecentPdfFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onFileSaved(File file) {
    if (file.getName().toLowerCase().endsWith("pdf")) {
      fragment.getActivity().runOnUiThread(new UploadedRunnable(this, file));
    }
  }
}
