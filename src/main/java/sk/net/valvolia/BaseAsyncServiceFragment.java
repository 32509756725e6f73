package sk.net.valvolia;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sk.net.valvolia.a.Response;
import sk.net.valvolia.a.ServiceManager;

/**
 * An extension of {@link Fragment}
 * this class is able to be a proxy.
 * <p>
 * Methods declared by the service interface are posted to a worker thread and
 * immediately return a {@link Response} carrying the request id. Other methods
 * are invoked directly on the service implementation.
 * </p>
 * Responses passed to {@code send} are handed to {@code deliver} with the
 * registered callback, or queued until a callback is registered.
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
abstract public class BaseAsyncServiceFragment<CallbackInterface> extends Fragment implements
        InvocationHandler {

    public static String TAG;
    protected Class<?> serviceInterface;
    private Object proxy;
    /**
     * Shared by all instances, so request ids keep increasing across every fragment in the
     * process, starting at 1.
     */
    private static int nextRequestId = 1;
    protected CallbackInterface callback;
    protected ServiceManager service;	/* This is the real ServiceInterface */
    protected Handler uiHandler;
    protected HandlerThread handlerThread;
    protected Handler workerHandler;    // handler of the worker thread, where the work will be performed
    private List<Response> pendingResponses;


    /**
     * Returns the proxy implementing the service interface, creating it on first use.
     *
     * @return A {@code ServiceInterface} backed by this fragment
     */
    public final Object getProxy() {
        if (proxy == null) {
            // Created once and cached. init must run first, because the service's class loader is
            // used.
            proxy = Proxy.newProxyInstance(service.getClass().getClassLoader(),
                    new Class[]{serviceInterface}, this);
        }

        return proxy;
    }

    public final void init(Class<? extends ServiceManager> implementation,
                           Class<?> serviceInterface, Activity activity)
            throws java.lang.InstantiationException, IllegalAccessException {
        // The implementation needs an accessible no-argument constructor, and instantiation errors
        // propagate to the caller. Only the application context is handed to the service, not the
        // activity.
        this.service = implementation.newInstance();

        this.serviceInterface = serviceInterface;

        this.service.setContext(activity.getApplicationContext());
    }

    public BaseAsyncServiceFragment() {
        uiHandler = new Handler();
        // Each instance starts its own worker thread here, and onDestroy ends it.
        handlerThread = new HandlerThread(BaseAsyncServiceFragment.class.getSimpleName());
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
    }

    protected final void setCallback(CallbackInterface callback)
    {
        this.callback = callback;
        if (callback != null && pendingResponses != null && !pendingResponses.isEmpty()) {
            // Queued responses are delivered newest first, then cleared.
            Collections.reverse(pendingResponses);
            for (Response pendingResponse : pendingResponses) {
                deliver(this.callback, pendingResponse);
            }
            pendingResponses.clear();
        }
    }

    public abstract void deliver(CallbackInterface callback, Response response);

    public final void send(Response response) {
        // Delivered synchronously on the calling thread. Without a callback it is kept until
        // setCallback receives a non-null one.
        if (callback != null) deliver(callback, response);
        else {
            if (pendingResponses == null) pendingResponses = new ArrayList<Response>();
            pendingResponses.add(response);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object res = null;
        Method interfaceMethod = null;
        try {
            // Only methods declared directly on the service interface run asynchronously, matched
            // by name and parameter types. Inherited and Object methods such as toString run
            // directly on the service.
            interfaceMethod = serviceInterface.getDeclaredMethod(method.getName(), method.getParameterTypes());
        } catch (NoSuchMethodException e) {
        }

        if (interfaceMethod == null) {
            res = method.invoke(service, args);
        } else {
            // The caller gets only the request id now. The result comes later through send,
            // carrying the same id.
            int requestId = nextRequestId++;

            workerHandler.post(new AsyncInvoker(this, method, args, requestId));

            res = new Response();
            ((Response) res).request_id = requestId;
        }

        return res;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        if (workerHandler != null) {
            // The quit is posted behind work already queued, so pending calls still run first.
            workerHandler.post(new LooperQuitter(this));
            workerHandler = null;
            handlerThread = null;
        }
        super.onDestroy();
    }

}
