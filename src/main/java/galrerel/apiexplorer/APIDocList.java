package galrerel.apiexplorer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//******************************************************************************
/**
 * The built-in API documents: their names in the drop-down list and the
 * resource files they are read from.
 */
//******************************************************************************

public class APIDocList {

	private static final String ontapDocFile = "docs/ontapi-1.21.zapidoc";
	private static final String dfmDocFile = "docs/dfm-5.2.zapidoc";
	// Both Ontapi docs are read from one file; APITree filters it by family
	private static final List<String> ontapDocList =
			Arrays.asList("Ontapi 1.21 7-Mode", "Ontapi 1.21 Cluster-Mode");
	private static final List<String> dfmDocList = Arrays.asList("DFM 5.2");

	// all the built-in docs, Ontapi docs first
	public List<String> getDocList() {
		List<String> docList = new ArrayList<String>(ontapDocList);
		docList.addAll(dfmDocList);
		return docList;
	}

	public List<String> getOntapDocList() {
		return new ArrayList<String>(ontapDocList);
	}

	public List<String> getDfmDocList() {
		return new ArrayList<String>(dfmDocList);
	}

	// the resource file of a built-in doc, or null for a name that is not listed
	public String getFileName(String docName) {
		if (ontapDocList.contains(docName))
			return ontapDocFile;
		if (dfmDocList.contains(docName))
			return dfmDocFile;
		return null;
	}
}
