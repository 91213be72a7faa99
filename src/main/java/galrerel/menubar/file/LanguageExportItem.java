package galrerel.menubar.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import galrerel.IconMap;
import galrerel.codegenerator.CodeGenerator;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.develop.DevelopTabPanel;
import galrerel.menubar.preferences.PreferencesMenu;

/**
 * The language export menu item; ExportItem sets its text when the export menu opens
 */
public class LanguageExportItem extends JMenuItem
{
	private static final long serialVersionUID = 5702136839026473361L;

	/**
     * Method LanguageExportItem is the constructor
	 */
	public LanguageExportItem()
	{
		this.setMnemonic(KeyEvent.VK_L);
		IconMap iconMap = new IconMap();
		Icon languageExportButtonIcon = iconMap.getIcon("language");
		this.setIcon(languageExportButtonIcon);
		this.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				exportSelectedLanguageWorkflow();
			}
		});
	}

	/**
	 * Method exportSelectedLanguageWorkflow writes the selected workflow's sample code, in the
	 * chosen language, to a chosen file
	 */
	public void exportSelectedLanguageWorkflow()
	{
		int selectedIndex = ExecuteDevelopPane.executeTabbedPane.getSelectedIndex();
		// -1 means no tab is open, so nothing is exported.
		if (selectedIndex < 0)
		{
			return;
		}
		// The code is regenerated first, so the develop tab holds the current input's code even
		// when it was never shown.
		CodeGenerator.generateSampleCode();
		DevelopTabPanel developTabPanel = (DevelopTabPanel)ExecuteDevelopPane.developTabbedPane.getComponentAt(selectedIndex);

		String language = PreferencesMenu.languagesMenu.getSelectedLanguage();
		String extension = "java";
		if (language.equals("C#"))
		{
			extension = "cs";
		}
		else if (language.equals("C"))
		{
			extension = "c";
		}
		else if (language.equals("Perl"))
		{
			extension = "pl";
		}
		else if (language.equals("Python"))
		{
			extension = "py";
		}
		else if (language.equals("Ruby"))
		{
			extension = "rb";
		}
		XMLExportItem.exportToChosenFile("Export " + language, extension, developTabPanel.editor.getText());
	}
}
