package galrerel.executedevelop.develop;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import jsyntaxpane.DefaultSyntaxKit;
import jsyntaxpane.syntaxkits.JavaSyntaxKit;

import galrerel.KeyOperationsListener;

/**
 * The code editor of one Develop tab. ExecuteDevelopPane initialises the syntax kits before any
 * tab is created.
 */
public class DevelopTabPanel extends JScrollPane {
	private static final long serialVersionUID = 4417385620937714219L;

	public JEditorPane editor;

	static {
		// The Java kit's insert-date action runs a script, and Java 17 has no script engine for
		// it, so setting text/java would throw. The action is dropped.
		DefaultSyntaxKit.getConfig(JavaSyntaxKit.class).remove("Action.insert-date");
	}

	public DevelopTabPanel() {
		editor = new JEditorPane();
		// The editor is in the scroll pane before its content type is set, so the syntax kit
		// can add its line numbers there.
		getViewport().add(editor);
		editor.setContentType("text/java");
		editor.addKeyListener(new KeyOperationsListener());
	}

	/**
	 * Sets the content type for a language of LanguagesMenu: C# uses the C++ kit, and Perl,
	 * which has no kit, plain text. Changing the content type clears the text, so it is set only
	 * when it differs.
	 */
	public void setLanguage(String language) {
		String type = "text/plain";
		if (language.equals("C#"))
			type = "text/cpp";
		else if (language.equals("C"))
			type = "text/c";
		else if (language.equals("Java"))
			type = "text/java";
		else if (language.equals("Python"))
			type = "text/python";
		else if (language.equals("Ruby"))
			type = "text/ruby";
		if (!type.equals(editor.getContentType()))
			editor.setContentType(type);
	}
}
