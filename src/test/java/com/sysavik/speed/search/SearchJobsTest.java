/*
 * Covers the search screen: hot words, suggestions mixed with history, results with an ad header
 * and a footer, and the search stats the server records. It also covers the search button's
 * special cases, a search with no results, and voice search. press() sends a down/up touch pair to
 * the voice button, and results() builds the bundle that ShadowSpeechRecognizer delivers as a
 * recognition result. The server's search_stats list is read to confirm which searches were sent
 * and where they came from.
 */
package com.sysavik.speed.search;

import static com.sysavik.speed.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.UploadGameResouceActivity;
import com.sysavik.speed.activities.search.SearchActivity;
import com.sysavik.speed.activities.search.SpeechSearchActivity;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Issue 10, jobs 1 and 2: search and voice search. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void search_hotWords_suggestionsWithHistory_resultsWithAdAndStat() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final RecyclerView hot = (RecyclerView) a.findViewById(R.id.layout_search_main_body_main_layout_recyclerview);
        final RecyclerView suggest = (RecyclerView) a.findViewById(R.id.activity_search_suggest);
        final RecyclerView result = (RecyclerView) a.findViewById(R.id.layout_search_result_game_recyclerview);
        // Hot words are loaded from the server; six are expected.
        waitFor(() -> Ui.count(hot) == 6);
        assertEquals(6, Ui.count(hot));

        EditText box = (EditText) a.findViewById(R.id.search_auto_remind);
        box.setText("三国");
        // Typing starts a suggestion request; one game suggestion comes back, with view type 0.
        waitFor(() -> Ui.count(suggest) == 1);
        assertEquals(View.VISIBLE, suggest.getVisibility());
        assertEquals("game suggestion", 0, suggest.getAdapter().getItemViewType(0));

        a.findViewById(R.id.search_search_btn).performClick();
        // ad header (王者征途 for "三国") + 1 game + footer
        waitFor(() -> Ui.count(result) == 3);
        assertEquals(3, Ui.count(result));
        assertNotNull(Ui.findText(Ui.row(result, 0), "王者征途"));
        assertNotNull(Ui.findText(Ui.row(result, 1), "三国群英传"));
        // the last page ends with the plug-in request link
        Ui.row(result, 2).findViewById(R.id.layout_footerview_ll_report).performClick();
        assertEquals(UploadGameResouceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The stat is posted in the background, so the store is polled until it fills.
        waitFor(() -> !server.server().store().list("search_stats").isEmpty());
        Map<String, Object> stat = server.server().store().list("search_stats").get(0);
        assertEquals("三国", stat.get("keyword"));

        // the search went into history: typing part of it offers it again
        box.setText("三");
        // After the search, the partial text offers the history entry first with view type 1,
        // followed by game suggestions with view type 0.
        waitFor(() -> Ui.count(suggest) >= 2);
        assertEquals(0, suggest.getAdapter().getItemViewType(1));
        assertEquals(1, suggest.getAdapter().getItemViewType(0));
        assertNotNull(Ui.findText(Ui.row(suggest, 0), "三国"));
        // a tap while the list refreshes is dropped; tapping the history row searches it (自动提示)
        View old = Ui.row(suggest, 0);
        suggest.getAdapter().notifyDataSetChanged();
        old.performClick();
        Ui.row(suggest, 0).performClick();
        waitFor(() -> server.server().store().list("search_stats").size() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_search_result).getVisibility());
        // The second stat carries the platform label used for suggestion taps.
        assertEquals("自动提示", server.server().store().list("search_stats").get(1).get("platform"));
        assertEquals("三国", ((EditText) a.findViewById(R.id.search_auto_remind)).getText().toString());

        // a hot word of type 1 searches it
        box.setText("");
        Ui.row(hot, 1).performClick();
        waitFor(() -> Ui.count(result) == 2);
        assertNotNull(Ui.findText(Ui.row(result, 0), "仙剑奇缘"));
    }

    @Test
    public void searchButton_emptyBoxAsksForText_downloadWordOpensTheGameOfThatName() {
        // a game and its HD edition: the game named exactly as typed comes second
        List<Map<String, Object>> games = server.server().store().list("games");
        // Two copies of the third stored game are added under new names. The exact-name copy is
        // added second, so a rule taking the first name that merely starts with the text would
        // open the wrong game.
        for (String name : new String[] {"赛车下载 高清版", "赛车下载"}) {
            Map<String, Object> g = new HashMap<>(games.get(2));
            // New ids continue from the list size: if it held 3 games, the copies get 104 and then
            // 105.
            g.put("gameId", String.valueOf(games.size() + 101));
            g.put("gameName", name);
            games.add(g);
        }
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        a.findViewById(R.id.search_search_btn).performClick();
        // An empty box shows the empty-content toast instead of searching.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.search_auto_remind)).setText("赛车下载");
        a.findViewById(R.id.search_search_btn).performClick();
        // Text equal to a game's name skips the result list and opens that game's detail screen,
        // which carries the game name in its bean.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("赛车下载", ((GameDetailDeliverBean) detail.getSerializableExtra("extra_game_diliver_bean")).gameName);
    }

    @Test
    public void search_withoutResults_showsEmptyView() {
        // Started with a keyword extra, the activity searches at once, and this keyword matches
        // nothing.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("keyword", "没有这个游戏");
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        waitFor(() -> a.findViewById(R.id.activity_search_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_search_empty).getVisibility());
    }

    @Test
    public void voiceSearch_finalResultSearches_emptyAsksToSpeak() {
        SpeechSearchActivity a = Robolectric.buildActivity(SpeechSearchActivity.class).setup().get();
        View button = a.findViewById(R.id.speech_activity_layout_btn);
        press(button);
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // An empty results list makes the screen ask the user to speak.
        recognizer.triggerOnResults(results(""));
        waitFor(() -> Ui.findText(a.getWindow().getDecorView(), "请说点什么吧！") != null);
        assertNotNull(Ui.findText(a.getWindow().getDecorView(), "请说点什么吧！"));

        press(button);
        // Every press creates a new recognizer, so the latest one is extracted again before
        // results are triggered.
        recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnResults(results("仙剑奇缘"));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("仙剑奇缘", search.getStringExtra("keyword"));
        // Recognized text starts SearchActivity with the keyword and the from_voice flag set.
        assertTrue(search.getBooleanExtra("from_voice", false));
    }

    /**
     * Both events share the same down time at point (1,1), with the release 500 ms after the
     * press.
     */
    private static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * An empty text gives an empty list rather than a list holding an empty string.
     */
    private static Bundle results(String text) {
        Bundle b = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        if (!text.isEmpty()) {
            list.add(text);
        }
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, list);
        return b;
    }
}
