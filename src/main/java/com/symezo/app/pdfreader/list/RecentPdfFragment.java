/*
 * Shows recently opened PDFs in a RecyclerView, with dismissible cards mixed into the same pdfs
 * list above the files. PreviewLoadThread reads the recent entries from the database, attaches any
 * preview image, fills missing MD5 keys and copies each entry into the searched table.
 * notifyLoaded then moves the result to the UI thread through ItemLoadedRunnable, and onAction
 * runs a card's action and removes the card. An upload FileServer on port 8000 is created with the
 * first view, started from the options menu, shown as a card while running, and stopped by that
 * card or by onDestroy.
 */
package com.symezo.app.pdfreader.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.symezo.app.pdfreader.AppUtils;
import com.symezo.app.pdfreader.DonateActivity;
import com.symezo.app.pdfreader.MainActivity;
import com.symezo.app.pdfreader.R;
import com.symezo.app.pdfreader.adapter.DividerDecoration;
import com.symezo.app.pdfreader.adapter.PdfRecyclerAdapter;
import com.symezo.app.pdfreader.model.ActionItem;
import com.symezo.app.pdfreader.model.ListItem;
import com.symezo.app.pdfreader.ui2.FileHasher;
import com.symezo.app.pdfreader.ui2.LaunchCounter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.fileserver.FileServer;

public class RecentPdfFragment extends PdfListFragment implements ActionItem.ActionListener {
  private RecyclerView recyclerView;
  /**
   * Replaced in each onCreateView; ItemLoadedRunnable hands it the reloaded list through setItems.
   */
  PdfRecyclerAdapter recyclerAdapter;
  final String logTag = RecentPdfFragment.class.getSimpleName();
  private FrameLayout adContainer;
  private View adHover;
  /**
   * Created once per fragment instance, so it survives view recreation; the server card is shown
   * only while isAlive is true.
   */
  FileServer fileServer;

  public static RecentPdfFragment newInstance() {
    return new RecentPdfFragment();
  }

  @Override
  public void onAction(ActionItem item, int position) {
    Log.d(logTag, "pos " + position);
    // Captured before any handling, for notifyItemRemoved; -1 when the card is no longer listed.
    int index = this.pdfs.indexOf(item);
    if (item.getType() == ActionItem.ActionType.Coffee) {
      // Only position 0 runs the card's action and scales its interval in LaunchCounter; any other
      // position just dismisses the card.
      if (position == 0) {
        LaunchCounter.scaleDonateInterval();
        startActivity(new Intent(getActivity(), DonateActivity.class));
      }
    } else if (item.getType() == ActionItem.ActionType.Rate) {
      if (position == 0) {
        LaunchCounter.scaleRateInterval();
        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getActivity().getString(R.string.appirator_market_url), getActivity().getPackageName()))));
      }
    } else if (item.getType() == ActionItem.ActionType.Feedback) {
      if (position == 0) {
        LaunchCounter.scaleFeedbackInterval();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.feedback_title));
        getActivity().startActivity(Intent.createChooser(intent, getActivity().getString(R.string.send_email)));
      }
    } else if (item.getType() == ActionItem.ActionType.Server) {
      // The server card stops the server whatever position was pressed.
      stopFileServer();
    }
    // The server card is already gone once stopFileServer has removed it.
    if (index != -1 && pdfs.remove(item)) {
      recyclerAdapter.notifyItemRemoved(index);
    }
  }

  public void addHeaderItem() {
    // Goes in at index 0, above every file and card already listed.
    pdfs.add(0, ActionItem.createServer(getActivity(), this));
    recyclerAdapter.notifyItemInserted(0);
  }

  /**
   * Adds a Rate, Coffee or Feedback card at the top when LaunchCounter says its launch count is
   * reached.
   */
  void addActionItems() {
    // Each due card is inserted at index 0, so with all three due the top order is Rate, Coffee,
    // Feedback.
    if (LaunchCounter.isFeedbackDue()) {
      addActionItem(ActionItem.ActionType.Feedback, R.string.feedback_message, R.string.feedback_button);
    }
    if (LaunchCounter.isDonateDue()) {
      addActionItem(ActionItem.ActionType.Coffee, R.string.coffee_message, R.string.coffee_button);
    }
    if (LaunchCounter.isRateDue()) {
      addActionItem(ActionItem.ActionType.Rate, R.string.rate_message, R.string.app_lib_rate);
    }
  }

  private void addActionItem(ActionItem.ActionType type, int message, int button) {
    ActionItem item = new ActionItem(getActivity(), type, this);
    item.setIcon(R.drawable.ic_info);
    item.setMessage(getString(message));
    // Two button labels: the type's own, then app_lib_reject.
    item.setButtonIds(new int[]{button, R.string.app_lib_reject});
    pdfs.add(0, item);
    recyclerAdapter.notifyItemInserted(0);
  }

  public void stopFileServer() {
    // Only a running server is stopped, and only then is its card removed.
    if (fileServer.isAlive()) {
      fileServer.stop();
      removeServerItem();
    }
  }

  public void showAd() {
    // The banner is created only once per view, because the child-count check blocks repeats when
    // showAd runs after each reload; it also waits for at least one recent PDF.
    if (AppUtils.isBannerAdEnabled()
        && !AppUtils.isProVersion(getActivity())
        && database.countRecentPdfs() > 0
        && adContainer.getChildCount() == 0) {
      Log.d(logTag, "加载广告");
      adHover.setVisibility(View.VISIBLE);
      View view = AppUtils.getBannerProvider(getActivity()).createBannerView(new AdBannerListener(this));
      adContainer.removeAllViews();
      adContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
  }

  public void reloadRecent() {
    // A new thread per call; onResume and each display-count change start one.
    new PreviewLoadThread().start();
  }

  /**
   * Called from PreviewLoadThread; the list update moves to the UI thread. Nothing is shown once
   * the fragment has left its activity.
   */
  public void notifyLoaded(ArrayList<ListItem> items) {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(new ItemLoadedRunnable(this, items));
    }
  }

  public void startFileServer() {
    // If start throws IOException the error is only printed and no server card appears.
    if (!fileServer.isAlive()) {
      try {
        fileServer.start();
        addHeaderItem();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public void removeServerItem() {
    // Removes the first Server card only, then refreshes the whole list even when none was found.
    for (int i = 0; i < pdfs.size(); ++i) {
      if (pdfs.get(i) instanceof ActionItem) {
        ActionItem ai = (ActionItem) pdfs.get(i);
        if (ai.getType() == ActionItem.ActionType.Server) {
          pdfs.remove(ai);
          break;
        }
      }
    }
    recyclerAdapter.notifyDataSetChanged();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.fragment_recent_pdf_list, menu);
    int idx;
    // Checks the entry for the stored count, 5, 10, 15 or 1000 for display all; any other value
    // returns with none checked.
    switch (AppUtils.getDisplayNum()) {
      case 5:
        idx = R.id.options_menu_display_5;
        break;
      case 10:
        idx = R.id.options_menu_display_10;
        break;
      case 15:
        idx = R.id.options_menu_dispaly_15;
        break;
      case 1000:
        idx = R.id.options_menu_display_all;
        break;
      default:
        return;
    }
    MenuItem item = menu.findItem(idx);
    item.setChecked(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_recent_pdf, container, false);
    super.initViews(view);

    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    adContainer = (FrameLayout) view.findViewById(R.id.ad_container);
    adHover = view.findViewById(R.id.ad_hover);
    // Tablets hide both ad views from the start.
    if (getResources().getBoolean(R.bool.isTablet)) {
      adContainer.setVisibility(View.GONE);
      adHover.setVisibility(View.GONE);
    }

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // The adapter starts on the current pdfs list; ItemLoadedRunnable later swaps in each reloaded
    // list.
    recyclerAdapter = new PdfRecyclerAdapter(getActivity(), pdfs);
    recyclerView.setAdapter(recyclerAdapter);
    recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerAdapter.setListener(new RecentItemSelectListener(this));

    // The upload server uses port 8000. It is created with the first view but only started from the
    // options menu.
    if (fileServer == null) {
      fileServer = new FileServer(8000, getActivity());
      fileServer.setListener(new UploadedFileListener(this));
    }

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops the upload server with the fragment itself, not with its view.
    fileServer.stop();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    item.setChecked(true);
    // 5 is overwritten by every display case; the file entry and unknown ids return before it is
    // used.
    int num = 5;

    switch (id) {
      case R.id.options_menu_display_5:
        num = 5;
        break;
      case R.id.options_menu_display_10:
        num = 10;
        break;
      case R.id.options_menu_dispaly_15:
        num = 15;
        break;
      case R.id.options_menu_display_all:
        num = 1000;
        break;
      // Starting the server needs no reload; its card is added by startFileServer.
      case R.id.options_file:
        startFileServer();
        return true;
      // Unknown ids are consumed here and never reach super.
      default:
        return true;
    }

    AppUtils.setDisplayNum(num);
    reloadRecent();
    return true;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads the recent list on every resume, which also re-adds the due cards and the banner.
    reloadRecent();
  }

  class PreviewLoadThread extends Thread {

    @Override
    public void run() {
      ArrayList<ListItem> lis = database.getRecentPdfs();
      for (ListItem li : lis) {
        // The preview is looked up as previewDir/<title>.png; a missing file leaves an empty path.
        File file = new File(MainActivity.previewDir.getAbsolutePath() + "/" + li.getTitle() + ".png");
        Log.d(logTag, "previewFile " + file.getAbsolutePath());
        if (file.exists()) {
          li.setPath(file.getAbsolutePath());
        } else {
          li.setPath("");
        }

        // Recent entries without a key are hashed and saved back; every entry is also written to
        // the searched table, so it appears in the search list.
        if (TextUtils.isEmpty(li.getKey())) {
          li.setKey(FileHasher.computeMd5(new File(li.getSource())));
          database.saveRecentPdf(li);
        }
        database.saveSearchedPdf(li);
      }

      // ItemLoadedRunnable replaces the whole list object on the UI thread and hands it to the
      // adapter.
      notifyLoaded(lis);
    }
  }
}
