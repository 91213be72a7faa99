/*
 * Holds a snapshot of one connection tab's editor text, job history, selections, focus and panel
 * layout so the tab's view can be put back later. Every field has a plain setter and getter with
 * no checks and no links between fields, so each getter returns exactly what the last setter
 * stored, null included.
 */
package galrerel;

import java.awt.Component;
import java.util.Vector;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ConnectionTabState {

	private String input = null;
	private String output = null;

	/**
	 * setJobList stores the caller's Vector itself rather than a copy, so jobs added to that list
	 * afterwards are also visible through getJobList.
	 */
	private Vector<Job> jobList = null;
	/**
	 * Set separately from jobList, so keeping it consistent with that list is left to the caller.
	 */
	private Job selectedJob = null;

	/**
	 * Holds a live Swing component reference, so a saved state keeps that component reachable for
	 * as long as the state object lives.
	 */
	private Component focusComponent = null;
	/**
	 * These three int fields have no initializer and so read as 0 until their setters run, unlike
	 * the object fields, which read as null.
	 */
	private int selectedTabIndex;
	private int selectedOutputTabIndex;
	private int ruleDividerLocation;

	// status panel
	private String status = null;
	private String connectionStatus = null;

	// left-side connection panel
	private ConnectionInfo connectionInfo = null;

	// left-side ZAPI panel
	private ZapiDoc zapiDoc = null;
	/**
	 * Filter text and selected path are kept apart for each tree, so setting one does not set the
	 * other.
	 */
	private String zapiTreeFilterText = null;
	private TreePath zapiTreePath = null;

	// right-side Output/HTTP Response panel
	private String httpOutput = null;

	// right-side Output Parse Tree panel
	private TreeModel outputTreeModel = null;
	/**
	 * The output tree's filter text and path, and its TreeModel above, are held by reference and
	 * returned unchanged by their getters.
	 */
	private String outputTreeFilterText = null;
	private TreePath outputTreePath = null;

	/**
	 * Leaves every field at its default; all state arrives through the setters afterwards.
	 */
	public ConnectionTabState() {

	}

	public void setInput(String input) {
		this.input = input;
	}

	public String getInput() {
		return this.input;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public String getOutput() {
		return this.output;
	}

	public void setJobList(Vector<Job> jobList) {
		this.jobList = jobList;
	}

	public Vector<Job> getJobList() {
		return this.jobList;
	}

	public void setSelectedJob(Job selectedJob) {
		this.selectedJob = selectedJob;
	}

	public Job getSelectedJob() {
		return this.selectedJob;
	}

	public void setFocusComponent(Component focusComponent) {
		this.focusComponent = focusComponent;
	}

	public Component getFocusComponent() {
		return this.focusComponent;
	}

	public void setSelectedTabIndex(int selectedTabIndex) {
		this.selectedTabIndex = selectedTabIndex;
	}

	public int getSelectedTabIndex() {
		return this.selectedTabIndex;
	}

	public void setZapiDoc(ZapiDoc zapiDoc) {
		this.zapiDoc = zapiDoc;
	}

	public ZapiDoc getZapiDoc() {
		return this.zapiDoc;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return this.status;
	}

	public void setConnectionStatus(String connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public String getConnectionStatus() {
		return this.connectionStatus;
	}

	public void setConnectionInfo(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	public ConnectionInfo getConnectionInfo() {
		return this.connectionInfo;
	}

	public void setZapiTreeFilterText(String zapiTreeFilterText) {
		this.zapiTreeFilterText = zapiTreeFilterText;
	}

	public String getZapiTreeFilterText() {
		return this.zapiTreeFilterText;
	}

	public void setOutputTreeFilterText(String outputTreeFilterText) {
		this.outputTreeFilterText = outputTreeFilterText;
	}

	public String getOutputTreeFilterText() {
		return this.outputTreeFilterText;
	}

	public void setZapiTreePath(TreePath zapiTreePath) {
		this.zapiTreePath = zapiTreePath;
	}

	public TreePath getZapiTreePath() {
		return this.zapiTreePath;
	}

	public void setOutputTreePath(TreePath outputTreePath) {
		this.outputTreePath = outputTreePath;
	}

	public TreePath getOutputTreePath() {
		return this.outputTreePath;
	}

	public void setSelectedOutputTabIndex(int selectedOutputTabIndex) {
		this.selectedOutputTabIndex = selectedOutputTabIndex;
	}

	public int getSelectedOutputTabIndex() {
		return this.selectedOutputTabIndex;
	}

	public void setHttpOutput(String httpOutput) {
		this.httpOutput = httpOutput;
	}

	public String getHttpOutput() {
		return this.httpOutput;
	}

	public void setOutputTreeModel(TreeModel outputTreeModel) {
		this.outputTreeModel = outputTreeModel;
	}

	public TreeModel getOutputTreeModel() {
		return this.outputTreeModel;
	}

	public void setRuleDividerLocation(int ruleDividerLocation) {
		this.ruleDividerLocation = ruleDividerLocation;
	}

	public int getRuleDividerLocation() {
		return this.ruleDividerLocation;
	}
}
