/*
 * Base result of every call, holding a fault flag, code and message plus the request id set by
 * AsyncInvoker. Negative codes are local failures named in FAULT_MESSAGES, and other fault codes
 * come from the HTTP status.
 */
package sk.net.valvolia.a;

import android.util.SparseArray;

public class Response {

    /**
     * Stays -1 until AsyncInvoker stamps the caller's id.
     */
    public int request_id = -1;

    public final static int ERR_LOCAL_IO = -1;
    public final static int ERR_LOCAL_PARSE = -2;

    public static String TAG = null;
    
    /**
     * get returns null for codes not listed here, e.g. an HTTP 404.
     */
    public static final SparseArray<String> FAULT_MESSAGES = new SparseArray<String>();

    static {
    	FAULT_MESSAGES.append(ERR_LOCAL_IO, "ERR_LOCAL_IO");
    	FAULT_MESSAGES.append(ERR_LOCAL_PARSE, "ERR_LOCAL_PARSE");
    }
    
    public Response() {
    	// TAG is static, so each construction overwrites it with the most recently created class's
    	// name.
    	TAG = "Services - "+this.getClass().getSimpleName();
    }

    protected boolean isFault;
    protected int faultCode;
    protected String faultMessage;

    public int getFaultCode() {
        return faultCode;
    }

    public String getFaultMessage() {
        return faultMessage;
    }

    public boolean isFault() {
        return isFault;
    }

    public void setFault(boolean isFault) {
        this.isFault = isFault;
    }

    public void setFaultCode(int faultCode) {
        this.faultCode = faultCode;
    }

    public void setFaultMessage(String faultMessage) {
        this.faultMessage = faultMessage;
    }

}
