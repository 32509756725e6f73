/*
 * Extends the platform ListView with an optional pull effect, an optional loading footer, data-set
 * transitions and adapter state kept across save and restore. Pull settings come from XML
 * attributes or setters and are copied into a lazily created PullController. Touch events reach
 * that controller only while the pull flag is set. setAdapter and setDataSetTransitioner decide
 * together whether the caller's adapter is wrapped in an AndroidListAdapter. Loading status, save
 * and restore are sent to the unwrapped adapter. The footer's visibility also toggles the list and
 * its empty view.
 */
package com.dortatra.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortatra.android.widget.adapter.AndroidListAdapter;
import com.dortatra.android.widget.adapter.LoadableDataSet;
import com.dortatra.android.widget.adapter.StateAdapter;
import com.dortatra.android.widget.manage.DataSetTransitioner;
import com.dortatra.android.widget.manage.PullController;
import com.dortatra.android.widget.manage.ViewSizeAssistant;

public class AndroidListView extends ListView implements AndroidWidget, Pullable
{
    /**
     * Gates setSelected; setSelectionState ignores it.
     */
    private   boolean bAllowDefaultSelection = true;
    /**
     * Only setPullEffectEnabled sets this flag, and it creates the controller first, so every read
     * of mPullController behind a true flag finds it non-null.
     */
    private   boolean bPullEffectEnabled = false;
    private   boolean bSwipeToDeleteEnabled = false;

    /**
     * Pull settings live here so that values read before the controller exists still reach it
     * through getPullController.
     */
    private   float       mMinPullVelocity = PullController.MIN_PULL_VELOCITY;
    private   float       mPullFraction = PullController.PULL_FRACTION;
    private   int         mPullCollapseDuration = PullController.PULL_COLLAPSE_DURATION;
    private   PullController        mPullController;

    /**
     * Holds the caller's adapter or the AndroidListAdapter built around it, never the superclass's
     * header and footer wrapper.
     */
    private ListAdapter            mAdapter;
    private DataSetTransitioner mDataSetTransitioner;
    /**
     * Outer frame that is added to and removed from the list; mLoadingFooterContent is its first
     * child, and that child's visibility is what counts as "loading".
     */
    private FrameLayout         mLoadingFooter;
    private View                mLoadingFooterContent;
    /**
     * -1 means no custom layout; createLoadingFooter inflates only ids above zero.
     */
    private int                 mLoadingFooterLayoutRes = -1;
    private ViewSizeAssistant   mSizeAssistant;
    /**
     * Last size from onSizeChanged, zero until the first layout; the fraction methods treat zero
     * as "size unknown".
     */
    private int                 mHeight;
    private int                 mWidth;

    public AndroidListView(Context context) {
        this(context, null);
    }

    public AndroidListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public AndroidListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //  Override any properties in the view style here:
        if (context.getTheme() != null) {
            // The loop runs to getIndexCount, so it visits only attributes that actually have a
            // value. Any attribute left unset keeps its field default.
            TypedArray  attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Styleable_Widget_ListView, defStyleAttr, 0);
            if (attributes != null) {
                int     attr;
                int     attrCount = attributes.getIndexCount();
                int     attrIndex;
                for (attr = 0; attr < attrCount; attr++) {
                    attrIndex = attributes.getIndex(attr);
                    //  Indices within the Styleable_Widget_ListView attribute set:
                    if (attrIndex == R.styleable.Styleable_Widget_ListView_pullToRefreshEnabled) {
                        // Creates the pull controller at once, using whatever pull values the loop
                        // has read so far.
                        setPullEffectEnabled(attributes.getBoolean(attrIndex, false));
                    } else if (attrIndex == R.styleable.Styleable_Widget_ListView_minPullVelocity) {
                        mMinPullVelocity = attributes.getFloat(attrIndex, mMinPullVelocity);
                        // The controller exists here only if pullToRefreshEnabled was read earlier
                        // in this loop. Otherwise the value is kept in the field and applied later
                        // by getPullController().
                        if (mPullController != null) {
                            mPullController.setMinPullVelocity(mMinPullVelocity);
                        }
                    } else if (attrIndex == R.styleable.Styleable_Widget_ListView_pullFraction) {
                        mPullFraction = attributes.getFloat(attrIndex, mPullFraction);
                        if (mPullController != null) {
                            mPullController.setPullFraction(mPullFraction);
                        }
                    } else if (attrIndex == R.styleable.Styleable_Widget_ListView_pullCollapseDuration) {
                        mPullCollapseDuration = attributes.getInteger(attrIndex, mPullCollapseDuration);
                        if (mPullController != null) {
                            mPullController.setPullCollapseDuration(mPullCollapseDuration);
                        }
                    } else if (attrIndex == R.styleable.Styleable_Widget_ListView_loadingFooterLayout) {
                        mLoadingFooterLayoutRes = attributes.getResourceId(attrIndex, mLoadingFooterLayoutRes);
                    }
                }

                // The TypedArray is pooled and must not be touched after recycle.
                attributes.recycle();
            }
        }
    }

    /**
     * The footer is built on the first call and reused after that, with its content hidden until
     * setLoadingFooterVisible(true). It is added as non-selectable and with no data object.
     */
    private void addLoadingFooter() {
        if (mLoadingFooter == null) {
            //  Try to create the loading footer:
            mLoadingFooter = createLoadingFooter();

            //  Grab a pointer to the content view (should be first child of loading footer):
            mLoadingFooterContent = mLoadingFooter.getChildAt(0);

            //  Set the content view to be GONE by default:
            if (mLoadingFooterContent != null) {
                mLoadingFooterContent.setVisibility(View.GONE);
            }

        }

        addFooterView(mLoadingFooter, null, false);
    }

    private void allowDataSetTransitions(boolean bAllow) {
        if (mAdapter instanceof AndroidListAdapter) {
            ((AndroidListAdapter)mAdapter).setTransitionsAllowed(bAllow);
        }
    }

    /**
     * Returns a full-width, wrap-height frame holding either the inflated custom layout or a
     * centered, themed progress bar.
     */
    private FrameLayout createLoadingFooter() {
        Context     context = getContext();

        //  Instantiate the layout within another FrameLayout:
        FrameLayout footer = new FrameLayout(context);

        //  Set the default layout parameters for the footer container:
        AbsListView.LayoutParams    params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        footer.setLayoutParams(params);

        //  If a non-empty layout resource is defined for the loading footer, try to inflate the layout:
        if (mLoadingFooterLayoutRes > 0) {
            LayoutInflater  inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the footer as parent without attaching lets the root's layout attributes
            // resolve as FrameLayout parameters before addView.
            View layout = inflater.inflate(mLoadingFooterLayoutRes, footer, false);

            //  If layout was inflated properly, add it to the loading footer and return it:
            if (layout != null) {
                //  NOTE:  assume that the first child in the layout is the container within which the real content resides.  If it
                //  is desired to have more than one view in the loading footer view, then the library user should create a container
                //  within the loading footer layout resource and put whatever is wanted in that container.
                footer.addView(layout);
                return footer;
            }
        }

        //  Otherwise use a default container with a progress bar:
        FrameLayout container = new FrameLayout(context, null, R.attr.listViewLoadingFooterStyle);
        AndroidProgressBar progressBar = new AndroidProgressBar(context, null, R.attr.listViewLoadingFooterProgressBarStyle);

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        container.addView(progressBar, containerParams);
        footer.addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return footer;
    }

    /**
     * Sent to the unwrapped adapter, so a LoadableDataSet inside an AndroidListAdapter still
     * receives the status.
     */
    private void dispatchLoadingStatus(boolean bLoading) {
        Adapter listAdapter = getOwnAdapter();

        if (listAdapter instanceof LoadableDataSet) {
            ((LoadableDataSet)listAdapter).dispatchLoadingStatus(bLoading);
        }
    }

    /**
     * The adapter that was passed in: neither the AndroidListAdapter that setAdapter may wrap it in,
     * nor the header and footer wrapper of the superclass.
     */
    private ListAdapter getOwnAdapter() {
        return mAdapter instanceof AndroidListAdapter ? ((AndroidListAdapter) mAdapter).getWrappedAdapter() : mAdapter;
    }

    private void removeLoadingFooter() {
        if (mLoadingFooter != null) {
            removeFooterView(mLoadingFooter);
        }
    }

    @Override
    public boolean allowsDefaultSelection() {
        return bAllowDefaultSelection;
    }

    @Override
    public ListAdapter getAdapter() {
        return super.getAdapter();
    }

    public DataSetTransitioner getDataSetTransitioner() {
        return mDataSetTransitioner;
    }

    @Override
    public float getFractionX() {
        // Offset of the drawn position from the laid-out left edge, as a share of width. With left
        // 0, width 400 and x 100 the result is 0.25; it is 0 before any size is known.
        return (mWidth > 0 ? ((getX() - getLeft()) / mWidth) : 0.0f);
    }

    @Override
    public float getFractionY() {
        return (mHeight > 0 ? ((getY() - getTop()) / mHeight) : 0.0f);
    }

    public View getLoadingFooterView() {
        return mLoadingFooterContent;
    }

    @Override
    public PullController getPullController() {
        // Created on first use and given the stored velocity, fraction and duration. Later changes
        // must go through the controller itself.
        if (mPullController == null) {
            mPullController = new PullController(this);

            mPullController.setMinPullVelocity(mMinPullVelocity);
            mPullController.setPullFraction(mPullFraction);
            mPullController.setPullCollapseDuration(mPullCollapseDuration);
        }

        return mPullController;
    }

    @Override
    public ViewSizeAssistant getSizeAssistant() {
        if (mSizeAssistant != null) {
            return mSizeAssistant;
        } else {
            mSizeAssistant = new ViewSizeAssistant(this);
            return mSizeAssistant;
        }
    }

    public synchronized boolean isLoadingFooterVisible() {
        return mLoadingFooterContent != null && mLoadingFooterContent.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isPullEffectEnabled() {
        // Short-circuit evaluation keeps mPullController unread while the flag is false.
        return bPullEffectEnabled && mPullController.isEnabled();
    }

    public boolean isSwipeToDeleteEnabled() { return bSwipeToDeleteEnabled; }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // The controller gets the first chance to claim the gesture; otherwise the normal list
        // interception decides.
        return (bPullEffectEnabled && mPullController.shouldInterceptTouchEvent(motionEvent)) || super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    protected void onLayout(boolean bChanged, int left, int top, int right, int bottom) {
        super.onLayout(bChanged, left, top, right, bottom);

        // Re-enables transitions only after the superclass has placed its children, pairing with
        // onMeasure.
        allowDataSetTransitions(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Transitions on a wrapping AndroidListAdapter stay off from the start of measuring until
        // the following onLayout.
        allowDataSetTransitions(false);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onPressed() {

    }

    protected void onReleased() {

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Plain superclass states are restored as usual. A SavedState reaches the adapter only if
        // a StateAdapter is already set, and is otherwise dropped.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState      savedState = (SavedState)state;
            super.onRestoreInstanceState(savedState.getSuperState());

            ListAdapter adapter = getOwnAdapter();
            if (adapter instanceof StateAdapter) {
                ((StateAdapter) adapter).dispatchRestoreInstanceState(savedState.adapterState);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // A SavedState is produced only when there is adapter state to keep; otherwise the
        // superclass state is returned unchanged.
        ListAdapter adapter = getOwnAdapter();
        if (adapter instanceof StateAdapter) {
            SavedState  savedState = new SavedState(super.onSaveInstanceState());

            savedState.adapterState = ((StateAdapter) adapter).dispatchSaveInstanceState();

            return savedState;
        } else {
            return super.onSaveInstanceState();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //  Cache references to the dimensions of the widget:
        mWidth  = w;
        mHeight = h;

        // Only an assistant already created by getSizeAssistant is told about the new size.
        if (mSizeAssistant != null) {
            mSizeAssistant.dispatchViewSizeChanged(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // If the controller consumes the event, the list does not scroll on it.
        return (bPullEffectEnabled && mPullController.dispatchTouchEvent(motionEvent)) || super.onTouchEvent(motionEvent);
    }

    /**
     * Any AndroidListAdapter wrapper stays in place with no transitioner; the caller's adapter is
     * not unwrapped.
     */
    public void removeDataSetTransitioner() {
        mDataSetTransitioner = null;

        if (mAdapter instanceof AndroidListAdapter) {
            ((AndroidListAdapter) mAdapter).setTransitioner(null);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With a transitioner set, a plain adapter is wrapped in a new AndroidListAdapter, while
        // an AndroidListAdapter is used as is and given the transitioner. Without a transitioner
        // the adapter is stored and set unchanged.
        if (adapter == null) {
            mAdapter = null;
            super.setAdapter(null);
        } else {
            if (mDataSetTransitioner != null) {
                if (adapter instanceof AndroidListAdapter) {
                    mAdapter = adapter;
                    super.setAdapter(adapter);

                    ((AndroidListAdapter) mAdapter).setTransitioner(mDataSetTransitioner);
                } else {
                    mAdapter = new AndroidListAdapter(adapter, mDataSetTransitioner);
                    super.setAdapter(mAdapter);
                }
            } else {
                mAdapter = adapter;
                super.setAdapter(adapter);
            }

            // Tells the new adapter at once whether the footer currently shows loading.
            dispatchLoadingStatus(isLoadingFooterVisible());
        }
    }

    @Override
    public void setAllowDefaultSelection(boolean bAllowed) {
        bAllowDefaultSelection = bAllowed;
    }

    public void setDataSetTransitioner(DataSetTransitioner transitioner) {
        mDataSetTransitioner = transitioner;

        // Wraps an already-set plain adapter and resets it on the list. A null transitioner clears
        // it on an existing wrapper; with a plain adapter nothing changes.
        if (mDataSetTransitioner != null && mAdapter != null && !(mAdapter instanceof AndroidListAdapter)) {
            mAdapter = new AndroidListAdapter(mAdapter, mDataSetTransitioner);
            super.setAdapter(mAdapter);
        } else if (mAdapter instanceof AndroidListAdapter) {
            ((AndroidListAdapter)mAdapter).setTransitioner(transitioner);
        }
    }

    @Override
    public void setFractionX(float fraction) {
        // Inverse of getFractionX(). With left 10, width 200 and fraction 0.5, the view goes to 110.
        // Before any size is known it is parked at -9999.
        setX(mWidth > 0 ? (getLeft() + (fraction * mWidth)) : OUT_OF_SCREEN_FRACTION);
    }

    @Override
    public void setFractionY(float fraction) {
        setY(mHeight > 0 ? (getTop() + (fraction * mHeight)) : OUT_OF_SCREEN_FRACTION);
    }

    public void setLoadingFooterEnabled(boolean bEnabled) {
        //  If the list view already has an adapter assigned to it, ensure that version is at least KitKat
        //  for proper operation:
        if (mAdapter != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            throw new IllegalStateException("List view already has adapter set. Loading footer must be enabled before adapter is set.");
        }

        if (bEnabled) {
            addLoadingFooter();
        } else {
            removeLoadingFooter();
        }
    }

    public synchronized void setLoadingFooterVisible(boolean bVisible) {
        // Does nothing without footer content or when the visibility already matches, which also
        // keeps loading status from being sent twice.
        if (mLoadingFooterContent != null && (bVisible != isLoadingFooterVisible())) {
            mLoadingFooterContent.setVisibility(bVisible ? View.VISIBLE : View.GONE);

            //  Check if an empty view has been defined.  If so, it must be hidden during loading:
            View        emptyView = getEmptyView();

            //  Check if the list is currently hidden:
            boolean     bVisibleList = getVisibility() == View.VISIBLE;

            //  Showing the loading footer:
            if (bVisible) {
                //  If the list has been hidden prior to the loading footer being visible, set list back to visible:
                if (!bVisibleList) {
                    setVisibility(View.VISIBLE);
                }

                //  If an empty view exists, it needs to be hidden:
                if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }

            //  Hiding the loading footer:
            } else {
                // The empty view returns only when there is no adapter or its count is zero.
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            //  Update the loading status:
            dispatchLoadingStatus(bVisible);
        }
    }

    @Override
    public void setPressed(boolean bPressed) {
        // Each hook fires only on a real change and runs before the superclass update, so
        // isPressed still reports the old state inside it.
        boolean bWasPressed = isPressed();
        if (!bWasPressed && bPressed) {
            onPressed();
        } else if (bWasPressed && !bPressed) {
            onReleased();
        }

        super.setPressed(bPressed);
    }

    @Override
    public void setPullEffectEnabled(boolean bEnabled) {
        if (mPullController == null) {
            mPullController = getPullController();
        }
        // Stores the flag and passes it to the controller in one step.
        mPullController.setEnabled(bPullEffectEnabled = bEnabled);
        
    }

    @Override
    public void setSelected(boolean bSelected) {
        // With default selection disallowed, the call is ignored entirely.
        if (bAllowDefaultSelection) {
            setSelectionState(bSelected);
        }
    }

    @Override
    public void setSelectionState(boolean bSelected) {
        // Goes straight to the superclass, bypassing the gate in setSelected.
        super.setSelected(bSelected);
    }

    public void setSwipeToDeleteEnabled(boolean enabled) {
        bSwipeToDeleteEnabled = enabled;
    }

    /**
     * Adds the adapter's own Parcelable to the list's saved state. CREATOR is the factory
     * Parcelable requires to rebuild it.
     */
    public static class SavedState extends BaseSavedState
    {
        public static final Parcelable.Creator<SavedState>  CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private Parcelable      adapterState = null;

        private SavedState(Parcel parcel) {
            super(parcel);
            // Must be read in the order writeToParcel writes it: superclass state first, then
            // adapter state. The class's loader resolves the adapter state's type.
            adapterState = parcel.readParcelable(AndroidListView.class.getClassLoader());
        }

        public SavedState(Parcelable state) {
            super(state);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(adapterState, flags);
        }
    }
}
