package galrerel.menubar.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter showing folders and the files with one extension
 */
public class CustomFileFilter extends FileFilter
{
	private String extension;

	/**
     * Method CustomFileFilter is the constructor
	 * @param extension String Extension without the dot, e.g. "xml"
	 */
	public CustomFileFilter(String extension)
	{
		this.extension = extension;
	}

	/**
	 * Method accept accepts folders, so the user can browse, and files ending in "." + extension
	 * @param file File File
	 * @return boolean true if shown
	 */
	public boolean accept(File file)
	{
		if (file.isDirectory())
		{
			return true;
		}
		return file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	/**
	 * Method getDescription gets the description, e.g. "*.xml"
	 * @return String Description
	 */
	public String getDescription()
	{
		return "*." + extension;
	}
}
