package com.lanlevio.freevideo.hdvideodownloader.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the tab previews. With the animation on, setCurrentItem scrolls smoothly to the page;
 * with fading on, a page loses fadeFactor of its opacity for each page width it is away from the
 * center.
 */
public class WebViewViewPager extends ViewPager {

    private boolean animationEnabled = true;
    private boolean fadeEnabled = false;
    private float fadeFactor = 0.5f;

    public WebViewViewPager(Context context) {
        this(context, null);
    }

    public WebViewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // no hardware layer: the pages hold WebViews
        setPageTransformer(false, (page, position) ->
                page.setAlpha(fadeEnabled ? Math.max(0f, 1f - fadeFactor * Math.abs(position)) : 1f), View.LAYER_TYPE_NONE);
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setFadeFactor(float fadeFactor) {
        this.fadeFactor = fadeFactor;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, animationEnabled);
    }
}
