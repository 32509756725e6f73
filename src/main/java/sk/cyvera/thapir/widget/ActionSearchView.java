/*
 * Search view used as an action view that restyles the platform SearchView's inner parts, keeps
 * the typed query across collapse and expand, and slides in from above when opened. The
 * constructor reaches the inner icons, text field and containers by child index and swaps their
 * images and backgrounds. onActionViewCollapsed saves and clears the query, and
 * onActionViewExpanded restores it, animates in and notifies listeners. The collapsed flag links
 * the two, so expand and collapse callbacks fire only on a real change of state, and a
 * SearchController can pause suggestions while the query is restored.
 */
package sk.cyvera.thapir.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SearchView;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.search.SearchController;

public class ActionSearchView extends SearchView {

    private static final String logTag = ActionSearchView.class.getSimpleName();


    private final Animator.AnimatorListener animatorListener = new SearchAnimatorListener(this);
    private boolean collapsed = true;

    private CharSequence lastQuery;

    private ImageView clearIcon;
    private ImageView searchIcon;
    private ImageView voiceIcon;
    private ImageView submitIcon;
    private ImageView leftIcon;

    private ViewGroup editContainer;
    private ViewGroup rightContainer;

    private AutoCompleteTextView queryTextView;

    public ActionSearchView(Context context) {
        this(context, null);
    }

    public ActionSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // try to get image views for later modifications
        // e.g. { searchIcon.setImageResource(...); }
        ViewGroup searchBar;
        ViewGroup editFrame;
        // Children are found by position in the base layout: the bar's child 1 is the left icon
        // and child 2 is the edit frame, which holds the search icon, the edit container (text
        // field and clear icon) and the right container (submit and voice). A missing level leaves
        // its fields null, and a child of another type at an index makes the cast throw.
        if((searchBar = (ViewGroup)getChildAt(0)) != null) {
            leftIcon = (ImageView)searchBar.getChildAt(1);

        	if((editFrame = (ViewGroup)searchBar.getChildAt(2)) != null)
        	{
            	searchIcon = (ImageView)editFrame.getChildAt(0);

            	editContainer = (ViewGroup)editFrame.getChildAt(1);
            	if(editContainer != null) {
            		queryTextView = (AutoCompleteTextView)editContainer.getChildAt(0);
            		clearIcon = (ImageView)editContainer.getChildAt(1);
            	}

            	rightContainer = (ViewGroup)editFrame.getChildAt(2);
            	if(rightContainer != null) {
            		submitIcon = (ImageView)rightContainer.getChildAt(0);
            		voiceIcon = (ImageView)rightContainer.getChildAt(1);
            	}
        	}
        }

        // collapsed starts true, so the view starts iconified.
        setIconifiedByDefault(collapsed);

        // Each restyle is guarded because any lookup above may have left its field null.
        if(searchIcon != null)
            searchIcon.setImageResource(R.drawable.ic_action_search_default);


        if(clearIcon != null)
            clearIcon.setImageResource(R.drawable.ic_action_clear_search);

        if(voiceIcon != null)
            voiceIcon.setImageResource(R.drawable.ic_action_voice_search);
      if(editContainer != null)
    	  editContainer.setBackgroundResource(R.drawable.ab_edit_search);
      if(rightContainer != null)
    	  rightContainer.setBackgroundResource(R.drawable.ab_edit_search_right);
    }

    /**
     * Leaves the view where its layout puts it once the slide-in has ended.
     */
    final void resetTranslation() {
        setTranslationY(0f);
    }

    // Collapses the view through the base implementation only, skipping the callbacks of this class.
    static void collapseSilently(ActionSearchView view) {
        view.superOnActionViewCollapsed();
    }

    public final AutoCompleteTextView getQueryTextView() {
        return queryTextView;
    }

    public final void setSearchListener(SearchController searchListener) {
        // The clear icon gets this handler only when the listener is non-null, so passing null
        // leaves any earlier handler in place.
        this.searchListener = searchListener;

        if (searchListener != null) {
            // Watch clicks on the clear search icon so we can perform
            // advanced close() behaviour.
            clearIcon.setOnClickListener(new CollapseClickListener(this));
        }
    }

    /**
     * Overridden close() method, plus useful callbacks.
     */
    @Override
    public void onActionViewCollapsed() {

        // The query is read before the base collapse and the clearing below; read later, the saved
        // text would be empty.
        lastQuery = getQuery();
        if (searchListener != null) {
            // Suggestions stay paused after this until the next expand resumes them.
            searchListener.setSuggestionsPaused(true);
        }

        super.onActionViewCollapsed();

        // false only sets the text and does not submit it.
        super.setQuery("", false);

        if (collapseListener != null) {
            // Fires only when coming from expanded, so a second collapse in a row does not call it
            // again.
            if (!collapsed) {
                collapseListener.onCollapse();
            }
        }

        collapsed = true;
    }


    /**
     * Overridden open() method, plus useful callbacks.
     */
    @Override
    public void onActionViewExpanded() {

        // Suggestions stay paused while the base class expands and lastQuery is restored. They
        // are resumed only afterwards.
        if (searchListener != null) {
            searchListener.setSuggestionsPaused(true);
        }

        super.onActionViewExpanded();

        // Restores the text saved by the last collapse or by setLastQuery.
        super.setQuery(lastQuery, false);

        if (searchListener != null) {
            searchListener.setSuggestionsPaused(false);
        }

        // slide - in animation
        int height = getHeight();
        // Before the first layout getHeight() is 0, so the view is measured with unspecified specs
        // to get its natural height; for example, a 48 px height makes it start at -48 px.
        if (height == 0) {
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(widthMeasureSpec, heightMeasureSpec);
            height = getMeasuredHeight();
        }
        setTranslationY(-height);

        // setListener(null) drops any listener left on the view's shared animator from earlier
        // runs; the slide waits 100 ms and lasts 150 ms.
        animate()
                .translationY(0)
                .setListener(null)
                .setStartDelay(100)
                .setDuration(150)
                .start();

        if (expandListener != null) {
            // Fires only when coming from collapsed, so repeated expands call it once.
            if (collapsed) {
                expandListener.onExpand();
            }
        }

        collapsed = false;
    }

    @Override
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);

        queryTextView.setEnabled(enabled);

        clearIcon.setEnabled(enabled);
        // Disabled icons are drawn at half opacity.
        clearIcon.setAlpha(enabled ? 1.0f : 0.5f);

        voiceIcon.setEnabled(enabled);
        voiceIcon.setAlpha(enabled ? 1.0f : 0.5f);
    }

    // API EXTENSIONS
    //

    MenuItem menuItem;

    private OnExpandListener expandListener;
    private OnCollapseListener collapseListener;
    SearchController searchListener;

    public interface OnExpandListener {
        public void onExpand();
    }

    public interface OnCollapseListener {
        public void onCollapse();
    }


    public void setOnExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    public void setOnCollapseListener(OnCollapseListener listener) {
        this.collapseListener = listener;
    }


    /**
     * The next expand puts this text back into the field.
     */
    public void setLastQuery(CharSequence query) {
        this.lastQuery = query;
    }


    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    /**
     * Only code in this class can reach the base implementation through super, so collapseSilently
     * uses this wrapper. It leaves lastQuery, the query text, the suggestion pause and the
     * collapsed flag untouched.
     */
    private void superOnActionViewCollapsed() {
        super.onActionViewCollapsed();
    }
}
