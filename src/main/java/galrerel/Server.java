/*
 * Holds one configured NaServer connection, learns the remote API version when it is built, and
 * runs XML API requests typed as text. The constructor sets connection options, sends a version
 * query and fills the version and mode fields. executeXMLApi normalizes and parses the request. It
 * then either calls invoke once or, when iterator comprehension is enabled and the request holds
 * an iter-start call, passes it to handleIteratorComprehension, which invokes each batch and joins
 * the replies with mergeXMLOutput. executionTime is shared state: invoke overwrites it with its
 * own duration and the iterator path adds those durations up.
 */
package galrerel;

import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

import netapp.manage.NaAPIFailedException;
import netapp.manage.NaAuthenticationException;
import netapp.manage.NaElement;
import netapp.manage.NaProtocolException;
import netapp.manage.NaServer;

import galrerel.menubar.preferences.PreferencesMenu;

public class Server {
	
	private NaServer server;
	private String serverType = null;
	private String vTunnel = null;
	
	//variables to be populated in constructor
	private String version = null; //api version string returned by servers
	private String apiVersion = null; //numeric form of version string
	private String apiDocVersion = null; //conforms to the format of version numbers in documentation
	/**
	 * Empty, " 7-Mode", " Cluster-Mode" or " Vserver"; the leading space lets it be appended
	 * straight after the version in apiDocVersion.
	 */
	private String mode = "";
	
	private long executionTime = 0;
	
	public Server(String serverType, String target, String user,
			String password, String transport, int port, int timeOut, String vTunnel) throws NaAuthenticationException, NaAPIFailedException, NaProtocolException, IOException {
		
		this.serverType = serverType;
		// Vfiler tunneling is set up only for an ontap server given a tunnel name; every other
		// case uses the plain constructor and leaves vTunnel null.
		if (serverType.equalsIgnoreCase("ontap") && vTunnel != null) {
			this.server = new NaServer(target, 1, 7);
			this.server.setVfilerTunneling(vTunnel);
			this.vTunnel = vTunnel;
		} else {
			this.server = new NaServer(target, 1, 0);
		}
		
		if (serverType.equalsIgnoreCase("ontap"))
			this.server.setServerType(1);
		else
			this.server.setServerType(4);
		
		if (transport.equalsIgnoreCase("HTTPS"))
			this.server.setTransportType(2);
		else
			this.server.setTransportType(1);
		
		this.server.setPort(port);
		this.server.setStyle(1);
		this.server.setAdminUser(user, password);
		// A timeout of zero or less leaves the connection's timeout unchanged.
		if (timeOut > 0)
			this.server.setTimeout(timeOut);
		
		NaElement apiRequests = null;
		NaElement apiResponses = null;
		// Both version calls go in one request, and their results are read by position: the first
		// child answers system-get-version and the second answers system-get-ontapi-version.
		if (this.server.getServerType() == 1) {
			apiRequests = new NaElement("netapp");
			apiRequests.addChildElem(new NaElement("system-get-version"));
			apiRequests.addChildElem(new NaElement("system-get-ontapi-version"));
			apiResponses = this.server.invokeElem(apiRequests);
			int counter = 1;
			for (NaElement result : (List<NaElement>) apiResponses.getChildren()) {
				if (counter == 1) {
					this.version = result.getChildContent("version");
					String clustered = result.getChildContent("is-clustered");
                    if (clustered != null) {
                        // A connection that targets a vserver gets " Vserver" in place of "
                        // Cluster-Mode"; an absent is-clustered element leaves mode empty.
                        if (clustered.equals("true")) {
                    	    this.mode = " Cluster-Mode";
                    	    if (this.server.getVserver() != null)
                    		    this.mode = " Vserver";
                        } else {
                    	    this.mode = " 7-Mode";
                        }
                    }
				} else {
					this.apiVersion = result.getChildContent("major-version") +
							"." + result.getChildContent("minor-version");
					// This relies on mode already being set from the first result; major 1, minor
					// 21 and a clustered reply give "Ontapi 1.21 Cluster-Mode".
					this.apiDocVersion = "Ontapi " + this.apiVersion + this.mode;
				}
				counter++;
			}
		} else {//if dfm don't need to check clustered
			apiRequests = new NaElement("dfm-about");
			apiResponses = this.server.invokeElem(apiRequests);
			this.version = apiResponses.getChildContent("version");
			// Only the text before the first space is kept, so a version of "5.2 build" becomes
			// apiVersion "5.2" and apiDocVersion "DFM 5.2".
			this.apiVersion = this.version.split(" ")[0].trim();
			this.apiDocVersion = "DFM " + this.apiVersion;
		}
		
	}
	public NaServer getNaServer() {
		return this.server;
	}
	
	public String getServerType() {
		return this.serverType;
	}
	
	/**
	 * True only after a clustered reply, since mode is set solely from is-clustered in the ontap
	 * branch.
	 */
	public boolean isClusterMode() {
		if (this.mode.contains("Cluster-Mode") || this.mode.contains("Vserver"))
			return true;
		else
			return false;
	}
	
	/**
	 * Reads the connection's toString text as comma-separated key=value pairs after removing
	 * square brackets, and returns the value of the first pair whose key matches, or null. Only
	 * the whole string is trimmed, so pieces after the first keep any space that follows a comma.
	 */
	public String getServerFieldInfo(String key) {
		String serStr = this.server.toString();
		serStr = serStr.replace("[", "");
		serStr = serStr.replace("]", "");
		serStr = serStr.trim();
		String[] strArray = serStr.split(",");

		for (String str : strArray) {
			String[] kvpair = str.split("=");
			if (kvpair[0].equals(key)) {
				return kvpair[1];
			}
		}
		
		return null;
	}
	
	public String getVTunnel() {
		return this.vTunnel;
	}
	
	public String getVersion() {
		return this.version;
	}
	
	public String getApiVersion() {
		return this.apiVersion;
	}
	
	public String getApiDocVersion() {
		return this.apiDocVersion;
	}
	public void setApiDocVersion(String docVersion) {
		this.apiDocVersion = docVersion;
	}
	
	public long getExecutionTime() {
		return this.executionTime;
	}
	
	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}
	
	/**
	 * Drops everything before the root element and strips the root's attributes. For example,
	 * <?xml?><netapp version="1.1"><a/> becomes <netapp><a/>. Newlines and the spaces between
	 * tags are then removed. Text without a root element, or that does not parse, is reported and
	 * gives "".
	 */
	public String executeXMLApi(String apiXML) {
		//strip XML
		int start = apiXML.indexOf("<netapp");
		if (start < 0) {
			JOptionPane.showMessageDialog(View.frame,
                    "Failed to Parse XML Input: no <netapp> root element",
                    "Execution Error",
                    JOptionPane.ERROR_MESSAGE);
			return "";
		}
        apiXML = apiXML.substring(start, apiXML.length());
        int end = apiXML.indexOf(">");
		apiXML = apiXML.replace(apiXML.substring(0, end), "<netapp");
    	apiXML = apiXML.replaceAll("\n", "");
		apiXML = apiXML.replaceAll(">\\s+<", "><");
		
		//call ZAPI to execute and return result
		NaElement apiElement = null;
		try {
			apiElement = this.server.getXMLParseInput(apiXML.trim());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(View.frame,
                    "Failed to Parse XML Input: " + e.getMessage(),
                    "Execution Error",
                    JOptionPane.ERROR_MESSAGE);
			return "";
		}
		 // The reset to zero lets handleIteratorComprehension add up the time of each batch it
		 // runs.
		 boolean itersEnabled = PreferencesMenu.optionsItem.getCurrentEnableIteratorComprehension();
		 if (itersEnabled && apiXML.contains("iter-start")) {
	            this.setExecutionTime(0);
	            return handleIteratorComprehension(apiElement);
		 }
		 return invoke(apiElement);
	}
	
	private String invoke(NaElement apiElement) {
		String output = null;
		// End starts equal to start, so a failed call records an execution time of zero.
		long start = System.currentTimeMillis();
		long end = start;
		try {
			output = this.server.invokeElemForXML(apiElement);
			end = System.currentTimeMillis();
		} catch (NaAPIFailedException naFE) {
            String errno = naFE.getErrno();
            String reason = naFE.getReason();
            // An API failure is turned into an ordinary failed results document, so callers show
            // it like any other reply.
            output = "<netapp version=\"1.1\">\n" +
            		"<results status=\"failed\" reason=\"" + reason + "\" errno=\"" + errno + "\"/>\n" +
            		"</netapp>";
        } catch (Exception e) {
			JOptionPane.showMessageDialog(View.frame,
                    "Failed to execute API: " + e.getMessage(),
                    "Execution Error",
                    JOptionPane.ERROR_MESSAGE);
		}
		this.setExecutionTime(end - start);
		if (output == null) {
			return "";
		} else {
			// The text before the results element is swapped for a bare <netapp> so the reply can
			// be parsed and pretty-printed, then the original prefix is put back in place of that
			// tag. If parsing fails, the text with the bare tag is returned as is.
			int resultsStart = output.indexOf("<results");
            String prefix = output.substring(0, resultsStart);
            output = output.replace(prefix, "<netapp>");
            NaElement outputElement = null;
            try {
                outputElement = this.server.getXMLParseInput(output);
            } catch (Exception e) {
            	return output;
            }
            return outputElement.toPrettyString("").replace("<netapp>", prefix.trim());
		}
	}

	/**
	 * Children are collected into a batch in request order. When an iter-start call is met, the
	 * batch up to and including it runs at once, and the tag and record count are read from the
	 * last results block. A new batch then starts with enough iter-next calls to fetch every
	 * record, plus an iter-end call. Later children join that batch, and whatever remains runs
	 * after the loop.
	 */
	private String handleIteratorComprehension(NaElement apiElement) {
		String iterOutput = "";
        NaElement batch = new NaElement("netapp");
        for (NaElement elem : (List<NaElement>) apiElement.getChildren()) {
            batch.addChildElem(elem);
            String currName = elem.getName();
            if (currName.contains("iter-start")) {
                // Saves the time accumulated so far, since invoke overwrites executionTime with
                // this batch's duration alone.
                long xExecTime = this.getExecutionTime();
                String xOutput = invoke(batch);
                iterOutput = this.mergeXMLOutput(iterOutput, xOutput);
                this.setExecutionTime(this.getExecutionTime() + xExecTime);
                int lastResultsStart = iterOutput.lastIndexOf("<results");
                if (lastResultsStart < 0) {
                    JOptionPane.showMessageDialog(View.frame,
                        "Failed to execute API: " + "with iterator comprehension",
                        "Execution Error",
                        JOptionPane.ERROR_MESSAGE);
                	return iterOutput;
                }
                String lastResults = iterOutput.substring(lastResultsStart, iterOutput.length());
            	String tag = this.getTagValue(lastResults, "tag");
                String records = this.getTagValue(lastResults, "records");
                if (tag == null || records == null) {
                    JOptionPane.showMessageDialog(View.frame,
                        "Failed to execute API: " + "with iterator comprehension",
                        "Execution Error",
                        JOptionPane.ERROR_MESSAGE);
                	return iterOutput;
                }
                
            	long numRec = Long.parseLong(records);
            	long fetchSize = PreferencesMenu.optionsItem.getCurrentIteratorFetchSize();
            	String fetchString = Long.toString(fetchSize);
            	// The call name keeps its prefix, so volume-list-iter-start yields
            	// volume-list-iter-next and volume-list-iter-end.
            	String callName = currName.replace("iter-start", "");
				callName += "iter-next";
				batch = new NaElement("netapp");
				// One iter-next is added per fetch-size chunk, rounding up: 250 records with a
				// fetch size of 100 give three calls, as 250 drops to 150, 50 and then below zero.
				while (numRec > 0) {
					NaElement iterNext = new NaElement(callName);
					iterNext.addNewChild("maximum", fetchString);
					iterNext.addNewChild("tag", tag);
					batch.addChildElem(iterNext);
					numRec -= fetchSize;
				}
				callName = currName.replace("iter-start", "");
				callName += "iter-end";
				NaElement fin = new NaElement(callName);
				fin.addNewChild("tag", tag);
				batch.addChildElem(fin);
	        }	
        }
        long xExecTime = this.getExecutionTime();
        String xOutput = invoke(batch);
        iterOutput = this.mergeXMLOutput(iterOutput, xOutput);
        this.setExecutionTime(this.getExecutionTime() + xExecTime);
        return iterOutput;
	}
	
	/**
	 * Returns the text between the first opening and first closing tag, or null if either is
	 * missing.
	 */
	private String getTagValue(String text, String tag) {
        String open = "<" + tag + ">";
        String close = "</" + tag + ">";

        int start = text.indexOf(open);
        int end = text.indexOf(close);
        if (start < 0 || end < 0)
            return null;

        return text.substring(start + open.length(), end);
    }
	
	/**
	 * Joins two replies into one document by cutting the first at its last </netapp> and appending
	 * the second from one character before its first results element. An empty first reply returns
	 * the second unchanged.
	 */
	private String mergeXMLOutput(String output1, String output2) {
		if (output1.trim().isEmpty()) {
			return output2;
		}
		int end = output1.lastIndexOf("</netapp>");
		if (end > 0)
			output1 = output1.substring(0, end);
		
		int beg = output2.indexOf("<results");
		if (beg > 0)
			output2 = output2.substring(beg - 1, output2.length());
		return output1 + output2;
	}
}
