/*
 * Shows the bookmarks held in the shared BookmarkData list and lets the user jump to, rename or
 * delete them. When the list is null or empty, a placeholder is shown instead and no adapter or
 * menu is set up. Tapping an entry passes its stored page index to the registered listener. A long
 * press opens a context menu: edit renames the entry in a dialog and saves it through
 * App.database, while delete removes it from the database and from the shared list. The adapter
 * wraps that same list object, so each change shows after notifyDataSetChanged.
 */
package com.artifex.mupdfdemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symezo.app.pdfreader.App;
import com.symezo.app.pdfreader.R;
import com.symezo.app.pdfreader.model.ItemInfo;

import java.util.List;

public class BookmarkFragment extends Fragment {
    /**
     * May be null; taps are then ignored.
     */
    private OnSelectedEntryListener mOnSelectedEntryListener;
    /**
     * Created only when the list has entries, which is also the only case where the context menu
     * is registered, so the menu handlers can rely on it being set.
     */
    private BookmarkListAdapter mBookmarkListAdapter;
    private ListView mListView;

    public OnSelectedEntryListener getOnSelectedEntryListener(){
        return mOnSelectedEntryListener;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item){
        final int selectedId = item.getItemId();
        // The menu only comes from the ListView registered below, so the info carries the row
        // position, which indexes the shared list directly because the adapter shows that same
        // list.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (selectedId){
            case R.id.options_menu_edit: //edit
                // Final so the dialog's click listener can change this same object; renaming it in
                // place updates the list entry without replacing it.
                final ItemInfo bookmark = BookmarkData.get().bookmarks.get(menuInfo.position);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.add_bookmark);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.input, null);
                final EditText input = (EditText) view.findViewById(R.id.edittext);
                // Prefills the field with the current title so the user edits rather than retypes
                // it.
                input.setText(bookmark.getTitle());
                builder.setView(view);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The title is set before saving so the stored record holds the new title;
                        // the refresh then redraws the row.
                        bookmark.setTitle(input.getText().toString());
                        App.database.saveBookmark(bookmark);
                        mBookmarkListAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                // Cancelling leaves both the bookmark and the database untouched.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

                break;

            case R.id.options_menu_del: //del
                // The entry is fetched before removal because the database delete needs the object
                // while the list removal works by index.
                ItemInfo item1 = BookmarkData.get().bookmarks.get(menuInfo.position);
                App.database.deleteBookmark(item1);
                // remove(int) shifts later entries down, so with three bookmarks, deleting
                // position 1 moves the entry at 2 to 1, keeping rows and indexes aligned. Deleting
                // the last bookmark leaves an empty list; the placeholder only appears when the
                // view is created again.
                BookmarkData.get().bookmarks.remove(menuInfo.position);
                mBookmarkListAdapter.notifyDataSetChanged();
                break;

            default:
                // Returning false lets other handlers process menu items this fragment does not
                // own.
                return false;
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Adds the edit and delete items to the menu built for the long-pressed row.
        getActivity().getMenuInflater().inflate(R.menu.bookmark_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle){
        View view = inflater.inflate(R.layout.fragment_bookmark, null);
        // Null and empty lists both take the placeholder path, so no adapter, click listener or
        // context menu is installed.
        if(BookmarkData.get().bookmarks==null || BookmarkData.get().bookmarks.size()==0){
            view.findViewById(R.id.no_bookmark).setVisibility(View.VISIBLE);
            view.findViewById(R.id.bookmark_list).setVisibility(View.GONE);
            return view;
        }
        // Passes the singleton's list itself; the adapter only stores the reference, so edits and
        // deletions made elsewhere in this class affect what it shows.
        mBookmarkListAdapter = new BookmarkListAdapter(getActivity(), BookmarkData.get().bookmarks);
        mListView = (ListView)view.findViewById(R.id.bookmark_list);
        mListView.setAdapter(mBookmarkListAdapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mOnSelectedEntryListener != null){
                    // getSize is used here as the page number; getView shows it plus one, so the
                    // value is a zero-based page index, for example 0 displays as page 1.
                    mOnSelectedEntryListener.onSelected(((ItemInfo)mListView.getAdapter().getItem(position)).getSize());
                }

            }
        });
        // Enables the long-press menu handled in onContextItemSelected.
        registerForContextMenu(mListView);
        return view;
    }

    public void setOnSelectedEntryListener(OnSelectedEntryListener listener){
        mOnSelectedEntryListener = listener;
    }

    public interface OnSelectedEntryListener{
        /**
         * Receives the zero-based page index of the chosen bookmark.
         */
        void onSelected(int pageNum);
    }

    /**
     * A non-static inner class so getView can call the fragment's getString for the page label.
     */
    private final class BookmarkListAdapter extends BaseAdapter{
        List<ItemInfo> mBookmarks;
        Context mContext;
        public BookmarkListAdapter(Context context, List<ItemInfo> bookmarks){
            mContext = context;
            mBookmarks = bookmarks;
        }

        @Override
        public int getCount() {
            // Read live from the shared list, so removals change the row count after a refresh.
            return mBookmarks.size();
        }

        @Override
        public Object getItem(int position) {
            return mBookmarks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as its id, since entries carry no separate key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflates and caches the two text views only for new rows; recycled rows reuse the
            // Holder stored in their tag.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.bookmark_entry, null);
                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.page = (TextView) convertView.findViewById(R.id.page);
                convertView.setTag(holder);
            }else{
                holder = (Holder)convertView.getTag();
            }
            // Set on every call because a recycled row may carry the other colour: even positions
            // use outline_listview1 and odd ones outline_listview2.
            convertView.setBackgroundResource(position%2==0?R.drawable.outline_listview1:R.drawable.outline_listview2);
            holder.title.setText(mBookmarks.get(position).getTitle());
            // Shows the stored index plus one followed by the page string, so a stored 4 becomes
            // "5" and then the label.
            holder.page.setText((mBookmarks.get(position).getSize()+1)+getString(R.string.page));
            return convertView;
        }

        class Holder{
            public TextView page;
            public TextView title;
        }
    }

}
