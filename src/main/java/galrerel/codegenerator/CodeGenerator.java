package galrerel.codegenerator;

import org.dom4j.Comment;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

import com.netapp.zapi.parser.Api;

import galrerel.Server;
import galrerel.apiexplorer.APIDropDownComboBox;
import galrerel.apiexplorer.APIExplorerPanel;
import galrerel.apiexplorer.APIParser;
import galrerel.apiexplorer.APITreePanel;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.develop.DevelopTabPanel;
import galrerel.executedevelop.execute.ExecuteTabPanel;
import galrerel.menubar.preferences.PreferencesMenu;

/**
 * Turns the selected Execute tab's input into sample code in the language chosen in the Languages
 * menu, and shows it in the Develop tab at the same index. It runs on every edit of the input.
 */
public class CodeGenerator {

	public static void generateSampleCode() {
		// Tabs are added to the Execute pane first and to the Develop pane after, so the Develop
		// tab may not exist yet.
		int index = ExecuteDevelopPane.executeTabbedPane.getSelectedIndex();
		if (index < 0 || ExecuteDevelopPane.developTabbedPane == null
				|| index >= ExecuteDevelopPane.developTabbedPane.getTabCount())
			return;
		ExecuteTabPanel tabPanel = (ExecuteTabPanel) ExecuteDevelopPane.executeTabbedPane
				.getComponentAt(index);
		DevelopTabPanel developTabPanel = (DevelopTabPanel) ExecuteDevelopPane.developTabbedPane
				.getComponentAt(index);

		String input = tabPanel.inputPanel.input.getText();
		if (input.trim().isEmpty()) {
			developTabPanel.editor.setText("");
			return;
		}
		Document document;
		try {
			document = DocumentHelper.parseText(input);
		} catch (DocumentException e) {
			// input that does not parse yet leaves the code as it is
			return;
		}

		String language = PreferencesMenu.languagesMenu.getSelectedLanguage();
		LanguageCodeGenerator generator = getGenerator(language);

		Server server = tabPanel.getServer();
		if (server != null) {
			// As in XMLGenerator, only an ontap server gives its own API version; a DFM server
			// uses the drop-down's.
			String major;
			String minor;
			String serverType;
			if (server.getServerType().equals("ontap")) {
				String[] version = server.getApiVersion().split("\\.");
				major = version[0];
				minor = version[1];
				serverType = "FILER";
			} else {
				major = APIExplorerPanel.apiDropDownComboBox.getApiMajorVersion();
				minor = APIExplorerPanel.apiDropDownComboBox.getApiMinorVersion();
				serverType = "DFM";
			}
			generator.beginCode(server.getServerFieldInfo("server"), major, minor,
					server.isClusterMode(), server.getServerFieldInfo("login"), serverType,
					server.getServerFieldInfo("protocol"), server.getServerFieldInfo("port"),
					server.getVTunnel());
		} else {
			APIDropDownComboBox comboBox = APIExplorerPanel.apiDropDownComboBox;
			generator.beginCode(null, comboBox.getApiMajorVersion(),
					comboBox.getApiMinorVersion(), comboBox.isClusterMode(), null,
					comboBox.getServerType(), null, null, null);
		}

		// Each element under the root is one API call. A comment before it, as XMLGenerator
		// writes when comments are on, is its description unless the API document has one.
		int apiIndex = 0;
		String comment = null;
		for (Node node : document.getRootElement().content()) {
			if (node instanceof Comment) {
				comment = node.getText();
			} else if (node instanceof Element) {
				Element call = (Element) node;
				String apiVar = generator.beginAPI(apiIndex, call.getName());
				if (PreferencesMenu.optionsItem.getCurrentIncludeCommentsInCode()) {
					String description = getDescription(call.getName(), comment);
					if (description != null)
						generator.addComment(description.trim().replaceAll("\\s+", " "));
				}
				addParameters(generator, apiVar, call, 0);
				generator.endAPI(apiIndex, apiVar);
				apiIndex++;
				comment = null;
			}
		}

		developTabPanel.setLanguage(language);
		developTabPanel.editor.setText(generator.endCode());
		developTabPanel.editor.setCaretPosition(0);
	}

	private static LanguageCodeGenerator getGenerator(String language) {
		if (language.equals("C#"))
			return new CSharpGenerator();
		else if (language.equals("C"))
			return new CGenerator();
		else if (language.equals("Perl"))
			return new PerlGenerator();
		else if (language.equals("Python"))
			return new PythonGenerator();
		else if (language.equals("Ruby"))
			return new RubyGenerator();
		else
			return new JavaGenerator();
	}

	private static String getDescription(String apiName, String comment) {
		APIParser apiParser = APITreePanel.tree.apiParser;
		if (apiParser != null) {
			Api api = apiParser.getApi(apiName);
			if (api != null && api.getDesc() != null)
				return api.getDesc();
		}
		return comment;
	}

	/**
	 * An element with child elements becomes a nested element, named by its index among its
	 * siblings and its level (0 right under the API call); any other element is a value.
	 */
	private static void addParameters(LanguageCodeGenerator generator, String parentVar,
			Element parent, int level) {
		int fieldIndex = 0;
		for (Element field : parent.elements()) {
			if (field.elements().isEmpty()) {
				generator.addSimpleParameter(parentVar, field.getName(), field.getTextTrim());
			} else {
				String var = generator.addTypeParameter(parentVar, field.getName(), fieldIndex,
						level);
				addParameters(generator, var, field, level + 1);
			}
			fieldIndex++;
		}
	}
}
