/*
 * Base for HTTP calls made with HttpURLConnection, where subclasses decide how params become a
 * body and how the reply stream becomes a Response. execute opens url, applies the stored headers,
 * sets the method, writes a UTF-8 body only when params is non-null, then parses the input stream
 * with responseType. Exceptions are turned into a fault Response with a local or HTTP code instead
 * of being thrown, so callers check isFault rather than catching.
 */
package sk.net.valvolia.a;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AbstractRequest extends ServiceBase {
	
	public static final String LOG_TAG = "Services - "+AbstractRequest.class.getSimpleName();
	
	private String url;
    private Params params;
    
    private Class<? extends  Response> responseType = null;

    private HttpMethod method;

    /**
     * Without an explicit method the request becomes GET for null params and POST otherwise; the
     * GET passed on here is overwritten right after.
     */
    public AbstractRequest(String url, Params params, Class<? extends  Response> responseType) {
        this(url, params, responseType, HttpMethod.GET);
        // GET method for null params, otherwise POST
        if (this.params == null) {
            method = HttpMethod.GET;
        } else {
            method = HttpMethod.POST;
        }
    }

    public AbstractRequest(String url, Params params, Class<? extends  Response> responseType, HttpMethod method) {
        this.url = url;
        this.params = params;
        this.responseType = responseType;
        this.method = method;
    }

    /**
     * Filled by subclasses through addHeader, where a repeated name replaces the earlier value;
     * read by applyHeaders and by ApacheDeleteRequest through getHeaders.
     */
    private Map<String, String> headers = new HashMap<String, String>();

    private void applyHeaders(HttpURLConnection connection) {

        final Set<Map.Entry<String, String>> entrySet = headers.entrySet();
        if (entrySet != null) {
            for (final Map.Entry<String, String> entry : entrySet) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    protected abstract String serializeBody(Params params);

    protected abstract Response parseResponse(InputStreamReader inputStreamReader,
                                              Class<? extends Response> responseType) throws ParseException;

    public Response execute() {
        Response output;
        HttpURLConnection connection = null;
        BufferedOutputStream wr = null;

        try {
            URL endpoint = new URL(url);

            // openConnection does not connect yet, so headers and the method can still be set;
            // getOutputStream or getInputStream is what connects.
            connection = (HttpURLConnection) endpoint.openConnection();     

            applyHeaders(connection);
            // The enum name is sent as the verb, e.g. HttpMethod.PUT gives "PUT".
            connection.setRequestMethod(method.name());
            
            if (params != null) {
                final String body = serializeBody(params);
                // doOutput must be true before getOutputStream, otherwise HttpURLConnection throws
                // ProtocolException.
                connection.setDoOutput(true);
                wr = new BufferedOutputStream(connection.getOutputStream());
                // No Content-Type is set here; a subclass that needs one must add it with
                // addHeader.
                wr.write(body.getBytes("UTF-8"));
                wr.flush();
                
            } else {
                connection.setDoOutput(false);

            }

            // For an HTTP error status (400 or above) this throws an IOException, which leads to
            // the IOException handler below.
            final InputStream responseStream = connection.getInputStream();
            
            // Without a charset argument the reader decodes with the platform default charset.
            output = parseResponse(new InputStreamReader(responseStream), responseType);
            
            if (connection != null) {
                connection.disconnect();
            }
            
            if (null != wr) wr.close();

        } catch (MalformedURLException e) {
        	
        	// MalformedURLException is an IOException, so it must be caught before the IOException
        	// handler; it gets ERR_LOCAL_IO with no server status.
        	Log.e(LOG_TAG, Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_IO), e);

            output = new Response();
            output.setFault(true);
            
            output.setFaultCode(Response.ERR_LOCAL_IO);            
            output.setFaultMessage(Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_IO));

        } catch (IOException e) {
        	
        	Log.e(LOG_TAG, Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_IO), e);

            output = new Response();
            
            
            output.setFault(true);
            
            // For an HTTP error the code becomes the server status, e.g. 404, while the message
            // stays "ERR_LOCAL_IO"; if the status cannot be read, the code falls back to
            // ERR_LOCAL_IO.
            if (connection != null) {
				try {
					output.setFaultCode(connection.getResponseCode());
				} catch (IOException e1) {
					e1.printStackTrace();
					output.setFaultCode(Response.ERR_LOCAL_IO);
				}
			} else {
				output.setFaultCode(Response.ERR_LOCAL_IO);
			}
            output.setFaultMessage(Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_IO));
          
       
        } catch (ParseException e) {
        	
        	Log.e(LOG_TAG, Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_PARSE), e);

            if (connection != null) {
                connection.disconnect();
            }

            output = new Response();
            output.setFault(true);
            
            output.setFaultCode(Response.ERR_LOCAL_PARSE);
            
            output.setFaultMessage(Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_PARSE));

        } catch (Exception e) {
        	
        	// Any other exception, such as a runtime error in serializeBody or parseResponse, is
        	// reported with the parse code.
        	Log.e(LOG_TAG, "ERR_LOCAL_EXCEPTION", e);

            if (connection != null) {
                connection.disconnect();
            }

            output = new Response();
            output.setFault(true);
            
            output.setFaultCode(Response.ERR_LOCAL_PARSE);
            
            output.setFaultMessage(Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_PARSE));
        }
        
        return output;
    }

    /**
     * Constant names must match HTTP verbs exactly, because name() is sent as the request method.
     */
    public enum HttpMethod {
        GET, POST, DELETE, PUT
    }

    protected final void addHeader(String headerName, String headerValue) {
        headers.put(headerName, headerValue);
    }

	public final String getUrl() {
		return url;
	}

	public final Params getParams() {
		return params;
	}

	public final Class<? extends Response> getResponseType() {
		return responseType;
	}

	/**
	 * Returns the live map, so changes through it affect the headers later requests send.
	 */
	public final Map<String, String> getHeaders() {
		return headers;
	}

}
