/*
 * Builds the array of shared-element pairs for an activity transition. The window's status bar
 * background (when asked for) and navigation bar background come ahead of any pairs the caller
 * supplies. System bar views absent from the decor view are left out, and below Lollipop none are
 * added.
 */
package com.lorlalin.core.features.details;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransitionHelper {

  public static Pair<View, String>[] createSafeTransitionParticipants(@NonNull Activity activity, boolean includeStatusBar, @Nullable Pair... otherParticipants) {
    View decor = activity.getWindow().getDecorView();
    View statusBar = null;
    if (includeStatusBar) {
      statusBar = decor.findViewById(android.R.id.statusBarBackground);
    }
    View navBar = decor.findViewById(android.R.id.navigationBarBackground);

    // Create pair participants for the transition animation
    List<Pair> participants = new ArrayList<>(3);
    addNonNullViewToTransitionParticipants(statusBar, participants);
    addNonNullViewToTransitionParticipants(navBar, participants);
    // Skip a single null vararg entry
    if (otherParticipants != null && !(otherParticipants.length == 1 && otherParticipants[0] == null)) {
      participants.addAll(Arrays.asList(otherParticipants));
    }
    // The length varies; with the status bar excluded and no extra pairs, the array holds zero or
    // one element.
    return participants.toArray(new Pair[participants.size()]);
  }

  private static void addNonNullViewToTransitionParticipants(View view, List<Pair> participants) {
    if (view == null) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // View.getTransitionName exists only from API 21, hence the version check.
      participants.add(new Pair<>(view, view.getTransitionName()));
    }
  }
}
