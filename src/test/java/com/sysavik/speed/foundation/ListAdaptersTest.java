package com.sysavik.speed.foundation;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysavik.speed.adapter.base.BaseMultiRecyclerViewAdapter;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Positions the list screens page by: BaseRecyclerAdapter binds (position with header, data index);
 * BaseMultiRecyclerViewAdapter hands out the next part once (also when it came back empty), then list
 * pages, and places each part at the list's end when added.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> bound = new ArrayList<>();

    private RecyclerView.ViewHolder holder() {
        return new RecyclerView.ViewHolder(new View(ctx)) { };
    }

    @Test
    public void recyclerAdapterBindsDataIndexAfterHeader() {
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(ctx, new ArrayList<>(Arrays.asList("a", "b"))) {
            @Override protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) { return holder(); }
            @Override protected void bindView(RecyclerView.ViewHolder h, int show, int index, String item) {
                bound.add(show + "/" + index + "/" + item);
            }
        };
        adapter.setHeaderView(new View(ctx));
        adapter.setFooterView(new View(ctx));
        assertEquals(4, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(ctx);
        for (int i = 0; i < 4; i++) {
            adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, adapter.getItemViewType(i)), i);
        }
        assertEquals("[1/0/a, 2/1/b]", bound.toString());
    }

    @Test
    public void multiAdapterHandsOutPartsThenPages() {
        ArrayList<String> games = new ArrayList<>();
        BaseMultiRecyclerViewAdapter<String> adapter = new BaseMultiRecyclerViewAdapter<String>(ctx, games) {
            @Override protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) { return holder(); }
            @Override protected void bindItem(RecyclerView.ViewHolder h, int position, int viewType, String bean) {
                bound.add(position + ":" + bean + ":" + viewType);
            }
        };
        adapter.setMultiPartTotalCount(2);
        adapter.addPart(new View(ctx));
        assertEquals(3, adapter.getNextViewType());
        assertEquals(2, adapter.getCurrentPartOfMultiPart());
        adapter.addPart(new View(ctx));
        adapter.addList(Arrays.asList("x", "y"));
        assertEquals(2, adapter.getNextViewType());
        adapter.addList(Arrays.asList("z"));
        assertEquals(Arrays.asList("x", "y", "z"), games);
        assertEquals(5, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(ctx);
        for (int i = 0; i < 5; i++) {
            adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, adapter.getItemViewType(i)), i);
        }
        assertEquals("[2:x:0, 3:y:1, 4:z:1]", bound.toString());

        // A part that came back empty (nothing added) is not asked for again.
        BaseMultiRecyclerViewAdapter<String> empty = new BaseMultiRecyclerViewAdapter<String>(ctx, new ArrayList<String>()) {
            @Override protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) { return holder(); }
            @Override protected void bindItem(RecyclerView.ViewHolder h, int position, int viewType, String bean) { }
        };
        empty.setMultiPartTotalCount(2);
        empty.addPart(new View(ctx));
        assertEquals(3, empty.getNextViewType());
        assertEquals(2, empty.getNextViewType());
    }
}
