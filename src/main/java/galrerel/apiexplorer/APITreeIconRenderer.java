package galrerel.apiexplorer;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import galrerel.IconMap;

//******************************************************************************
/**
 * Gives each node of the API tree its icon and tool tip by its level:
 * 1 category, 2 API, 3 field, 4 type, and from 5 on typedef fields and their
 * types in turn.
 */
//******************************************************************************

public class APITreeIconRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = -6164929936470155361L;
	private static final IconMap iconMap = new IconMap();
	private APIParser parser;

	public APITreeIconRenderer(APIParser parser) {
		this.parser = parser;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		String name = node.toString();
		int level = node.getLevel();
		String iconKey = null;
		String toolTip = null;

		if (level == 1 && parser.getCategory(name) != null) {
			iconKey = "category";
			toolTip = parser.getCategoryDesc(name);
		} else if (level == 2 && parser.getApi(name) != null) {
			iconKey = "api";
			toolTip = parser.getApiDesc(name);
		} else if (level == 3 && parser.getField(name) != null) {
			// a field is an input or an output of its API
			String apiName = node.getParent().toString();
			iconKey = parser.isInputField(apiName, name) ? "input_"
					: (parser.isOutputField(apiName, name) ? "output_" : "");
			iconKey += parser.isOptionalField(apiName, name) ? "optional" : "mandatory";
			toolTip = parser.getFieldDesc(apiName, name);
		} else if (level >= 4 && level % 2 == 0 && parser.getType(name) != null) {
			// the type of a field or of a typedef field
			iconKey = "type";
			toolTip = parser.getTypeDesc(name);
		} else if (level >= 5 && parser.getTypedefField(name) != null) {
			iconKey = parser.isOptionalTypedefField(name) ? "typedef_optional" : "typedef_mandatory";
			toolTip = parser.getTypedefDesc(name);
		}

		if (iconKey != null)
			setIcon(iconMap.getIcon(iconKey));
		setToolTipText(toolTip);

		return this;
	}
}
