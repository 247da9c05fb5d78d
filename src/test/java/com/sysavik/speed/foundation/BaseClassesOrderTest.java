package com.sysavik.speed.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseActivity;
import com.sysavik.speed.activities.base.BaseFragmentActivity;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.observer.ActivityObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The call orders the screens rely on: BaseActivity (layout, views, data; destroy listeners, then
 * releases), BaseFragmentActivity (fragments before the layout), and BaseFragment's lazy load
 * (deferred until the view exists, run once, retried through loadData from the fail view).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseClassesOrderTest {
    static final List<String> calls = new ArrayList<>();

    public static class Screen extends BaseActivity {
        @Override protected void onCreate(Bundle b) { setTheme(R.style.AppTheme); super.onCreate(b); }
        @Override protected int getLayoutId() { calls.add("layout"); return R.layout.dialog_base; }
        @Override protected void initViews() { calls.add("views:" + (findViewById(R.id.dialog_base_title) != null)); }
        @Override protected void loadData() { calls.add("data"); }
        @Override public String setPagerName() { return "test"; }
        @Override protected void releaseViews() { calls.add("releaseViews"); }
        @Override protected void releaseResources() { calls.add("releaseResources"); }
    }

    public static class PagerScreen extends BaseFragmentActivity {
        @Override protected void onCreate(Bundle b) { setTheme(R.style.AppTheme); super.onCreate(b); }
        @Override public void addFragments() { calls.add("fragments:" + (fragments != null)); }
        @Override public int getLayoutRes() { calls.add("layout"); return R.layout.dialog_base; }
        @Override public void initViews() { calls.add("views"); }
        @Override public void loadData() { calls.add("data"); }
        @Override public String getContentId() { return null; }
        @Override public String setPageName() { return "test"; }
    }

    public static class Page extends BaseFragment {
        @Override protected int getLayoutId() { return R.layout.dialog_base; }
        @Override protected void initView(View root) { calls.add("initView"); addLoadingView(root, R.id.dialog_base_center); }
        @Override protected void initData() { calls.add("initData"); showLoadFailed(); }
        @Override public String setPagerName() { return "page"; }
        @Override protected void lazyLoad() { calls.add("lazyLoad"); }
        @Override public void loadData(Context context) { calls.add("loadData"); }
    }

    @Test
    public void activityRunsHooksInOrderAndTellsDestroyListenersFirst() {
        calls.clear();
        ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).setup();
        assertEquals("[layout, views:true, data]", calls.toString());
        ActivityObserver.getInstance().register(c.get(), () -> calls.add("destroyListener"));
        calls.clear();
        c.destroy();
        assertEquals("[destroyListener, releaseViews, releaseResources]", calls.toString());

        calls.clear();
        Robolectric.buildActivity(PagerScreen.class).setup();
        assertEquals("[fragments:true, layout, views, data]", calls.toString());
    }

    @Test
    public void fragmentLazyLoadWaitsForViewAndRunsOnce() {
        calls.clear();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        page.lazyLoadData(host);
        assertEquals("[]", calls.toString());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("[initView, initData, lazyLoad]", calls.toString());
        page.lazyLoadData(host);
        assertEquals(3, calls.size());

        // Tapping the fail view retries through loadData.
        FrameLayout parent = page.getView().findViewById(R.id.dialog_base_center);
        View fail = parent.findViewById(R.id.layout_loading_fail);
        assertNotNull(fail);
        fail.performClick();
        assertEquals("loadData", calls.get(3));
    }
}
