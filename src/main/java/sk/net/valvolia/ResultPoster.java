/*
 * Holds one Response from an AsyncInvoker and, when run, passes it to that invoker's fragment
 * through send.
 */
package sk.net.valvolia;

import sk.net.valvolia.a.Response;

final class ResultPoster implements Runnable {
	final AsyncInvoker invoker;
	final Response response;
	
	ResultPoster(AsyncInvoker invoker, Response response) {
		this.invoker = invoker;
		this.response = response;
	}
	
	public final void run() {
		invoker.fragment.send(response);
	}
}
