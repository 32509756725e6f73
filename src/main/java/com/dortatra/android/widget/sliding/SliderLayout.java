package com.dortatra.android.widget.sliding;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dortatra.android.widget.R;
import com.dortatra.android.widget.manage.ParallaxTransformer;

/**
 * A slider layout whose slider view can be dragged horizontally to reveal 
 * the child view residing on the left and/or right side, depending on the 
 * current sliding direction.
 * 
 * <p>The slider view can cast a shadow on its left and right edge and the 
 * revealed child views can be parallaxed while the slider slides.
 */
public class SliderLayout extends SimpleSliderLayout {
	
	private static final String TAG = SliderLayout.class.getSimpleName();

    // Shadow drawables for different slider sliding directions.
    private int mLeftShadowRes;
    private int mRightShadowRes;
    
    private Drawable mLeftShadow;
    private Drawable mRightShadow;
    
    // Parallax distance factor of the first/second child view depending 
    // on the {@link SimpleSliderLayout#mSlidingDirection}.
    private float mLeftParallax;
    private float mRightParallax;
    
    // Whether the slider view was out of its origin: taken from a restored state, then kept
    // by each move of the slider.
    private boolean bRestoredSliderOutOfOrigin = false;
    
    private boolean bTapRegistered = false;
    
    // Indicate whether the slider view can still be slided to open or close.
    private boolean bSlideable = true;
    
    // initial motion coordinates
    private float mInitialMotionX;
	private float mInitialMotionY;
    
	/**
	 * Creates a new slider layout with the default style.
	 */
	public SliderLayout(Context context) {
		this(context, null);
	}

	/**
	 * Performs inflation and sets options from the given attribute set.
	 */
	public SliderLayout(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.sliderLayoutStyle);
	}

	/**
	 * Performs inflation and sets options from the given attribute set.
	 */
	public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
        if (context.getTheme() != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.Styleable_Widget_SliderLayout, defStyle, 0);
            if (a != null) {
                final int count = a.getIndexCount();
                for (int i = 0; i < count; i++) {
                    final int attr = a.getIndex(i);
                    if (attr == R.styleable.Styleable_Widget_SliderLayout_sliderLeftShadowDrawable) {
                        setSliderLeftShadow(a.getResourceId(attr, mLeftShadowRes));
                    } else if (attr == R.styleable.Styleable_Widget_SliderLayout_sliderRightShadowDrawable) {
                        setSliderRightShadow(a.getResourceId(attr, mRightShadowRes));
                    }
                }
                a.recycle();
            }
        }
        
        // The transformer is assigned after the superclass constructor has run, so this one
        // replaces any transformer set there.
        mParallaxTransformer = new ParallaxTransformer.SlidingTransformer();
	}

	private void closeSliderInner() {
		final ViewPositions positions = getViewPositions();
		closeSliderTo(mSliderView, positions.LAYOUT.left, positions.LAYOUT.top);
	}
	
	private void drawLeftShadow(Canvas canvas, ViewPositions positions) {
		// The shadow sits just outside the slider's left edge and is as wide as the drawable's
		// intrinsic width.
		drawSliderShadow(canvas, mLeftShadow, new Rect(
                positions.SLIDER.left - mLeftShadow.getIntrinsicWidth(), 
                positions.SLIDER.top,
                positions.SLIDER.left,
                positions.SLIDER.bottom));
	}
	
	private void drawRightShadow(Canvas canvas, ViewPositions positions) {
		// The shadow sits just outside the slider's right edge and is as wide as the drawable's
		// intrinsic width.
		drawSliderShadow(canvas, mRightShadow, new Rect(
                positions.SLIDER.right, 
                positions.SLIDER.top,
                positions.SLIDER.right + mRightShadow.getIntrinsicWidth(),
                positions.SLIDER.bottom));
	}
	
	private boolean isLeftSlideAllowed(ViewPositions positions, int dx) {
		return isSlideAllowed(positions.SLIDER.left, positions.LAYOUT.left, dx, 
				false);
	}
	
	private boolean isRightSlideAllowed(ViewPositions positions, int dx) {
		return isSlideAllowed(positions.SLIDER.right, positions.LAYOUT.right, 
				dx, true);
	}
	
	private void openSliderInner(int way) {
		final ViewPositions positions = getViewPositions();
		
		switch (getSlidingDirection()) {
		case TO_LEFT:
			// The leftward open target puts the slider's left edge one first-child width left of
			// the layout. For example, with a layout left of 0 and a child 200 wide, the target is
			// -200.
			openSliderTo(mSliderView, positions.LAYOUT.left - 
					positions.FIRST_CHILD.width(), positions.LAYOUT.top);
			break;
		case TO_RIGHT:
			openSliderTo(mSliderView, positions.FIRST_CHILD.right, 
					positions.LAYOUT.top);
			break;
		default:
			// For direction 3, way 1 opens leftward over the second child and way 2 opens
			// rightward past the first child. Any other value does nothing.
			switch (way) {
				case TO_LEFT:
					openSliderTo(mSliderView, positions.LAYOUT.left - 
							positions.SECOND_CHILD.width(), positions.LAYOUT.top);
					break;
				case TO_RIGHT:
					openSliderTo(mSliderView, positions.FIRST_CHILD.right, 
							positions.LAYOUT.top);
					break;
			}
			break;
		}
	}
	
	private void updateDragHelperEdgeTracking() {
		// Direction 1 opens leftward, so only the right edge is tracked. Direction 2 is the mirror
		// case. Any other direction tracks both edges.
		int edgeFlags = ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT;
		
		switch (getSlidingDirection()) {
		case TO_LEFT:
			edgeFlags = ViewDragHelper.EDGE_RIGHT;
			break;
		case TO_RIGHT:
			edgeFlags = ViewDragHelper.EDGE_LEFT;
			break;
		}
		
		DRAG_HELPER.setEdgeTrackingEnabled(edgeFlags);
	}
	
	/**
	 * Closes the slider view immediately.
	 */
	@Override
	public boolean closeSlider() {
		boolean result = false;
		
		// Closing is refused while the layout is disabled, sliding is off, or the slider is
		// already closed, and then false is returned.
		if (isEnabled() && isSlideable() && isSliderOpened()) {
			closeSliderInner();
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Returns the parallax distance factor of the first/second child view.
	 */
	public float getLeftParallax() {
		return mLeftParallax;
	}

	/**
	 * Returns the parallax distance factor of the first/second child view.
	 */
	public float getRightParallax() {
		return mRightParallax;
	}
	
	/**
	 * Returns the sliding shadow drawable for the slider on the left(NOT 
	 * beginning).
	 */
	public Drawable getSliderLeftShadow(){
		return mLeftShadow;
	}
	
	/**
	 * Returns the drawable for the slider on the right(NOT beginning).
	 */
	public Drawable getSliderRightShadow(){
		return mRightShadow;
	}
	
	@Override
	protected boolean hasSliderShadows() {
		return mLeftShadow != null || mRightShadow != null;
	}
	
	@Override
	public boolean isSlideable() {
		return bSlideable;
	}
	
	/**
	 * Returns true if the slider view is out of origin(not natural layout 
	 * origin), false otherwise.
	 * 
	 * <p>Out of origin usually indicates that the drawer view is being surfaced.
	 */
	@Override
	protected boolean isSliderOutOfOrigin() {
		// Only an offset to the right counts as out of origin.
		return mSliderView.getLeft() > 0;
	}
	
	/**
	 * Layouts the child view aligned either to the left or to the right edge.
	 */
	protected void layoutChild(View child, int left, int top, int right, 
			int bottom, boolean exceptRightGravity) {
		// A true flag means left-aligned, with the child spanning its measured width from left.
		// Otherwise the child's right edge sits at right.
		if (exceptRightGravity) {
			child.layout(left, top, left + child.getMeasuredWidth(), 
					top + child.getMeasuredHeight());
		} else {
			child.layout(right - child.getMeasuredWidth(), top, right, 
					top + child.getMeasuredHeight());
		}
	}
	
	@Override
	protected ViewDragHelper.Callback onCreateDragCallback() {
		return new DragCallback();
	}
	
	@Override
	protected void onDragHelperCreated(ViewDragHelper dragHelper, ViewDragHelper.Callback callback) {
		super.onDragHelperCreated(dragHelper, callback);
		
		updateDragHelperEdgeTracking();
	}
	
	/**
	 * Override this method to configure the slider shadow drawing and make 
	 * sure to call the superclass method.
	 * 
	 * <p>This default implementation draws the shadows on either the 
	 * left/first or right/second edge, depending on the current sliding 
	 * direction.
	 */
	@Override
	protected void onDrawSliderShadows(Canvas canvas, SliderStatus status) {
		final ViewPositions positions = getViewPositions();
		
		final int direction = getSlidingDirection();
		
		// The direction is tested as bits. Values 2 and 3 draw the left shadow and values 1 and 3
		// draw the right one. While idle, shadows are drawn only when the slider is opened.
		if (mLeftShadow != null && (direction & TO_RIGHT) == TO_RIGHT) {
			switch (status) {
                case IDLE:
                    if (isSliderOpened()) {
                    	drawLeftShadow(canvas, positions);
                    }
                    break;
                default:
                	drawLeftShadow(canvas, positions);
                    break;
            }
		}
		
        if (mRightShadow != null && (direction & TO_LEFT) == TO_LEFT) {
        	switch (status) {
        		case IDLE:
        			if (isSliderOpened()) {
        				drawRightShadow(canvas, positions);
        			}
        			break;
        		default:
        			drawRightShadow(canvas, positions);
        			break;
        	}
		}
	}
	
	/**
	 * Override this method for initialization the drawer layout parameters and 
	 * make sure to call the superclass method.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// swap the first and second child views if the first one has right gravity
        switch (getChildCount()) {
        	case 3:
        		final SliderLayout.LayoutParams layoutParams = 
        				(SliderLayout.LayoutParams) mFirstChildView.getLayoutParams();
        		
        		// With three children, the first child is swapped so that it is always the
        		// left-side one when it has exactly Gravity.RIGHT. The rest of the class assumes
        		// the first child is on the left and the second on the right.
        		if (layoutParams != null && layoutParams.gravity == Gravity.RIGHT) {
        			View firstChild = mFirstChildView;
        			
        			mFirstChildView = mSecondChildView;
        			mSecondChildView = firstChild;
        		}
        		break;
        	default:
        		break;
        }
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean interceptTap = false;
		
		// A drag already in progress is cancelled before deferring, so that turning sliding off
		// mid-gesture leaves no captured view.
		if (!bSlideable || !bSlidingEnabled) {
			DRAG_HELPER.cancel();
			
			return super.onInterceptTouchEvent(ev);
		}
		
		final int action = MotionEventCompat.getActionMasked(ev);
		
		switch (action) {
	        case MotionEvent.ACTION_DOWN: {
	            // A touch down on an opened slider is intercepted. This way a tap on it can reach
	            // onProcessTouchEvent and close it.
	            interceptTap = DRAG_HELPER.isViewUnder(mSliderView, (int) ev.getX(), 
	            		(int) ev.getY()) && bSliderOpened;
	            
	            mInitialMotionX = ev.getX();
	            mInitialMotionY = ev.getY();
	            
	        	break;
	        }
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL: {
	        	DRAG_HELPER.cancel();
	        	
	        	return false;
	        }
	        case MotionEvent.ACTION_MOVE: {
	        	final float dx = ev.getX() - mInitialMotionX;
	        	final float dy = ev.getY() - mInitialMotionY;
	        	
	        	final float absDx = Math.abs(dx);
	        	final float absDy = Math.abs(dy);

	            // A move that has passed touch slop and is more vertical than horizontal is
	            // released to the children, and any drag is cancelled.
	            if (absDx > DRAG_HELPER.getTouchSlop() && absDy > absDx) {
	            	DRAG_HELPER.cancel();
	            	
	            	return false;
	            }
	        }
        }
        
        return DRAG_HELPER.shouldInterceptTouchEvent(ev) || interceptTap;
	}
	
	/**
	 * Layout every child views in the slider layout and make sure to call the 
	 * superclass method.
	 * 
	 * <p>The child view that has gravity other than {@link Gravity#LEFT}
	 * will be align to the right(gravity {@link Gravity#RIGHT}) of the slider
	 * layout.
	 * 
	 * @param changed true if the layout changed, false otherwise
	 * @param l left offset in pixels of every child views in the slider layout
	 * @param t top offset in pixels of every child views in the slider layout
	 * @param r right offset in pixels of every child views in the slider layout
	 * @param b bottom offset in pixels of every child views in the slider layout
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		{
			boolean exceptRightGravity = false;
			View child = null;
			
			// layout the first child view according to current sliding direction
			switch (mSlidingDirection) {
				case TO_LEFT:
					child = mFirstChildView;
					break;
				case TO_RIGHT:
					child = mFirstChildView;
					exceptRightGravity = true;
					break;
				default:
					// layout the first(surface) children view if it has layout params
					final LayoutParams layoutParams = (LayoutParams) mFirstChildView
							.getLayoutParams();
					
					if (layoutParams != null) {
						// In direction 3 the first child is laid out here only when its gravity is
						// exactly LEFT or RIGHT. Any other gravity leaves it as it is.
						switch (layoutParams.gravity) {
							case Gravity.LEFT:
							case Gravity.RIGHT:
								layoutChild(mFirstChildView, 0, 0, r - l, b - t, 
										layoutParams.gravity == Gravity.LEFT);
								break;
							default:
								break;
						}
					}
					
					// layout the second children view if it has layout params
					final LayoutParams secondLayoutParams = (LayoutParams) mSecondChildView
							.getLayoutParams();
					
					if (secondLayoutParams != null) {
						switch (secondLayoutParams.gravity) {
							case Gravity.LEFT:
							case Gravity.RIGHT:
								child = mSecondChildView;
								exceptRightGravity = secondLayoutParams.gravity == Gravity.LEFT;
								break;
							default:
								break;
						}
					}
					break;
			}
			
			// Children are laid out in this layout's own coordinates, not the parent's.
			if (child != null) {
				layoutChild(child, 0, 0, r - l, b - t, exceptRightGravity);
			}
		}
		
		// An idle slider that is closed or not slideable has no break here and falls through to
		// the default layout below.
		switch (mSliderStatus) {
			case IDLE:
				if (bSlideable && bSliderOpened) {
					final ViewPositions positions = getViewPositions();
					
					switch (mSlidingDirection) {
						case TO_LEFT:
							// Direction 1 opens to the left. The slider's right edge meets the
							// first child's left edge, so with l = 0 and a child 200 wide, the
							// slider starts at -200.
							mSliderView.layout(-positions.FIRST_CHILD.width(), 0, 
									positions.FIRST_CHILD.left, b - t);
							break;
						case TO_RIGHT:
							mSliderView.layout(positions.FIRST_CHILD.right, 0, 
									r - l + positions.FIRST_CHILD.width(), b - t);
							break;
						default:
							// The restored state, or the slider's last move, decides the side for
							// direction 3. Out of origin means the slider was open to the right of
							// the first child. Otherwise it was open to the left of the second child.
							if (bRestoredSliderOutOfOrigin) {
								mSliderView.layout(positions.FIRST_CHILD.right, 0, 
										r - l + positions.FIRST_CHILD.width(), b - t);
							} else {
								mSliderView.layout(-positions.SECOND_CHILD.width(), 0, 
										positions.SECOND_CHILD.left, b - t);
							}
							break;
					}
					
					break;
				}
			default:
				// A non-slideable slider in direction 2 is laid out flush against the right edge
				// at its measured width. That width is the narrowed one onMeasure sets when it
				// disables sliding.
				if (!bSlideable) {
					switch (mSlidingDirection) {
						case TO_RIGHT:
							super.onLayout(changed, r - mSliderView.getMeasuredWidth(), 
									t, r, b);
							return;
					}
				}
				
				super.onLayout(changed, l, t, r, b);
				break;
		}
	}
	
	/**
	 * Measure every child views in the slider layout by first processing every 
	 * child views, and then measuring the slider view to fill the space left 
	 * by the first child view if it is necessary. 
	 * 
	 * @param widthMeasureSpec horizontal space requirements as imposed by the 
	 *     parent.
	 * @param heightMeasureSpec vertical space requirements as imposed by the 
	 *     parent.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
         
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        
        // reset measured dimension if the parent layout's mode is AT_MOST
        switch (widthSpecMode) {
	        case MeasureSpec.AT_MOST:
	        	measureWidth = 0;
	        	break;
	        default:
	        	break;
        }
        switch (heightSpecMode) {
	        case MeasureSpec.AT_MOST:
	        	measureHeight = 0;
	        	break;
	        default:
	        	break;
        }
        
        final int childCount = getChildCount();
        
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            
            if (child == null || child.getVisibility() == View.GONE) {
            	// skip the missing or gone child
                continue;
            }
            
            // Gone children are skipped, so they do not widen or heighten the layout.
            measureWidth = Math.max(measureWidth, child.getMeasuredWidth());
            measureHeight = Math.max(measureHeight, child.getMeasuredHeight());
        }
        
        switch (getSlidingDirection()) {
			case TO_LEFT:
			case TO_RIGHT:
				final SliderLayout.LayoutParams layoutParams = 
						(SliderLayout.LayoutParams) mSliderView.getLayoutParams();
				
				// Only a slider with weight 1.0 and an exact width is resized. It fills whatever
				// width the first child leaves. For example, a measured width of 1000 and a first
				// child of 300 leave 700. A slider width of 500 is stretched to exactly 700. A
				// width of 800 is remeasured with the parent's spec. A width of exactly 700 keeps
				// the superclass measurement.
				if (layoutParams != null && layoutParams.weight == 1.0f) {
					switch (layoutParams.width) {
						case ViewGroup.LayoutParams.WRAP_CONTENT:
						case ViewGroup.LayoutParams.MATCH_PARENT:
							break;
						default:
							// drawer view layout size mode is EXACTLY
							final int availableWidth = measureWidth -
								mFirstChildView.getMeasuredWidth();
							
							if (layoutParams.width < availableWidth) {
								mSliderView.measure(MeasureSpec.makeMeasureSpec(
										availableWidth, MeasureSpec.EXACTLY), 
										heightMeasureSpec);
								
								// notify that the slider has been opened as 
								// soon as sliding is disabled
								bSlideable = false;
								// Sliding turns off here and listeners hear that the slider is
								// opened. This runs on every measure pass that reaches this
								// branch.
								dispatchSliderOpened(getSliderView());
							} else if (layoutParams.width > availableWidth) {
								mSliderView.measure(widthMeasureSpec, heightMeasureSpec);
							}
							break;
					}
				}
				break;
		}
        
        setMeasuredDimension(measureWidth, measureHeight);
	}
	
	/**
	 * Override this method and handle the touch events from UI thread, and make 
	 * sure to call the superclass method.
	 */
	@Override
	protected boolean onProcessTouchEvent(MotionEvent ev, int action, SliderEventInfo info) {
		boolean handled = false;
		
		// With sliding off, no event is consumed and the drag helper sees nothing.
		if (!bSlideable) {
			return handled;
		}
		
		switch (action) {
			case MotionEvent.ACTION_DOWN:
                bTapRegistered = true;
                break;
			case MotionEvent.ACTION_MOVE:
				// The touch counts as a tap only while isTouchEqual() holds. Any other move marks
				// the slider as sliding.
				bTapRegistered = info.isTouchEqual();
				
				if (!bTapRegistered) {
					updateSliderStatus(SliderStatus.SLIDING);
				}
				break;
			case MotionEvent.ACTION_UP: 
			case MotionEvent.ACTION_CANCEL:
				// A tap closes the slider only when it is on the slider, the slider is idle and
				// opened, and close-on-tap is set.
				if (bTapRegistered && isSliderTouched(info.touchActualX, 
						info.touchActualY) && SliderStatus.IDLE == 
						info.sliderStatus && bSliderOpened && 
						bCloseSliderOnTap) {
					closeSlider();
				}
				
				bTapRegistered = false;
                break;
		}
		
		// The drag helper receives every event, including the tap cases handled above, so it
		// always sees a complete gesture.
		DRAG_HELPER.processTouchEvent(ev);
		
		handled = true;
		
		return handled;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof SavedState) {
            super.onRestoreInstanceState(state);
           
            // onLayout reads this flag to decide which side to reopen on. Direction 3 also uses it
            // to pick the visible child.
            bRestoredSliderOutOfOrigin = ((SavedState) state).sliderOutOfOrigin;
            
            switch (getSlidingDirection()) {
	            case TO_LEFT | TO_RIGHT:
	            	setFirstChildViewVisible(bRestoredSliderOutOfOrigin);
	            	break;
            }
        }
	}
	
	@Override
	protected void onSliderPositionChanged(View sliderView, int dx, int dy, 
			int left, int top) {
		final float widthScale;
		
		bRestoredSliderOutOfOrigin = isSliderOutOfOrigin();
		
		switch (mSlidingDirection) {
		    case TO_LEFT:
		    case TO_RIGHT:
		    	widthScale = mFirstChildView.getWidth();
		    	break;
		    case TO_LEFT | TO_RIGHT:
		    	widthScale = isFirstChildVisible() ? mFirstChildView.getWidth() 
		    		: mSecondChildView.getWidth();
		    	break;
		    default:
		    	widthScale = 0.0f;
		    	break;
		}
        
        // The offset is the slider's left position over the revealed child's width. For example, a
        // width of 200 and left of 100 gives 0.5. Leftward slides (direction 1, or the second child
        // in direction 3) give negative offsets.
        dispatchSliderSlide(sliderView, left / widthScale);
	}
	
	@Override
	protected void onSliderSlide(View slidingView, float slideOffset) {
		parallaxChildViews(slideOffset);
	}
	
	/**
	 * Opens the slider view by animation.
	 * 
	 * <p><b>Note:</b> This function is used to open the slider view either 
	 * on the left direction or right direction by the way parameter.
	 * 
	 * @return true if the slider view is being scrolled to the final position, 
	 *         false otherwise.
	 */
	@Override
	public boolean openSlider(int way) {
		boolean result = false;
		
		// Opening is refused while the layout is disabled, sliding is off, or the slider is
		// already opened.
		if (isEnabled() && isSlideable() && !isSliderOpened()) {
			openSliderInner(way);
			result = true;
		}
		
		return result;
	}

	protected void parallaxChildView(View child, float slideOffset) {
		if (mParallaxTransformer != null) {
			// The child on the right side (the first one in direction 1, the second one in
			// direction 3) takes the right factor, mirrored; the other one the left factor.
			mParallaxTransformer.setParallax(mSlidingDirection == TO_LEFT || child == mSecondChildView
					? -mRightParallax : mLeftParallax);
			mParallaxTransformer.parallaxView(child, slideOffset);
		}
	}
	
	protected void parallaxChildViews(float slideOffset) {
		switch (mSlidingDirection) {
		case TO_LEFT:
			parallaxChildView(mFirstChildView, slideOffset);
			break;
		case TO_RIGHT:
			parallaxChildView(mFirstChildView, slideOffset);
			break;
		case TO_LEFT | TO_RIGHT:
			// In direction 3, only the child being revealed is parallaxed.
			if (isFirstChildVisible()) {
				parallaxChildView(mFirstChildView, slideOffset);
			} else {
				parallaxChildView(mSecondChildView, slideOffset);
			}
			break;
		}
	}
	
	/**
	 * Set the parallax factor for the child view residing at(or ~begining of 
	 * the documentary order) the left side.
	 */
	public void setLeftParallax(float parallax) {
		mLeftParallax = parallax;
		
		requestLayout();
	}
	
	/**
	 * Set the parallax factor for the child view residing at(or ~end of the 
	 * documentary order) the right side.
	 */
	public void setRightParallax(float parallax) {
		mRightParallax = parallax;
		
		requestLayout();
	}
	
	public void setSliderLeftShadow(int shadowResource) {
		// Resource id 0 clears the shadow. An id equal to the stored one is not loaded again.
		if (shadowResource == 0) {
			setSliderLeftShadow((Drawable) null);
		} else if (mLeftShadowRes != shadowResource) {
			setSliderLeftShadow(RESOURCES.getDrawable(shadowResource));
		}
	}
	
	public void setSliderLeftShadow(Drawable shadow) {
		mLeftShadow = shadow;
		
		if (shadow == null) {
			mLeftShadowRes = 0;
		}
	}
	
	public void setSliderRightShadow(int shadowResource) {
		// Resource id 0 clears the shadow. An id equal to the stored one is not loaded again.
		if (shadowResource == 0) {
			setSliderRightShadow((Drawable) null);
		} else if (mRightShadowRes != shadowResource) {
			setSliderRightShadow(RESOURCES.getDrawable(shadowResource));
		}
	}
	
	public void setSliderRightShadow(Drawable shadow) {
		mRightShadow = shadow;
		
		if (shadow == null) {
			mRightShadowRes = 0;
		}
	}
	
	@Override
	public void setSlidingDirection(int direction) {
		// Values other than 1, 2 and 3 are ignored, and the current direction is kept.
		if (direction == TO_LEFT 
				|| direction == TO_RIGHT 
				|| direction == (TO_LEFT | TO_RIGHT)) {
			super.setSlidingDirection(direction);
		}
	}
	
	/**
	 * Callback for {@link ViewDragHelper} to process the slider dragging event 
	 * including horizontal/vertical dragging, clamping, etc.
	 * 
	 * <p>ViewDragHelper can interact with a Callback class which provides 
	 * several methods to notify the developer of slider sliding event and 
	 * slider status changing event.
	 * 
	 * @see SimpleSliderLayout.SimpleDragCallback
	 */
	protected class DragCallback extends SimpleDragCallback {

		private int lastLeft = 0;
		
		protected DragCallback() {
			
		}
		
		private int sliderPositionToLeftOfOrigin(Rect originRect, 
				ViewPositions positions, int left) {
			// The slider's left edge is clamped to [-originRect.width(), -LAYOUT.left]. With
			// LAYOUT.left 0 and a child 200 wide, left stays within [-200, 0].
			final int result = Math.max(-originRect.width(), Math.min(
					-positions.LAYOUT.left, left)); 
        	
        	// A drag is dispatched only when the clamped position differs from the previous clamp
        	// result. A move that stays pinned at a bound does not repeat it.
        	if (lastLeft != result) {
        		dispatchSliderDrag(mSliderView, computeSliderPosition(
                        positions.LAYOUT.right, originRect.left, 
                        positions.SLIDER.right));
        	}
        	
        	return result;
		}
		
		private int sliderPositionToRightOfOrigin(Rect originRect, 
				ViewPositions positions, int left) {
			// The slider's left edge is clamped to [LAYOUT.left, originRect.right], so it can
			// never pass left of the layout's origin.
			final int result = Math.min(originRect.right, 
					Math.max(positions.LAYOUT.left, left));
			
			if (lastLeft != result) {
				dispatchSliderDrag(mSliderView, computeSliderPosition(
		                positions.LAYOUT.left, originRect.right, 
		                positions.SLIDER.left));
			}
			
			return result;
		}
		
		/**
		 * Restrict sliding between either in the left or right direction.
		 */
		@Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
        	final ViewPositions positions = getViewPositions();
        	
        	final int result;
        	
        	switch (getSlidingDirection()) {
		        case TO_LEFT:
		        	// the slider view should NEVER align with its right edge  
		        	// to the most left side of the parent
		        	result = sliderPositionToLeftOfOrigin(positions.FIRST_CHILD, 
		        			positions, left);
		        	break;
		        case TO_RIGHT:
		        	result = sliderPositionToRightOfOrigin(positions.FIRST_CHILD, 
		        			positions, left);
		        	break;
		        default:
		        	// In direction 3 the slider keeps the rightward path for as long as it is out
		        	// of origin. A leftward drag from there stops at the origin, not on the other
		        	// side. The visible child flips to match the side being revealed.
		        	if (isSliderOutOfOrigin() || left > positions.LAYOUT.left) {
		        		result = sliderPositionToRightOfOrigin(
		        				positions.FIRST_CHILD, positions, left);
		        		
		        		setFirstChildViewVisible(true);
		        	} else {
		        		result = sliderPositionToLeftOfOrigin(
		        				positions.SECOND_CHILD, positions, left);
		        		
		        		setFirstChildViewVisible(false);
		        	}
		        	break;
        	}
        	
        	lastLeft = result;
        	
        	return result;
        }
        
        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets ViewDragHelper treat the slider as horizontally draggable and
            // apply touch slop to it. The size of the value is not used.
            return 1;
        }
        
        /**
         * Captures the slider view as soon as the edge starts dragging.
         */
        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        	// An edge drag captures the slider even when the touch did not start over it.
        	DRAG_HELPER.captureChildView(mSliderView, pointerId);
        }
        
        /**
		 * Settle the captured slider view(usually the slider view) at the 
		 * correct position according to the current trigger factors like speed 
		 * and position of the slider view.
		 */
		@Override
        protected void onSliderReleased(View releasedChild, float xvel, float yvel,
        		ViewPositions positions) {
			boolean openSlider = false;
			boolean settleToOpened = false;
			
			final boolean sliderOutOfOrigin = isSliderOutOfOrigin();
			
			int way = 0;
			int settleDestX = positions.LAYOUT.left;
			
            // determine the trigger of sliding in either opened or closed state
			switch (mSlidingDirection) {
	        	case TO_LEFT:
	        		// The slider's left edge is negated so that a leftward offset counts as a
	        		// positive distance. The threshold is half the revealed child's width, for
	        		// example 100 for a child 200 wide.
	        		openSlider = shouldOpenSlider(-positions.SLIDER.left, 
	        				positions.LAYOUT.left, positions.FIRST_CHILD.width() 
	        				/ 2);
	        		
	        		if (openSlider) {
	        			settleDestX = positions.LAYOUT.left - 
	        					positions.FIRST_CHILD.width();
	        		}
	        		
	        		settleToOpened = positions.SLIDER.right == positions.FIRST_CHILD.left;
	        		break;
	        	case TO_RIGHT:
	        		openSlider = shouldOpenSlider(positions.SLIDER.left, 
	        				positions.LAYOUT.left, positions.FIRST_CHILD.width() 
	        				/ 2);
					
	        		if (openSlider) {
	        			settleDestX = positions.LAYOUT.left + 
	        					positions.FIRST_CHILD.width();
	        		}
					
	        		settleToOpened = positions.SLIDER.left == positions.FIRST_CHILD.right;
	        		break;
	        	default:
	        		if (sliderOutOfOrigin) {
	        			openSlider = shouldOpenSlider(positions.SLIDER.left, 
	        					positions.LAYOUT.left, positions.FIRST_CHILD.width() 
	        					/ 2);
	        			
	        			if (openSlider) {
	        				settleDestX = positions.LAYOUT.left + 
	        						positions.FIRST_CHILD.width();
	        			}
	        			
	        			settleToOpened = positions.SLIDER.left == 
	        					positions.FIRST_CHILD.right;
	        			way = TO_RIGHT;
	        		} else {
	        			openSlider = shouldOpenSlider(-positions.SLIDER.left, 
	        					positions.LAYOUT.left, positions.SECOND_CHILD.width() 
	        					/ 2);
	        			
	        			if (openSlider) {
	        				settleDestX = positions.LAYOUT.left - 
	        						positions.SECOND_CHILD.width();
	        			}
	        			
	        			settleToOpened = positions.SLIDER.right == 
	        					positions.SECOND_CHILD.left;
	        			way = TO_LEFT;
	        		}
	        		break;
			}
			
            // On a fling, a rightward velocity closes unless the slider is out of origin. A
            // leftward velocity always closes in direction 2, and otherwise closes only when out
            // of origin. Every remaining fling opens on the side given by way.
            if (shouldProcessFlingVelocity(xvel)) {
            	if (xvel > 0) {
            		if (!sliderOutOfOrigin) {
            			closeSliderInner();
            			
                    	return;
                    }
            	} else if (xvel < 0) {
            		final  int direction = getSlidingDirection();
            		
            		switch (direction) {
			    		case TO_RIGHT:
	        				closeSliderInner();
							
	        				return;
	        			default:
	        				if (sliderOutOfOrigin) {
	        					closeSliderInner();
		        				
		        				return;
	        				}
	        				break;
            		}
            	} else {
            		// ignore the velocity as it is 0
                	return;
            	}
            	
            	// way stays 0 for directions 1 and 2, where openSliderInner ignores it.
            	openSliderInner(way);
            	
            	return;
            }
            
            // Without a fling, a slider resting at the origin is reported closed. A slider exactly
            // at its open position is reported opened. Anything in between is settled by
            // dispatchOpenSlider toward settleDestX.
            if (positions.SLIDER.left == positions.LAYOUT.left) {
            	dispatchSliderClosed(mSliderView);
            } else if (settleToOpened) {
            	dispatchSliderOpened(mSliderView);
            } else {
            	dispatchOpenSlider(openSlider, mSliderView, settleDestX, 
            			positions.LAYOUT.top);
            }
        }
		
	}

}
