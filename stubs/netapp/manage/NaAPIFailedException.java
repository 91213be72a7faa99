// Stand-in for the management API client library's NaAPIFailedException: an API call whose
// results element came back with status "failed".
package netapp.manage;

public class NaAPIFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errno;
	private final String reason;

	public NaAPIFailedException(String errno, String reason) {
		super(reason);
		this.errno = errno;
		this.reason = reason;
	}

	public String getErrno() {
		return this.errno;
	}

	public String getReason() {
		return this.reason;
	}
}
