/*
 * Provides an abstract base ViewGroup where a subclass supplies the ViewDragHelper callback and
 * touch handling, and this class runs the shared machinery around them. Each touch event updates a
 * shared SliderEventInfo with the current and previous coordinates and their direction, and passes
 * it to onProcessTouchEvent. openSliderTo and closeSliderTo start a settle animation, record the
 * matching SliderStatus, and hand later frames to computeScroll until the helper stops. The
 * dispatch methods call the subclass hook first where one exists, then the optional listener.
 * Shadows are drawn over the children only when hasSliderShadows returns true.
 */
package com.dortatra.android.widget.sliding;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dortatra.android.widget.AndroidViewGroup;
import com.dortatra.android.widget.R;

/**
 * A sliding layout that allow the user to drag a child view horizontally or vertically from edge to edge.
 * 
 */
public abstract class BaseSliderLayout extends AndroidViewGroup {

	/**
	 * Each direction constant below uses its own bit, so several can be OR-combined into one int
	 * and tested with a bit mask; DEFAULT has no bit set.
	 */
	public static final int						DEFAULT							= 0b0;
	public static final int						TO_LEFT							= 0b1;

	public static final int						TO_RIGHT						= 0b10;
	public static final int						TO_TOP							= 0b100;
	public static final int						TO_BOTTOM						= 0b1000;
	/**
	 * Density-independent value; setMinFlingVelocity multiplies it by the screen density, so on a
	 * density of 2.0 the stored threshold is 800.
	 */
	public static final float					MIN_FLING_VELOCITY				= 400f;

	protected final ViewDragHelper				DRAG_HELPER;
	protected final Resources					RESOURCES;

	/**
	 * Change this only through updateSliderStatus, so SLIDING_INFO.sliderStatus stays equal to it.
	 */
	SliderStatus								mSliderStatus					= SliderStatus.IDLE;
	SlidingStatus								mSlidingStatus					= SlidingStatus.NONE;
	private float								mMinFlingVelocity;

	/**
	 * One instance is reused for every touch event, so subclasses must not hold it expecting its
	 * values to stay fixed.
	 */
	private final SliderEventInfo				SLIDING_INFO					= new SliderEventInfo();
	/**
	 * When false, onTouchEvent cancels any drag in progress and consumes nothing.
	 */
	boolean										bSlidingEnabled					= true;

	private OnSliderDragListener				lDragListener;
	private OnSliderListener					lListener;
	private OnSliderPositionListener			lPositionListener;

	private OnSliderSlideListener				lSlideListener;
	public BaseSliderLayout(final Context pContext) {
		this(pContext, null);
	}
	public BaseSliderLayout(final Context pContext,
			final AttributeSet pAttrs) {
		this(pContext, pAttrs, 0);
	}

	/**
	 * RESOURCES must be set before setMinFlingVelocity runs, because that method reads the display
	 * density from it. onCreateDragCallback and getDragSensitivity run inside this constructor,
	 * before any subclass field initializers, so overrides must not read subclass fields.
	 */
	public BaseSliderLayout(final Context pContext,
			final AttributeSet pAttrs,
			final int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);

		RESOURCES = pContext.getResources();
		final ViewDragHelper.Callback aDragCallback = onCreateDragCallback();
		// ViewDragHelper divides its touch slop by the sensitivity, so the default of 0.5 doubles
		// the distance a finger must move before a drag starts.
		DRAG_HELPER = ViewDragHelper.create(this, getDragSensitivity(), aDragCallback);
		onDragHelperCreated(DRAG_HELPER, aDragCallback);
		setMinFlingVelocity(MIN_FLING_VELOCITY);
	}
	/**
	 * Returns false without moving anything when the view is disabled or the helper reports that
	 * the view already sits at the target. Otherwise the posted invalidation makes the framework
	 * call computeScroll, which keeps the animation going.
	 */
	private boolean smoothMoveSliderTo(final View pSlider,
			final int pLeft,
			final int pTop) {
		final boolean aResult;

		if (isEnabled() && DRAG_HELPER.smoothSlideViewTo(pSlider, pLeft, pTop)) {
			ViewCompat.postInvalidateOnAnimation(this);
			aResult = true;
		} else {
			aResult = false;
		}
		return aResult;
	}

	/**
	 * Only this class's LayoutParams pass, so children added with other types are converted
	 * through generateLayoutParams(ViewGroup.LayoutParams).
	 */
	@Override
	protected boolean checkLayoutParams(final ViewGroup.LayoutParams pParams) {
		return pParams instanceof LayoutParams && super.checkLayoutParams(pParams);
	}

	/**
	 * Status becomes ANIMATING_TO_ORIGIN only when an animation actually started; otherwise the
	 * current status is left unchanged.
	 */
	protected final boolean closeSliderTo(final View pSlider,
			final int pLeft,
			final int pTop) {

		final boolean aResult;
		if (smoothMoveSliderTo(pSlider, pLeft, pTop)) {
			updateSliderStatus(SliderStatus.ANIMATING_TO_ORIGIN);
			aResult = true;
		} else {
			aResult = false;
		}
		return aResult;
	}

	/**
	 * Runs on each draw pass. While the helper keeps settling it requests another frame. When it
	 * stops, the finished hook gets the current status, and the hook can also fire on draws
	 * unrelated to any animation.
	 */
	@Override
	public void computeScroll() {
		if (DRAG_HELPER.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			onDragHelperSettlingFinished(mSliderStatus);
		}
	}

	/**
	 * Returns the negated ratio of distance-to-target over distance-from-origin. For slider 50,
	 * origin 0 and target 200, that is 150 / 50 = 3, giving -3. With slider equal to origin the
	 * float division gives an infinite value, or NaN if target is also equal.
	 */
	protected final float computeSliderPosition(final int pSliderPosition,
			final int pOriginPosition,
			final int pTargetPosition) {
		return (Math.abs(pSliderPosition - pTargetPosition) / (float) (pSliderPosition - pOriginPosition)) * -1;
	}

	/**
	 * Called when the user is pressing the back button.
	 * 
	 * @return <code>true</code> if the event is consumed, otherwise <code>false</code>
	 */
	public boolean dispatchBackPressed() {
		return onBackPressed();
	}

	/**
	 * Shadows are painted after the children so they appear on top of them.
	 */
	@Override
	protected void dispatchDraw(final Canvas canvas) {
		super.dispatchDraw(canvas);
		if (hasSliderShadows()) {
			onDrawSliderShadows(canvas, mSliderStatus);
		}
	}

	/**
	 * The invalidate triggers a redraw, so dispatchDraw repaints shadows for the new state even
	 * with no listener set.
	 */
	protected void dispatchSliderClosed(final View pSlider) {
		if (lListener != null) {
			lListener.onSliderClosed(pSlider);
		}
		invalidate();
	}

	protected void dispatchSliderDrag(final View pSlider,
			final float pPosition) {
		if (lDragListener != null) {
			lDragListener.onSliderDrag(pSlider, pPosition);
		}
	}

	protected void dispatchSliderDragStarted(final View pSlider) {
		if (lDragListener != null) {
			lDragListener.onSliderDragStarted(pSlider);
		}
	}

	protected void dispatchSliderDragStopped(final View pSlider) {
		if (lDragListener != null) {
			lDragListener.onSliderDragStopped(pSlider);
		}
	}

	protected void dispatchSliderOpened(final View pSlider) {
		if (lListener != null) {
			lListener.onSliderOpened(pSlider);
		}
		invalidate();
	}

	/**
	 * The subclass hook runs before the listener, so subclass state is already updated when the
	 * listener sees the change.
	 */
	protected void dispatchSliderPositionChanged(final View pSlider,
			final int pDeltaX,
			final int pDeltaY,
			final int pLeft,
			final int pTop) {
		onSliderPositionChanged(pSlider, pDeltaX, pDeltaY, pLeft, pTop);
		if (lPositionListener != null) {
			lPositionListener.onSliderPositionChanged(pSlider, pDeltaX, pDeltaY, pLeft, pTop);
		}
	}

	protected void dispatchSliderSlide(final View pSlider,
			final float pPosition) {
		onSliderSlide(pSlider, pPosition);
		if (lSlideListener != null) {
			lSlideListener.onSliderSlide(pSlider, pPosition);
		}
	}

	/**
	 * Sets the drawable's bounds in place before drawing, so a shared drawable keeps these bounds
	 * afterwards.
	 */
	protected void drawSliderShadow(final Canvas pCanvas,
			final Drawable pDrawable,
			final Rect pBounds) {
		pDrawable.setBounds(pBounds);
		pDrawable.draw(pCanvas);
	}

	/**
	 * Children added without params fill the layout, with gravity LEFT and weight -1.
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new BaseSliderLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet pAttributeSet) {
		return new BaseSliderLayout.LayoutParams(getContext(), pAttributeSet);
	}

	/**
	 * Gravity and weight are not copied from the source, so they fall back to LEFT and -1.
	 */
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams pLayoutParams) {
		return new BaseSliderLayout.LayoutParams(pLayoutParams);
	}

	/**
	 * Override to change the <a href= "http://developer.android.com/reference/android/support/v4/widget/ViewDragHelper.html">ViewDragHelper</a> sensitivity.
	 * 
	 * @return the Drag helper sensitivity
	 */
	protected float getDragSensitivity() {
		return .5f;
	}
	public float getMinFlingVelocity() {
		return this.mMinFlingVelocity;
	}

	protected final SliderStatus getSliderStatus() {
		return this.mSliderStatus;
	}

	/**
	 * Override to indicate if the shadows should be drawn or not.
	 */
	protected boolean hasSliderShadows() {
		return false;
	}

	/**
	 * Checks whether pAxis lies in the inclusive range. With pReverseAxis the bounds swap roles,
	 * so min 0 and max -300 accept -100 but reject 20.
	 */
	protected final boolean isSlideAllowed(final int pAxis,
			final int pMinimumAxis,
			final int pMaximumAxis,
			final boolean pReverseAxis) {
		final boolean aResult;
		if (pReverseAxis) {
			aResult = pAxis <= pMinimumAxis && pAxis >= pMaximumAxis;
		} else {
			aResult = pAxis >= pMinimumAxis && pAxis <= pMaximumAxis;
		}
		return aResult;
	}

	public boolean isSlidingEnabled() {
		return bSlidingEnabled;
	}

	/**
	 * Called when the user is pressing the back button. Override this method if you need to intercept the back button from the layout.
	 * 
	 * @return <code>true</code> if the event is consumed, otherwise <code>false</code>
	 */
	protected boolean onBackPressed() {
		return false;
	}

	protected abstract ViewDragHelper.Callback onCreateDragCallback();

	protected void onDragHelperCreated(final ViewDragHelper pDragHelper,
			final ViewDragHelper.Callback pDragCallback) {
	}

	protected void onDragHelperSettlingFinished(final SliderStatus pSliderStatus) {
	}

	protected void onDrawSliderShadows(final Canvas pCanvas,
			final SliderStatus pSliderStatus) {
	}

	protected abstract boolean onProcessTouchEvent(final MotionEvent pTouchEvent,
			final int pTouchAction,
			SliderEventInfo pSlidingInfo);

	protected void onSliderPositionChanged(final View pSlider,
			int pDeltaX,
			int pDeltaY,
			int pLeft,
			int pTop) {
	}

	protected void onSliderSlide(final View pSlider,
			final float pPosition) {
	}
	/**
	 * Events are handled when sliding is enabled and either a slide is in progress or the event
	 * carries a pointer. The current coordinates are stored before the subclass runs, so it sees
	 * this event's direction and deltas. They become the previous coordinates only afterwards,
	 * ready for the next event.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent pEvent) {
		final boolean aResult;
		if (bSlidingEnabled && (mSliderStatus != SliderStatus.IDLE || pEvent.getPointerCount() != 0)) {
			SLIDING_INFO.actualTouch(pEvent);

			final int aAction = MotionEventCompat.getActionMasked(pEvent);
			boolean aProcessedTouch = onProcessTouchEvent(pEvent, aAction, SLIDING_INFO);

			SLIDING_INFO.previousTouch(pEvent);
			aResult = aProcessedTouch || super.onTouchEvent(pEvent);

		} else {
			// Resetting the previous coordinates to zero means the first handled event after this
			// measures its direction and deltas from the point (0, 0).
			DRAG_HELPER.cancel();
			SLIDING_INFO.resetTouchLastCoordinates();
			aResult = false;
		}
		return aResult;
	}

	/**
	 * Mirrors closeSliderTo, but records ANIMATING_FROM_ORIGIN when the animation starts.
	 */
	protected final boolean openSliderTo(final View pSlider,
			final int pFinalLeft,
			final int pFinalTop) {

		final boolean aResult;

		if (smoothMoveSliderTo(pSlider, pFinalLeft, pFinalTop)) {
			updateSliderStatus(SliderStatus.ANIMATING_FROM_ORIGIN);
			aResult = true;
		} else {
			aResult = false;
		}
		return aResult;
	}

	public void removeOnSliderDragListener() {
		lDragListener = null;
	}

	public void removeOnSliderListener() {
		lListener = null;
	}

	public void removeOnSliderPositionListener() {
		lPositionListener = null;
	}

	public void removeOnSliderSlideListener() {
		lSlideListener = null;
	}

	/**
	 * Stores the threshold in pixels, scaled by the current display density. Values passed in are
	 * density-independent.
	 */
	public void setMinFlingVelocity(final float pMinFlingVelocity) {
		this.mMinFlingVelocity = pMinFlingVelocity * RESOURCES.getDisplayMetrics().density;
	}

	public void setOnSliderDragListener(
			final OnSliderDragListener pLDragListener) {
		this.lDragListener = pLDragListener;
	}

	public void setOnSliderListener(final OnSliderListener pLListener) {
		this.lListener = pLListener;
	}

	public void setOnSliderPositionListener(
			final OnSliderPositionListener pLPositionListener) {
		this.lPositionListener = pLPositionListener;
	}
	public void setOnSliderSlideListener(
			final OnSliderSlideListener pLSlideListener) {
		this.lSlideListener = pLSlideListener;
	}

	/**
	 * Enable or disable the sliding
	 */
	public void setSlidingEnabled(final boolean pEnabled) {
		this.bSlidingEnabled = pEnabled;
	}



	/**
	 * True only when pAxis is strictly greater than the sum of both bounds. With min 0 and max
	 * 300, an axis of 310 opens but 300 does not.
	 */
	protected final boolean shouldOpenSlider(final int pAxis,
			final int pMinimumAxis,
			final int pMaximumAxis) {
		return pAxis > (pMaximumAxis + pMinimumAxis);
	}

	/**
	 * The sign is ignored, so a fling in either direction counts. Meeting the threshold exactly is
	 * enough.
	 */
	protected boolean shouldProcessFlingVelocity(final float pVelocity) {
		return Math.abs(pVelocity) >= mMinFlingVelocity;
	}

	/**
	 * The chained assignment updates the field and the shared event info in one step.
	 */
	protected final void updateSliderStatus(final SliderStatus pSliderStatus) {
		SLIDING_INFO.sliderStatus(mSliderStatus = pSliderStatus);
	}

	public static interface OnSliderDragListener {
		void onSliderDrag(final View pSlider,
				final float pPosition);

		void onSliderDragStarted(final View pSlider);

		void onSliderDragStopped(final View pSlider);

	}

	public static interface OnSliderListener {

		void onSliderClosed(View pSlider);

		void onSliderOpened(View pSlider);
	}

	public static interface OnSliderPositionListener {

		void onSliderPositionChanged(final View pSlider,
				final int pDeltaX,
				final int pDeltaY,
				final int pLeft,
				final int pTop);

	}

	public static interface OnSliderSlideListener {

		void onSliderSlide(final View pSlider,
				final float pPosition);

	}

	/**
	 * Per-child layout information associated with BaseSliderLayout.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/**
		 * Defaults stay in place when the XML omits the attribute. A weight of -1 marks it as
		 * unset.
		 */
		public int			gravity				= Gravity.LEFT;
		public float		weight				= -1;
		public LayoutParams(final int pWidth,
				final int pHeight) {
			super(pWidth, pHeight);

		}

		public LayoutParams(final Context pContext,
				final AttributeSet pAttrs) {
			super(pContext, pAttrs);

			final TypedArray aTypedArray = pContext.obtainStyledAttributes(pAttrs, R.styleable.Styleable_Widget_SliderLayout_LayoutParams);
			if (aTypedArray != null) {
				// Only attributes actually present are visited via getIndexCount, so unset ones
				// keep their defaults. The array is recycled once all values are read.
				final int aCount = aTypedArray.getIndexCount();
				for (int i = 0; i < aCount; i++) {
					final int aAttr = aTypedArray.getIndex(i);
					if (aAttr == R.styleable.Styleable_Widget_SliderLayout_LayoutParams_android_layout_gravity) {
						this.gravity = aTypedArray.getInteger(aAttr, this.gravity);

					} else if (aAttr == R.styleable.Styleable_Widget_SliderLayout_LayoutParams_android_layout_weight) {
						this.weight = aTypedArray.getFloat(aAttr, this.weight);
					}
				}
				aTypedArray.recycle();
			}
		}

		public LayoutParams(final ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	/**
	 * Holds the actual and previous touch coordinates and the sliding status.
	 */
	public static class SliderEventInfo {
		public float							touchPreviousX				= 0;
		public float							touchPreviousY				= 0;
		public float							touchActualX				= 0;
		public float							touchActualY				= 0;
		public SliderStatus						sliderStatus				= SliderStatus.IDLE;
		public SlidingStatus					slidingVerticalStatus		= SlidingStatus.NONE;

		public SlidingStatus					slidingHorizontalStatus		= SlidingStatus.NONE;

		protected SliderEventInfo() {
		}
		/**
		 * Each axis gets a direction only when the coordinate differs from the previous one. For
		 * example, previous X 100 and actual X 80 gives SLIDING_LEFT, while equal values reset it
		 * to NONE.
		 */
		private SliderEventInfo actualTouch(final MotionEvent pTouchEvent) {
			touchActualX = pTouchEvent.getX();
			touchActualY = pTouchEvent.getY();

			if (!isTouchEqualHorizontally()) {
				if (touchActualX < touchPreviousX) {
					slidingHorizontalStatus = SlidingStatus.SLIDING_LEFT;
				} else if (touchActualX > touchPreviousX) {
					slidingHorizontalStatus = SlidingStatus.SLIDING_RIGHT;
				}
			} else {
				slidingHorizontalStatus = SlidingStatus.NONE;
			}
			if (!isTouchEqualVertically()) {
				if (touchActualY < touchPreviousY) {
					slidingVerticalStatus = SlidingStatus.SLIDING_TOP;
				} else if (touchActualY > touchPreviousY) {
					slidingVerticalStatus = SlidingStatus.SLIDING_BOTTOM;
				}
			} else {
				slidingVerticalStatus = SlidingStatus.NONE;
			}
			return this;
		}

		private SliderEventInfo previousTouch(final MotionEvent pTouchEvent) {
			touchPreviousX = pTouchEvent.getX();
			touchPreviousY = pTouchEvent.getY();
			return this;
		}

		private SliderEventInfo resetTouchActualCoordinates() {
			touchActualX = touchActualY = 0;
			return this;
		}

		private SliderEventInfo resetTouchLastCoordinates() {
			touchPreviousX = touchPreviousY = 0;
			return this;
		}

		private SliderEventInfo sliderStatus(final SliderStatus pSliderStatus) {
			sliderStatus = pSliderStatus;
			return this;
		}

		/**
		 * Angle of the move in degrees, from -180 to 180. Screen Y grows downward, so dx 10 and dy
		 * 10 gives 45, a down-right move.
		 */
		public float getTouchAngle() {
			return (float) (Math.atan2(touchActualY - touchPreviousY, touchActualX - touchPreviousX) * 180.0d / Math.PI);
		}

		/**
		 * Previous minus actual, so moving left from 100 to 80 gives +20. The Y delta is positive
		 * when moving up.
		 */
		public float getTouchXDelta() {
			return touchPreviousX - touchActualX;
		}

		public float getTouchYDelta() {
			return touchPreviousY - touchActualY;
		}

		public boolean isMoving() {
			return isMovingHorizontally() || isMovingVertically();
		}

		/**
		 * Reflects only the direction computed by the latest actualTouch call.
		 */
		public boolean isMovingHorizontally() {
			return slidingHorizontalStatus != SlidingStatus.NONE;
		}

		public boolean isMovingVertically() {
			return slidingVerticalStatus != SlidingStatus.NONE;
		}

		public boolean isTouchEqual() {
			return isTouchEqualHorizontally() && isTouchEqualVertically();
		}

		public boolean isTouchEqualHorizontally() {
			return touchPreviousX == touchActualX;
		}

		public boolean isTouchEqualVertically() {
			return touchPreviousY == touchActualY;
		}

	}

	/**
	 * Horizontal status uses only LEFT and RIGHT, vertical status only TOP and BOTTOM.
	 */
	protected enum SlidingStatus {
		NONE, SLIDING_LEFT, SLIDING_RIGHT, SLIDING_TOP, SLIDING_BOTTOM
	}

	/**
	 * This class defined the various states of the sliding
	 */
	protected enum SliderStatus {
		/**
		 * The slider is in Idle status
		 */
		IDLE,

		/**
		 * The slider is sliding
		 */
		SLIDING,

		/**
		 * The child is being dragged by the user from an origin to a destination edge
		 */
		SLIDING_FROM_ORIGIN,

		/**
		 * The child is being dragged by the user from a destination to an origin edge
		 */
		SLIDING_TO_ORIGIN,

		/**
		 * The child is being dragged by the <a href="http://developer.android.com/reference/android/support/v4/widget/ViewDragHelper.html">ViewDragHelper</a> from an origin to a destination edge
		 */
		ANIMATING_FROM_ORIGIN,

		/**
		 * The child is being dragged by the <a href="http://developer.android.com/reference/android/support/v4/widget/ViewDragHelper.html">ViewDragHelper</a> from a destination to an origin edge
		 */
		ANIMATING_TO_ORIGIN,
	}
}
