package galrerel.apiexplorer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingWorker;
import javax.swing.tree.TreeModel;

//******************************************************************************
/**
 * The parser and the tree model of each API doc, by doc title, shared across
 * threads. execute() parses the built-in docs in the background, so choosing
 * one of them later is quick.
 */
//******************************************************************************

public class ParsedTreeMap extends SwingWorker<Void, Void> {

	private final Map<String, APIParser> parserMap = new HashMap<String, APIParser>();
	private final Map<String, TreeModel> treeModelMap = new HashMap<String, TreeModel>();

	public synchronized APIParser getApiParser(String title) {
		return parserMap.get(title);
	}

	// A new parser forgets the tree model built from the old one, so the doc is shown anew
	public synchronized void setApiParser(String title, APIParser apiParser) {
		parserMap.put(title, apiParser);
		treeModelMap.remove(title);
	}

	public synchronized TreeModel getTreeModel(String title) {
		return treeModelMap.get(title);
	}

	public synchronized void setTreeModel(String title, TreeModel treeModel) {
		treeModelMap.put(title, treeModel);
	}

	//******************************************************************************
	// Runs once, however often execute() is called
	@Override
	protected Void doInBackground() {
		APIDocList apiDocList = new APIDocList();

		for (String title : apiDocList.getDocList()) {
			// Each title gets a parser of its own, as the tree of each doc is built on its parser
			InputStream is = getClass().getResourceAsStream("/" + apiDocList.getFileName(title));
			if (is == null)
				continue;

			try {
				APIParser apiParser = new APIParser(is);
				is.close();
				// A parser set meanwhile (by APITree or an added doc) is kept
				synchronized (this) {
					if (parserMap.get(title) == null)
						parserMap.put(title, apiParser);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
