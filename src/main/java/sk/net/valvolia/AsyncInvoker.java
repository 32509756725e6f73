/*
 * Runs one service method reflectively on fragment.service, stamps the caller's request id on the
 * returned Response and posts it to fragment.uiHandler inside a ResultPoster. Any failure still
 * posts a Response, so the caller is answered either way.
 */
package sk.net.valvolia;

import java.lang.reflect.Method;

import sk.net.valvolia.a.Response;

final class AsyncInvoker implements Runnable {
	final BaseAsyncServiceFragment fragment;
	final Method method;
	final Object[] args;
	final int requestId;
	
	AsyncInvoker(BaseAsyncServiceFragment fragment, Method method, Object[] args, final int requestId) {
		this.fragment = fragment;
		this.method = method;
		this.args = args;
		this.requestId = requestId;
	}
	
	public final void run() {
		try {
            // method.invoke wraps anything the service throws in InvocationTargetException, and
            // the cast fails if the method returns something other than a Response.
            Response response = (Response)method.invoke(fragment.service, args);
            // Overwrites the default of -1 so the receiver can match this reply to its call.
            response.request_id = requestId;
            fragment.uiHandler.post(new ResultPoster(this, response));
		} catch (Exception e) {
			// A throwing service or a null response still answers the caller, with a fault.
			Response fault = new Response();
			fault.setFault(true);
			// Every failure here is reported with the parse code, even one thrown by the service
			// itself.
			fault.setFaultCode(Response.ERR_LOCAL_PARSE);
			fault.setFaultMessage(Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_PARSE));
			fault.request_id = requestId;
			fragment.uiHandler.post(new ResultPoster(this, fault));
		}
	}
}
