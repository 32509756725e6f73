package com.dortatra.android.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortatra.android.dialog.interfaces.IDialog;
import com.dortatra.android.dialog.interfaces.ISignInDialog;
import com.dortatra.android.dialog.internal.widget.DialogDivider;
import com.dortatra.android.dialog.internal.widget.DialogEditText;
import com.dortatra.android.dialog.internal.widget.DialogProgressBar;
import com.dortatra.android.dialog.internal.widget.DialogTextView;
import com.dortatra.android.dialog.manage.DialogOptions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//************************************************************************
//** Class used to process data entered by user in form of credentials.
//************************************************************************
public class SignInDialog extends Dialog implements ISignInDialog
{
  private final static String TAG = SignInDialog.class.getSimpleName();
  private static final boolean DEBUG_ENABLED = false;

  protected static final String BUNDLE_AUTHENTICATION_RUNNING = "com.dortatra.and.dialog.SignInDialog.Bundle.AuthenticationRunning";

  protected static final String BUNDLE_USERNAME        = "com.dortatra.and.dialog.SignInDialog.Bundle.Username";
  protected static final String BUNDLE_PASSWORD        = "com.dortatra.and.dialog.SignInDialog.Bundle.Password";
  protected static final String BUNDLE_USERNAME_PATTERN  = "com.dortatra.and.dialog.SignInDialog.Bundle.Username.Matcher";
  protected static final String BUNDLE_PASSWORD_PATTERN = "com.dortatra.and.dialog.SignInDialog.Bundle.Password.Matcher";

  /**
   * Codes passed to onSignInError by dispatchError when a field fails its pattern.
   */
  public static final int ERROR_INVALID_USER_NAME = 0x10;
  public static final int ERROR_INVALID_PASSWORD = 0x11;

  private View mCustomView;
  private EditText mUsername;
  private EditText mPassword;
  private ISignInDialog.Credentials mCredentials;
  View mLoadingView;
  View mEditView;

   // listeners notified about sign in errors (called from dispatchError)
  private ISignInDialog.OnSignInDialogListener iListener = null;
  private ISignInDialog.OnSignInDialogListener iParentListener = null;

  //*****************************************************************************************
  // Returns new instance of sign in dialog with given options.
  //*****************************************************************************************
  public static SignInDialog newInstance(SignInOptions options)
  {
    SignInDialog targetDialog = new SignInDialog();
    targetDialog.assignOptions(options);
    return targetDialog;
  }

  //*****************************************************************************************
  // Creates new sign in dialog.
  //*****************************************************************************************
  public SignInDialog()
  {
    super(R.attr.signInDialogStyle, R.style.SignInDialog_Holo);
  }

  //*****************************************************************************************
  // Dispatch error based on given error code.
  //*****************************************************************************************
  private void dispatchError(int iError)
  {
    // The listener from setOnDialogListener is notified before the parent fragment or activity.
    if (iListener != null)
      iListener.onSignInError(this, iError);
    if (iParentListener != null)
      iParentListener.onSignInError(this, iError);
  }

  //*****************************************************************************************
  // Whether authentication is running.
  //*****************************************************************************************
  private boolean bAuthRunning = false;

  //*****************************************************************************************
  // Only sign in options are accepted.
  //*****************************************************************************************
  @Override
  protected void assignOptions(DialogOptions options)
  {
    // Any other options type throws, so getOptions() can always cast to SignInOptions. newInstance
    // relies on this too.
    if (!(options instanceof SignInOptions))
      throw new IllegalArgumentException("Wrong instance of dialog options. Options must be instance of " + SignInOptions.class.getSimpleName() + ".");

    super.assignOptions(options);
  }

  //******************************************************************************************
  // Shows loading view - hides login view. Login view is made invisible only when loading
  // view is animated.
  //******************************************************************************************
  private void showLoading(boolean bAnimate)
  {
    // Does nothing if the loading view is already visible, so repeated calls neither restart the
    // animations nor change cancelability.
    if (mLoadingView.getVisibility() != View.VISIBLE)
    {
      // disable cancelling
      setCancelable(false);

      // hide keyboard
      EditText focused = null;
      if (mUsername.hasFocus())
        focused = mUsername;
      else
      if (mPassword.hasFocus())
        focused = mPassword;
      hideSoftKeyboard(focused);

      // show view
      mLoadingView.setVisibility(View.VISIBLE);

      // animate
      if (bAnimate)
      {
        // When animated, the edit view stays VISIBLE while it slides out. HIDE_LOGIN_LISTENER sets
        // it to GONE when ANIM_SLIDE_DOWN_FROM_BOTTOM ends, so that listener must stay attached
        // (see onCreate).
        mLoadingView.startAnimation(ANIM_SLIDE_DOWN_FROM_TOP);
        mEditView.startAnimation(ANIM_SLIDE_DOWN_FROM_BOTTOM);
      }else
      {
        mEditView.setVisibility(View.GONE);
      }

      // find buttons and dismiss them
      View buttons = findViewByID(R.id.Dialog_View_Buttons);
      if (buttons != null)
        buttons.setVisibility(View.GONE);
    }
  }

  //******************************************************************************************
  // Hides loading view - shows login view.
  //******************************************************************************************
  private void hideLoading(boolean bAnimate)
  {
    View buttons = findViewByID(R.id.Dialog_View_Buttons);
    // Acts only while the loading view is visible. Calling this without a preceding showLoading
    // leaves the views untouched.
    if (mLoadingView.getVisibility() == View.VISIBLE)
    {
      // enable cancelling
      setCancelable(true);

      // enable login view
      mEditView.setVisibility(View.VISIBLE);

      // animate
      if (bAnimate)
      {
        // Same pattern in reverse: the loading view is set to GONE by HIDE_LOADING_LISTENER when
        // ANIM_SLIDE_UP_FROM_TOP ends, not here.
        mLoadingView.startAnimation(ANIM_SLIDE_UP_FROM_TOP);
        mEditView.startAnimation(ANIM_SLIDE_UP_FROM_BOTTOM);
      }else
      {
        mLoadingView.setVisibility(View.GONE);
      }

      // enable buttons
      if (buttons != null)
        buttons.setVisibility(View.VISIBLE);
    }
  }

  //-----------------------------------------------------------------------
  // Hides loading view when its slide up animation ends.
  //-----------------------------------------------------------------------
  private final Animation.AnimationListener HIDE_LOADING_LISTENER = new Animation.AnimationListener()
  {
    public void onAnimationStart(Animation animation)
    {
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationEnd(Animation animation)
    {
      mLoadingView.setVisibility(View.GONE);
    }
  };

  //-----------------------------------------------------------------------
  // Hides edit view when its slide down animation ends.
  //-----------------------------------------------------------------------
  private final Animation.AnimationListener HIDE_LOGIN_LISTENER = new Animation.AnimationListener()
  {
    public void onAnimationStart(Animation animation)
    {        
    }

    public void onAnimationRepeat(Animation animation)
    {        
    }

    public void onAnimationEnd(Animation animation)
    {
      mEditView.setVisibility(View.GONE);
    }
  };

  //--------------------------------------------
  // define reference values
  //--------------------------------------------
  private final static int ANIM_HIDE_DURATION = 200; // 200 ms
  private final static int ANIM_SHOW_DURATION = 500; // 500 ms

  //--------------------------------------------
  //--------------------------------------------
  private final Animation ANIM_SLIDE_UP_FROM_TOP = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                                                                          Animation.RELATIVE_TO_PARENT, 0.0f,
                                                                          Animation.RELATIVE_TO_PARENT, 0.0f,
                                                                          Animation.RELATIVE_TO_PARENT, -1);

  /**
   * Y goes from +1 to 0: the view enters from one parent height below.
   */
  private final Animation ANIM_SLIDE_UP_FROM_BOTTOM = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                                                                             Animation.RELATIVE_TO_PARENT, 0.0f,
                                                                             Animation.RELATIVE_TO_PARENT, +1,
                                                                             Animation.RELATIVE_TO_PARENT, 0.0f);

  /**
   * Y goes from -1 to 0: the view enters from one parent height above.
   */
  private final Animation ANIM_SLIDE_DOWN_FROM_TOP = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                                                                            Animation.RELATIVE_TO_PARENT, 0.0f,
                                                                            Animation.RELATIVE_TO_PARENT, -1,
                                                                            Animation.RELATIVE_TO_PARENT, 0.0f);

  /**
   * Y goes from 0 to +1: the view slides fully out downward.
   */
  private final Animation ANIM_SLIDE_DOWN_FROM_BOTTOM = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                                                                               Animation.RELATIVE_TO_PARENT, 0.0f,
                                                                               Animation.RELATIVE_TO_PARENT, 0,
                                                                               Animation.RELATIVE_TO_PARENT, +1);

  //****************************************************************************************
  //****************************************************************************************
  private Matcher mUserMatcher = Pattern.compile("[a-zA-Z0-9\\+\\._%\\-\\+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+").matcher("");
  /**
   * Stays null until onCreate compiles the password pattern from the options. onCheckData and
   * onSaveInstanceState call it directly.
   */
  private Matcher mPassMatcher = null;

  //****************************************************************************************
  // Sets message shown in loading view.
  //****************************************************************************************
  public void setMessage(String sMessage)
  {
    TextView textView = (TextView) findViewByID(R.id.Dialog_TextView_Message);
    if (textView != null)
    {
      // A message set while the dialog is not visible is dropped, not kept for later.
      if (isVisible())
        textView.setText(sMessage);
    }
  }

  //****************************************************************************************
  // Returns entered credentials.
  //****************************************************************************************
  @Override
  public ISignInDialog.Credentials getCredentials()
  {
    return mCredentials;
  }

  //****************************************************************************************
  // Returns custom view created by onCreateCustomView.
  //****************************************************************************************
  protected View getCustomView()
  {
    return mCustomView;
  }

  //****************************************************************************************
  // Returns options of this dialog.
  //****************************************************************************************
  @Override
  public SignInOptions getOptions()
  {
    return (SignInOptions) super.getOptions();
  }

  //****************************************************************************************
  // Parent fragment or activity implementing the sign in listener is notified about errors.
  //****************************************************************************************
  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);

    Fragment parentFragment = getDialogParentFragment();
    // Only one parent listener is kept. A parent fragment implementing the interface wins over the
    // activity.
    if (parentFragment instanceof ISignInDialog.OnSignInDialogListener)
      iParentListener = (ISignInDialog.OnSignInDialogListener) parentFragment;
    else
    if (activity instanceof ISignInDialog.OnSignInDialogListener)
      iParentListener = (ISignInDialog.OnSignInDialogListener) activity;
  }

  //*****************************************************************************************
  // Activate require error with account (invalid name)
  //*****************************************************************************************
  @Override
  public void setUsernameError(CharSequence error)
  {
    setUsernameError(error, null);
  }

  //*****************************************************************************************
  //*****************************************************************************************
  @Override
  public void setUsernameError(CharSequence error, Drawable drawable)
  {
    // Ignored while the dialog is not visible. When visible, a running authentication ends and the
    // edit form slides back in.
    if (isVisible())
    {
      if (mUsername != null)
        mUsername.setError(error);
      if (bAuthRunning)
      {
        hideLoading(true);
        bAuthRunning = false;
      }
    }
  }

  //*****************************************************************************************
  // Activate required error with password (wrong password)
  //*****************************************************************************************
  @Override
  public void setPasswordError(CharSequence error)
  {
    setPasswordError(error, null);
  }

  //*******************************************************************************
  // Inflates view
  //*******************************************************************************
  @Override
  protected View onCreateBodyView(LayoutInflater laInflater, ViewGroup container, Bundle savedInstanceState)
  {
    final Context context = laInflater.getContext();

    // create layout for main view
    final RelativeLayout layout = new RelativeLayout(context);
    // Both children below are centered in this layout and overlap. Only their visibility decides
    // which one the user sees.
    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    // initialize "loading" view (idle view - message and bar)
    final LinearLayout idleView = new LinearLayout(context);
    idleView.setOrientation(LinearLayout.HORIZONTAL);
    idleView.setGravity(Gravity.CENTER_VERTICAL);
    // This id lets the loading view be found and shown in place of the normal body.
    idleView.setId(R.id.Dialog_Layout_Body);
    final TextView messageView = new DialogTextView(context);
    messageView.setId(R.id.Dialog_TextView_Message);
    final ProgressBar progressBar = new DialogProgressBar(context);
    progressBar.setId(R.id.Dialog_ProgressBar);

    // add dialog progress bar to loading view
    idleView.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    idleView.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    // Starts GONE, so the first showLoading passes its visibility check.
    idleView.setVisibility(View.GONE);

    // add loading view to main dialog layout
    RelativeLayout.LayoutParams centeredParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    centeredParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    layout.addView(idleView, centeredParams);

    // create and add layout for editing view
    LinearLayout editView = new LinearLayout(context);
    editView.setOrientation(LinearLayout.VERTICAL);
    editView.setId(R.id.Dialog_Layout_SignInDialog_Edit);

    // create and add edit views to layout
    EditText username = new DialogEditText(context);
    username.setId(R.id.Dialog_EditText_Username);
    // The email variation affects only the soft keyboard layout. Validity is decided by
    // mUserMatcher.
    username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    EditText password = new DialogEditText(context);
    password.setId(R.id.Dialog_EditText_Password);
    // The password variation masks the entered characters.
    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    DialogDivider divider = new DialogDivider(context);
    divider.setId(R.id.Dialog_Divider_SignInDialog_EditTexts);

    // add username and password
    editView.addView(username, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    editView.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    editView.addView(password, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    username.setHint(getOptions().getUserHint());
    password.setHint(getOptions().getPassHint());
    mUsername = username; mPassword = password; mLoadingView = idleView; mEditView = editView;

    // can be some custom view created? checking
    View customView = onCreateCustomView(laInflater, editView, savedInstanceState);
    // The custom view is appended after the password field and is remembered for getCustomView().
    if (customView != null)
    {
      mCustomView = customView;
      editView.addView(customView);
    }

    // add edit view to main dialog layout
    centeredParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // A fresh params object was made so each child keeps its own. The edit view is centered on the
    // same spot as the loading view.
    centeredParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    layout.addView(editView, centeredParams);

    return layout;
  }

  //*****************************************************************************************
  // Override to create custom view that is added below the edit texts.
  //*****************************************************************************************
  protected View onCreateCustomView(LayoutInflater laInflater, ViewGroup container, Bundle savedInstanceState)
  {
    return null;
  }

  //*****************************************************************************************
  // Creates default options for this dialog.
  //*****************************************************************************************
  @Override
  protected SignInOptions onCreateDefaultOptions(Resources resources)
  {
    return new SignInOptions(resources);
  }

  //*****************************************************************************************
  // Saves instance of dialog into bundle.
  //*****************************************************************************************
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);

    if (mUsername != null && mPassword != null)
    {
      // A null Editable is saved as an empty string, so the key is always present when both fields
      // exist.
      outState.putString(BUNDLE_USERNAME, mUsername.getText() == null ? "" : mUsername.getText().toString());
      outState.putString(BUNDLE_PASSWORD, mPassword.getText() == null ? "" : mPassword.getText().toString());
    }

    // Pattern objects are Serializable, so the compiled patterns are stored as they are, not as
    // strings.
    outState.putSerializable(BUNDLE_USERNAME_PATTERN, mUserMatcher.pattern());
    outState.putSerializable(BUNDLE_PASSWORD_PATTERN, mPassMatcher.pattern());

    outState.putBoolean(BUNDLE_AUTHENTICATION_RUNNING, bAuthRunning);
  }

  //*****************************************************************************************
  // POSITIVE and NEUTRAL buttons start the data check, other buttons are handled by the
  // super method.
  //*****************************************************************************************
  @Override
  protected boolean onButtonClick(IDialog.DialogButton whichButton)
  {
    // POSITIVE and NEUTRAL never reach the super method directly. onCheckData forwards the click
    // only when both fields pass, so invalid input keeps the dialog open and raises no button
    // callback; valid input starts the authentication, and the listeners are told.
    switch (whichButton)
    {
      case POSITIVE:
      case NEUTRAL: // NEUTRAL button is used like POSITIVE
        onCheckData(whichButton);
        return !bAuthRunning;

      default:
        return super.onButtonClick(whichButton);
    }
  }

  //*****************************************************************************************
  // Called to check user name and password. Neutral/Positive button must be pressed in order
  // this method to be called.
  //*****************************************************************************************
  protected void onCheckData(IDialog.DialogButton button)
  {
    // check if authentication is not running already
    if (bAuthRunning == false)
    {
      // convert to string user name and password
      String sName = mUsername.getText() == null ? "" : mUsername.getText().toString();
      String sPass = mPassword.getText() == null ? "" : mPassword.getText().toString();

      // set null to error in order to avoid substitution by errors from previous action
      mUsername.setError(null);
      mPassword.setError(null);

      // checking user name
      boolean bValidName = mUserMatcher.reset(sName).matches();
      // user name is wrong
      if (!bValidName)
        dispatchError(ERROR_INVALID_USER_NAME);

      // checking password
      boolean bValidPass = mPassMatcher.reset(sPass).matches();
      // password is wrong
      if (!bValidPass)
        dispatchError(ERROR_INVALID_PASSWORD);

      // check if user name and password are valid
      if (bValidName && bValidPass)
      {
        mCredentials = new ISignInDialog.Credentials(sName, sPass);
        // start loading
        bAuthRunning = true;
        showLoading(true);

        // Forwarded only after mCredentials is stored and the loading view is shown. A listener
        // reacting to this click can therefore read the new values through getCredentials().
        super.onButtonClick(button);
      }
    }
  }

  //*****************************************************************************************
  // Loads saved options.
  //*****************************************************************************************
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // setUpDefaultHints runs on every onCreate and fills only hints that are null or empty. Hints
    // from XML or from the builder take precedence.
    SignInOptions options = getOptions();

    // hints
    options.setUpDefaultHints(getResources());

    // set up matchers from options
    if (savedInstanceState == null)
    {
      String sPattern = options.getUserRegExp();
      if (sPattern != null)
        mUserMatcher = Pattern.compile(sPattern).matcher("");

      sPattern = options.getPassRegExp();
      if (sPattern != null)
        mPassMatcher = Pattern.compile(sPattern).matcher("");
      else
        throw new IllegalArgumentException("Regular expression for password is required.");
    }else
    {
      mUserMatcher = ((Pattern) savedInstanceState.getSerializable(BUNDLE_USERNAME_PATTERN)).matcher("");
      mPassMatcher = ((Pattern) savedInstanceState.getSerializable(BUNDLE_PASSWORD_PATTERN)).matcher("");
    }

    // The animations are per-instance fields, so attaching listeners here affects only this
    // dialog.
    ANIM_SLIDE_UP_FROM_TOP.setAnimationListener(HIDE_LOADING_LISTENER);
    ANIM_SLIDE_DOWN_FROM_BOTTOM.setAnimationListener(HIDE_LOGIN_LISTENER);

    ANIM_SLIDE_UP_FROM_TOP.setDuration(ANIM_HIDE_DURATION);
    ANIM_SLIDE_UP_FROM_BOTTOM.setDuration(ANIM_HIDE_DURATION);
    ANIM_SLIDE_DOWN_FROM_TOP.setDuration(ANIM_SHOW_DURATION);
    ANIM_SLIDE_DOWN_FROM_BOTTOM.setDuration(ANIM_SHOW_DURATION);
  }

  //****************************************************************************************
  // Parses XML attribute - sign in attributes are stored into options, others are passed
  // to the super method.
  //****************************************************************************************
  @Override
  protected void onParseXmlAttribute(XmlResourceParser resourcesParser, int iAttrResId, int iIndex, DialogOptions options, Resources resources)
  {
    // Only the four sign in attributes are stored here. Every other attribute, and any options not
    // of this type, go to the super method.
    if (options instanceof SignInOptions)
    {
      SignInOptions signInOptions = (SignInOptions) options;

      // load hints from XML (will be used to replace default)
      if (iAttrResId == R.attr.dialogUserHint)
        signInOptions.userHint(obtainXmlAttributeString(resourcesParser, iIndex, resources));
      else
      if (iAttrResId == R.attr.dialogPasswordHint)
        signInOptions.passHint(obtainXmlAttributeString(resourcesParser, iIndex, resources));
      else
      if (iAttrResId == R.attr.dialogUserRegExp)
        signInOptions.userRegExp(obtainXmlAttributeString(resourcesParser, iIndex, resources));
      else
      if (iAttrResId == R.attr.dialogPasswordRegExp)
        signInOptions.passRegExp(obtainXmlAttributeString(resourcesParser, iIndex, resources));
      else
        super.onParseXmlAttribute(resourcesParser, iAttrResId, iIndex, options, resources);
    }else
      super.onParseXmlAttribute(resourcesParser, iAttrResId, iIndex, options, resources);
  }

  //****************************************************************************************
  // Restores dialog state.
  //****************************************************************************************
  @Override
  protected void onRestoreDialogState(Parcelable dialogState)
  {
    super.onRestoreDialogState(dialogState);
  }

  //****************************************************************************************
  // Saves dialog state.
  //****************************************************************************************
  @Override
  protected Parcelable onSaveDialogState()
  {
    return super.onSaveDialogState();
  }

  //****************************************************************************************
  // Setter for an object that will be notified about authentication service response.
  //****************************************************************************************
  @Override
  public void setOnDialogListener(IDialog.OnDialogListener listener)
  {
    super.setOnDialogListener(listener);
    // Only a listener that also implements OnSignInDialogListener receives error codes. Any other
    // listener is still passed to the super method.
    if (listener instanceof ISignInDialog.OnSignInDialogListener)
      iListener = (ISignInDialog.OnSignInDialogListener) listener;
  }

  //*****************************************************************************************
  // Activate required error with password (wrong password)
  //*****************************************************************************************
  @Override
  public void setPasswordError(CharSequence error, Drawable drawable)
  {
    // Same rules as setUsernameError: nothing happens unless visible, and a running authentication
    // is ended.
    if (isVisible())
    {
      if (mPassword != null)
        mPassword.setError(error);
      if (bAuthRunning)
      {
        hideLoading(true);
        bAuthRunning = false;
      }
    }
  }

  //*****************************************************************************************
  // Helper method - hides soft keyboard
  //*****************************************************************************************
  protected synchronized boolean hideSoftKeyboard(View editText)
  {
    // Returns false and leaves the keyboard as it is when no edit text has focus, for example when
    // showLoading finds neither field focused.
    if ((editText != null) && (editText.getContext() != null))
    {
      InputMethodManager iInputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      iInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

      return true;
    }

    return false;
  }

  //********************************************************************************
  //********************************************************************************
  public static class SignInOptions extends DialogOptions<SignInOptions>
  {
    String userHint;
    String passHint;

    String userRegExp;
    String passRegExp;

    //******************************************************************************
    // Constructor intended to create object that controls sign in dialog
    //******************************************************************************
    public SignInOptions()
    {
      // The cast picks the Resources constructor. A bare null would match both it and the Parcel
      // constructor.
      this((Resources) null);
    }

    //******************************************************************************
    // Creates sign in dialog options based on given system resources
    //******************************************************************************
    public SignInOptions(Resources resources)
    {
      super(resources);

      remain(true);

      // set up default titles if resources given
      if (resources != null)
      {
        negative(R.string.Dialog_Button_Cancel);
        positive(R.string.Dialog_Button_OK);
      }
    }

    //******************************************************************************
    // Builds parcelable object based on given data
    //******************************************************************************
    protected SignInOptions(Parcel in)
    {
      // Must read in the same order writeToParcel writes: userHint, passHint, userRegExp,
      // passRegExp.
      super(in);
      userHint = in.readString();
      passHint = in.readString();
      userRegExp = in.readString();
      passRegExp = in.readString();
    }

    private boolean isTextEmpty(String sText)
    {
      return sText == null || sText.length() == 0;
    }

    //*****************************************************************************************
    // Sets default hints where none are given.
    //*****************************************************************************************
    private void setUpDefaultHints(Resources resources)
    {
      // Null and empty hints are treated alike and replaced by the resource defaults.
      if (isTextEmpty(userHint))
        userHint = resources.getString(R.string.Dialog_Edit_Hint_Username);
      if (isTextEmpty(passHint))
        passHint = resources.getString(R.string.Dialog_Edit_Hint_Password);
    }

    /**
     * @return hint to password input.
     */
    public String getPassHint()
    {
      return passHint;
    }

    /**
     * @return regular expression for password.
     */
    public String getPassRegExp()
    {
      return passRegExp;
    }

    /**
     * @return hint to username (ID) input.
     */
    public String getUserHint()
    {
      return userHint;
    }

    /**
     * @return regular expression for username.
     */
    public String getUserRegExp()
    {
      return userRegExp;
    }

    /**
     * @param id string resource id of hint that is shown to user when no password is entered in dialog.
     */
    public SignInOptions passHint(int id)
    {
      return passHint(getString(id));
    }

    /**
     * @param hint hint that is shown to user when no password is entered in dialog.
     */
    public SignInOptions passHint(String hint)
    {
      this.passHint = hint;
      return this;
    }

    /**
     * @param id string resource id of regular expresion intended for password input validation. This param is mandatory.
     */
    public SignInOptions passRegExp(int id)
    {
      return passRegExp(getString(id));
    }

    /**
     * @param regExp regular expresion intended for password input validation. This param is mandatory.
     */
    public SignInOptions passRegExp(String regExp)
    {
      this.passRegExp = regExp;
      return this;
    }

    /**
     * @param id string resource id of hint that is shown to user when no user name (id) is entered in dialog.
     */
    public SignInOptions userHint(int id)
    {
      return userHint(getString(id));
    }

    /**
     * @param hint hint that is shown to user when no user name (id) is entered in dialog.
     */
    public SignInOptions userHint(String hint)
    {
      this.userHint = hint;
      return this;
    }

    /**
     * @param id string resource id of regular expresion intended for username (ID) input validation.
     */
    public SignInOptions userRegExp(int id)
    {
      return userRegExp(getString(id));
    }

    /**
     * @param regExp regular expresion intended for username (ID) input validation.
     */
    public SignInOptions userRegExp(String regExp)
    {
      this.userRegExp = regExp;
      return this;
    }

    //******************************************************************************
    // Writes options to parcel destination
    //******************************************************************************
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
      // Order must match the Parcel constructor. Adding a field means adding it at the same
      // position in both.
      super.writeToParcel(out, flags);
      out.writeString(userHint);
      out.writeString(passHint);
      out.writeString(userRegExp);
      out.writeString(passRegExp);
    }
  }
}
