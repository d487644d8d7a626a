/*
 * Tests the static sound, link, popup and key bridge of Mimi_Sketchbook_Lite under Robolectric,
 * driving them the way native game code would call them. Each test starts from setUp, which
 * registers the raw clips with ShadowMediaPlayer, clears the shared static player mp and builds a
 * fresh activity. Results are read back through shadows: the last URL a WebView loaded, the next
 * started intent, the player state, the latest dialog and whether the process was killed.
 */
package kr.co.welviro.mimisketchbookprincessmimilite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static kr.co.welviro.mimisketchbookprincessmimilite.Mimi_Sketchbook_Lite.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class Mimi_Sketchbook_LiteTest {
    private static final String PACKAGE = "kr.co.welviro.mimisketchbookprincessmimilite";

    private ActivityController<Mimi_Sketchbook_Lite> controller;
    private Mimi_Sketchbook_Lite activity;

    @Before
    public void setUp() {
        // ShadowMediaPlayer rejects data sources it has no info for, so each clip the tests play
        // is registered under its android.resource URI with a 1000 ms duration and no preparation
        // delay.
        for (int clip : new int[] {R.raw.read_opening, R.raw.read_opening_en, R.raw.play0_0, R.raw.play_en0_0}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + PACKAGE + "/" + clip),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // mp is a static field that outlives a single test, so it is cleared here; otherwise
        // checks such as assertNull(mp) would see a player left by an earlier test.
        mp = null;
        controller = Robolectric.buildActivity(Mimi_Sketchbook_Lite.class).setup();
        activity = controller.get();
    }

    /**
     * Scans the content frame for the first WebView child and returns null if there is none, so
     * callers need the popup view to have been added at startup.
     */
    private WebView webView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WebView) {
                return (WebView) content.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean killed() {
        return ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    /**
     * Runs EventView and then idles the main looper, so any work it queues there is finished
     * before the test inspects the view.
     */
    private void showPopup(String path) {
        EventView(path);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startPutsHiddenWebViewWithCloseButtonIntoContent() {
        WebView web = webView();
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The close button is expected as the WebView's first child, and its left compound
        // drawable must come from btn_del.
        Button close = (Button) web.getChildAt(0);
        assertEquals(R.drawable.btn_del,
                shadowOf(close.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void eventViewShowsPageInsetFromScreenEdges() {
        showPopup("file:///android_asset/event.html");
        WebView web = webView();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) web.getLayoutParams();
        assertEquals("file:///android_asset/event.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        // Width and height shrink by 50 and both margins are 25, so the page is centred with a 25
        // px border; on a 480 by 800 screen this gives a 430 by 750 popup.
        assertEquals(dm.widthPixels - 50, lp.width);
        assertEquals(dm.heightPixels - 50, lp.height);
        assertEquals(25, lp.leftMargin);
        assertEquals(25, lp.topMargin);
    }

    @Test
    public void closeButtonHidesPopupAndNextEventViewShowsItAgain() {
        // Localhost URLs are used only so the last-loaded URL can be compared; nothing is fetched.
        showPopup("http://localhost/first.html");
        webView().getChildAt(0).performClick();
        assertEquals(View.GONE, webView().getVisibility());

        showPopup("http://localhost/second.html");
        WebView web = webView();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://localhost/second.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void linksOpenBrowserAndSpareTheProcessForOnePause() {
        JavaJniTestFunc();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.learnsite.example", site.getDataString());
        // Opening a link spares exactly one following pause, so the browser can come to the front
        // without the process ending; the pause after the second resume has no link before it and
        // kills the process.
        controller.pause().resume();
        assertFalse(killed());

        JniGooglePlay();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=kr.co.welviro.Mimi_Sketchbook1",
                store.getDataString());
        controller.pause().resume();
        assertFalse(killed());

        controller.pause();
        assertTrue(killed());
    }

    @Test
    public void pauseStopsClipAndEndsProcess() {
        JniOpeningSound(0);
        controller.pause();
        // The player must be stopped as well as the process killed when the activity pauses.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(mp).getState());
        assertTrue(killed());
    }

    @Test
    public void openingSoundPlaysClipChosenByLanguage() {
        JniOpeningSound(0);
        // Argument 0 selects the Korean opening clip and 1 the English one.
        assertEquals(R.raw.read_opening, shadowOf(mp).getSourceResId());
        assertTrue(mp.isPlaying());
        MediaPlayer first = mp;

        JniOpeningSound(1);
        // END means the earlier player was released before the new clip was started, so at most
        // one player is held at a time.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.raw.read_opening_en, shadowOf(mp).getSourceResId());
        assertTrue(mp.isPlaying());
    }

    @Test
    public void readingSoundsPlayClipsFoundByName() {
        JniReadingSound(0, 0);
        // The two indices pick the clip, here play0_0, and the En variant picks the matching
        // play_en clip.
        assertEquals(R.raw.play0_0, shadowOf(mp).getSourceResId());
        assertTrue(mp.isPlaying());
        MediaPlayer first = mp;

        JniReadingSoundEn(0, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.raw.play_en0_0, shadowOf(mp).getSourceResId());
        assertTrue(mp.isPlaying());
    }

    @Test
    public void stopSoundStopsClipAndDoesNothingBeforeAny() {
        // With no clip played yet, stopping must not fail and must leave mp null.
        JniStopSound();
        assertNull(mp);

        JniReadingSound(0, 0);
        JniStopSound();
        assertFalse(mp.isPlaying());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(mp).getState());
    }

    @Test
    public void backKeyAsksBeforeEndingTheProcess() {
        // A key-up for Back is still consumed, but only key-down opens the exit dialog.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("프로그램 종료", shadowOf(dialog).getTitle().toString());
        assertEquals("프린세스 미미를 종료 하시겠습니까?", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and keeps the process; the positive button on a
        // second dialog kills it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(killed());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(killed());
    }

    @Test
    public void otherKeysGoToTheBaseClass() {
        // Keys other than Back return false, the base class's result, and show no dialog.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void goMovieOnlyLogs() {
        GoMovie();
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JNITest");
        // Only the newest entry under the JNITest tag is checked, since earlier entries may come
        // from startup.
        assertEquals("Movie Call!", logs.get(logs.size() - 1).msg);
    }
}
