/*
 * A single Robolectric test of BaseMultiRecyclerViewAdapter's part sequencing, through an
 * anonymous subclass whose view-holder hooks do nothing because no row is ever created or bound.
 */
package com.sysavik.speed.foundation;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.adapter.base.BaseMultiRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The home tab asks BaseMultiRecyclerViewAdapter what to load next: a part that came back empty
 * (nothing added, its layout hidden) is not asked for again, the game pages follow.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    @Test
    public void emptyPartIsNotAskedForAgain() {
        BaseMultiRecyclerViewAdapter<String> adapter = new BaseMultiRecyclerViewAdapter<String>(
                RuntimeEnvironment.getApplication(), new ArrayList<String>()) {
            @Override protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) { return null; }
            @Override protected void bindItem(RecyclerView.ViewHolder h, int position, int viewType, String bean) { }
        };
        // With two parts in total, one part view is added.
        adapter.setMultiPartTotalCount(2);
        adapter.addPart(new View(RuntimeEnvironment.getApplication()));
        // The adapter then reports view type 3 next, part 2 as current, and view type 2 on the
        // following call.
        assertEquals(3, adapter.getNextViewType());
        assertEquals(2, adapter.getCurrentPartOfMultiPart());
        assertEquals(2, adapter.getNextViewType());
    }
}
