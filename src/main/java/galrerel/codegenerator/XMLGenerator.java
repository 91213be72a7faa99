/*
 * Writes a sample XML request for the selected API into an editor pane, adding it to whatever text
 * the pane already holds. An empty pane starts with the header and netapp root from beginXML.
 * Otherwise the closing root tag is stripped, the new API element is appended, and endXML closes
 * the root again. addRecursiveFields walks each input field's type tree into the same static
 * buffer, with comments and optional elements controlled by preferences. The vfiler attribute and
 * the version come from the server of the selected Execute tab.
 */
package galrerel.codegenerator;

import com.netapp.zapi.parser.Api;
import com.netapp.zapi.parser.Field;
import com.netapp.zapi.parser.Type;

import java.util.Collection;

import javax.swing.JEditorPane;

import galrerel.Server;
import galrerel.apiexplorer.APIExplorerPanel;
import galrerel.apiexplorer.APIParser;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;
import galrerel.menubar.preferences.PreferencesMenu;

public class XMLGenerator {

	/**
	 * Reset at the start of each generateXML call. addRecursiveFields appends here, so it only
	 * makes sense during that call.
	 */
	private static StringBuffer code = new StringBuffer();

	public static final String spaceIndent = "  ";

	public static void generateXML(JEditorPane xmlEditorPane, String selectedAPIName,
			APIParser apiParser) {
		String indentSpaces = spaceIndent;

		code.setLength(0);
		code.append(xmlEditorPane.getText());

		if (code.length() == 0) {
			code.append(beginXML());
		} else {
			// Replaces every "</netapp>\n" with a newline to reopen the root. For example,
			// "<netapp ...>\n  <a/>\n</netapp>\n" becomes "<netapp ...>\n  <a/>\n\n", and the new
			// element then follows.
			String newCode = code.toString().replace(endXML(), "\n");
			code.setLength(0);
			code.append(newCode);
		}

		Api api = apiParser.getApi(selectedAPIName);
		Collection<Field> fieldCollection = api.getInputFields();
		
		if (PreferencesMenu.optionsItem.getCurrentIncludeCommentsInCode())
			code.append(indentSpaces
					+ "<!--" + api.getDesc() + "-->\n");
		
		// An API without input fields gets a self-closing element.
		if (fieldCollection.isEmpty()) {
			code.append(indentSpaces + "<"+selectedAPIName+"/>\n");
		} else {
			code.append(indentSpaces + "<"+selectedAPIName+">\n");
			for (Field field : fieldCollection) {
				// A field is kept when it has no scope or its scope contains the parser's family
				// filter.
				if (field.getScope().isEmpty()
						|| field.getScope().contains(
								apiParser.familyFilter)) {
					addRecursiveFields(field, indentSpaces + spaceIndent);
				}
			}
		
			code.append(indentSpaces + "</"+selectedAPIName+">\n");
		}
		
		code.append(endXML());

		xmlEditorPane.setText(code.toString());
	}

	private static void addRecursiveFields(Field field, String indentSpaces) {
		// Skipping here drops the whole subtree of an optional field.
		if (!PreferencesMenu.optionsItem.getCurrentIncludeOptionalElements()
				&& field.isOptional())
			// not include optional elements
			return;

		if (PreferencesMenu.optionsItem.getCurrentIncludeCommentsInCode())
			code.append(indentSpaces + "<!--" + field.getDesc()
					+ "-->\n");

		Type fieldTypeDef = field.getTypedefType();
		// Primitive fields get an empty element pair for the value.
		if (fieldTypeDef.isPrimitive()) {
			code.append(indentSpaces + "<" + field.getName() + ">"
				+ "</"+field.getName()+">\n");
		} else {
			Collection<Field> fieldCollection = fieldTypeDef.getFields();

			code.append(indentSpaces + "<" + field.getName() + ">\n");
			// When the field name differs from its type name, a wrapper named after the type is
			// nested one level deeper. For example, field "volumes" of type "volume-info" gives
			// <volumes><volume-info>…</volume-info></volumes>. When the names match, the children
			// go directly inside.
			if (!field.getName().equals(fieldTypeDef.getName())) {
				indentSpaces += spaceIndent;
				
				if (PreferencesMenu.optionsItem.getCurrentIncludeCommentsInCode())
					code.append(indentSpaces
						+ "<!--" + fieldTypeDef.getDesc() + "-->\n");

				// An empty type is closed on the same line, which is why the closing tag further
				// down checks for fields again.
				if (!fieldCollection.isEmpty())
					code.append(indentSpaces + "<" + fieldTypeDef.getName()
							+ ">\n");
				else
					code.append(indentSpaces + "<" + fieldTypeDef.getName()
							+ "></" + fieldTypeDef.getName() + ">\n");
			}

			for (Field f : fieldCollection) {
				addRecursiveFields(f, indentSpaces + spaceIndent);
			}
			
			if (!field.getName().equals(fieldTypeDef.getName())) {
				if (!fieldCollection.isEmpty())
					code.append(indentSpaces + "</" + fieldTypeDef.getName() + ">\n");
				// indentSpaces holds only spaces, so removing the first two drops exactly one
				// level and restores the field's own indent.
				indentSpaces = indentSpaces.replaceFirst(spaceIndent, "");
			}
			
			code.append(indentSpaces + "</" + field.getName() + ">\n");
		}
	}

	public static String beginXML() {
		StringBuffer code = new StringBuffer();
		code.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

		// get current server
		int selectedIndex = ExecuteDevelopPane.executeTabbedPane
				.getSelectedIndex();
		ExecuteTabPanel tabPanel = (ExecuteTabPanel) ExecuteDevelopPane.executeTabbedPane
				.getComponentAt(selectedIndex);
		Server server = tabPanel.getServer();
		
		String vtunnel = null;
		if (server != null) {
			vtunnel = server.getVTunnel();
		}

		// vfiler is written only when the selected tab's server has a tunnel set.
		if (vtunnel != null)
			code.append("<netapp  vfiler=\"" + vtunnel
					+ "\" xmlns=\"http://www.netapp.com/filer/admin\" version=\"" + getApiVersion()
					+ "\">\n");
		else
			code.append("<netapp  "
					+ "xmlns=\"http://www.netapp.com/filer/admin\" version=\"" + getApiVersion()
					+ "\">\n");

		return code.toString();
	}

	public static String endXML() {
		// Must match the text exactly, or the strip in generateXML finds nothing to remove.
		return "</netapp>\n";
	}

	private static String getApiVersion() {
		String apiVersion = null;
		
		// get current server
		int selectedIndex = ExecuteDevelopPane.executeTabbedPane
				.getSelectedIndex();
		ExecuteTabPanel tabPanel = (ExecuteTabPanel) ExecuteDevelopPane.executeTabbedPane
				.getComponentAt(selectedIndex);
		Server server = tabPanel.getServer();
		// A server of type "ontap" supplies its own version. With no server or another type, the
		// API drop-down's version is used.
		if (server != null && server.getServerType().equals("ontap")) {
			apiVersion = server.getApiVersion();
		} else {
			apiVersion = APIExplorerPanel.apiDropDownComboBox.getApiVersion();
		}
		
		return apiVersion;
	}
}
