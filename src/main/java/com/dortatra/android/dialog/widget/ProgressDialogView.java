/*
 * Dialog body showing a message with a circular or horizontal progress bar and a progress text, an
 * elapsed-time text or both. The constructor parses style attributes but leaves
 * bSkipLayoutUpdating set, so no children exist until onAttachedToWindow runs updateLayout, which
 * builds them via createProgressView, and applyViewStyle, which styles them. Later type or
 * indicator changes rebuild the children, and restoreLayout copies the stored progress, message
 * and time into the new views. Elapsed time lives in mTime and is advanced by TIME_TICK while
 * mTimeStart is not negative.
 */
package com.dortatra.android.dialog.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortatra.android.dialog.R;
import com.dortatra.android.dialog.internal.view.DialogViewStyler;
import com.dortatra.android.dialog.internal.widget.DialogProgressBar;
import com.dortatra.android.dialog.internal.widget.DialogTextView;
import com.dortatra.android.dialog.view.IProgressDialogView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ProgressDialogView extends FrameLayout implements IProgressDialogView {

    /**
     * Default for mProgressFormat: with the single value 42 it gives "42 %", since %% prints a
     * literal percent sign.
     */
    public static final String DEFAULT_PROGRESS_FORMAT = "%d %%";
    /**
     * Default for mTimeFormat, read as a SimpleDateFormat pattern in UTC, so 65000 ms shows as
     * "01:05"; the minutes wrap after an hour.
     */
    public static final String DEFAULT_TIME_FORMAT     = "mm:ss";

    private final DialogViewStyler STYLER = new DialogViewStyler();
    /**
     * Attribute ids of the body's styleable, collected in the constructor; they are sorted before
     * each obtainStyledAttributes call, as the framework requires, and onApplyStyle depends on
     * that same sorted order.
     */
    protected final List<Integer>  ATTRS = new ArrayList<>();

    /**
     * Values last passed to setProgress, starting as {0}; getProgress returns this same array and
     * restoreLayout re-applies it to rebuilt views.
     */
    private int[]             aProgress;
    /**
     * Elapsed milliseconds last shown; updateTime sets it, resumeTime counts on from it and
     * TIME_TICK derives its next delay from it.
     */
    private long              mTime;
    private CharSequence      mMessage;
    private Context           mContext;
    private Resources         mResources;
    private DialogProgressBar mProgressBar;
    private DialogTextView    mProgressView, mMessageView, mTimeView;
    /**
     * Type and indicator choose the tree createProgressView builds; changing either through the
     * request methods rebuilds the children once attached.
     */
    private ProgressType      mType           = ProgressType.HORIZONTAL;
    private ProgressIndicator mIndicator      = ProgressIndicator.PROGRESS;
    /**
     * With an empty or null pattern only the first value is shown, e.g. {42} gives "42"; otherwise
     * every value goes to String.format, so a pattern can refer to more than one value.
     */
    private ProgressFormatter
                     mProgressFormatter = new ProgressFormatter() {
        @Override
        public CharSequence formatProgress(Integer... progress) {
            return (isTextEmpty(mProgressFormat)) ? Integer.toString(progress[0]) : String.format(
                            mProgressFormat, (Object[]) progress);
        }
    };
    String                   mProgressFormat    = DEFAULT_PROGRESS_FORMAT;
    private TimeFormatter
                     mTimeFormatter     = new TimeFormatter() {
        @Override
        public CharSequence formatTime(long time) {
            // With an empty or null format the time is shown in whole thousands, e.g. 90500 gives
            // "90". Otherwise the format is a SimpleDateFormat pattern of the elapsed time.
            if (isTextEmpty(mTimeFormat)) return Long.toString(time / 1000);
            SimpleDateFormat format = new SimpleDateFormat(mTimeFormat, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(new Date(time));
        }
    };
    String                   mTimeFormat        = DEFAULT_TIME_FORMAT;
    /**
     * True from construction until onAttachedToWindow; while set, updateLayout and applyViewStyle
     * return at once, so style parsing in the constructor only records type and indicator.
     */
    private boolean           bSkipLayoutUpdating;
    /**
     * Style resources that applyViewStyle gives the child views; onParseStyleAttribute may replace
     * each with one from the theme or a style.
     */
    private int               mProgressIndicatorStyle  = R.style.Dialog_Widget_TextView_ProgressIndicator;
    private int               mTimeIndicatorStyle      = R.style.Dialog_Widget_TextView_TimeIndicator;
    private int               mProgressStyle           = R.style.Dialog_Widget_ProgressBar;
    private int               mProgressStyleHorizontal = R.style.Dialog_Widget_ProgressBar_Horizontal;
    private int               mMessageStyle            = R.style.Dialog_Widget_TextView;
    /**
     * Resource last given to dispatchApplyStyle, -1 until then; applyViewStyle re-applies it
     * through STYLER only when it is positive.
     */
    private int               mStyle                   = -1;
    /** Uptime at which the shown time was 0, or -1 while the time is paused. */
    private long              mTimeStart               = -1;
    /**
     * Posted by resumeTime and removed by pauseTime; each run shows the uptime minus mTimeStart.
     */
    private final Runnable    TIME_TICK                = new Runnable() {
        @Override
        public void run() {
            // Runs again at the next whole second of the shown time.
            updateTime(SystemClock.uptimeMillis() - mTimeStart);
            // With mTime 2300 the delay is 700, so the next run lands on 3000.
            postDelayed(this, 1000 - mTime % 1000);
        }
    };

    public ProgressDialogView(Context context) {
        this(context, null);
    }

    public ProgressDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * super gets only context and attrs; defStyle is used as the default style attribute when this
     * view reads its own attributes below.
     */
    public ProgressDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        int[] styleable = R.styleable.Styleable_Widget_Body_ProgressDialog;
        for (int attr : styleable) {
            ATTRS.add(attr);
        }

        aProgress = new int[]{0};
        // Layout is built only once the view gets attached to a window.
        bSkipLayoutUpdating = true;

        mContext = context;
        mResources = mContext.getResources();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        setId(R.id.Dialog_Layout_Body);

        // Parsing here may call requestProgressType or requestProgressIndicator, which only change
        // fields because layout updating is still skipped.
        if (mContext.getTheme() != null) {
            int[] sortedAttrs = STYLER.sortListOfAttrsAsArray(ATTRS);
            TypedArray a = mContext.getTheme().obtainStyledAttributes(attrs, sortedAttrs, defStyle,
                            0);
            if (a != null) {
                onApplyStyle(a, sortedAttrs);
                a.recycle();
            }
        }
    }

    /**
     * Builds a new child tree and assigns fresh message, progress text and progress bar views to
     * the fields; only TIME and PROGRESS_AND_TIME in the horizontal type create a new time view.
     * The caller, updateLayout, puts the returned tree into this view.
     */
    private View createProgressView(ProgressType type, ProgressIndicator indicator,
                                    Context context) {

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        mMessageView = new DialogTextView(context);
        mMessageView.setId(R.id.Dialog_TextView_Message);
        
        mProgressView = new DialogTextView(context);
        mProgressView.setId(R.id.Dialog_TextView_ProgressIndicator);

        switch (type) {
            // A row of the circular bar and then the message. The progress text appears only for
            // PROGRESS, centred with the bar in a RelativeLayout; for any other indicator only the
            // bar is added and no time view is made.
            case CIRCLE:
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);

                mProgressBar = new DialogProgressBar(context);
                mProgressBar.setId(R.id.Dialog_ProgressBar);
                if (indicator == ProgressIndicator.PROGRESS) {

                    RelativeLayout progressIndLayout = new RelativeLayout(context);
                    progressIndLayout.setId(R.id.Dialog_Layout_Loading);

                    RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    RelativeLayout.LayoutParams targetViewLayoutParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    targetViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                    progressIndLayout.addView(mProgressView, targetViewLayoutParams);
                    progressIndLayout.addView(mProgressBar, progressBarLayoutParams);
                    layout.addView(progressIndLayout,
                                    new LinearLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    layout.addView(mProgressBar,
                                    new LinearLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                layout.addView(mMessageView, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            // A column of the message, the indicator texts, then a full-width horizontal bar at
            // the bottom; NONE adds no text row.
            case HORIZONTAL:
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);

                layout.addView(mMessageView,
                                new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));

                switch (indicator) {
                    case PROGRESS:
                        layout.addView(mProgressView,
                                        new LinearLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                        break;
                    case TIME:
                    case PROGRESS_AND_TIME:
                        mTimeView = new DialogTextView(context);
                        mTimeView.setId(R.id.Dialog_TextView_TimeIndicator);
                        if (indicator == ProgressIndicator.TIME) {
                            layout.addView(mTimeView,
                                            new LinearLayout.LayoutParams(
                                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                        } else {
                            LinearLayout progressIndicatorsLayout = new LinearLayout(context);
                            progressIndicatorsLayout.setOrientation(LinearLayout.HORIZONTAL);
                            progressIndicatorsLayout.setGravity(Gravity.CENTER_VERTICAL);
                            progressIndicatorsLayout.setId(R.id.Dialog_Layout_ProgressIndicators);

                            // Both texts get width 0 and weight 1, so each takes half the row, the
                            // progress text aligned left and the time aligned right.
                            LinearLayout.LayoutParams progressViewlayoutParams = new LinearLayout.LayoutParams(
                                            0, ViewGroup.LayoutParams.WRAP_CONTENT);
                            progressViewlayoutParams.weight = 1;
                            mProgressView.setGravity(Gravity.LEFT);
                            LinearLayout.LayoutParams timeViewlayoutParams = new LinearLayout.LayoutParams(
                                            0, ViewGroup.LayoutParams.WRAP_CONTENT);
                            timeViewlayoutParams.weight = 1;
                            mTimeView.setGravity(Gravity.RIGHT);
                            progressIndicatorsLayout.addView(mProgressView, progressViewlayoutParams);
                            progressIndicatorsLayout.addView(mTimeView, timeViewlayoutParams);
                            layout.addView(progressIndicatorsLayout,
                                    new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        break;
                    default:
                        break;
                }

                // Made with the platform horizontal progress bar style attribute, while the circle
                // bar uses the default constructor.
                mProgressBar = new DialogProgressBar(context, null,
                                android.R.attr.progressBarStyleHorizontal);
                mProgressBar.setId(R.id.Dialog_ProgressBar);
                layout.addView(mProgressBar, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            default:
                break;
        }
        return layout;
    }

    /**
     * True for a non-null array with at least one value; setProgress and wrapProgress fall back to
     * 0 otherwise.
     */
    private boolean isProgressValid(int... progress) {
        return progress != null && progress.length > 0;
    }

    /**
     * Null and empty count alike; both formatters use it to pick their plain fallback output.
     */
    final boolean isTextEmpty(CharSequence text) {
        return (text == null || text.length() == 0);
    }

    private boolean isViewAvailable(View view) {
        return (view != null);
    }

    /**
     * Pushes the stored progress, message and time into the views just built, so a rebuild keeps
     * what was shown.
     */
    private void restoreLayout() {
        setProgress(aProgress);
        setMessage(mMessage);
        updateTime(mTime);
    }

    /**
     * Applies the stored style resources to the current child views, and when applyStyler is true
     * also re-applies mStyle to this view; before attachment it does nothing.
     */
    private void applyViewStyle(boolean applyStyler) {
        if (!bSkipLayoutUpdating) {
            switch (mType) {
                case CIRCLE:
                    if (isViewAvailable(mProgressBar)) {
                        mProgressBar.dispatchApplyStyle(mProgressStyle);
                        // The loading wrapper exists only for CIRCLE with PROGRESS; any margins
                        // the style gave the bar are moved to the wrapper, so the spacing
                        // surrounds both the bar and the text centred with it.
                        View loadingLayout = findViewById(R.id.Dialog_Layout_Loading);
                        if (mIndicator == ProgressIndicator.PROGRESS
                                        && isViewAvailable(loadingLayout)) {
                            // Move the progress bar margins onto its wrapping loading layout.
                            ViewGroup.MarginLayoutParams pbParams = ((ViewGroup.MarginLayoutParams) mProgressBar
                                            .getLayoutParams());
                            ViewGroup.MarginLayoutParams loadingParams = ((ViewGroup.MarginLayoutParams) loadingLayout
                                            .getLayoutParams());
                            if (pbParams != null && loadingParams != null) {
                                loadingParams.setMargins(pbParams.leftMargin, pbParams.topMargin,
                                                pbParams.rightMargin, pbParams.bottomMargin);
                                loadingLayout.setLayoutParams(loadingParams);
                                pbParams.setMargins(0, 0, 0, 0);
                                mProgressBar.setLayoutParams(pbParams);
                            }
                        }
                    }
                    break;
                case HORIZONTAL:
                    if (isViewAvailable(mProgressBar)) {
                        // The width is read before styling and written back to the same params
                        // object after, so the style does not change the MATCH_PARENT width set
                        // when the bar was created.
                        ViewGroup.LayoutParams params = mProgressBar.getLayoutParams();
                        int width = params.width;
                        mProgressBar.dispatchApplyStyle(mProgressStyleHorizontal);
                        params.width = width;
                    }
                    break;
                default:
                    break;
            }

            // PROGRESS_AND_TIME falls through to TIME so that both texts are styled; PROGRESS
            // stops after the progress text.
            if (mIndicator != ProgressIndicator.NONE) {
                switch (mIndicator) {
                    case PROGRESS:
                    case PROGRESS_AND_TIME:
                        if (isViewAvailable(mProgressView)) {
                            mProgressView.dispatchApplyStyle(mProgressIndicatorStyle);
                        }
                        if (mIndicator == ProgressIndicator.PROGRESS) break;
                    case TIME:
                        if (isViewAvailable(mTimeView)) mTimeView.dispatchApplyStyle(mTimeIndicatorStyle);
                        break;
                    default:
                        break;
                }
            }

            if (isViewAvailable(mMessageView)) {
                mMessageView.dispatchApplyStyle(mMessageStyle);
            }

            // dispatchApplyStyle passes false because it has already applied its style to this
            // view.
            if (applyStyler && mStyle > 0) {
                STYLER.applyStyle(this, mStyle);
            }
        }
    }

    /**
     * The time is recorded even when no time view exists, so a later rebuild can still show it.
     */
    private void updateTime(long time) {
        mTime = time;
        if (mTimeView != null) {
            mTimeView.setText(mTimeFormatter.formatTime(mTime));
        }
    }

    /**
     * Boxes the values for the formatter's varargs; null or empty input becomes {0}, so the
     * formatter is never handed an empty array.
     */
    private Integer[] wrapProgress(int[] progress) {
        Integer[] wrapped;
        if (isProgressValid(progress)) {
            wrapped = new Integer[progress.length];
            for (int i=0; i<wrapped.length; i++) {
                wrapped[i] = progress[i];
            }
        } else {
            wrapped = new Integer[]{0};
        }
        return wrapped;
    }

    /**
     * Records resid for later restyling, applies it to this view, then reads this view's own
     * attributes from it; those may switch type or indicator, which rebuilds the children once
     * attached, and the children are restyled last.
     */
    @Override
    public void dispatchApplyStyle(int resid) {
        mStyle = resid;
        STYLER.applyStyle(this, resid);
        if (mContext != null && mContext.getTheme() != null) {
            int[] sortedAttrs = STYLER.sortListOfAttrsAsArray(ATTRS);
            TypedArray a = mContext.getTheme().obtainStyledAttributes(resid, sortedAttrs);
            if (a != null) {
                onApplyStyle(a, sortedAttrs);
                a.recycle();
                applyViewStyle(false);
            }
        }
    }

    @Override
    public CharSequence getMessage() {
        return this.mMessage;
    }

    @Override
    public synchronized int[] getProgress() {
        return this.aProgress;
    }

    @Override
    public String getProgressFormat() {
        return mProgressFormat;
    }

    @Override
    public ProgressFormatter getProgressFormatter() {
        return mProgressFormatter;
    }

    @Override
    public ProgressIndicator getProgressIndicator() {
        return mIndicator;
    }

    @Override
    public ProgressType getProgressType() {
        return mType;
    }

    @Override
    public synchronized long getTime() {
        return mTime;
    }

    @Override
    public String getTimeFormat() {
        return mTimeFormat;
    }

    @Override
    public TimeFormatter getTimeFormatter() {
        return mTimeFormatter;
    }

    @Override
    public boolean isVisible() {
        return (getVisibility() == View.VISIBLE);
    }

    /**
     * Passes every attribute present in the given array to
     * {@link #onParseStyleAttribute(TypedArray, int, int)}.
     */
    protected void onApplyStyle(TypedArray a, int[] sortedAttrs) {
        for (int i = 0, count = a.getIndexCount(); i < count; i++) {
            int index = a.getIndex(i);
            // a.getIndex(i) is a position in the array passed to obtainStyledAttributes, not an
            // attribute id. Indexing sortedAttrs maps it back to the id, so sortedAttrs must be that
            // same sorted array.
            int attr = sortedAttrs[index];
            onParseStyleAttribute(a, index, attr);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bSkipLayoutUpdating = false;
        updateLayout(false);
        applyViewStyle(true);
    }

    /**
     * animate is not used here; the old child is simply swapped for the new one.
     */
    protected void onChangeViews(View oldView, View newView, boolean animate) {
        removeView(oldView);
        addView(newView);
    }

    /**
     * Only attributes present in the TypedArray arrive here. Type and indicator are stored as enum
     * ordinals, so the integer must be a valid index into values(), and a change goes through the
     * request methods. getString may give null, which the formatters treat as empty.
     */
    protected void onParseStyleAttribute(TypedArray a, int index, int attr) {
        switch (attr) {
            case android.R.attr.progressBarStyle:
                mProgressStyle = a.getResourceId(index, mProgressStyle);
                break;
            case android.R.attr.progressBarStyleHorizontal:
                mProgressStyleHorizontal = a.getResourceId(index, mProgressStyleHorizontal);
                break;
            default:
                if (attr == R.attr.dialogProgressType) {
                    int type = a.getInteger(index, mType.ordinal());
                    ProgressType newType = ProgressType.values()[type];
                    if (newType != mType) {
                        requestProgressType(newType);
                    }
                } else if (attr == R.attr.dialogProgressIndicator) {
                    int indicator = a.getInteger(index, mIndicator.ordinal());
                    ProgressIndicator newIndicator = ProgressIndicator.values()[indicator];
                    if (newIndicator != mIndicator) {
                        requestProgressIndicator(newIndicator);
                    }
                } else if (attr == R.attr.dialogProgressIndicatorStyle) {
                    mProgressIndicatorStyle = a.getResourceId(index, mProgressIndicatorStyle);
                } else if (attr == R.attr.dialogProgressFormat) {
                    mProgressFormat = a.getString(index);
                } else if (attr == R.attr.dialogTimeIndicatorStyle) {
                    mTimeIndicatorStyle = a.getResourceId(index, mTimeIndicatorStyle);
                } else if (attr == R.attr.dialogTimeFormat) {
                    mTimeFormat = a.getString(index);
                } else if (attr == R.attr.dialogMessageStyle) {
                    mMessageStyle = a.getResourceId(index, mMessageStyle);
                }
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public synchronized void pauseTime() {
        if (mTimeStart >= 0) {
            removeCallbacks(TIME_TICK);
            updateTime(SystemClock.uptimeMillis() - mTimeStart);
            mTimeStart = -1;
        }
    }

    @Override
    public void requestProgressIndicator(ProgressIndicator indicator) {
        requestProgressIndicator(indicator, false);
    }

    @Override
    public void requestProgressIndicator(ProgressIndicator indicator, boolean animate) {
        if (mIndicator != indicator) {
            mIndicator = indicator;
            updateLayout(animate);
            applyViewStyle(true);
        }
    }

    @Override
    public void requestProgressType(ProgressType type) {
        requestProgressType(type, false);
    }

    @Override
    public void requestProgressType(ProgressType type, boolean animate) {
        if (mType != type) {
            mType = type;
            updateLayout(animate);
            applyViewStyle(true);
        }
    }

    @Override
    public synchronized void resumeTime() {
        // The time runs on from where it was paused, updated every second.
        if (mTimeStart < 0) {
            // Paused at 5000 ms and resumed at uptime 20000 gives a start of 15000, so the next
            // tick shows 5000 and counts on.
            mTimeStart = SystemClock.uptimeMillis() - mTime;
            post(TIME_TICK);
        }
    }

    @Override
    public void setMessage(int resid) {
        setMessage(mResources.getText(resid));
    }
    @Override
    public void setMessage(CharSequence message) {
        mMessage = message;
        if (isViewAvailable(mMessageView)) {
            mMessageView.setText(mMessage);
        }
    }

    @Override
    public synchronized void setProgress(int... progress) {
        aProgress = progress;
        setProgressText(mProgressFormatter.formatProgress(wrapProgress(progress)));
        if (isViewAvailable(mProgressBar)) {
            mProgressBar.setProgress(isProgressValid(progress) ? progress[0] : 0);
        }
    }

    @Override
    public void setProgressFormat(int resid) {
        setProgressFormat(mResources.getString(resid));
    }

    @Override
    public void setProgressFormat(String pattern) {
        // Re-runs setProgress with the stored values so the shown text uses the new pattern at
        // once.
        mProgressFormat = pattern;
        setProgress(aProgress);
    }

    @Override
    public void setProgressFormatter(ProgressFormatter formatter) {
        // A null formatter is ignored and the current one kept.
        if (formatter != null) {
            mProgressFormatter = formatter;
            setProgress(aProgress);
        }
    }

    @Override
    public synchronized void setProgressText(CharSequence text) {
        if (isViewAvailable(mProgressView)) {
            mProgressView.setText(text);
        }
    }

    @Override
    public void setTimeFormat(int resid) {
        setTimeFormat(mResources.getString(resid));
    }

    @Override
    public void setTimeFormat(String pattern) {
        // Re-shows the stored time with the new pattern.
        mTimeFormat = pattern;
        updateTime(mTime);
    }

    @Override
    public void setTimeFormatter(TimeFormatter formatter) {
        if (formatter != null) {
            mTimeFormatter = formatter;
            updateTime(mTime);
        }
    }

    /**
     * Rebuilds the progress layout for the current type and indicator and
     * replaces the current child with it.
     */
    protected void updateLayout(boolean animate) {
        // Skipped before attachment; onAttachedToWindow calls it again once the flag is cleared.
        // The child at index 0 is taken as the only child and replaced.
        if (!bSkipLayoutUpdating) {
            View progressView = createProgressView(mType, mIndicator, mContext);
            if (getChildCount() > 0) {
                onChangeViews(getChildAt(0), progressView, animate);
            } else {
                addView(progressView);
            }
            restoreLayout();
        }
    }

}
