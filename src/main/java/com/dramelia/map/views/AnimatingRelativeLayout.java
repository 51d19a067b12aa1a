/*
 * A RelativeLayout that shows and hides itself by switching its visibility between VISIBLE and
 * GONE. It holds four slide animations, which are loaded from resources once setActivity supplies
 * the activity used as their context.
 */
package com.dramelia.map.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.dramelia.map.R;

public class AnimatingRelativeLayout extends RelativeLayout {

    Activity activity;
    Animation bottomSlideUpAnimation;
    Animation bottomSlideDownAnimation;
    Animation topSlideUpAnimation;
    Animation topSlideDownAnimation;

    public AnimatingRelativeLayout(Context context) {
        super(context);
    }

    public AnimatingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void loadAnimations() {

        topSlideUpAnimation = AnimationUtils.loadAnimation(activity,R.anim.top_slide_up_animation);

        topSlideDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_slide_down_animation);

        bottomSlideUpAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_slide_up_animation);

        bottomSlideDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_slide_down_animation);

    }

    /**
     * Call this before any animation is needed, because the four animation fields stay null until
     * then. Each call reloads all four animations with the new activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;

        loadAnimations();

    }

    public void show(boolean animated,boolean fromBottom) {

        if (fromBottom) {
            Animation animation = bottomSlideUpAnimation;
        } else {
            Animation animation = topSlideDownAnimation;
        }

        // The view becomes VISIBLE whatever flags are passed, so isShowing returns true
        // afterwards.
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Both INVISIBLE and GONE count as not showing.
     */
    public boolean isShowing() {
            return this.getVisibility() == View.VISIBLE;
    }

    public void hide(boolean animated,boolean fromBottom) {

        if (fromBottom) {
            Animation animation = bottomSlideDownAnimation;
        } else {
            Animation animation = topSlideUpAnimation;
        }

        // GONE also gives up the view's layout space, which INVISIBLE would keep.
        this.setVisibility(View.GONE);
    }

}
