/*
 * Shows the APIs of one document as a lazily filled Swing tree. addTree takes the cached model for
 * a title from the shared parsedTreeMap. If there is none, it reuses or creates that title's
 * parser, sets the parser's namespace and family from the title, builds the model and caches it.
 * It then installs the model and several hooks: an expansion listener that asks the parser to fill
 * in deeper levels, a mouse listener for context menus, drag-and-drop, an icon renderer and
 * tooltips.
 */
package galrerel.apiexplorer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import galrerel.ContextMenuFactory;
import galrerel.KeyOperationsListener;

//******************************************************************************
/**
 * The tree part of the complete Api Explorer display
 */
//******************************************************************************

public class APITree extends JTree{

	private static final long serialVersionUID = 7010507129033130967L;
	/**
	 * Shared by every tree. It holds a parser and a model per document title, so choosing a
	 * document again reuses both, including nodes already expanded.
	 */
	public static final ParsedTreeMap parsedTreeMap = new ParsedTreeMap();
	public APIParser apiParser = null;
	public TreeModel apiTreeModel = null;
	/**
	 * In milliseconds, so 600000 keeps a tooltip up for ten minutes.
	 */
	public static final int toolTipDismissDelay = 600000;
	
	public APITree(){

		setModel(null);
		addKeyListener(new KeyOperationsListener());
		parsedTreeMap.execute();
	}
	
	//******************************************************************************
	public void addTree(String title , String filename) throws IOException{
		// Making the list of APIs as a tree
		apiTreeModel = parsedTreeMap.getTreeModel(title);

		// If this is a fresh tree, arrange it accordingly
		if(apiTreeModel == null){
			// A parser may exist without a model, because the drop-down registers parsers for
			// saved documents before any tree is built.
			if(parsedTreeMap.getApiParser(title) == null){
				InputStream is = null;

				try {
					is = getClass().getResourceAsStream("/"+filename);
					if(is == null){
						is = new FileInputStream(filename);
					}
				} catch(FileNotFoundException e){
					System.err.println(e.toString());
					// Rethrown so the caller's catch handles the failure after it is logged here.
					throw e;
				}
				apiParser = new APIParser(is);
				parsedTreeMap.setApiParser(title,apiParser);
			}else {
				apiParser = parsedTreeMap.getApiParser(title);
			}

			// Both filters must be set before getTreeModel, which uses them to drop APIs.
			setParserNamespace(apiParser, title);
			setParserFamily(apiParser, title);

			// Build the model
			apiTreeModel = apiParser.getTreeModel();
			parsedTreeMap.setTreeModel(title, apiTreeModel);
		}else {
			// The field must point at this title's parser, since the listeners, renderer and drag
			// handler below all read it.
			apiParser = parsedTreeMap.getApiParser(title);
		}

		setModel(apiTreeModel);
		// Hiding the root makes the category nodes look like top-level entries, each with its own
		// handle.
		setRootVisible(false);
		setShowsRootHandles(true);

		//******************************************************************************
		addTreeExpansionListener(new TreeExpansionListener() {

			public void treeExpanded(TreeExpansionEvent event) {
				DefaultMutableTreeNode theNode =
					(DefaultMutableTreeNode) 
					event.getPath().getLastPathComponent();

				try {
					// The guard skips nodes without children, because expandTree starts from
					// getFirstChild.
					if(theNode.getChildCount() > 0){
						// fill in the children of the expanded node
						apiParser.expandTree(theNode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void treeCollapsed(TreeExpansionEvent event) {

			}
		});

		addTreeMouseListener();
		
		new DragDropListener(this,apiParser);
		setCellRenderer(new APITreeIconRenderer(apiParser));
		ToolTipManager.sharedInstance().registerComponent(this);
		// This delay is set on the shared ToolTipManager, so it applies to every registered
		// component, not only this tree.
		ToolTipManager.sharedInstance().setDismissDelay(toolTipDismissDelay);
	}
	




//******************************************************************************
	private void addTreeMouseListener(){
		addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {

			}

			public void mousePressed(MouseEvent e) {
				// The trigger is checked on both press and release because platforms differ in
				// which event opens a popup.
				if (e.isPopupTrigger()) {
					createContextMenu(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					createContextMenu(e);
				}
			}
			
			

			
			
			private void createContextMenu(MouseEvent e) {

				TreePath path = getPathForLocation(e.getX(),  e.getY());
				if(path == null)
					return;

				// A plain right-click makes the clicked row the whole selection, while
				// Ctrl+right-click keeps the existing selection.
				if(e.getButton() == MouseEvent.BUTTON3 && !e.isControlDown())
					setSelectionPath(path);

				DefaultMutableTreeNode theNode = 
					(DefaultMutableTreeNode) path.getLastPathComponent();

				int selectionLevel = theNode.getLevel();
				boolean pathExists = false;

				List<DefaultMutableTreeNode> nodeList = new ArrayList<DefaultMutableTreeNode>();
				TreePath selectionPaths[] = getSelectionPaths();

				if(selectionPaths != null && selectionPaths.length > 0){
					for(int selectionNodeIndx = 0; selectionNodeIndx < selectionPaths.length; selectionNodeIndx++){

						if(path.equals(selectionPaths[selectionNodeIndx]))
							pathExists = true;

						DefaultMutableTreeNode selectionNodeChild = 
							(DefaultMutableTreeNode) 
							selectionPaths[selectionNodeIndx].getLastPathComponent();

						// Only selected nodes at the clicked node's depth are passed on. For
						// example, right-clicking an API node gathers only the selected API nodes.
						if(selectionLevel == selectionNodeChild.getLevel())
							nodeList.add(selectionNodeChild);					
					}
				}

				// When the clicked row is outside the selection, it is still added to the menu's
				// node list. With Ctrl held, it is also added to the selection.
				if(!pathExists && e.getButton() == MouseEvent.BUTTON3){
					if(e.isControlDown())
						addSelectionPath(path);

					nodeList.add(theNode);
				}

				JPopupMenu contextMenu = 
					ContextMenuFactory.createMenu(
							nodeList, apiParser);

				if(contextMenu == null)
					return;

				contextMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}


	//******************************************************************************
	private void setParserNamespace(APIParser parser, String docName) 
	{
		String namespace = null;
		// Titles containing "Ontapi" read the filer namespace; all other titles read dfm.
		if (docName.contains("Ontapi"))
			namespace = "filer";
		else
			namespace = "dfm";

		parser.setNamespace(namespace);
	}

	private void setParserFamily(APIParser parser, String docName) 
	{
		// no restrictions on family 
		String family = null;
		if (docName.contains("DFM"))
			return;

		// These early Ontapi titles get no family filter, so every public API is listed.
		if (	(docName.equals("Ontapi 1.2")) || (docName.equals("Ontapi 1.3")) ||
				(docName.equals("Ontapi 1.4")) || (docName.equals("Ontapi 1.5")) )
			return;

		// The order of checks decides the family: Cluster-Mode wins over Vserver, and any other
		// Ontapi title falls to ontap-c.
		if (docName.contains("Cluster-Mode")) {
			family = "ontap-cluster";
		} else if (docName.contains("Vserver")) {
			family = "ontap-vserver";
		}
		else if (docName.contains("Ontapi"))
			family = "ontap-c";

		if (family != null)
			parser.setFamily(family);
	}

}
