/*
 * Drives HQQNewOrderPlayer's static entry points under Robolectric and checks three outcomes
 * through Speech and the ShadowMediaPlayer shadows collected on creation: an order sound played, a
 * text was spoken, or nothing happened. setUp clears the spoken text and registers the create
 * listener before each test, so players holds only the players that test created. Whether the mp3
 * plays depends on the media info provider: the first test supplies 1200 ms of media, while the
 * second supplies none, so the player falls back to speech.
 */
package com.fendadex.godsale.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.fendadex.testing.RN;
import com.fendadex.testing.Speech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Under ShadowMediaPlayer a data source plays only when the test gives it media info. */
@RunWith(RobolectricTestRunner.class)
public class HQQNewOrderPlayerTest {
    /**
     * A copy-on-write list lets the await condition read it safely while the listener adds a
     * shadow.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        Speech.init();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void playsNewOrderMp3AndDropsRequestsWhileItPlays() throws Exception {
        // Media info of 1200 ms duration with no preparation delay, so the player starts as soon
        // as it is prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1200, 0));
        HQQNewOrderPlayer.playNewOrderAudio();
        // Started: its completion is queued on the main looper.
        RN.await(() -> !players.isEmpty() && players.get(0).getHandler().hasMessages(ShadowMediaPlayer.MEDIA_EVENT));
        // Both calls arrive while the first mp3 is still playing; the assertions below check that
        // neither one creates a second player or speaks.
        HQQNewOrderPlayer.playNewOrderAudio();
        HQQNewOrderPlayer.read("您有新订单");

        // Advancing the main looper by the full 1200 ms delivers completion, and the player then
        // ends in END, which means it was released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertNull(Speech.spoken());
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void speaksNewOrderWhenTheMp3CannotPlay() throws Exception {
        // No media info is given in this test, so the source cannot play; the player logs under
        // the hqqttsplayer tag and speaks the fallback text instead.
        HQQNewOrderPlayer.playNewOrderAudio();
        assertEquals("您有新订单了", Speech.spoken());
        assertEquals("playmp3failed", ShadowLog.getLogsForTag("hqqttsplayer").get(0).msg);
    }

    @Test
    public void blankTextIsNotSpoken() throws Exception {
        // Whitespace alone counts as blank, so nothing reaches the synthesizer and the text
        // cleared in setUp stays null.
        HQQNewOrderPlayer.read(" \n");
        assertNull(Speech.spoken());
    }
}
