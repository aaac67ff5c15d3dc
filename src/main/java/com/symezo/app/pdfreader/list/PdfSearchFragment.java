/*
 * Lists PDF files found on device storage and keeps them in the app database. DatabaseLoadThread
 * replays stored search results and fills in missing MD5 keys. ScanThread walks the storage roots
 * depth-first, hashing, posting and saving each matching file, and both threads hand their items
 * over through postToHandler. The volatile scanning and destroyed flags, shared with ScanThread,
 * block overlapping scans and stop a scan after onDestroy. Both paths need the storage permission,
 * and a grant for request code 1000 leads to scanStorage.
 */
package com.symezo.app.pdfreader.list;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.symezo.app.pdfreader.AppUtils;
import com.symezo.app.pdfreader.MainActivity;
import com.symezo.app.pdfreader.R;
import com.symezo.app.pdfreader.adapter.PdfListAdapter;
import com.symezo.app.pdfreader.sort.DateDescComparator;
import com.symezo.app.pdfreader.sort.TitleAscComparator;
import com.symezo.app.pdfreader.sort.TitleDescComparator;
import com.symezo.app.pdfreader.model.ListItem;
import com.symezo.app.pdfreader.ui2.FileHasher;
import com.symezo.app.pdfreader.ui.SearchView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import share.content.file.uri.UriProvider;

public class PdfSearchFragment extends PdfListFragment implements SwipeRefreshLayout.OnRefreshListener {
  String logTag = PdfSearchFragment.class.getSimpleName();

  /**
   * Written from both threads: scanStorage sets it on the UI thread and ScanThread.run clears it,
   * so a second scan cannot start until the first finishes.
   */
  private volatile boolean scanning = false;
  private ArrayList<String> pathList = new ArrayList<String>();
  /**
   * Set in onDestroy and checked by scanDirectory at each directory it enters, letting a running
   * scan unwind early.
   */
  private volatile boolean destroyed = false;
  /**
   * Registered in onResume and unregistered in onPause.
   */
  private BroadcastReceiver refreshReceiver = new PdfChangeReceiver(this);
  SwipeRefreshLayout refreshLayout;

  public PdfSearchFragment() {
    handler = new SearchResultHandler(this);
  }

  public static PdfSearchFragment newInstance() {
    return new PdfSearchFragment();
  }

  private void shareFile(ListItem listItem) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_STREAM, UriProvider.fromFile(getContext(), new File(listItem.getSource())));
    intent.setType("*/*");
    startActivity(intent);
  }

  /**
   * Requests only when the permission is not yet granted; if it is already granted no result
   * callback comes, so callers start their work themselves.
   */
  private void requestStoragePermission() {
    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      // 1000 is the storage permission request code handled in onRequestPermissionsResult
      this.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
    }
  }

  /**
   * Sorts pdfs in place by the stored order: 1, 2 and 3 use TitleAscComparator,
   * TitleDescComparator and DateDescComparator, while 0 and any other value leave the list
   * untouched.
   */
  final void sortItems() {
    int order = AppUtils.getSortOrder();
    switch (order) {
      case 0:
        break;
      case 1:
        Collections.sort(pdfs, new TitleAscComparator());
        break;
      case 2:
        Collections.sort(pdfs, new TitleDescComparator());
        break;
      case 3:
        Collections.sort(pdfs, new DateDescComparator());
        break;
      default:
        break;
    }
  }

  @Override
  public void onRefresh() {
    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      scanStorage();
    } else {
      requestStoragePermission();
    }
  }

  /**
   * Only reloads stored results from the database on a background thread, and only with the
   * permission; without it nothing happens.
   */
  public void startScan() {
    if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      new DatabaseLoadThread().start();
    }
  }

  public void scanStorage() {
    if (this.scanning) return;
    scanning = true;
    this.getActivity().invalidateOptionsMenu();
    // Scan the primary external storage and, when present, the secondary SD card
    File external = new File("/storage/sdcard1");
    File[] roots;
    if (external.exists()) {
      roots = new File[2];
      roots[1] = external;
    } else {
      roots = new File[1];
    }
    // Index 0 is filled last but always holds primary storage, so with the card present the roots
    // are [primary, /storage/sdcard1] and the primary is walked first.
    roots[0] = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
    // The extension is lowercased and matched as a file-name suffix, so Report.PDF is found.
    ScanThread thread = new ScanThread(roots, "pdf");
    thread.start();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int id = item.getItemId();
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    switch (id) {
      // info.position is the list row, used directly as an index into pdfs, so pdfs must mirror
      // the rows shown.
      case R.id.context_delete: {
        Log.d(logTag, "删除" + this.pdfs.get(info.position).getTitle());
        File file = new File(pdfs.get(info.position).getSource());
        if (file.exists()) {
          // Only an existing file is deleted and followed by a reload; for a missing file the menu
          // item still counts as handled.
          file.delete();
          startScan();
        }
        return true;
      }
      case R.id.context_send:
        shareFile(pdfs.get(info.position));
        return true;
    }
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setHasOptionsMenu(true);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    this.getActivity().getMenuInflater().inflate(R.menu.base_context, menu);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.fragment_pdf_list, menu);
    // Checks the entry for the stored sort order, for example order 2 checks title Z–A; an unknown
    // order returns with none checked.
    int id;
    int order = AppUtils.getSortOrder();
    switch (order) {
      case 0:
        id = R.id.options_menu_scan_order;
        break;
      case 1:
        id = R.id.options_menu_title_a_z;
        break;
      case 2:
        id = R.id.options_menu_title_z_a;
        break;
      case 3:
        id = R.id.options_menu_add_time;
        break;
      default:
        return;
    }
    MenuItem item = menu.findItem(id);
    item.setChecked(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_pdf_list, container, false);
    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setColorSchemeResources(R.color.app_color);

    super.initViews(view);
    // The adapter is built on the pdfs list object itself, so in-place changes to pdfs reach the
    // list view.
    adapter = new PdfListAdapter(getActivity(), pdfs);
    listView.setAdapter(adapter);
    // Without the permission startScan does nothing here, and a later grant in
    // onRequestPermissionsResult starts scanStorage instead.
    requestStoragePermission();
    startScan();
    return view;
  }

  @Override
  public void onDestroy() {
    // Set before super so a running ScanThread sees it at its next directory.
    this.destroyed = true;
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    ArrayList<ListItem> items;
    switch (id) {
      case R.id.options_menu_scan_order: {
        // Scan order cannot be rebuilt by sorting, so the adapter's list is cleared and reloaded
        // from the database instead.
        item.setChecked(true);
        AppUtils.setSortOrder(0);
        this.adapter.getItems().clear();
        startScan();
        return true;
      }
      case R.id.options_menu_title_a_z: {
        // The title and date choices sort the adapter's list in place, refresh it and persist the
        // order that onCreateOptionsMenu and sortItems read.
        item.setChecked(true);
        items = this.adapter.getItems();
        Collections.sort(items, new TitleAscComparator());
        this.adapter.notifyDataSetChanged();
        AppUtils.setSortOrder(1);
        return true;
      }
      case R.id.options_menu_title_z_a: {
        items = this.adapter.getItems();
        Collections.sort(items, new TitleDescComparator());
        this.adapter.notifyDataSetChanged();
        item.setChecked(true);
        AppUtils.setSortOrder(2);
        return true;
      }
      case R.id.options_menu_add_time: {
        item.setChecked(true);
        items = this.adapter.getItems();
        Collections.sort(items, new DateDescComparator());
        this.adapter.notifyDataSetChanged();
        AppUtils.setSortOrder(3);
        return true;
      }
      case R.id.options_menu_search:
        // The cast requires the host activity to be MainActivity; a new watcher and close listener
        // are attached on every open.
        SearchView searchView = ((MainActivity) getActivity()).getSearchView();
        searchView.show(true);
        searchView.addTextWatcher(new SearchTextWatcher(this));
        searchView.setOnCloseListener(new SearchCloseListener(this));
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    Log.d(logTag, "onRequestPermissionsResult");
    switch (requestCode) {
      case 1000: {
        // A grant starts a full scan; a denial or an empty result from an interrupted request
        // stops the spinner and shows a snackbar while the view exists.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          scanStorage();
        } else {
          refreshLayout.setRefreshing(false);
          if (getView() != null) {
            Snackbar.make(getView(), getString(R.string.search_need_permission), Snackbar.LENGTH_SHORT).show();
          }
        }
      }
      break;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    getActivity().unregisterReceiver(refreshReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    IntentFilter intentFilter = new IntentFilter();
    // Listens for the app's own PDF_CHANGED broadcast, and each resume also reloads the stored
    // list through startScan.
    intentFilter.addAction("com.symezo.app.pdfreader.PDF_CHANGED");
    getActivity().registerReceiver(refreshReceiver, intentFilter);
    startScan();
  }

  /**
   * Fills the list from saved search results and falls back to DelayedRefreshRunnable on the UI
   * thread when there are none.
   */
  class DatabaseLoadThread extends Thread {

    final PdfSearchFragment fragment = PdfSearchFragment.this;

    @Override
    public void run() {
      ArrayList<ListItem> lis = PdfSearchFragment.this.database.getSearchedPdfs();
      for (ListItem li : lis) {
        // Entries saved without a key get the file's MD5 and are written back, so later loads skip
        // the hashing.
        if (TextUtils.isEmpty(li.getKey())) {
          li.setKey(FileHasher.computeMd5(new File(li.getSource())));
          Log.d(PdfSearchFragment.this.logTag, li.getTitle() + " md5: " + li.getKey());
          PdfSearchFragment.this.database.saveSearchedPdf(li);
        }
        PdfSearchFragment.this.postToHandler(li);
      }
      // Nothing is started once the fragment has left its activity.
      FragmentActivity activity = getActivity();
      if (lis.size() == 0 && activity != null) {
        activity.runOnUiThread(new DelayedRefreshRunnable(this));
      }
    }
  }

  /** Recursively collects the files with the given extension under the root folders. */
  class ScanThread extends Thread {

    final PdfSearchFragment fragment = PdfSearchFragment.this;
    private File[] roots;
    private String extension;
    /**
     * Read by SearchFinishRunnable for the snackbar text after run has returned.
     */
    int foundCount;


    public ScanThread(File[] roots, String extension) {
      this.roots = roots;
      this.extension = extension.toLowerCase();
      foundCount = 0;
    }

    /**
     * Subdirectories are walked as soon as they appear in the listing; since destroyed is checked
     * once per call, after onDestroy the current listing's files still finish while deeper
     * directories return at once.
     */
    private void scanDirectory(File directory) {
      if (PdfSearchFragment.this.destroyed) {
        Log.d(logTag, "停止搜索");
        return;
      }
      File[] listFiles = directory.listFiles();
      if (!(listFiles == null || listFiles.length <= 0)) {
        for (int i = 0; i < listFiles.length; i++) {
          if (listFiles[i].isDirectory()) {
            scanDirectory(listFiles[i]);
          } else {
            if (listFiles[i].getName().toLowerCase().endsWith(this.extension)) {
              Log.d(logTag, "Pdf file: " + listFiles[i].getName());
              File file = listFiles[i];
              Date date = new Date(file.lastModified());
              // Title is the file name and the date is the last-modified time, followed by the
              // size in bytes and the absolute path as source.
              ListItem listItem = ListItem.createFile(file.getName(), "", date, file.length(), file.getAbsolutePath());
              // Each match is read whole for its MD5 on this thread, then posted to the list
              // before being saved to the database.
              String md5 = FileHasher.computeMd5(file);
              listItem.setKey(md5);
              PdfSearchFragment.this.postToHandler(listItem);
              PdfSearchFragment.this.database.saveSearchedPdf(listItem);
              foundCount++;
            }
          }
        }
      }
    }

    @Override
    public void run() {
      for (int i = 0; i < roots.length; i++) {
        scanDirectory(roots[i]);
      }
      // Cleared whether the walk finished or was cut short, so a later scanStorage can run.
      scanning = false;
      if (PdfSearchFragment.this.getActivity() != null) {
        PdfSearchFragment.this.getActivity().runOnUiThread(new SearchFinishRunnable(this));
      }
    }
  }
}
