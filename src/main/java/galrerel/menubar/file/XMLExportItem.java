package galrerel.menubar.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import galrerel.IconMap;
import galrerel.View;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;

/**
 * The XML export menu item
 */
public class XMLExportItem extends JMenuItem
{
	private static final long serialVersionUID = -1190375583618834921L;

	/**
	 * Static, so one chooser is shared by both export items and remembers its last directory.
	 */
	private static JFileChooser fileChooser = new JFileChooser();

	/**
     * Method XMLExportItem is the constructor
	 */
	public XMLExportItem()
	{
		this.setText("XML                 Ctrl+Shift+X");
		this.setMnemonic(KeyEvent.VK_X);
		IconMap iconMap = new IconMap();
		Icon xmlExportButtonIcon = iconMap.getIcon("export");
		this.setIcon(xmlExportButtonIcon);
		this.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				exportSelectedXMLWorkflow();
			}
		});
	}

	/**
	 * Method exportSelectedXMLWorkflow writes the selected workflow's input to a chosen file
	 */
	public void exportSelectedXMLWorkflow()
	{
		int selectedIndex = ExecuteDevelopPane.executeTabbedPane.getSelectedIndex();
		// -1 means no tab is open, so nothing is exported.
		if (selectedIndex < 0)
		{
			return;
		}
		ExecuteTabPanel executeTabPanel = (ExecuteTabPanel)ExecuteDevelopPane.executeTabbedPane.getComponentAt(selectedIndex);
		exportToChosenFile("Export XML", "xml", executeTabPanel.inputPanel.input.getText());
	}

	/**
	 * Method exportToChosenFile asks for a file in a save dialog and writes the content to it
	 * @param dialogTitle String Dialog title
	 * @param extension   String Extension shown by the filter
	 * @param content     String Content
	 */
	static void exportToChosenFile(String dialogTitle, String extension, String content)
	{
		// The filters are reset so the shared chooser shows only this export's filter.
		fileChooser.resetChoosableFileFilters();
		fileChooser.setFileFilter(new CustomFileFilter(extension));
		fileChooser.setDialogTitle(dialogTitle);

		// Cancelling or closing the chooser writes nothing.
		if (fileChooser.showSaveDialog(View.frame) == JFileChooser.APPROVE_OPTION)
		{
			writeFile(fileChooser.getSelectedFile(), content);
		}
	}

	/**
	 * Method writeFile writes the content to the file, replacing what it held
	 * @param file    File   File
	 * @param content String Content
	 */
	static void writeFile(File file, String content)
	{
		try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file)))
		{
			bufferedWriter.write(content);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(View.frame, "Failed to export: "+ex.getMessage(), "Export Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
