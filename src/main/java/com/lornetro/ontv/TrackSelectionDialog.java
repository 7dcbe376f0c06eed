package com.lornetro.ontv;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.ui.TrackSelectionView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One tab per video, audio or text renderer that has at least one current track group, keyed by
 * renderer index.
 */
public final class TrackSelectionDialog extends DialogFragment {

  /**
   * SparseArray keeps keys in ascending order, and tabTrackTypes is filled in the same ascending
   * renderer order, so position i in both refers to the same tab.
   */
  private final SparseArray<TrackSelectionViewFragment> tabFragments;
  private final ArrayList<Integer> tabTrackTypes;

  private int titleId;
  private DialogInterface.OnClickListener onClickListener;
  private DialogInterface.OnDismissListener onDismissListener;

  public TrackSelectionDialog() {
    tabFragments = new SparseArray<>();
    tabTrackTypes = new ArrayList<>();
  }

  /**
   * Creates a dialog for a given {@code DefaultTrackSelector}, whose current parameters will be
   * used to populate the dialog and set when it is applied.
   *
   * @param trackSelector The {@code DefaultTrackSelector}.
   * @param player The {@link Player} to which the {@code DefaultTrackSelector} belongs.
   * @param onDismissListener A {@link DialogInterface.OnDismissListener} to invoke when the dialog
   *     is dismissed.
   */
  public static TrackSelectionDialog createForTrackSelector(
      DefaultTrackSelector trackSelector,
      Player player,
      DialogInterface.OnDismissListener onDismissListener) {
    TrackSelectionDialog dialog = new TrackSelectionDialog();
    DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
    dialog.init(
            R.string.track_selection_title,
        trackSelector,
        player,
        parameters,
        /* allowAdaptiveSelections= */ true,
        /* allowMultipleOverrides= */ false,
        (dialogInterface, which) -> {
          // Starts from the parameters captured when the dialog was created, not the selector's
          // values at OK time.
          DefaultTrackSelector.Parameters.Builder builder = parameters.buildUpon();
          MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
              trackSelector.getCurrentMappedTrackInfo();
          if (mappedTrackInfo != null) {
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
              // Overrides are cleared per track type, so if two renderers share a type, a later
              // renderer's clear also removes overrides just added for an earlier one.
              builder.clearOverridesOfType(mappedTrackInfo.getRendererType(i));
              // Renderers without a tab come out enabled, and their type's overrides stay cleared.
              builder.setRendererDisabled(i, dialog.getIsDisabled(i));
              for (TrackSelectionOverride trackSelectionOverride : dialog.getOverrides(i).values()) {
                builder.addOverride(trackSelectionOverride);
              }
            }
          }
          trackSelector.setParameters(builder);
        },
        onDismissListener);
    return dialog;
  }

  /**
   * Initializes the dialog.
   *
   * @param titleId The resource id of the dialog title.
   * @param trackSelector The {@link DefaultTrackSelector}.
   * @param trackSelectionParameters The current {@link DefaultTrackSelector.Parameters}.
   * @param allowAdaptiveSelections Whether adaptive selections are allowed.
   * @param allowMultipleOverrides Whether tracks from multiple track groups can be selected.
   * @param onClickListener {@link DialogInterface.OnClickListener} to call when tracks are
   *     selected.
   * @param onDismissListener {@link DialogInterface.OnDismissListener} to call when the dialog is
   *     dismissed.
   */
  private void init(
      int titleId,
      @NonNull DefaultTrackSelector trackSelector,
      Player player,
      DefaultTrackSelector.Parameters trackSelectionParameters,
      boolean allowAdaptiveSelections,
      boolean allowMultipleOverrides,
      DialogInterface.OnClickListener onClickListener,
      DialogInterface.OnDismissListener onDismissListener) {
    this.titleId = titleId;
    this.onClickListener = onClickListener;
    this.onDismissListener = onDismissListener;
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
        trackSelector.getCurrentMappedTrackInfo();
    // With no mapped info no tab is made, but the listeners are already stored.
    if (mappedTrackInfo == null) {
      return;
    }

    Tracks  currentTracks =  player.getCurrentTracks();
    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
      int trackType = mappedTrackInfo.getRendererType(rendererIndex);
      if (isValidTrackType(trackType)) {

        // Groups are matched by track type, not by renderer, across all of the player's current
        // tracks.
        List<Tracks.Group> trackGroups = new ArrayList<>();
        for (Tracks.Group trackGroup : currentTracks.getGroups()) {
          if (trackGroup.getType() == trackType) {
            trackGroups.add(trackGroup);
          }
        }


        // A renderer with no matching group gets no tab, so getIsDisabled and getOverrides fall
        // back to false and empty for it.
        if (!trackGroups.isEmpty()) {
          // Holds only overrides for the groups shown in this tab; overrides for other groups are
          // left out.
          Map<TrackGroup, TrackSelectionOverride> overrides = new HashMap<>();
          for (Tracks.Group trackGroup:trackGroups) {
            TrackGroup mediaTrackGroup = trackGroup.getMediaTrackGroup();
            TrackSelectionOverride override =
                    trackSelectionParameters.overrides.get(mediaTrackGroup);
            if (override != null) {
              overrides.put(mediaTrackGroup, override);
            }
          }

          TrackSelectionViewFragment tabFragment = new TrackSelectionViewFragment();
          tabFragment.init(
              trackGroups,
              trackSelectionParameters.getRendererDisabled(rendererIndex),
              overrides,
              allowAdaptiveSelections,
              allowMultipleOverrides);
          tabFragments.put(rendererIndex, tabFragment);
          tabTrackTypes.add(trackType);
        }
      }
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AppCompatDialog dialog = new AppCompatDialog(requireContext(), R.style.TrackSelectionDialogThemeOverlay);
    dialog.setTitle(titleId);
    return dialog;
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    super.onDismiss(dialogInterface);
    if (onDismissListener != null) {
      onDismissListener.onDismiss(dialogInterface);
    }
  }

  @SuppressWarnings({"nullness:argument.type.incompatible", "nullness:method.invocation.invalid"})
  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater layoutInflater,
      ViewGroup viewGroup,
      Bundle savedInstanceState) {
    View dialogView = layoutInflater.inflate(R.layout.track_selection_dialog, viewGroup, false);
    TabLayout tabLayout = dialogView.findViewById(R.id.track_selection_dialog_tab_layout);
    ViewPager viewPager = dialogView.findViewById(R.id.track_selection_dialog_view_pager);
    Button cancelButton = dialogView.findViewById(R.id.track_selection_dialog_cancel_button);
    Button okButton = dialogView.findViewById(R.id.track_selection_dialog_ok_button);

    viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
    tabLayout.setupWithViewPager(viewPager);
    // The tab strip is hidden with zero or one tab.
    tabLayout.setVisibility(tabFragments.size() > 1 ? View.VISIBLE : View.GONE);
    cancelButton.setOnClickListener(v -> dismiss());
    okButton.setOnClickListener(
        v -> {
          // Applies the selection before dismissing, so the dismiss listener sees the new
          // parameters.
          onClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
          dismiss();
        });

    return dialogView;
  }

  /**
   * Returns whether the renderer is disabled.
   *
   * @param rendererIndex The renderer index.
   * @return Whether the renderer is disabled.
   */
  public boolean getIsDisabled(int rendererIndex) {
    // Reads the tab's live state, updated on every change the user makes in that tab.
    TrackSelectionViewFragment rendererView = tabFragments.get(rendererIndex);
    return rendererView != null && rendererView.isDisabled;
  }

  /**
   * Returns the selection overrides for the given renderer.
   *
   * @param rendererIndex The renderer index.
   * @return The selection overrides for this renderer.
   */
  public Map<TrackGroup, TrackSelectionOverride> getOverrides(int rendererIndex) {
    TrackSelectionViewFragment rendererView = tabFragments.get(rendererIndex);
    return rendererView == null ? Collections.emptyMap() : rendererView.overrides;
  }

  /**
   * Fixed English labels; any type without a case is labelled "Track".
   */
  private static String getTrackTypeString(Resources resources, int trackType) {
    switch (trackType) {
      case C.TRACK_TYPE_VIDEO:
        return "Video";
      case C.TRACK_TYPE_AUDIO:
        return "Audio";
      case C.TRACK_TYPE_TEXT:
        return "Text";
      default:
        return "Track";
    }
  }

  /**
   * Only these three types get a tab.
   */
  private boolean isValidTrackType(int trackType) {
    switch (trackType) {
      case C.TRACK_TYPE_AUDIO:
      case C.TRACK_TYPE_VIDEO:
      case C.TRACK_TYPE_TEXT:
        return true;
      default:
        return false;
    }
  }

  // Internal classes.

  private final class FragmentAdapter extends FragmentPagerAdapter {

    FragmentAdapter(FragmentManager fragmentManager) {
      // Only the visible tab is resumed; the others stay at most started.
      super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int index) {
      // Positions map to tabs in ascending renderer order.
      return tabFragments.valueAt(index);
    }

    @Override
    public int getCount() {
      return tabFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return TrackSelectionDialog.getTrackTypeString(getResources(), tabTrackTypes.get(position));
    }
  }

  /** Fragment to show a track selection in tab of the track selection dialog. */
  public static final class TrackSelectionViewFragment extends Fragment
      implements TrackSelectionView.TrackSelectionListener {

    private List<Tracks.Group> trackGroups;
    private boolean allowAdaptiveSelections;
    private boolean allowMultipleOverrides;

    boolean isDisabled;
    Map<TrackGroup, TrackSelectionOverride> overrides;

    /** Creates the fragment with no overrides. */
    public TrackSelectionViewFragment() {
      // Empty map so getOverrides never returns null before init.
      overrides = Collections.emptyMap();
    }

    /**
     * Initialize the {@link TrackSelectionView} in the fragment.
     *
     * @param trackGroups The {@link Tracks.Group}s to display.
     * @param isDisabled Whether the track selection is disabled.
     * @param overrides The initial {@link TrackSelectionOverride overrides}.
     * @param allowAdaptiveSelections Whether adaptive selections are allowed.
     * @param allowMultipleOverrides Whether tracks from multiple track groups can be selected.
     */
    public void init(
        List<Tracks.Group> trackGroups,
        boolean isDisabled,
        Map<TrackGroup, TrackSelectionOverride> overrides,
        boolean allowAdaptiveSelections,
        boolean allowMultipleOverrides) {
      // Must run before onCreateView, which passes these values to the view.
      this.trackGroups = trackGroups;
      this.isDisabled = isDisabled;
      this.overrides = overrides;
      this.allowAdaptiveSelections = allowAdaptiveSelections;
      this.allowMultipleOverrides = allowMultipleOverrides;
    }

    @SuppressWarnings({"nullness:argument.type.incompatible", "nullness:method.invocation.invalid"})
    @Override
    public View onCreateView(
        LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
      View rootView = layoutInflater.inflate(R.layout.exotrackselectiondialog, viewGroup, false);
      TrackSelectionView selectionView = rootView.findViewById(R.id.exo_track_selection_view);
      // Adds a choice that disables the whole renderer, reported through isDisabled.
      selectionView.setShowDisableOption(true);
      selectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);
      selectionView.setAllowMultipleOverrides(allowMultipleOverrides);
      selectionView.init(
          trackGroups,
          isDisabled,
          overrides,
          /* trackNameProvider= */ null,
          /* listener= */ this);
      return rootView;
    }

    @Override
    public void onTrackSelectionChanged(
        boolean isDisabled, Map<TrackGroup, TrackSelectionOverride> overrides) {
      // Tabs never opened keep the values given to init.
      this.isDisabled = isDisabled;
      this.overrides = overrides;
    }
  }
}
