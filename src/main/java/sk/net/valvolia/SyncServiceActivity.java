/*
 * An empty abstract Activity base with no behavior of its own.
 */
package sk.net.valvolia;

import android.app.Activity;

abstract public class SyncServiceActivity extends Activity {

}
