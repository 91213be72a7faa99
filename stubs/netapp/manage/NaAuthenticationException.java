// Stand-in for the management API client library's NaAuthenticationException: the server refused
// the login (HTTP 401).
package netapp.manage;

public class NaAuthenticationException extends Exception {

	private static final long serialVersionUID = 1L;

	public NaAuthenticationException(String message) {
		super(message);
	}
}
