/*
 * Binds the layout_ad_info_tips layout, a RelativeLayout root with an ImageView and two TextViews,
 * and keeps them in final fields for direct access. inflate builds the tree, optionally attaches
 * it, then delegates to bind. bind can also wrap a tree inflated elsewhere, as long as its root is
 * a RelativeLayout.
 */
package com.biz.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.biz.base.R;
import com.lanmelor.StringLookup;

public final class LayoutAdInfoTipsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivRedpackage;

  @NonNull
  public final TextView tvAdInfo;

  @NonNull
  public final TextView tvContent;

  /**
   * Private, so every instance comes from bind, which has already confirmed that all three views
   * were found.
   */
  private LayoutAdInfoTipsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivRedpackage, @NonNull TextView tvAdInfo, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivRedpackage = ivRedpackage;
    this.tvAdInfo = tvAdInfo;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAdInfoTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAdInfoTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent set to true requires a non-null parent, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.layout_ad_info_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAdInfoTipsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets each failed lookup jump straight to the shared error path; these ids
    // use underscore names, so a missing tv_ad_info is reported under that resource name.
    missingId: {
      id = R.id.iv_redpackage;
      ImageView ivRedpackage = rootView.findViewById(id);
      if (ivRedpackage == null) {
        break missingId;
      }

      id = R.id.tv_ad_info;
      TextView tvAdInfo = rootView.findViewById(id);
      if (tvAdInfo == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      return new LayoutAdInfoTipsBinding((RelativeLayout) rootView, ivRedpackage, tvAdInfo,
          tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the StringLookup text followed by the resource name; throwing instead of
    // returning null means callers never receive a partly filled binding.
    throw new NullPointerException(StringLookup.lookupText("").concat(missingId));
  }
}
