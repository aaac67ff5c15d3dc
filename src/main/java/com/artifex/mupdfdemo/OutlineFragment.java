/*
 * Shows the document outline as a tree and reports the page of a tapped entry. It reads a flat
 * OutlineItem array from the shared OutlineActivityData. It then links the items into OutlineTree
 * nodes by their level and hands the root to OutlineAdapter. On a tap, the adapter maps the list
 * row back to an index in the array. That index picks the page passed to the listener, and the
 * first visible row's index is also saved in the shared data.
 */
package com.artifex.mupdfdemo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symezo.app.pdfreader.R;

public class OutlineFragment extends Fragment {

    /**
     * Reloaded from the shared data every time the view is created.
     */
    OutlineItem[] mItems;
    private static final String TAG = "OutlineFragment";
    private ListView mListView;
    private OutlineAdapter mAdapter;
    /**
     * A root with no item, whose children are the level-zero entries; it lives as long as the
     * fragment, hence the clear before each rebuild.
     */
    private OutlineTree mRoot = new OutlineTree();
    private OnSelectedEntryListener mOnSelectedEntryListener;

    private void createOutlineTree(OutlineTree outlineTree, int begin, int end, int level){
        if(outlineTree == null){
            Log.d(TAG, "tree is null level="+level);
            return;
        }
        // Every item in the index range at exactly this level becomes a child, in document order,
        // with pos set to its index in the flat array.
        for(int i=begin;i<end;i++){
            if(mItems[i].level == level){
                OutlineTree tmp = new OutlineTree();
                tmp.item = mItems[i];
                tmp.parent = outlineTree;
                tmp.pos = i;
                outlineTree.childs.add(tmp);
            }
        }
        // Each child then scans from its own index up to the next sibling's index for items one
        // level deeper. Its own entry is not matched again, since it sits one level higher. With
        // levels 0,1,1,0,1, the root gets indexes 0 and 3. Node 0 scans range 0 to 3 and takes 1
        // and 2, and node 3 scans 3 to 5 and takes 4.
        if(outlineTree.childs.size()>0){
            for(int i=0;i<outlineTree.childs.size()-1;i++){
                createOutlineTree(outlineTree.childs.get(i),
                        outlineTree.childs.get(i).pos,
                        outlineTree.childs.get(i+1).pos,
                        outlineTree.childs.get(i).item.level+1);
            }
            // The last child has no next sibling, so its scan runs to the end of the array.
            createOutlineTree(outlineTree.childs.get(outlineTree.childs.size()-1),
                    outlineTree.childs.get(outlineTree.childs.size()-1).pos,
                    mItems.length,
                    outlineTree.childs.get(outlineTree.childs.size()-1).item.level+1);
        }
    }

    public OnSelectedEntryListener getOnSelectedEntryListener(){
        return mOnSelectedEntryListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mItems = OutlineActivityData.get().items;
        View view =  inflater.inflate(R.layout.fragment_outline, null);
        // Only null triggers the placeholder; an empty array builds a root with no children and
        // shows an empty list.
        if(mItems == null){
            view.findViewById(R.id.no_outline).setVisibility(View.VISIBLE);
            view.findViewById(R.id.outline_list_view).setVisibility(View.GONE);
            return view;
        }
        // A view made again for this fragment builds the tree anew.
        mRoot.childs.clear();
        createOutlineTree(mRoot, 0, mItems.length, 0);
        mListView = (ListView)view.findViewById(R.id.outline_list_view);
        mAdapter = new OutlineAdapter(inflater, mRoot);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter turns the visible row position into the item's index in mItems.
                int docPos = mAdapter.getDocPosition(position);
                // Records the array index of the first visible row in the shared
                // OutlineActivityData before reporting the selection.
                OutlineActivityData.get().position = mAdapter.getDocPosition(mListView.getFirstVisiblePosition());
                if(mOnSelectedEntryListener != null){
                    mOnSelectedEntryListener.onSelected(mItems[docPos].page);
                }
            }
        });
        return view;
    }

    public void setOnSelectedEntryListener(OnSelectedEntryListener listener){
        mOnSelectedEntryListener = listener;
    }

    public interface OnSelectedEntryListener{
        /**
         * Receives the page of the chosen outline item.
         */
        void onSelected(int pageNum);
    }
}
