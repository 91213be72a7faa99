// Part of the stand-in server (see StandInServer): answers management API requests as a storage
// system (seven-mode or cluster) or a DFM server would, over an in-memory volume list.
package standin;

import java.io.ByteArrayInputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

class StandInApi {

	static final String UNKNOWN_API = "13005";
	static final String INVALID_INPUT = "13001";

	private final boolean clustered;
	private final Map<String, Element> volumes = new LinkedHashMap<String, Element>();
	private final Map<String, Deque<Element>> iterators = new HashMap<String, Deque<Element>>();
	private int lastTag = 0;

	StandInApi(boolean clustered) {
		this.clustered = clustered;
		this.volumes.put("vol0", volumeInfo("vol0", 20L << 30));
	}

	/**
	 * The reply text to a request body, one results element per call in request order; null when
	 * the body is not a netapp document. hostName is the host the client asked for.
	 */
	synchronized String answer(boolean dfm, byte[] body, String hostName) {
		Element root;
		try {
			root = new SAXReader().read(new ByteArrayInputStream(body)).getRootElement();
		} catch (DocumentException e) {
			return null;
		}
		if (!root.getName().equals("netapp"))
			return null;
		StringBuilder reply = new StringBuilder("<?xml version='1.0' encoding='UTF-8' ?>\n"
				+ "<netapp version='1.1' xmlns='http://www.netapp.com/filer/admin'>\n");
		for (Element call : root.elements()) {
			Element results;
			try {
				results = DocumentHelper.createElement("results").addAttribute("status", "passed");
				call(dfm, call, results, hostName);
			} catch (Failure f) {
				results = DocumentHelper.createElement("results").addAttribute("status", "failed")
						.addAttribute("reason", f.getMessage()).addAttribute("errno", f.errno);
			}
			reply.append(results.asXML()).append("\n");
		}
		return reply.append("</netapp>\n").toString();
	}

	private void call(boolean dfm, Element in, Element out, String hostName) throws Failure {
		String name = in.getName();
		if (dfm) {
			if (!name.equals("dfm-about"))
				throw new Failure(UNKNOWN_API, "Unable to find API: " + name);
			out.addElement("version").setText("5.2");
			out.addElement("host-name").setText(hostName);
			return;
		}
		switch (name) {
		case "system-get-version":
			out.addElement("version").setText("Stand-in Release 8.1 " + (this.clustered ? "Cluster-Mode" : "7-Mode"));
			out.addElement("is-clustered").setText(Boolean.toString(this.clustered));
			break;
		case "system-get-ontapi-version":
			out.addElement("major-version").setText("1");
			out.addElement("minor-version").setText("21");
			break;
		case "system-get-info":
			Element info = out.addElement("system-info");
			info.addElement("system-name").setText(hostName);
			info.addElement("system-model").setText(this.clustered ? "STANDIN-CLUSTER" : "STANDIN");
			break;
		case "volume-create":
			String volume = input(in, "volume");
			long size = parseSize(input(in, "size"));
			if (this.volumes.containsKey(volume))
				throw new Failure(INVALID_INPUT, "Volume " + volume + " already exists");
			this.volumes.put(volume, volumeInfo(volume, size));
			break;
		case "volume-list-info":
			String only = in.elementTextTrim("volume");
			if (only != null && !only.isEmpty() && !this.volumes.containsKey(only))
				throw new Failure(INVALID_INPUT, "No volume named " + only);
			Element list = out.addElement("volumes");
			for (Element v : this.volumes.values()) {
				if (only == null || only.isEmpty() || v.elementText("name").equals(only))
					list.add(v.createCopy());
			}
			break;
		case "volume-list-info-iter-start":
			String tag = "volume-list-" + (++this.lastTag);
			Deque<Element> pending = new ArrayDeque<Element>();
			for (Element v : this.volumes.values())
				pending.add(v.createCopy());
			this.iterators.put(tag, pending);
			out.addElement("tag").setText(tag);
			out.addElement("records").setText(Integer.toString(pending.size()));
			break;
		case "volume-list-info-iter-next":
			int maximum;
			try {
				maximum = Integer.parseInt(input(in, "maximum"));
			} catch (NumberFormatException e) {
				maximum = 0;
			}
			if (maximum < 1)
				throw new Failure(INVALID_INPUT, "Invalid maximum: " + in.elementTextTrim("maximum"));
			Deque<Element> rest = iterator(in);
			Element records = out.addElement("records");
			Element page = out.addElement("volumes");
			while (!rest.isEmpty() && page.elements().size() < maximum)
				page.add(rest.poll());
			records.setText(Integer.toString(page.elements().size()));
			break;
		case "volume-list-info-iter-end":
			iterator(in);
			this.iterators.remove(in.elementTextTrim("tag"));
			break;
		default:
			throw new Failure(UNKNOWN_API, "Unable to find API: " + name);
		}
	}

	private Deque<Element> iterator(Element in) throws Failure {
		String tag = input(in, "tag");
		Deque<Element> pending = this.iterators.get(tag);
		if (pending == null)
			throw new Failure(INVALID_INPUT, "Invalid tag: " + tag);
		return pending;
	}

	private static String input(Element in, String name) throws Failure {
		String value = in.elementTextTrim(name);
		if (value == null || value.isEmpty())
			throw new Failure(INVALID_INPUT, "Missing input: " + name);
		return value;
	}

	/** A number of bytes, or of k, m, g or t bytes with that suffix. */
	private static long parseSize(String size) throws Failure {
		Matcher m = Pattern.compile("(\\d{1,12})([kmgt]?)").matcher(size.toLowerCase());
		if (!m.matches())
			throw new Failure(INVALID_INPUT, "Invalid size: " + size);
		return Long.parseLong(m.group(1)) << (10 * "_kmgt".indexOf(m.group(2).isEmpty() ? "_" : m.group(2)));
	}

	private static Element volumeInfo(String name, long size) {
		Element v = DocumentHelper.createElement("volume-info");
		v.addElement("name").setText(name);
		v.addElement("size-total").setText(Long.toString(size));
		v.addElement("state").setText("online");
		return v;
	}

	private static class Failure extends Exception {

		private static final long serialVersionUID = 1L;

		final String errno;

		Failure(String errno, String reason) {
			super(reason);
			this.errno = errno;
		}
	}
}
