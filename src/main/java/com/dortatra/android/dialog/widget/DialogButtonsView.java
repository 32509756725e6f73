package com.dortatra.android.dialog.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortatra.android.dialog.R;
import com.dortatra.android.dialog.interfaces.IDialog;
import com.dortatra.android.dialog.internal.view.DialogViewStyler;
import com.dortatra.android.dialog.internal.widget.DialogButton;
import com.dortatra.android.dialog.internal.widget.DialogDivider;
import com.dortatra.android.dialog.view.IDialogButtonsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal bar holding up to three dialog buttons, laid out by ButtonsType, with an optional
 * divider strip along the top.
 */
public class DialogButtonsView extends LinearLayout implements View.OnClickListener,
		IDialogButtonsView {

	/**
	 * Flag bits are ORed into a ButtonsType ordinal in onApplyStyle, so their values must stay 1
	 * and 2.
	 */
	public static final int FLAG_BUTTON_NEUTRAL = 0x0001;
	public static final int FLAG_BUTTON_POSITIVE_NEGATIVE = 0x0002;

	final protected List<Integer> ATTRS = new ArrayList<Integer>();
	final private DialogViewStyler STYLER;

	private int mDividerRes;
	private int mDividerColor;
	private int mDividerThickness = 0;
	private Drawable mDivider;
	private int mButtonsDividerRes;
	private int mButtonsDividerColor;
	private int mButtonsDividerThickness = 0;
	private Drawable mButtonsDivider;

	private ButtonsType mType = ButtonsType.NONE;

	private int mSingleButtonStyle = R.style.Dialog_Widget_Button_Single_Holo;
	private int mLeftButtonStyle = R.style.Dialog_Widget_Button_Left_Holo;
	private int mRightButtonStyle = R.style.Dialog_Widget_Button_Right_Holo;
	private int mMiddleButtonStyle = R.style.Dialog_Widget_Button_Middle_Holo;

	final private List<OnButtonsListener> LISTENERS = new ArrayList<OnButtonsListener>();

	private Context mContext;

	private DialogButton mNegativeButton;
	private DialogButton mPositiveButton;
	private DialogButton mNeutralButton;
	private DialogDivider mButtonsVerticalDivider1;
	private DialogDivider mButtonsVerticalDivider2;

	public DialogButtonsView(Context context) {
		this(context, null);
	}

	public DialogButtonsView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.dialogButtonsStyle);
	}

	public DialogButtonsView(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is not passed to the superclass; it is only used for the obtainStyledAttributes
		// call below.
		super(context, attrs);

		// Add Styleable attributes to List so that it can be sorted before
		// being passed into obtainStyledAttributes();
		for (int i = 0, l = R.styleable.Styleable_Widget_Buttons_Dialog.length; i < l; ++i) {
			this.ATTRS
					.add(R.styleable.Styleable_Widget_Buttons_Dialog[i]);
		}

		this.STYLER = new DialogViewStyler();
		this.mContext = context;

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setId(R.id.Dialog_View_Buttons);

		// Horizontal dividers thickness in pixels
		setDividerThickness(4);
		// Vertical dividers thickness in pixels
		setButtonsDividerThickness(1);

		// Buttons and dividers must exist before styling below, because onApplyStyle sets their
		// text and styles.
		this.mNegativeButton = createButton(R.id.Dialog_Button_Negative);
		this.mNegativeButton.setOnClickListener(this);
		this.mPositiveButton = createButton(R.id.Dialog_Button_Positive);
		this.mPositiveButton.setOnClickListener(this);
		this.mNeutralButton = createButton(R.id.Dialog_Button_Neutral);
		this.mNeutralButton.setOnClickListener(this);

		this.mButtonsVerticalDivider1 = createVerticalDivider(R.id.Dialog_Divider_Buttons_Vertical_1);
		this.mButtonsVerticalDivider2 = createVerticalDivider(R.id.Dialog_Divider_Buttons_Vertical_2);

		if (mContext.getTheme() != null) {
			final int[] ATTR_ARRAY = STYLER.sortListOfAttrsAsArray(this.ATTRS);
			TypedArray a = mContext.getTheme().obtainStyledAttributes(attrs,
					ATTR_ARRAY, defStyle, 0);
			if (a != null) {
				onApplyStyle(a, ATTR_ARRAY);
				a.recycle();
			}
		}
	}

	private DialogButton createButton(int id) {
		DialogButton button = new DialogButton(mContext);
		// Width 0 with weight 1 makes the shown buttons split the row equally.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		button.setLayoutParams(lp);
		button.setId(id);

		return button;
	}

	private Drawable createDrawableFromColorDrawable(ColorDrawable colorDrawable) {
		// A single pixel holding the color is enough, since the BitmapDrawable stretches it to
		// whatever bounds it is given.
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		colorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		colorDrawable.draw(canvas);

		return new BitmapDrawable(mContext.getResources(), bitmap);
	}

	private DialogDivider createVerticalDivider(int id) {
		DialogDivider divider = new DialogDivider(mContext);
		divider.setId(id);
		divider.setOrientation(DialogDivider.VERTICAL);
		divider.setThickness(mButtonsDividerThickness);

		return divider;
	}

	private void updateStyle() {
		// Only the buttons shown for the current type are styled; NONE styles nothing.
		switch (mType) {
		case SINGLE:
			mNeutralButton.dispatchApplyStyle(mSingleButtonStyle);
			break;
		case PAIR:
			mNegativeButton.dispatchApplyStyle(mLeftButtonStyle);
			mPositiveButton.dispatchApplyStyle(mRightButtonStyle);
			break;
		case TRIO:
			mNegativeButton.dispatchApplyStyle(mLeftButtonStyle);
			mNeutralButton.dispatchApplyStyle(mMiddleButtonStyle);
			mPositiveButton.dispatchApplyStyle(mRightButtonStyle);
			break;
		}
	}

	/**
	 * <p>
	 * Set the general attributes for this view from the given style resource
	 * and restyle the currently shown buttons.
	 * </p>
	 * 
	 * @param resId
	 */
	public void dispatchApplyStyle(int resId) {
		STYLER.applyStyle(this, resId);

		if (mContext != null && mContext.getTheme() != null) {
			final int[] ATTR_ARRAY = STYLER.sortListOfAttrsAsArray(ATTRS);
			final TypedArray a = mContext.getTheme().obtainStyledAttributes(
					resId, ATTR_ARRAY);
			if (a != null) {
				onApplyStyle(a, ATTR_ARRAY);
				a.recycle();
				// Restyles the shown buttons, because the attributes just parsed may have changed
				// the per-position styles.
				updateStyle();
			}
		}
	}

	protected void dispatchButtonClick(IDialog.DialogButton which) {
		// Listeners must not register or unregister from inside this callback, because changing
		// the list while iterating it throws ConcurrentModificationException.
		for (OnButtonsListener listener : LISTENERS) {
			listener.onButtonClick(which);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Drawn after the children so it lies over them, as a strip mDividerThickness high at the
		// top. Nothing is drawn when no buttons are shown or the thickness is 0.
		if (mType != ButtonsType.NONE && mDivider != null
				&& mDividerThickness > 0) {
			mDivider.setBounds(getLeft(), 0, getRight(), mDividerThickness);
			mDivider.draw(canvas);
		}
	}

	/**
	 * <p>
	 * Enable or disable the "Negative" button. This will also update the way
	 * the button is styled.
	 * </p>
	 * 
	 * @param enabled
	 */
	public void enableNegativeButton(boolean enabled) {
		mNegativeButton.setEnabled(enabled);
	}

	/**
	 * <p>
	 * Enable or disable the "Neutral" button. This will also update the way the
	 * button is styled.
	 * </p>
	 * 
	 * @param enabled
	 */
	public void enableNeutralButton(boolean enabled) {
		mNeutralButton.setEnabled(enabled);
	}

	/**
	 * <p>
	 * Enable or disable the "Positive" button. This will also update the way
	 * the button is styled.
	 * </p>
	 * 
	 * @param enabled
	 */
	public void enablePositiveButton(boolean enabled) {
		mPositiveButton.setEnabled(enabled);
	}

	/**
	 * @return The buttons divider Drawable for this DialogButtonsView
	 */
	public Drawable getButtonsDivider() {
		return mButtonsDivider;
	}

	/**
	 * <p>
	 * Returns the thickness of the buttons divider in pixels as set via
	 * {@link #setButtonsDividerThickness(int)}.
	 * </p>
	 * 
	 * @return the thickness of the buttons divider used in the {@link View}s
	 *         layout
	 */
	public int getButtonsDividerThickness() {
		return mButtonsDividerThickness;
	}

	/**
	 * @return The type of dialog buttons being displayed via
	 *         {@link #requestButtonsType(ButtonsType)}
	 */
	public ButtonsType getButtonsType() {
		return mType;
	}

	/**
	 * @return The divider Drawable for this DialogButtonsView
	 */
	public Drawable getDivider() {
		return mDivider;
	}

	/**
	 * <p>
	 * Returns the thickness of the divider in pixels as set via
	 * {@link #setDividerThickness(int)}.
	 * </p>
	 * 
	 * @return the thickness of the divider used in the {@link View}s layout
	 */
	public int getDividerThickness() {
		return mDividerThickness;
	}

	/**
	 * @return The text used for the "Negative" button
	 */
	public CharSequence getNegativeText() {
		return mNegativeButton.getText();
	}

	/**
	 * @return The text used for the "Neutral" button
	 */
	public CharSequence getNeutralText() {
		return mNeutralButton.getText();
	}

	/**
	 * @return The text used for the "Positive" button
	 */
	public CharSequence getPositiveText() {
		return mPositiveButton.getText();
	}

	/**
	 * @return "true" if this DialogButtonsView is set to View.VISIBLE
	 */
	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * <p>
	 * This will be called when either the internal or external styles are
	 * applied via {@link #dispatchApplyStyle(int)} and should be used to parse
	 * specific style attributes.
	 * </p>
	 * 
	 * <p>
	 * This method should be overridden to handle the parsing of custom
	 * attributes set in custom style resources and added to the
	 * {@link #ATTRS} {@link View} attributes List passed to
	 * {@link STYLER.sortListOfAttrsAsArray} and use the array it returns.
	 * </p>
	 * 
	 * @param a
	 *            The {@link TypedArray} of all of the attributes from the
	 *            external or internal styles
	 * @param ATTR_ARRAY
	 */
	protected void onApplyStyle(TypedArray a, final int[] ATTR_ARRAY) {
		for (int i = 0, count = a.getIndexCount(); i < count; ++i) {
			int index = a.getIndex(i);
			// index is a position in the sorted ATTR_ARRAY, not in the styleable, so the sorted
			// array has to be the one that was passed to obtainStyledAttributes.
			final int ATTR = ATTR_ARRAY[index];
			// buttons is rebuilt from the current type on every pass, so flags pile up across
			// attributes. Neutral alone gives 0|1 = 1, and a positive after it gives 1|2 = 3.
			int buttons = mType.ordinal();

			if (ATTR == R.attr.dialogNeutralButton) {
				final int RES = a.getResourceId(index, 0);
				if (RES != 0)
					setNeutralText(RES);
				else
					setNeutralText(a.getString(index));
				buttons |= FLAG_BUTTON_NEUTRAL;
			} else if (ATTR == R.attr.dialogPositiveButton) {
				final int RES = a.getResourceId(index, 0);
				if (RES != 0)
					setPositiveText(RES);
				else
					setPositiveText(a.getString(index));
				buttons |= FLAG_BUTTON_POSITIVE_NEGATIVE;
			} else if (ATTR == R.attr.dialogNegativeButton) {
				final int RES = a.getResourceId(index, 0);
				if (RES != 0)
					setNegativeText(RES);
				else
					setNegativeText(a.getString(index));
				buttons |= FLAG_BUTTON_POSITIVE_NEGATIVE;
			} else {
				onParseStyleAttribute(a, index, ATTR);
			}

			if (buttons != mType.ordinal()) {
				// This relies on ButtonsType declaring NONE, SINGLE, PAIR, TRIO in that order, so
				// the flag bits double as ordinals: 1 is SINGLE, 2 is PAIR, 3 is TRIO.
				requestButtonsType(ButtonsType.values()[buttons]);
			}
		}
	}

	/**
	 * <p>
	 * Handle button clicks and pass them to all of the
	 * {@link OnButtonsListener}s associated with this View.
	 * </p>
	 */
	public void onClick(View view) {
		final int ID = view.getId();

		// These ids are the ones assigned in the constructor through createButton.
		if (ID == R.id.Dialog_Button_Negative)
			dispatchButtonClick(IDialog.DialogButton.NEGATIVE);
		else if (ID == R.id.Dialog_Button_Positive)
			dispatchButtonClick(IDialog.DialogButton.POSITIVE);
		else if (ID == R.id.Dialog_Button_Neutral)
			dispatchButtonClick(IDialog.DialogButton.NEUTRAL);
	}

	/**
	 * <p>
	 * Called when {@link #onApplyStyle(TypedArray, int[])} parses a style
	 * attribute that doesn't match any of the button text attributes. You
	 * should override this method to parse custom style attributes, but call
	 * the super() method for the default attributes with a valid TypedArray
	 * 'a'.
	 * </p>
	 * 
	 * @param a
	 * @param index
	 * @param attr
	 */
	protected void onParseStyleAttribute(TypedArray a, int index, final int attr) {
		if (attr == R.attr.dialogHorizontalDividerStyle) {
			final int[] DIVIDER_ATTRS = R.styleable.Styleable_Widget_Divider_Dialog;
			TypedArray ta = mContext
					.obtainStyledAttributes(
							a.getResourceId(
									index,
									R.style.Dialog_Widget_Divider_Buttons_Horizontal),
							DIVIDER_ATTRS);

			if (ta != null) {
				for (int j = 0, count = ta.getIndexCount(); j < count; ++j) {
					int attIndex = ta.getIndex(j);

					// Styleable_Widget_Divider_Dialog holds a drawable or color, then a
					// thickness.
					if (attIndex == R.styleable.Styleable_Widget_Divider_Dialog_android_drawable) {
						// -1 means the value is a plain color with no resource behind it, so it is
						// read as a color instead.
						final int RES = ta.getResourceId(attIndex, -1);
						if (RES != -1)
							setDivider(RES);
						else
							setDividerColor(ta.getColor(attIndex, -1));
					} else if (attIndex == R.styleable.Styleable_Widget_Divider_Dialog_android_thickness)
						setDividerThickness(ta.getDimensionPixelSize(attIndex,
								mDividerThickness));
				}
				ta.recycle();
			}
		} else if (attr == R.attr.dialogVerticalDividerStyle) {
			// Default vertical divider style
			final int RES = a.getResourceId(index,
					R.style.Dialog_Widget_Divider_Buttons_Vertical);

			// Both vertical dividers always share one style.
			mButtonsVerticalDivider1.dispatchApplyStyle(RES);
			mButtonsVerticalDivider2.dispatchApplyStyle(RES);
		} else if (attr == R.attr.dialogSingleButtonStyle) {
			// Per-position button styles are only stored here; they take effect when updateStyle
			// runs.
			mSingleButtonStyle = a.getResourceId(index, mSingleButtonStyle);
		} else if (attr == R.attr.dialogLeftButtonStyle) {
			mLeftButtonStyle = a.getResourceId(index, mLeftButtonStyle);
		} else if (attr == R.attr.dialogRightButtonStyle) {
			mRightButtonStyle = a.getResourceId(index, mRightButtonStyle);
		} else if (attr == R.attr.dialogMiddleButtonStyle) {
			mMiddleButtonStyle = a.getResourceId(index, mMiddleButtonStyle);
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

	/**
	 * <p>
	 * Add a {@link OnButtonsListener} to the list of listeners associated with
	 * this {@link DialogButtonsView}.
	 * </p>
	 * 
	 * @param listener
	 */
	public void registerOnButtonsListener(OnButtonsListener listener) {
		// A listener already in the list is not added twice, so it gets each click once.
		if (!LISTENERS.contains(listener))
			LISTENERS.add(listener);
	}

	/**
	 * <p>
	 * Set which set of buttons to show. If 'type' is different from the
	 * currently assigned {@link ButtonsType} the views layout is updated and
	 * the buttons of that type are shown.
	 * </p>
	 * 
	 * @param type
	 */
	public void requestButtonsType(ButtonsType type) {
		// Asking for the current type again does nothing. The layout is rebuilt before the shown
		// buttons are restyled.
		if (mType != type) {
			mType = type;
			updateLayout();
			updateStyle();
		}
	}

	/**
	 * <p>
	 * Sets a resource that will be used as a {@link Drawable} divider between
	 * buttons.
	 * </p>
	 * 
	 * @param resId
	 */
	public void setButtonsDivider(int resId) {
		// 0 clears the divider; the same resource id as last time is not loaded again.
		if (resId == 0)
			setButtonsDivider(null);
		else if (mButtonsDividerRes != resId) {
			Resources resources = mContext.getResources();
			mButtonsDividerRes = resId;
			setButtonsDivider(resources.getDrawable(resId));
		}
	}

	/**
	 * <p>
	 * Sets a {@link Drawable} that will be used as a divider between the
	 * buttons.
	 * </p>
	 * 
	 * @param divider
	 */
	public void setButtonsDivider(Drawable divider) {
		mButtonsDivider = divider;
		if (mButtonsDivider instanceof ColorDrawable)
			mButtonsDivider = createDrawableFromColorDrawable((ColorDrawable) mButtonsDivider);
		else
			setButtonsDividerThickness(mButtonsDivider != null ? mButtonsDivider
					.getIntrinsicHeight() : 0);
	}

	/**
	 * <p>
	 * Sets a color to use as a {@code divider} for buttons.
	 * </p>
	 * 
	 * @param color
	 */
	public void setButtonsDividerColor(int color) {
		if (mButtonsDividerColor != color) {
			mButtonsDividerColor = color;
			setButtonsDivider(new ColorDrawable(color));
		}
	}

	/**
	 * <p>
	 * Sets the thickness of the buttons divider in pixels and invalidates this
	 * {@link DialogButtonsView}.
	 * </p>
	 * 
	 * @param pixels
	 */
	public void setButtonsDividerThickness(int pixels) {
		if (mButtonsDividerThickness != pixels) {
			mButtonsDividerThickness = pixels;
			invalidate();
		}
	}

	/**
	 * <p>
	 * Sets a resource that will be used as a divider between the button panel
	 * and content.
	 * </p>
	 * 
	 * @param resId
	 */
	public void setDivider(int resId) {
		// 0 clears the divider; the same resource id as last time is not loaded again.
		if (resId == 0)
			setDivider(null);
		else if (mDividerRes != resId) {
			Resources resources = mContext.getResources();
			mDividerRes = resId;
			setDivider(resources.getDrawable(resId));
		}
	}

	/**
	 * <p>
	 * Sets a {@link Drawable} that will be used as a divider between the button
	 * panel and content.
	 * </p>
	 * 
	 * @param divider
	 */
	public void setDivider(Drawable divider) {
		mDivider = divider;
		// A ColorDrawable is redrawn into a 1x1 bitmap and keeps the current thickness. Other
		// drawables set the thickness from their intrinsic height, and null sets it to 0.
		if (mDivider instanceof ColorDrawable)
			mDivider = createDrawableFromColorDrawable((ColorDrawable) mDivider);
		else
			setDividerThickness(mDivider != null ? mDivider
					.getIntrinsicHeight() : 0);
	}

	/**
	 * <p>
	 * Sets a color to use as a {@code divider}.
	 * </p>
	 * 
	 * @param color
	 */
	public void setDividerColor(int color) {
		// A color equal to the last one set is ignored. That value starts at 0, so 0 on a fresh
		// view does nothing.
		if (mDividerColor != color) {
			mDividerColor = color;
			setDivider(new ColorDrawable(color));
		}
	}

	/**
	 * <p>
	 * Sets the thickness of the divider in pixels by adjusting the
	 * paddingBottom of this {@link DialogButtonsView} by the change in
	 * thickness.
	 * </p>
	 * 
	 * @param pixels
	 */
	public void setDividerThickness(int pixels) {
		if (mDividerThickness != pixels) {
			final int oldThickness = mDividerThickness;
			mDividerThickness = pixels;
			// Bottom padding moves by the change in thickness, never below 0. With padding 10,
			// going from thickness 4 to 6 gives padding 12.
			setPadding(
					getPaddingLeft(),
					getPaddingTop(),
					getPaddingRight(),
					Math.max(
							0,
							getPaddingBottom()
									+ (pixels - oldThickness)));
			invalidate();
		}
	}

	/**
	 * <p>
	 * Sets the text used for the "Negative" button.
	 * </p>
	 * 
	 * @param resId
	 */
	public void setNegativeText(int resId) {
		mNegativeButton.setText(resId);
	}

	/**
	 * <p>
	 * Sets the text used for the "Negative" button.
	 * </p>
	 * 
	 * @param text
	 *            The String to use
	 */
	public void setNegativeText(CharSequence text) {
		mNegativeButton.setText(text);
	}

	/**
	 * <p>
	 * Sets the text used for the "Neutral" button.
	 * </p>
	 * 
	 * @param resId
	 */
	public void setNeutralText(int resId) {
		mNeutralButton.setText(resId);
	}

	/**
	 * <p>
	 * Sets the text used for the "Neutral" button.
	 * </p>
	 * 
	 * @param text
	 *            The String to use
	 */
	public void setNeutralText(CharSequence text) {
		mNeutralButton.setText(text);
	}

	/**
	 * <p>
	 * Sets the text used for the "Positive" button.
	 * </p>
	 * 
	 * @param resId
	 */
	public void setPositiveText(int resId) {
		mPositiveButton.setText(resId);
	}

	/**
	 * <p>
	 * Sets the text used for the "Positive" button.
	 * </p>
	 * 
	 * @param text
	 *            The String to use
	 */
	public void setPositiveText(CharSequence text) {
		mPositiveButton.setText(text);
	}

	public void setTypeface(Typeface typeface) {
		mNeutralButton.setTypeface(typeface);
		mNegativeButton.setTypeface(typeface);
		mPositiveButton.setTypeface(typeface);
	}

	/**
	 * <p>
	 * Remove a {@link OnButtonsListener} from the list of listeners associated
	 * with this {@link DialogButtonsView}.
	 * </p>
	 * 
	 * @param listener
	 */
	public void unregisterOnButtonsListener(OnButtonsListener listener) {
		if (LISTENERS.contains(listener))
			LISTENERS.remove(listener);
	}

	protected void updateLayout() {
		if (getChildCount() > 0)
			removeAllViews();

		// Visibility is reset on every change so that leaving NONE shows the view again.
		setVisibility(View.VISIBLE);

		switch (mType) {
		case SINGLE:
			addView(mNeutralButton, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			break;
		case PAIR:
		case TRIO:
			// The same button and divider instances are reused across types, which is why all
			// children are removed above before adding them again.
			addView(mNegativeButton);

			addView(mButtonsVerticalDivider1, new LayoutParams(1,
					LayoutParams.MATCH_PARENT));

			addView(mPositiveButton);

			if (mType == ButtonsType.TRIO) {
				// Inserting at 2 and 3 after the pair is added gives negative, divider 1, neutral,
				// divider 2, positive.
				// SINGLE gave the neutral button full-width params, so it takes its weighted share again.
				addView(mNeutralButton, 2, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				addView(mButtonsVerticalDivider2, 3, new LayoutParams(1,
						LayoutParams.MATCH_PARENT));
			}
			break;
		case NONE:
			setVisibility(View.GONE);
			break;
		}
	}
}
