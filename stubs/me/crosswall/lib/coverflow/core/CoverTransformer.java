/*
 * Stand-in for me.crosswall.lib.coverflow.core.CoverTransformer (a cover-flow pager library), which
 * no registry here serves: a ViewPager page transformer that shrinks, shifts and turns the pages
 * beside the current one.
 */
package me.crosswall.lib.coverflow.core;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CoverTransformer implements ViewPager.PageTransformer {
    private final float scale;
    private final float pagerMargin;
    private final float spaceValue;
    private final float rotationY;

    /**
     * @param scale       how much smaller a neighbouring page is than the current one (0.3 draws it
     *                    at 70%); pages further away are drawn at the same size as a neighbour
     * @param pagerMargin pixels by which each page is pulled towards the current one, per page of
     *                    distance
     * @param spaceValue  pixels of extra gap between the current page and its neighbours
     * @param rotationY   degrees a neighbouring page is turned about its vertical axis, away from
     *                    the current one
     */
    public CoverTransformer(float scale, float pagerMargin, float spaceValue, float rotationY) {
        this.scale = scale;
        this.pagerMargin = pagerMargin;
        this.spaceValue = spaceValue;
        this.rotationY = rotationY;
    }

    /**
     * @param position the page's offset from the current page, in pages (0 is the current page,
     *                 -1 the one to its left, 1 the one to its right)
     */
    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(Math.abs(position), 1f);
        float clamped = Math.max(-1f, Math.min(1f, position));

        float pageScale = 1f - scale * distance;
        page.setScaleX(pageScale);
        page.setScaleY(pageScale);

        page.setTranslationX(-pagerMargin * position + spaceValue * clamped);

        page.setRotationY(-rotationY * clamped);
    }
}
