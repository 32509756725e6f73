/*
 * Extends AppLog without adding members, giving it an app-local name.
 */
package sk.cyvera.thapir.util;

import com.dortatra.android.application.util.AppLog;

public final class ThapirLog extends AppLog {
}
