// Stand-in for SimpleRatingBar (com.github.ome450901:SimpleRatingBar, served only by JitPack):
// a row of five stars, the first `rating` of them filled.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BaseRatingBar extends LinearLayout {
    private static final int NUM_STARS = 5;
    private float rating;
    private int filledDrawableRes = android.R.drawable.btn_star_big_on;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < NUM_STARS; i++) {
            addView(new ImageView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        update();
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(NUM_STARS, rating));
        update();
    }

    public void setFilledDrawableRes(int filledDrawableRes) {
        this.filledDrawableRes = filledDrawableRes;
        update();
    }

    private void update() {
        for (int i = 0; i < NUM_STARS; i++) {
            ImageView star = (ImageView) getChildAt(i);
            // Stars fill by the rounded rating, so 2.5 shows three full stars, where the library
            // can draw part of a star.
            boolean filled = i < Math.round(rating);
            star.setImageResource(filled ? filledDrawableRes : android.R.drawable.btn_star_big_off);
        }
    }
}
