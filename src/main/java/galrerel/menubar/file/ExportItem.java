/*
 * Export submenu holding the XML and language export items, kept in static fields for other
 * classes. Each time the menu opens, it reads the language chosen in preferences and retitles the
 * language item with that name plus the Ctrl+Shift+L shortcut.
 */
package galrerel.menubar.file;

import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import galrerel.IconMap;
import galrerel.menubar.preferences.PreferencesMenu;

/**
 * The export menu item
 */
public class ExportItem extends JMenu
{
	private static final long serialVersionUID = 8599915878204039887L;

	public static XMLExportItem xmlExportItem = null;
	public static LanguageExportItem languageExportItem = null;
	
	/**
     * Method ExportItem is the constructor
	 */
	public ExportItem()
	{
		this.setText("Export");
		this.setMnemonic(KeyEvent.VK_X);
		IconMap iconMap = new IconMap();
		Icon exportButtonIcon = iconMap.getIcon("export");
		this.setIcon(exportButtonIcon);

		xmlExportItem = new XMLExportItem();
		add(xmlExportItem);
		
		languageExportItem = new LanguageExportItem();
		add(languageExportItem);
		
		this.addMenuListener(new MenuListener() 
		{
			public void menuCanceled(MenuEvent e) 
			{
			}
			
			public void menuDeselected(MenuEvent e) 
			{
			}
			
			public void menuSelected(MenuEvent e) 
			{
				// Read on every opening, so a language change in preferences shows up without
				// rebuilding the menu.
				String language = PreferencesMenu.languagesMenu.getSelectedLanguage();
				// A language other than the six checked below leaves the title empty, so the item
				// shows no text.
				String title = "";
				if (language.equals("C#"))
				{
					// The space padding differs per language so that the shortcut text lines up in
					// the same column whatever the name's length.
					title = language + "                 Ctrl+Shift+L";
				}
				else if (language.equals("C"))
				{
					title = language + "                    Ctrl+Shift+L";
				}
				else if (language.equals("Java"))
				{
					title = language + "               Ctrl+Shift+L";
				}
				else if (language.equals("Perl"))
				{
					title = language + "                Ctrl+Shift+L";
				}
				else if (language.equals("Python"))
				{
					title = language + "           Ctrl+Shift+L";
				}
				else if (language.equals("Ruby"))
				{
					title = language + "              Ctrl+Shift+L";
				}				
					
				languageExportItem.setText(title);
			}
		});
	}
}
