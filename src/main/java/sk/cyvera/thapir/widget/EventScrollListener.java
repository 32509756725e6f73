/*
 * Drives the event screen's scroll effects from scroll callbacks, which move and darken the cover,
 * toggle the content shadow and slide the bottom tabs. Layout heights are read lazily on scroll
 * events, since they are zero before layout, and read again after requestRemeasure. Tab slides run
 * through one ViewAnimator whose end listeners write tabsShown, which later scroll events read to
 * pick a direction.
 */
package sk.cyvera.thapir.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ScrollView;

import com.dortatra.android.widget.AndroidScrollView;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.animation.ViewAnimator;

/**
 * Handles content of the event screen based on ScrollView events. Scroll events should be then
 * supplied to {@link #onScrollChanged(android.widget.ScrollView, int, int, int, int)}.
 * <p/>
 * Handles:
 * <ul>
 * <li>Cover image: change value of alpha and slide up</li>
 * <li>Shadow under content</li>
 * <li>Bottom tabs: slide out and in while scrolling, unless content fits in screen</li>
 * </ul>
 */
public final class EventScrollListener implements AndroidScrollView.OnScrollChangeListener {

    private final ViewAnimator tabsAnimator;
    private int slideDuration;

    private final ViewAnimator.AnimatorStateListener showTabsListener = new ShowTabsListener(this);
    private final ViewAnimator.AnimatorStateListener hideTabsListener = new HideTabsListener(this);

    private View contentText, scrollableContent, bottomTabsSpace;
    private Drawable coverOverlay;
    private View contentShadow, coverImage, coverSpacer;
    /**
     * -1 means not measured yet; otherwise it is the scroll offset at which the content, less the
     * bottom tabs' space, reaches the bottom of the scroll view.
     */
    private int scrollLimit = -1;
    private boolean contentFits = false, tabsHiddenByScroll = false, shadowVisible = false,
            needsRemeasure = false;
    /**
     * Package-private so ShowTabsListener and HideTabsListener can set it when a slide ends; it
     * keeps its old value while a slide runs.
     */
    boolean tabsShown = true;
    private final float coverStartY;
    private int coverHeight;

    public EventScrollListener(View parent) {
        contentText = parent.findViewById(R.id.Activity_Event_TextView_Content);
        scrollableContent = parent.findViewById(R.id.Activity_Event_Layout_ScrollableContent);
        bottomTabsSpace = parent.findViewById(R.id.Activity_Event_Space_BottomTabs);
        coverOverlay = parent.findViewById(R.id.Activity_Event_View_CoverOverlay).getBackground();
        coverOverlay.setAlpha(150);
        contentShadow = parent.findViewById(R.id.Activity_Event_View_Content_Shadow);
        coverImage = parent.findViewById(R.id.Activity_Event_ImageView_Cover);
        // Recorded before any scrolling so the parallax offset is applied relative to the layout's
        // own start position.
        coverStartY = coverImage.getTranslationY();
        coverSpacer = parent.findViewById(R.id.Activity_Event_CoverSpacer);
        tabsAnimator = new ViewAnimator(parent.findViewById(R.id.Activity_Event_Layout_Tabs));
        slideDuration =
                parent.getResources().getInteger(R.integer.Anim_Event_SlideBottomTabs_time);
    }

    private final void slideTabs(boolean hide) {
        // translationYBy is relative, so a hide followed by a show of the same height cancel out
        // and the tabs return to where they began.
        final float distance = tabsAnimator.getView().getHeight();
        tabsAnimator.setListener(hide ? hideTabsListener : showTabsListener).animate()
                .translationYBy(hide ? distance : -distance).setDuration(slideDuration).start();
    }

    public final void requestRemeasure() {
        needsRemeasure = true;
    }

    @Override
    public final void onScrollChanged(ScrollView source, int l, int t, int oldl, int oldt) {
        final float textY = contentText.getY();

        // Zero until the spacer has been laid out, so the height is re-read on each scroll until
        // it is nonzero.
        if (0 == coverHeight) {
            coverHeight = coverSpacer.getHeight();
        }

        if (-1 == scrollLimit || needsRemeasure) {
            needsRemeasure = false;
            final int scrollableContentHeight = scrollableContent.getHeight();
            final int bottomTabsHeight = bottomTabsSpace.getHeight();
            if (scrollableContentHeight > 0 && bottomTabsHeight > 0) {
                // For example, content of 2000 px, a tabs space of 150 px and a 1200 px scroll
                // view give 650; content of 1000 px gives -350.
                scrollLimit = scrollableContentHeight - bottomTabsHeight - source.getHeight();
                // If result is negative then content fits, no need to scroll
                if (scrollLimit < 0) {
                    contentFits = true;
                }
            }
        }
        // While the text's top is still below the scroll offset, the cover moves up at half the
        // scroll speed and its overlay darkens; t = 300 with coverHeight 400 gives alpha 191,
        // while t = 100 gives 64, which is raised to the 150 floor.
        if (textY > t) {
            coverImage.setTranslationY(coverStartY - (t / 2));
            coverOverlay.setAlpha(Math
                    .max(Math.round(((float) t / coverHeight * 255)), 150));
            if (shadowVisible) {
                contentShadow.setVisibility(View.INVISIBLE);
                shadowVisible = false;
            }
        } else if (textY < t) {
            if (!shadowVisible) {
                contentShadow.setVisibility(View.VISIBLE);
                shadowVisible = true;
            }
        }
        if (!contentFits) {
            boolean animating = tabsAnimator.isAnimating();
            // Scrolling down while short of the limit hides the tabs; isAnimating keeps a new
            // slide from starting mid-slide, when tabsShown is not updated yet.
            if (!animating && tabsShown && t > oldt && t <= scrollLimit) {
                tabsHiddenByScroll = false;
                slideTabs(true);
            } else if (!animating && !tabsShown && t < oldt) {
                tabsHiddenByScroll = false;
                slideTabs(false);
            } else if (t >= scrollLimit && !tabsHiddenByScroll) {
                tabsHiddenByScroll = true;
                //Make sure we are visible
                final int height = tabsAnimator.getView().getHeight();
                tabsAnimator.getView().setTranslationY(height);
                slideTabs(false);
            }
        }
    }
}
