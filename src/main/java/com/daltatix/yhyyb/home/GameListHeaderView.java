/*
 * A horizontal row built around a single hidden red-bag image added at construction. Giving it a
 * non-empty recent-play list adds one Glide-loaded icon per game ahead of that image, and
 * setRedBag only toggles the image's visibility. Both setters return the view for chaining.
 */
package com.daltatix.yhyyb.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.daltatix.yhyyb.R;
import com.lanmelor.GameInfo2;
import com.lanmelor.RecommendList;

/** The old home list's header: the recently played games' icons, and a red bag while one waits. */
public class GameListHeaderView extends LinearLayout {

    private RecommendList recentlyPlayBean;

    private final ImageView redBagView;

    public GameListHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        redBagView = new ImageView(context);
        redBagView.setImageResource(R.mipmap.img_game_list_v2_red_packet);
        redBagView.setVisibility(View.GONE);
        addView(redBagView);
    }

    public GameListHeaderView setRecentlyPlayBean(RecommendList recentlyPlayBean) {
        this.recentlyPlayBean = recentlyPlayBean;
        if (shouldShow()) {
            for (GameInfo2 game : recentlyPlayBean.games) {
                ImageView icon = new ImageView(getContext());
                Glide.with(icon).load(game.iconUrl).into(icon);
                // Inserting at the last index keeps the red bag at the end and the icons in list
                // order: with only the red bag present, the first icon goes to 0 and the second to
                // 1.
                addView(icon, getChildCount() - 1);
            }
        }
        return this;
    }

    public GameListHeaderView setRedBag(boolean show) {
        redBagView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public boolean shouldShow() {
        return recentlyPlayBean != null && recentlyPlayBean.games != null && !recentlyPlayBean.games.isEmpty();
    }
}
