/*
 * Shows a reply as read-only XML text in a scrolling editor pane; ClearAllItem empties it through
 * the public output field.
 */
package galrerel.executedevelop.execute;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import galrerel.KeyOperationsListener;

/**
 * The XML output panel
 */
public class XMLOutputPanel extends JScrollPane
{
	private static final long serialVersionUID = 1640964573021758470L;

	public JEditorPane output = null;

	/**
	 * Method XMLOutputPanel is the constructor
	 */
	public XMLOutputPanel()
	{
		output = new JEditorPane();
		this.getViewport().add(output);

		// The XML content type selects the editor kit, and turning editing off keeps a reply
		// unchanged.
		output.setContentType("text/xml");
		output.setEditable(false);

		output.addKeyListener(new KeyOperationsListener());
	}
}
