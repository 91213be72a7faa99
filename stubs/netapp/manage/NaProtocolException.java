// Stand-in for the management API client library's NaProtocolException: an HTTP status other than
// 200 or 401, or a reply that is not a management API document.
package netapp.manage;

public class NaProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	public NaProtocolException(String message) {
		super(message);
	}
}
