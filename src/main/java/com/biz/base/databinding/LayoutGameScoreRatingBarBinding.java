/*
 * Binds the layout_game_score_rating_bar layout, a LinearLayout root holding a BaseRatingBar from
 * the com.willy.ratingbar library and a score TextView. inflate builds the tree and passes it to
 * bind. bind finds both children by id and returns a binding, or throws naming the first one not
 * found.
 */
package com.biz.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.biz.base.R;
import com.lanmelor.StringLookup;
import com.willy.ratingbar.BaseRatingBar;

public final class LayoutGameScoreRatingBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BaseRatingBar rbScore;

  @NonNull
  public final TextView tvScore;

  private LayoutGameScoreRatingBarBinding(@NonNull LinearLayout rootView,
      @NonNull BaseRatingBar rbScore, @NonNull TextView tvScore) {
    this.rootView = rootView;
    this.rbScore = rbScore;
    this.tvScore = tvScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameScoreRatingBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's
    // layout_width and layout_height from the XML are not applied until it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameScoreRatingBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_game_score_rating_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameScoreRatingBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.rbScore;
      // findViewById is generic, so this compiles without a cast, but it throws ClassCastException
      // at run time if the view with this id is not a BaseRatingBar.
      BaseRatingBar rbScore = rootView.findViewById(id);
      if (rbScore == null) {
        break missingId;
      }

      id = R.id.tvScore;
      TextView tvScore = rootView.findViewById(id);
      if (tvScore == null) {
        break missingId;
      }

      // Reached only after both lookups returned non-null views; the cast assumes the layout root
      // is a LinearLayout.
      return new LayoutGameScoreRatingBarBinding((LinearLayout) rootView, rbScore, tvScore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringLookup.lookupText("").concat(missingId));
  }
}
