package com.dortatra.android.dialog.interfaces;

import android.graphics.drawable.Drawable;

/**
 * A dialog asking for a user name and a password. The entered credentials are kept once both pass
 * their checks; a failed check is reported through OnSignInDialogListener.
 */
public interface ISignInDialog extends IDialog
{
    class Credentials
    {
        private final String username;
        private final String password;
        
        public Credentials(String username, String password)
        {
            this.username = username;
            this.password = password;
        }
        
        public String getPassword()
        {
            return password;
        }
        public String getUsername()
        {
            return username;
        }
    }
    
    interface OnSignInDialogListener
    {
        void onSignInError(ISignInDialog dialog, int error);
    }
    
    Credentials getCredentials();
    void setPasswordError(CharSequence error);
    void setPasswordError(CharSequence error, Drawable drawable);
    void setUsernameError(CharSequence error);
    void setUsernameError(CharSequence error, Drawable drawable);
}
