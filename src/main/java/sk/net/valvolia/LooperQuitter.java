/*
 * Quits the Looper of whichever thread runs it, so it must be posted to the thread whose loop
 * should end.
 */
package sk.net.valvolia;

import android.os.Looper;

final class LooperQuitter implements Runnable {
	final BaseAsyncServiceFragment fragment;
	
	LooperQuitter(BaseAsyncServiceFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void run() {
		Looper.myLooper().quit();
	}
}
