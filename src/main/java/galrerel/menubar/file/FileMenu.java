/*
 * Builds the File menu in a fixed order, split by separators into file handling, generate and
 * execute, import and export, and exit. Each item goes into a public static field as it is created
 * so other classes can reach it: ImportItem uses newItem and closeItem, and SaveAllItem uses
 * saveItem.
 */
package galrerel.menubar.file;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;

/**
 * The file menu
 */
public class FileMenu extends JMenu
{
	private static final long serialVersionUID = -3450137830148495699L;

	/**
	 * These fields stay null until a FileMenu is constructed, and a second construction replaces
	 * them.
	 */
	public static NewItem newItem = null;
	public static SaveItem saveItem = null;
	public static SaveAllItem saveAllItem = null;
	public static CloseItem closeItem = null;
	public static GenerateItem generateItem = null;
	public static ExecuteItem executeItem = null;
	public static ImportItem importItem = null;
	public static ExportItem exportItem = null;
	public static ExitItem exitItem = null;

	/**
     * Method FileMenu is the constructor
	 */
	public FileMenu()
	{
		this.setText("File");
		this.setMnemonic(KeyEvent.VK_F);
		
		newItem = new NewItem();
		add(newItem);
		
		saveItem = new SaveItem();
		add(saveItem);
		
		saveAllItem = new SaveAllItem();
		add(saveAllItem);
		
		closeItem = new CloseItem();
		add(closeItem);
		
		addSeparator();
		
		generateItem = new GenerateItem();
		add(generateItem);
		
		executeItem = new ExecuteItem();
		add(executeItem);
		
		addSeparator();
		
		importItem = new ImportItem();
		add(importItem);
		
		exportItem = new ExportItem();
		add(exportItem);
		
		addSeparator();
		
		exitItem = new ExitItem();
		add(exitItem);
	}
}
