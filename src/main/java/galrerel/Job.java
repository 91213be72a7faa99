/*
 * Records one request run: the connection, input text, tree path, version and API name fixed at
 * construction, plus output, end time, execute time, HTTP header and success flag set after the
 * run completes. Output, end time and header start as empty strings rather than null, and success
 * starts false until set.
 */
package galrerel;

import javax.swing.tree.TreePath;

public class Job {
	private ConnectionInfo connectionInfo;
	private String input;
	private TreePath path;
	private String output;
	private String startTime;
	private String endTime;
	/**
	 * Elapsed milliseconds; stays 0 until setExecuteTime is called.
	 */
	private long executeTime;
	private String HTTPHeader;
	private String version;
	private String api;
	private boolean success;

	public Job(ConnectionInfo connectionInfo, String input, TreePath path, String startTime, String version, String api) {
		this.connectionInfo = connectionInfo;
		this.input = input;
		this.path = path;
		this.startTime = startTime;
		this.version = version;
		this.output = "";
		this.endTime = "";
		this.HTTPHeader = "";
		this.api = api;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setExecuteTime(long executeTime) {
		this.executeTime = executeTime;
	}

	public void setHTTPHeader(String HTTPHeader) {
		this.HTTPHeader = HTTPHeader;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ConnectionInfo getConnectionInfo() {
		return this.connectionInfo;
	}

	public String getInput() {
		return this.input;
	}

	public TreePath getPath() {
		return this.path;
	}

	public String getOutput() {
		return this.output;
	}

	public String getStartTime() {
		return this.startTime;
	}

	public String getEndTime() {
		return this.endTime;
	}

	public long getExecuteTime() {
		return this.executeTime;
	}

	public String getHTTPHeader() {
		return this.HTTPHeader;
	}

	public String getVersion() {
		return this.version;
	}

	public String getApi() {
		return this.api;
	}

	public boolean getSuccess() {
		return this.success;
	}

	@Override
	public String toString() {
		// Labels the job as the API name followed by its start time in square brackets; no other
		// fields take part.
		return this.api + " [" + this.startTime + "]";
	}
}
