package galrerel.apiexplorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import galrerel.KeyOperationsListener;
import galrerel.View;

//******************************************************************************
/** 
 * Drop-down list of the available API documents, including documents the user
 * has added and asked to remember.
 * 
 */
//******************************************************************************

public class APIDropDownComboBox extends JComboBox {

	private static final long serialVersionUID = 1125913886216827209L;
	private static final String dropDownHeader = 
			"<html>\n<DIV style=\"color:#000080\">\n<b><i>--- Choose Api Version ---</i></b></html>";
	private static final String dropDownFooter = 
			"<html>\n<DIV style=\"color:#000080\">\n<b><i>--- Add New Api Document ---</i></b></html>";
	/**
	 * Stored per user under a node named after this class: DOC_COUNT, keys DOC0 to DOC(count-1)
	 * holding doc names, and one key per doc name holding its file path.
	 */
	private Preferences prefs = Preferences.userRoot().node(this.getClass().getName());
	private static final String PREF_NODE_DOC_COUNT = "DOC_COUNT";
	public APIDocList apiDocList = new APIDocList();

	//******************************************************************************
	public APIDropDownComboBox() {
		// Tool tip shown while hovering over the combo box.
		// The placeholder entry comes first, followed by all the known API documents
		this.setToolTipText("Choose Api version from the list to view Api definitions in a tree format");
		// The header must stay at index 0 and the footer last, because selectApiDocVersion scans
		// only the items between them.
		this.addItem(dropDownHeader);

		for (String docName : apiDocList.getDocList())
			this.addItem(docName);

		// add the 'Add New Api Document' entry at the bottom of the list
		this.addItem(dropDownFooter);
		// Saved docs are read and parsed again here. A doc whose file fails shows an error dialog
		// and is left out of the list.
		addSavedDocsToDropDownList(getSavedDocNames(), true);
		
		
		//******************************************************************************
		this.addActionListener(new ActionListener() {
			// when an entry of the drop-down list is chosen
			public void actionPerformed(ActionEvent event) {
				// get the selected item
				String selectedItem = getSelectedItem().toString();
				
				// nothing to do when the placeholder entry is selected
				if (isPlaceHolder(selectedItem))
					return;
				String filepath = null;


// This section handles the addition of new API documents chosen by the user
// through the 'Add New Api Document' entry.
//******************************************************************************
								
				// if the selected item is addNewApiDoc
				if (isAddNewApiDoc(selectedItem)) {
					// ask the user for the new Api doc
					AddNewApiDocDialog dlg = new AddNewApiDocDialog();
					List<String> docNames = dlg.getDocNames();

					// if the user didn't add a new Api doc, there is nothing to do
					if (docNames == null || docNames.isEmpty())
						return;
					
					// unless existing doc names are to be overwritten, add the new docs to the Dropdown menu
					if (!dlg.shouldOverwriteDocName())
						addSavedDocsToDropDownList(docNames, false);

					// select the first of the added docs
					selectedItem = docNames.get(0);
					setSelectedItem(selectedItem);
					
					// if you have asked to remember path, add it with the selected item
					addSelectedItemToPath(dlg, docNames);
					
				}


				// otherwise look up the file of the selected doc
				else {
					filepath = apiDocList.getFileName(selectedItem);
				}
				
				
				try {
					// once a doc is selected, we open the tree for that doc. This tree holds all the 
					//  api contents that have been parsed for it
					//******************************************************************************
					APITreePanel.tree.addTree(selectedItem, filepath);
				} catch (IOException exception) {
					// On failure the error is only printed, and the tree keeps whatever it showed
					// before.
					exception.printStackTrace();
				}
			}
		});

		addKeyListener(new KeyOperationsListener());
		addControlKeyListener(this);

	} // APIDropDownComboBox() definition over
	
	
	//******************************************************************************
	private boolean isAddNewApiDoc(String element)
	{
		return element.equals(dropDownFooter);
	}
	
	private boolean isPlaceHolder(String element)
	{
		return element.equals(dropDownHeader);
	}
	
	//******************************************************************************
	public String getSelectedDocName() {
		return getSelectedItem().toString();
	}

	public String getServerType() {
		if (getSelectedItem().toString().contains("Ontapi"))
			return "FILER";
		else
			return "DFM";
	}

	public String getApiVersion() {
		String selectedDocName = getSelectedItem().toString();
		String apiVersion = "1.0";

		if (selectedDocName.contains("Ontapi")) {
			// The version is the second whitespace-separated word, taken after any "/": "Ontapi
			// 1.21" and "Ontapi X/1.21" both give "1.21". A name of one word throws.
			apiVersion = selectedDocName.split("\\s+")[1];

			if (apiVersion.contains("/")) {
				apiVersion = apiVersion.split("/")[1];
			}
		}
		return apiVersion;
	}

	public String getApiMajorVersion() {
		return getApiVersion().split("\\.")[0];
	}

	public String getApiMinorVersion() {
		String[] minorVersionStrings = getApiVersion().split("\\.");
		// "1.21" gives "21", and "1.2.3" gives "3", the third part. A version without a dot
		// throws.
		if (minorVersionStrings.length == 2) {
			return minorVersionStrings[1];
		} else {
			return minorVersionStrings[2];
		}
	}

	public boolean isClusterMode() {
		String selectedDocName = getSelectedItem().toString();

		if (selectedDocName.contains("Ontapi") && selectedDocName.contains("Cluster-Mode")) {
			return true;
		}
		return false;
	}

	public boolean selectApiDocVersion(String selectedDocName) {

		// returns true if the doc is already in the list,
		// otherwise selects a default doc and returns false
		int itemCount = getItemCount() - 2;

		// check if the doc is already added in the drop down list
		for (int index = 1; index <= itemCount; index++) {
			if (getItemAt(index).equals(selectedDocName)) {
				setSelectedItem(selectedDocName);
				return true;
			}
		}

		if (selectedDocName.contains("Ontapi")) {
			String[] docNameSplit = selectedDocName.split("\\s+");
			String unknownVersion = null;

			// Only a name of three words carries a version to match against the known Ontapi docs.
			if (docNameSplit.length == 3) {
				unknownVersion = docNameSplit[2];
			}

			// The loop has no break, so the last matching doc in the list ends up selected.
			for (String ontapDocName : apiDocList.getOntapDocList()) {
				if (unknownVersion != null) {
					// check for new version added
					if (ontapDocName.contains(unknownVersion)) {
						setSelectedItem(ontapDocName);
					}
				} else if (ontapDocName.contains("7-Mode")) {
					setSelectedItem(ontapDocName);
				}
			}
		} else {
			// A non-Ontapi name falls back to the first DFM doc. An empty DFM list throws.
			setSelectedItem(apiDocList.getDfmDocList().get(0));
		}

		return false;
	}

	public List<String> getSavedDocNames() {

		List<String> docNameList = new ArrayList<String>();
		// With no saved count this returns an empty list. Keys that are missing are skipped.
		int count = prefs.getInt(PREF_NODE_DOC_COUNT, 0);

		for (int i = 0; i < count; i++) {
			String key = "DOC" + i;
			String docName = prefs.get(key, null);
			if (docName != null) {
				docNameList.add(docName);
			}
		}
		return docNameList;
	}

	private void putSavedDocNames(List<String> docNames) {
		int savedDocCount = prefs.getInt(PREF_NODE_DOC_COUNT, 0);

		for (String docItem : docNames) {
			// New names are added after the stored count, and the count is written after each put.
			String key = "DOC" + savedDocCount++;
			prefs.put(key, docItem);
			prefs.putInt(PREF_NODE_DOC_COUNT, savedDocCount);
		}
	}

	public String getSavedDocPath(String docName) {
		return prefs.get(docName, null);
	}

	private void putSavedDocPath(String docName, String filePath) {
		prefs.put(docName, filePath);
	}

	private void removeSavedDocPath(String docName) {
		// Delete saved document path and name from prefs; the other names are stored again from DOC0
		List<String> docNames = getSavedDocNames();
		docNames.remove(docName);

		prefs.remove(docName);
		prefs.putInt(PREF_NODE_DOC_COUNT, 0);
		putSavedDocNames(docNames);
	}

	private void addSavedDocsToDropDownList(List<String> docNames, boolean isSavedDoc) {
		// add all doc names to dropdown list
		for (String docName : docNames) {
			if (null == docName)
				continue;

			// Only saved docs are checked here. A fresh add from the dialog passes false.
			if (isSavedDoc && !readFileSetParser(docName, getSavedDocPath(docName))) {
				removeSavedDocPath(docName);
				continue;
			}

			// Vserver docs go at index 2 and Ontapi docs right after the header. Any other doc
			// goes before the first DFM entry, and is not added at all if there is none.
			if (docName.contains("Vserver")) {
				insertItemAt(docName, 2);
			} else if (docName.contains("Ontapi")) {
				insertItemAt(docName, 1);
			} else {
				int itemCount = getItemCount();
				for (int i = 0; i < itemCount; i++) {
					if (getItemAt(i).toString().contains("DFM")) {
						insertItemAt(docName, i);
						break;
					}
				}
			}
		}
	}

	public boolean readFileSetParser(String docName, String filename) {

		FileInputStream fstream = null;
		File readFile = new File(filename);

		try {
			fstream = new FileInputStream(readFile);
		} catch (FileNotFoundException ef) {
			JOptionPane.showMessageDialog(View.frame, docName + " : " + ef.getMessage(), "File Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		APIParser newParser = null;
		try {
			newParser = new APIParser(fstream);
		} catch (IOException ep) {
			JOptionPane.showMessageDialog(View.frame, docName + " : " + ep.getMessage(), "Parse Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Registered under the doc name, so APITree.addTree reuses this parser instead of opening
		// the file again.
		APITree.parsedTreeMap.setApiParser(docName, newParser);
		return true;
	}

	private void clearPreferences() {
		try {
			// Removes every key of this node, including the doc count, so no saved doc is loaded
			// at the next start. The list shown now is unchanged.
			prefs.clear();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	// Ctrl+Shift+Z clears all saved preferences
	private void addControlKeyListener(JComboBox comboBox) {
		comboBox.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_Z && (e.getModifiers() & KeyEvent.SHIFT_MASK) != 0
						&& (e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
					clearPreferences();
				}
			}
		});
	}
	
	//******************************************************************************
	private void addSelectedItemToPath(AddNewApiDocDialog dlg, List<String> docNames)
	{
		String dlgPath = null;
		
		if (dlg.shouldRememberPath()) {
			// When overwriting, the names are already stored under DOC keys, so only their paths
			// are written again.
			if (!dlg.shouldOverwriteDocName())
				putSavedDocNames(docNames);

			dlgPath = dlg.getDocPath();
			// All docs from one dialog share its single path.
			for (String docName : docNames)
				putSavedDocPath(docName, dlgPath);
		}
		
	}
} // APIDropDownComboBox Definition concluded
