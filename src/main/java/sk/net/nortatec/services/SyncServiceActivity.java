/*
 * Abstract support-library FragmentActivity base with no members of its own.
 */
package sk.net.nortatec.services;

import android.support.v4.app.FragmentActivity;

public abstract class SyncServiceActivity extends FragmentActivity {
}
