/*
 * Builds a horizontal search bar in code: an edit field with a clear button laid over its right
 * end, inside a RelativeLayout that takes the spare width, then a search button. XML attributes
 * can name style resources that restyle the search button, the edit field and, through the edit
 * style, the clear button, all before the clear button's width is measured. Typing shows or hides
 * the clear button and shifts the text padding. Searches reach OnSearchListener from the search
 * button or the keyboard's search action, while text-change callbacks wait until the view is
 * attached. Visibility toggles plainly or animated, and saved state keeps text and visibility.
 */
package com.dortatra.android.widget.feature;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortatra.android.widget.R;

public class SearchView extends LinearLayout implements View.OnClickListener {

    

    // Constructors
    public SearchView(Context context) {
        // Passing null attrs skips the style block in the next constructor, so every child keeps
        // its default style.
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // mResources stays null for a null context; setDropShadow(int) and setSearchIcon(int) read
        // it to load drawables.
        mResources = (mContext != null ? mContext.getResources() : null);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        
        /*
        Create the clear button (imagebutton)
        */
        mButtonClear = new ImageButton( mContext, null, android.R.attr.imageButtonStyle);
        // RelativeLayout params because the clear button lives in the RelativeLayout below, pinned
        // to its right edge and centred vertically so it sits over the end of the edit field.
        RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParamsButton.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mButtonClear.setLayoutParams(layoutParamsButton);
        // Both buttons route clicks to this view's onClick, which tells them apart by identity.
        mButtonClear.setOnClickListener(this); 
        // Starts gone because the field starts empty; SearchEditText.onTextChanged shows it once
        // text appears.
        mButtonClear.setVisibility(GONE);    
        
        /*
        Create the search edit view (edittext)
        */
        mEditSearch = new SearchEditText( mContext, null, android.R.attr.editTextStyle);
        // The edit field fills the container's width, so the clear button overlaps it;
        // invalidateTextPadding adds the clear button's width as right padding to keep text from
        // running under it.
        RelativeLayout.LayoutParams layoutParamsEdit = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParamsEdit.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);        
        mEditSearch.setLayoutParams(layoutParamsEdit);
        mEditSearch.setSingleLine(true);
        
        /*
        Create a relative layout to house the search edit view and the clear button
        */
        RelativeLayout layoutContainer = new RelativeLayout(mContext);
        // Width 0 with weight 1 lets LinearLayout give the container all the width left after the
        // search button is measured.
        LayoutParams layoutParamsRelativeview = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParamsRelativeview.weight = 1F;
        layoutContainer.setLayoutParams(layoutParamsRelativeview);
        layoutContainer.addView(mEditSearch);
        layoutContainer.addView(mButtonClear);
        
        /*
        Create the search button (imagebutton)
        */
        mButtonSearch = new ImageButton( mContext, null, android.R.attr.imageButtonStyle);
        mButtonSearch.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mButtonSearch.setOnClickListener(this);
        
        
        // Adding order decides placement: the edit container on the left, the search button at the
        // right end.
        addView(layoutContainer);
        addView(mButtonSearch);

                
        
        /*
        Check for a style attributeset
        */
        if ( attrs != null ) {
            // getIndexCount and getIndex visit only attributes that are actually set, and the
            // switch ignores any index it does not name.
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.And_Widget_SearchView);
            if ( a != null ) {

                final int N = a.getIndexCount();
                for ( int i = 0; i < N; ++i) {
                    int attr = a.getIndex(i);
                    switch (attr) {                
                        case R.styleable.And_Widget_SearchView_android_buttonStyle:
                            // -1 marks a value that is no resource reference, and such a value is
                            // skipped.
                            int styleButtonRes = a.getResourceId(attr, -1);
                            if( styleButtonRes != -1 ) {
                                // The same style resource is read twice: here for the Button
                                // attributes such as src, and inside performButtonStyling for
                                // background, padding and margins.
                                mButtonSearch = performButtonStyling( mButtonSearch, mContext.obtainStyledAttributes(styleButtonRes, R.styleable.And_Widget_SearchView_Button), styleButtonRes);
                            }
                            break;
                        case R.styleable.And_Widget_SearchView_android_editTextStyle:
                            int editStyleRes = a.getResourceId(attr, -1);
                            if( editStyleRes != -1 ) {
                                // Besides the edit field, this style may carry its own buttonStyle
                                // that restyles the clear button.
                                performEditStyling( mContext.obtainStyledAttributes(editStyleRes, R.styleable.And_Widget_SearchView_Edit), editStyleRes);
                            }
                            break;
                    }                    
                }
                
                // Returns the TypedArray to the framework; it must not be read after this.
                a.recycle();
            }
        }
        
        // Measured with UNSPECIFIED specs to get each child's natural size from its styled content
        // before any layout pass.
        mButtonClear.measure(MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED) );
        mEditSearch.measure(MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED) );
        
        // If the clear button is taller than the field, the field's height is raised to match so
        // the overlaid button fits; for example a 40px field and a 48px button give the field a
        // fixed height of 48px.
        if( mEditSearch.getMeasuredHeight() < mButtonClear.getMeasuredHeight() ) {
            final ViewGroup.LayoutParams layoutParams = mEditSearch.getLayoutParams();
            if( layoutParams != null ) {
                layoutParams.height = mButtonClear.getMeasuredHeight();
            }
        }
        // Read after all styling, so a styled image or padding counts; invalidateTextPadding adds
        // this width to the right padding.
        mButtonClearWidth = mButtonClear.getMeasuredWidth(); 
        
    }

    // Public methods
    public void clearSearchText() {
        // Goes through onTextChanged, which hides the clear button and, once attached, calls
        // onSearchTextCleared.
        mEditSearch.setText("");
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
    
    public EditText getEditSearch() {
        return mEditSearch;
    }
    
    public Editable getSearchEditable() {
        // Returns the live Editable, so edits made to it change the field.
        return mEditSearch.getText();
    }
    
    public CharSequence getSearchHint() {
        return mEditSearch.getHint();
    }
    
    public String getSearchText() {
        // Returns a String copy of the text, or null if the field has no text object.
        return (mEditSearch.getText() != null ? mEditSearch.getText().toString() : null);
    }
    
    public boolean hide() {
        boolean bHidden = false;
        // isShown is true only if this view and every ancestor are visible and the view is in a
        // window, so hide does nothing under a hidden parent; the result tells whether this call
        // changed the visibility.
        if ( isShown() ) {
            setVisibility(GONE);
            bHidden = true;
            
        // Hide the keyboard
            hideSoftKeyboard();
        }
        return bHidden;
    }
    
    public boolean hideAnimated() {
        boolean bHidden = false;
        // Without a hide animation nothing happens and false is returned; with one, visibility is
        // not changed here, because HideAnimationListener sets GONE when the animation ends.
        if(mAnimHide != null) {
            bHidden = true;
            startAnimation(mAnimHide);
            
        // Hide the keyboard
            hideSoftKeyboard();
        }
        return bHidden;
    }

    public boolean hideSoftKeyboard() {
        boolean bHidden = false;
        // Uses the edit field's window token; returns true once the request is sent, whether or
        // not a keyboard was showing.
        if(mEditSearch != null && getContext() != null) {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
            bHidden = true; 
        }
        return bHidden;
    }
    
    @Override
    protected void onAttachedToWindow() {
        // This prevents the OnSearchListener from firing during the initialization of the view
        super.onAttachedToWindow();
        // Read by SearchEditText.onTextChanged; text that styling sets in the constructor, such as
        // android:text, changes the field before this point and so reaches no listener.
        bAttachedToWindow = true;
        
        // Set the editor event listener to catch the action search button
        mEditSearch.setOnEditorActionListener(new EditorListener());
    }
    
    @Override
    public void onClick(View clickedView) {
        // Compared by identity with the two buttons; clicks from any other view are ignored.
        if ( clickedView == mButtonClear ) {
            clearSearchText();
        }
        else if ( clickedView == mButtonSearch ) {
            performSearch();
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // States not written by this class go straight to the superclass.
        if ( !( state instanceof SavedState ) ) {
            super.onRestoreInstanceState(state);
        }
        else {
            SavedState ss = (SavedState) state;
            // The wrapped superclass state is handed back before this class's own fields are
            // applied.
            super.onRestoreInstanceState(ss.getSuperState());
            
            // An empty saved text is skipped, so restoring never clears text already in the field.
            if ( ss.searchText != null && ss.searchText.length() > 0 ) {
                mEditSearch.setText(ss.searchText);
            }       
            
            // Only shows: a saved false does not hide a view that is currently visible.
            if ( ss.visible ) {
                show();
            }
        }
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        // Create a child save state
        SavedState ssChild = new SavedState(super.onSaveInstanceState());

        // Save the text contents of the search box
        ssChild.searchText = (mEditSearch.getText() != null ? mEditSearch.getText().toString() : "");
        
        // Save the visibility state of the view
        ssChild.visible = isShown();
        
        return ssChild;
    }
    
    public boolean requestSearchFocus() {        
        // Short-circuits: the keyboard is requested only if focus was granted, and false comes
        // back if either step fails.
        return ( mEditSearch.requestFocus() && showSoftKeyboard() );
    }
    
    public void setDropShadow(int dropShadowRes) {
        mDropShadowRes = dropShadowRes;
        // Resource id 0 means no drop shadow; the drawable overload then resets the id as well.
        if( mDropShadowRes == 0 ) {
            setDropShadow(null);
        }
        else {
            // Loads through the Resources taken in the constructor.
            setDropShadow(mResources.getDrawable(mDropShadowRes));
        }
    }
    
    public void setDropShadow(Drawable dropShadow) {
        mDropShadow = dropShadow;
        // Keeps the stored id at 0 whenever there is no drawable.
        if( mDropShadow == null ) {
            mDropShadowRes = 0;
        }
    }
    
    public void setHideAnimation( int resourceAnimResId ) {
        // 0 clears the animation; an id equal to the one already loaded is skipped, so two calls
        // with the same id load the animation once.
        if( resourceAnimResId == 0 ) {
            setHideAnimation((Animation)null);
        }
        else if ( mAnimHideRes != resourceAnimResId ) {
            // The id is stored before loading so the Animation overload below keeps it.
            mAnimHideRes = resourceAnimResId;
            
            setHideAnimation( AnimationUtils.loadAnimation(mContext, mAnimHideRes) );
        }
    }
    
    public void setHideAnimation( Animation animHide ) {
        mAnimHide = animHide;

        if ( mAnimHide == null ) {
            mAnimHideRes = 0;
        }
        else {
            // An Animation holds one listener, so HIDE_LISTENER replaces any set earlier; callers
            // get the callbacks through setOnHideAnimationListener instead.
            mAnimHide.setAnimationListener(HIDE_LISTENER);
        }
    }
    
    public void setOnHideAnimationListener( Animation.AnimationListener animListener )  {
        // Package-visible so HideAnimationListener can read it on each callback; may be null.
        iAnimHideListener = animListener;
    }

    public void setOnSearchListener(OnSearchListener searchListener) {
        iSearchListener = searchListener;
    }
    
    public void setSearchHint(int hintResId) {
        mEditSearch.setHint( hintResId );
    }
    
    public void setSearchHint(CharSequence hint) {
        mEditSearch.setHint(hint);
    }
    
    public void setShowAnimation( int resourceAnimResId ) {
        // Same rules as setHideAnimation(int): 0 clears, and a repeated id is not reloaded.
        if( resourceAnimResId == 0 ) {
            setShowAnimation((Animation)null);
        }
        else if ( mAnimShowRes != resourceAnimResId ) {
            mAnimShowRes = resourceAnimResId;
            
            setShowAnimation( AnimationUtils.loadAnimation(mContext, mAnimShowRes) );
        }        
    }
    
    public void setShowAnimation( Animation animShow ) {
        mAnimShow = animShow;
        
        // The show animation gets no listener of its own; showAnimated makes the view visible
        // before starting it.
        if ( mAnimShow == null ) {
            mAnimShowRes = 0;
        }
    }
    
    public void setShowClearButtonDivider( boolean showDivider ) {
        // Only stored; showClearButtonDivider() reports it back.
        bShowClearButtonDivider = showDivider;
    }
    
    public boolean show() {
        boolean bShown = false;
        // Driven by isShown, so a view under a hidden ancestor is still set VISIBLE and true is
        // returned.
        if ( !isShown() ) {
            setVisibility(VISIBLE);
            bShown = true;
        }
        return bShown;
    }
    
    public boolean showAnimated() {
        boolean bShown = false;
        if ( mAnimShow != null ) {
            // Made visible before the animation starts so it is drawn while animating; returns
            // false and changes nothing when no show animation is set.
            setVisibility(VISIBLE);
            startAnimation(mAnimShow);
            bShown = true;
        }
        return bShown;
    }
    
    public boolean showClearButtonDivider() {
        return bShowClearButtonDivider;
    }

    public boolean showSoftKeyboard() {        
        boolean bShown = false;
        if(mEditSearch != null && getContext() != null) {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 requests the keyboard for the edit field; true means only that the request
            // was sent.
            imm.showSoftInput(mEditSearch, 0);
            bShown = true;
        }
        return bShown;
    }
    
    public boolean toggleVisibility() {
        boolean bShowing = false;
        
        // Returns true when the show branch ran, whether or not show() changed anything.
        if ( isShown() ) {
            hide();
        }
        else {
            show();
            bShowing = true;
        }
        
        return bShowing;
    }
    
    public boolean toggleVisibilityAnimated() {
        boolean bShowing = false;
        
        // Same choice as toggleVisibility; the animated calls do nothing without an animation, yet
        // the return value still follows the branch taken.
        if ( isShown() ) {
            hideAnimated();
        }
        else {
            showAnimated();
            bShowing = true;
        }
        
        return bShowing;
    }
    
    // Private methods
    private boolean hideClearButton() {
        boolean clearButtonHidden = false;
        // Returns true only if the button was not already gone; onTextChanged ignores this result
        // and recomputes padding anyway.
        if ( mButtonClear.getVisibility() != GONE ) {
            mButtonClear.setVisibility(GONE);
            clearButtonHidden = true;
        }
        return clearButtonHidden;
    }

    private ImageButton performButtonStyling( ImageButton buttonView, TypedArray a, int styleResId ) {
      
        // performViewStyling hands back the view it was given, so buttonReturn is buttonView
        // itself with background, padding and margins applied; src is then read from the Button
        // styleable.
        ImageButton buttonReturn = (ImageButton)performViewStyling( buttonView, mContext.obtainStyledAttributes( styleResId, R.styleable.And_Widget_SearchView_View ) );
        
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {                
                case R.styleable.And_Widget_SearchView_Button_android_src:
                    // 0 as the default clears the image if the value is no resource.
                    buttonReturn.setImageResource( a.getResourceId(attr, 0) );
                    break;
            }            
        }
        
        return buttonReturn;
    
    }
    
    private void performEditStyling( TypedArray a, int styleResId ) {
        
        // performViewStyling returns the same object, so mEditSearch stays the same field; padding
        // set there goes through SearchEditText.setPadding and becomes the base for the icon and
        // clear-button padding.
        mEditSearch = (SearchEditText)performViewStyling( mEditSearch, mContext.obtainStyledAttributes( styleResId, R.styleable.And_Widget_SearchView_View ) );
        
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {                
                case R.styleable.And_Widget_SearchView_Edit_android_textSize:
                    // getDimensionPixelSize already converts to pixels, so the size is set in px
                    // units: 16sp at a font scale of 2 arrives as 32 and is set as 32px.
                    mEditSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(attr, 0));
                    break;
                case R.styleable.And_Widget_SearchView_Edit_android_textStyle:
                    // The textStyle flags, such as bold or italic, are applied as the style of the
                    // default typeface.
                    mEditSearch.setTypeface(Typeface.DEFAULT, a.getInt(attr, Typeface.NORMAL));                    
                    break;
                case R.styleable.And_Widget_SearchView_Edit_android_textColor:
                    mEditSearch.setTextColor(a.getColorStateList(attr));                
                    break;
                case R.styleable.And_Widget_SearchView_Edit_android_textColorHint:
                    mEditSearch.setHintTextColor(a.getColorStateList(attr));
                    break;
                case R.styleable.And_Widget_SearchView_Edit_android_text:
                    // Setting text here runs onTextChanged before the view is attached, so the
                    // clear button appears but no listener is called.
                    mEditSearch.setText(a.getString(attr));
                    break;
                case R.styleable.And_Widget_SearchView_Edit_android_hint:
                    mEditSearch.setHint(a.getString(attr));
                    break;
                case R.styleable.And_Widget_SearchView_Edit_android_drawablePadding:
                    // Defaults to the current icon gap; setSearchIconPadding recomputes the text
                    // padding at once.
                    mEditSearch.setSearchIconPadding( a.getDimensionPixelSize(attr, mEditSearch.mIconSearchPadding) );
                    break;
                case R.styleable.And_Widget_SearchView_Edit_android_inputType:
                    mEditSearch.setInputType( a.getInt(attr, InputType.TYPE_CLASS_TEXT) );
                    break;
                case R.styleable.And_Widget_SearchView_Edit_android_imeOptions:
                    mEditSearch.setImeOptions( a.getInt(attr, EditorInfo.IME_ACTION_SEARCH) );
                    break;
                case R.styleable.And_Widget_SearchView_Edit_android_icon:
                    // -1 marks a value that is no resource reference, which leaves the icon
                    // unchanged.
                    int iconResId = a.getResourceId(attr, -1);
                    if( iconResId != -1 ) {
                        mEditSearch.setSearchIcon(iconResId);
                    }
                    break;
                case R.styleable.And_Widget_SearchView_Edit_android_buttonStyle:
                    int styleButtonResId = a.getResourceId(attr, -1);
                    if( styleButtonResId != -1 ) {
                        // Styles the clear button from a style nested in the edit style; this runs
                        // before the constructor measures the clear button, so its styled width is
                        // the one stored.
                        mButtonClear = performButtonStyling( mButtonClear, mContext.obtainStyledAttributes( styleButtonResId, R.styleable.And_Widget_SearchView_Button ), styleButtonResId );
                    }
                    break;
            }
        }
        
        a.recycle();        
    }
    
    private void performSearch() {
        // Nothing happens for empty text or with no listener; the listener receives the live
        // Editable rather than a copy.
        if ( mEditSearch.getText() != null && mEditSearch.getText().length() > 0 && iSearchListener != null ) {
            iSearchListener.onSearch( mEditSearch.getText() );
        }
    }
    
    private View performViewStyling( View viewStyled, TypedArray a ) {
        
        // Both rectangles start at zero, so every side a style leaves out becomes 0 padding or
        // margin, replacing what the view had before; when padding and a single side are both set,
        // the one read later in the loop wins.
        Rect rectPadding = new Rect();
        Rect rectMargin = new Rect();
        int dimension;
        
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.And_Widget_SearchView_View_android_background:
                    viewStyled.setBackgroundResource( a.getResourceId(attr, 0) );
                    break;
                case R.styleable.And_Widget_SearchView_View_android_padding:
                    dimension = a.getDimensionPixelSize(attr, 0);
                    rectPadding.set( dimension, dimension, dimension, dimension );
                    break;
                case R.styleable.And_Widget_SearchView_View_android_paddingLeft:
                    rectPadding.left = a.getDimensionPixelSize(attr, 0);
                    break;
                case R.styleable.And_Widget_SearchView_View_android_paddingTop:
                    rectPadding.top = a.getDimensionPixelSize(attr, 0);
                    break;
                case R.styleable.And_Widget_SearchView_View_android_paddingRight:
                    rectPadding.right = a.getDimensionPixelSize(attr, 0);
                    break;
                case R.styleable.And_Widget_SearchView_View_android_paddingBottom:
                    rectPadding.bottom = a.getDimensionPixelSize(attr, 0);
                    break;
                case R.styleable.And_Widget_SearchView_View_android_layout_margin:
                    dimension = a.getDimensionPixelSize(attr, 0);
                    rectMargin.set( dimension, dimension, dimension, dimension );
                    break;
                case R.styleable.And_Widget_SearchView_View_android_layout_marginLeft:
                    rectMargin.left = a.getDimensionPixelSize(attr, 0);
                    break;
                case R.styleable.And_Widget_SearchView_View_android_layout_marginTop:
                    rectMargin.top = a.getDimensionPixelSize(attr, 0);
                    break;
                case R.styleable.And_Widget_SearchView_View_android_layout_marginRight:
                    rectMargin.right = a.getDimensionPixelSize(attr, 0);
                    break;
                case R.styleable.And_Widget_SearchView_View_android_layout_marginBottom:
                    rectMargin.bottom = a.getDimensionPixelSize(attr, 0);
                    break;
            }
        }
        
        // For SearchEditText this runs its setPadding override, which records the new left and
        // right as the base padding.
        viewStyled.setPadding(rectPadding.left, rectPadding.top, rectPadding.right, rectPadding.bottom);
        
        // Both children carry RelativeLayout or LinearLayout params, each a MarginLayoutParams, so
        // the cast holds for the views styled here.
        final MarginLayoutParams layoutParamsMargin = (MarginLayoutParams)viewStyled.getLayoutParams();
        if( layoutParamsMargin != null ) {
            layoutParamsMargin.leftMargin = rectMargin.left;
            layoutParamsMargin.topMargin = rectMargin.top;
            layoutParamsMargin.rightMargin = rectMargin.right;
            layoutParamsMargin.bottomMargin = rectMargin.bottom;
        } 

        return viewStyled;
    }
    
    private boolean showClearButton() {
        boolean clearButtonShown = false;
        // Returns true only when the button was not already visible, so onTextChanged recomputes
        // padding only on the first character; typing a second letter returns false.
        if ( mButtonClear.getVisibility() != VISIBLE ) {
            mButtonClear.setVisibility(VISIBLE);
            clearButtonShown = true;
        }
        return clearButtonShown;
    }
    
    // Variables
    Animation.AnimationListener iAnimHideListener;
    /**
     * Receives search and text-change events; while null they are dropped.
     */
    private OnSearchListener iSearchListener;
    
    private Animation mAnimHide;
    /**
     * Id of the loaded hide animation, 0 when cleared; lets setHideAnimation(int) skip reloading
     * the same resource.
     */
    private int mAnimHideRes;
    private Animation mAnimShow;
    private int mAnimShowRes;
    /**
     * Natural width of the clear button measured in the constructor; added to the edit field's
     * right padding when the search icon is not drawn.
     */
    private int mButtonClearWidth = 0;
    private ImageButton mButtonClear;
    private ImageButton mButtonSearch;
    private Context mContext;

    /**
     * Holds the text; its onTextChanged drives clear-button visibility and the listener callbacks.
     */
    private SearchEditText mEditSearch;
    private Drawable mDivider;
    private int mDividerRes;
    private Drawable mDividerClearButton;
    private int mDividerClearButtonRes;
    private Drawable mDropShadow;
    /**
     * Resource id behind mDropShadow, 0 when none.
     */
    private int mDropShadowRes;
    private Resources mResources;
    
    /**
     * Defaults to true and is only read back by showClearButtonDivider().
     */
    private boolean bShowClearButtonDivider = true;
    
    /**
     * Set on attach and read by onTextChanged to hold back listener callbacks during construction
     * and styling.
     */
    private boolean bAttachedToWindow = false;
    
    // Hides the view once the hide animation ends
    private final Animation.AnimationListener HIDE_LISTENER = new HideAnimationListener(this);
    
    // Inner classes
    private class EditorListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean bProcessed = false;
            // Only the search action is handled and reported as consumed; other actions return
            // false so the framework applies its default handling.
            switch ( actionId ) {
                case EditorInfo.IME_ACTION_SEARCH:
                    performSearch();
                    bProcessed = true;
                    break;
            }
            
            return bProcessed;
        }
    }
    
    private class SearchEditText extends EditText {

        // Constructors
       public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        // Protected methods
        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);            
            // The icon is drawn over the text, only while an icon is set and the field is empty.
            if ( shouldDrawSearchIcon() ) {
                int heightImage = mIconSearch.getIntrinsicHeight();
                int widthImage = mIconSearch.getIntrinsicWidth();
                // x is the view's left edge plus the base left padding plus the icon gap; y
                // centres the icon, so a height of 48 and an icon 24 tall give an offset of 12
                // below getTop().
                int left = getLeft() + mOriginalPaddingLeft + mIconSearchPadding;
                int top = getTop() + ((getHeight() - heightImage) / 2);
                mIconSearch.setBounds(left, top, left + widthImage, top + heightImage);
                mIconSearch.draw(canvas);
            }
        }
       
        @Override
        protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            // Non-empty text makes sure the clear button is visible.
            if ( text != null && text.length() > 0 ) {
                // Show the clear button
                if ( showClearButton() ) {
                    invalidateTextPadding(); // Text padding only needs to be changed if a change in the clear button's visibility had to be made
                }
                
                // Text-change callbacks are held back until the view has been attached.
                if ( bAttachedToWindow && iSearchListener != null ) {
                    iSearchListener.onSearchTextChanged(text);
                }
            }
            else {
                // Hide the clear button
                hideClearButton();
                // Recomputed each time the text is empty, since an empty field brings the search
                // icon back and needs the icon's left padding.
                invalidateTextPadding();
                
                if ( bAttachedToWindow && iSearchListener != null ) {
                    iSearchListener.onSearchTextCleared();
                }
            }
        }
        
        @Override
        public void setPadding(int left, int top, int right, int bottom) {
            super.setPadding(left, top, right, bottom);
            // Records the caller's padding as the base; invalidateTextPadding calls
            // super.setPadding directly, so its computed values never overwrite this base.
            mOriginalPaddingLeft = getPaddingLeft();
            mOriginalPaddingRight = getPaddingRight();
        }
        
        // Private methods
        private void invalidateTextPadding() {
            // Empty field with an icon: left = base left + icon gap + icon width, e.g. 10 + 4 + 24
            // = 38, and right = base right. Otherwise left = base left and right = base right +
            // clear button width, e.g. 10 + 48 = 58.
            if ( shouldDrawSearchIcon() ) {
                super.setPadding(mOriginalPaddingLeft + mIconSearchPadding + mIconSearch.getIntrinsicWidth(), getPaddingTop(), mOriginalPaddingRight, getPaddingBottom());
            }
            else {
                super.setPadding(mOriginalPaddingLeft, getPaddingTop(), mOriginalPaddingRight + mButtonClearWidth, getPaddingBottom());                            
            }
        }
        
        private void setSearchIcon(int resId) {
            // 0 clears the icon; an id already loaded is not reloaded.
            if ( resId == 0 ) {
                setSearchIcon(null);
            }
            else if ( mIconSearchRes != resId ) {
                mIconSearchRes = resId;
                // Loaded through the outer view's Resources.
                setSearchIcon(mResources.getDrawable(mIconSearchRes));
            }
        }

        private void setSearchIcon(Drawable drawableSearchIcon) {
            this.mIconSearch = drawableSearchIcon;
            bDrawSearchIcon = (drawableSearchIcon != null);
            
            // Padding follows at once, so the text moves clear of a new icon or back when it is
            // removed.
            invalidateTextPadding();
        }
        
        private void setSearchIconPadding(int paddingLeftToIconSearch) {
            // Gap between the base left padding and the icon; it also pushes the text right while
            // the icon shows.
            mIconSearchPadding = paddingLeftToIconSearch;
            invalidateTextPadding(); 
        }
        
        private boolean shouldDrawSearchIcon() {
            // Recomputed from the current text on every call, so the icon disappears as soon as a
            // character is typed.
            bDrawSearchIcon = (mIconSearch != null && (getText() == null || getText().length() == 0) );
            return bDrawSearchIcon;
        }
        
        // Variables
        private Drawable mIconSearch;
        /**
         * Id of the loaded icon, used to skip reloading the same resource.
         */
        private int mIconSearchRes;
        
        private int mIconSearchPadding = 0;
        
        /**
         * Padding last set through setPadding, kept apart from the icon and clear-button extras
         * that invalidateTextPadding adds.
         */
        private int mOriginalPaddingLeft;
        private int mOriginalPaddingRight;
        
        private boolean bDrawSearchIcon = false;
        private boolean bIsCurrentPaddingOriginal = true;
    }
    
    static class SavedState extends BaseSavedState {
        /**
         * Parcelable requires this static CREATOR to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        // Variables
        private String searchText = "";
        private boolean visible = false;
        
        // Constructors
        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Fields are read in the order writeToParcel writes them: text first, then visibility
            // as 1 or 0.
            searchText = in.readString();
            visible = (in.readInt() == 1);
        }
        
        // Public methods
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(searchText);
            // The boolean is stored as an int: 1 for visible, 0 otherwise.
            out.writeInt(visible ? 1: 0);
        }
    }
    
    /**
     * onSearch gets the live Editable and fires only for non-empty text. The other two fire on
     * each text change after attach, onSearchTextCleared when the text becomes empty.
     */
    public interface OnSearchListener {
        public void onSearch( Editable query );
        public void onSearchTextChanged( CharSequence text );
        public void onSearchTextCleared();
    }
}
