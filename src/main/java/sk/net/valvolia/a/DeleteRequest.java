/*
 * DELETE request that can carry an entity body, since it extends Apache's entity-enclosing base
 * and reports DELETE as its method.
 */
package sk.net.valvolia.a;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public final class DeleteRequest extends HttpEntityEnclosingRequestBase {
	public DeleteRequest() {
		super();
	}

	public DeleteRequest(final String uri) {
		super();
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return "DELETE";
	}
}
