/*
 * Robolectric tests of TrackSelectionDialog against a real DefaultTrackSelector. open maps the
 * given track groups onto video, audio and text renderers as ExoPlayer would, activates that
 * selection, and backs a minimal player with the resulting Tracks. It then shows the dialog in a
 * bare activity. The tests read the tab strip and the CheckedTextView choices inside each tab's
 * fragment. After pressing OK or Cancel, they inspect the selector's parameters and count
 * dismissals through the callback.
 */
package com.lornetro.ontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil;
import androidx.media3.exoplayer.trackselection.TrackSelectorResult;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import com.google.android.material.tabs.TabLayout;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TrackSelectionDialogTest {
    /**
     * Two H.264 formats; index 0 is 640 wide and index 1 is 1280 wide. A tab therefore lists None,
     * Auto, 640, 1280.
     */
    private final TrackGroup video = new TrackGroup(format(MimeTypes.VIDEO_H264, 640), format(MimeTypes.VIDEO_H264, 1280));
    /**
     * A width of 0 is passed on as Format.NO_VALUE, since audio has no width.
     */
    private final TrackGroup audio = new TrackGroup(format(MimeTypes.AUDIO_AAC, 0));
    private AppCompatActivity activity;
    private DefaultTrackSelector trackSelector;
    private SimpleBasePlayer player;
    private int dismissals;

    private static Format format(String mimeType, int width) {
        return new Format.Builder().setSampleMimeType(mimeType).setWidth(width > 0 ? width : Format.NO_VALUE).build();
    }

    /** A renderer of the given type that handles every format of its type. */
    private static RendererCapabilities renderer(int trackType) {
        return new RendererCapabilities() {
            @Override public String getName() { return "renderer"; }
            @Override public int getTrackType() { return trackType; }
            // Handles a format only when its MIME type's track type is this renderer's type, so
            // each group maps to exactly one renderer.
            @Override public int supportsFormat(Format format) {
                return RendererCapabilities.create(MimeTypes.getTrackType(format.sampleMimeType) == trackType
                        ? C.FORMAT_HANDLED : C.FORMAT_UNSUPPORTED_TYPE);
            }
            @Override public int supportsMixedMimeTypeAdaptation() { return ADAPTIVE_NOT_SUPPORTED; }
        };
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        trackSelector = new DefaultTrackSelector(activity);
        // The selector needs a listener and a bandwidth meter from init before selectTracks; the
        // no-op listener ignores invalidation.
        trackSelector.init(() -> {}, new DefaultBandwidthMeter.Builder(activity).build());
    }

    /** Maps the groups onto video, audio and text renderers, as ExoPlayer does, and gives the player their tracks. */
    private TrackSelectionDialog open(TrackGroup... groups) throws Exception {
        // The text renderer gets no group, so it must not produce a tab; the tab tests count only
        // video and audio.
        RendererCapabilities[] renderers = {renderer(C.TRACK_TYPE_VIDEO), renderer(C.TRACK_TYPE_AUDIO), renderer(C.TRACK_TYPE_TEXT)};
        TrackSelectorResult result = trackSelector.selectTracks(renderers, new TrackGroupArray(groups),
                new MediaSource.MediaPeriodId(new Object()), Timeline.EMPTY);
        // Activating the result makes getCurrentMappedTrackInfo return this mapping for the dialog
        // to read.
        trackSelector.onSelectionActivated(result.info);
        Tracks tracks = TrackSelectionUtil.buildTracks(trackSelector.getCurrentMappedTrackInfo(), result.selections);
        player = new SimpleBasePlayer(Looper.getMainLooper()) {
            @Override
            protected State getState() {
                // A single playlist item whose tracks are the ones just selected; the player has
                // no other state.
                return new State.Builder().setPlaylist(ImmutableList.of(new MediaItemData.Builder("media").setTracks(tracks).build())).build();
            }
        };
        // Counts dismissals, so each test can check that OK and Cancel each dismiss exactly once.
        TrackSelectionDialog dialog = TrackSelectionDialog.createForTrackSelector(trackSelector, player, d -> dismissals++);
        dialog.show(activity.getSupportFragmentManager(), null);
        // Lets the fragment transaction run so the view and tabs exist before the caller looks.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static TabLayout tabs(TrackSelectionDialog dialog) {
        return dialog.requireView().findViewById(R.id.track_selection_dialog_tab_layout);
    }

    /** The choices of a tab: "None" (the renderer disabled), "Auto", then each track. */
    private static List<CheckedTextView> choices(TrackSelectionDialog dialog, int tab) {
        View tabView = dialog.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.track_selection_dialog_view_pager + ":" + tab).requireView();
        ViewGroup selectionView = tabView.findViewById(R.id.exo_track_selection_view);
        List<CheckedTextView> choices = new ArrayList<>();
        for (int i = 0; i < selectionView.getChildCount(); i++) {
            // Only checkable rows count; any other child views in the selection view are skipped.
            if (selectionView.getChildAt(i) instanceof CheckedTextView) {
                choices.add((CheckedTextView) selectionView.getChildAt(i));
            }
        }
        return choices;
    }

    private static void press(TrackSelectionDialog dialog, int buttonId) {
        dialog.requireView().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsOneTabPerRendererWithTracks() throws Exception {
        TabLayout tabs = tabs(open(video, audio));
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getTabCount());
        assertEquals("Video", tabs.getTabAt(0).getText().toString());
        assertEquals("Audio", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void hidesTabStripForSingleTab() throws Exception {
        TabLayout tabs = tabs(open(video));
        assertEquals(1, tabs.getTabCount());
        assertEquals(View.GONE, tabs.getVisibility());
    }

    @Test
    public void okAppliesChosenTrackAndDisabledRenderer() throws Exception {
        TrackSelectionDialog dialog = open(video, audio);
        // Choice 3 on the video tab is the 1280-wide format, track 1 of the video group.
        choices(dialog, 0).get(3).performClick();
        // Choice 0 on the audio tab is "None", which disables renderer 1.
        choices(dialog, 1).get(0).performClick();
        press(dialog, R.id.track_selection_dialog_ok_button);

        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        assertEquals(new TrackSelectionOverride(video, 1), parameters.overrides.get(video));
        assertFalse(parameters.getRendererDisabled(0));
        assertTrue(parameters.getRendererDisabled(1));
        // getDialog returns null once the fragment has been dismissed.
        assertNull(dialog.getDialog());
        assertEquals(1, dismissals);
    }

    @Test
    public void cancelKeepsParameters() throws Exception {
        DefaultTrackSelector.Parameters before = trackSelector.getParameters();
        TrackSelectionDialog dialog = open(video, audio);
        choices(dialog, 0).get(3).performClick();
        press(dialog, R.id.track_selection_dialog_cancel_button);

        // assertSame rather than assertEquals: Cancel must not write the parameters at all, even
        // with equal values.
        assertSame(before, trackSelector.getParameters());
        assertNull(dialog.getDialog());
        assertEquals(1, dismissals);
    }
}
