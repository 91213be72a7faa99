package galrerel.executedevelop.develop;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import galrerel.IconMap;
import galrerel.KeyOperationsListener;
import galrerel.codegenerator.CodeGenerator;
import galrerel.executedevelop.ExecuteDevelopPane;

/**
 * code editor tabbed pane
 *
 */
public class DevelopTabbedPane extends JTabbedPane {
	private static final long serialVersionUID = 2295578573631308254L;
	
	/**
	 * The counter is static and only increases, so a closed tab's name is never reused.
	 */
	private static int newTabIndex = 0; // suffix No of new tab's name
	
	public DevelopTabbedPane() {
		super();
		// The first tab is added before the listener exists, so it triggers no synchronization or
		// generation.
		addNewTab(); // at first, a new empty tab will be constructed
        
        addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// at the time the changing of tab number, the developTabbedPane should be lagged by one step behind the executeTabbedPane
				// this ensures that the code can be generated correctly, when the selected index can be correctly get
				int executePaneTabN = ExecuteDevelopPane.executeTabbedPane.getTabCount();
				int developPaneTabN = getTabCount();
				// While a tab is being added or removed, the two panes briefly differ in tab
				// count. Selection is synced only once the counts match, so an index names the
				// same tab in both panes.
				if (developPaneTabN == executePaneTabN) {
					int selectedIndex = getSelectedIndex();
			        ExecuteDevelopPane.executeTabbedPane.setSelectedIndex(selectedIndex);

			        // generate the code
					if (selectedIndex >= 0 && isShowing()) {
				        CodeGenerator.generateSampleCode();
					}
				}
			}
		});
        
        addKeyListener(new KeyOperationsListener());
	}
	
	/**
	 * add a new tab called "New N"
	 */
	public void addNewTab() {
		String newName = "New "+Integer.toString(++newTabIndex);
		
		final JPanel tabLabelButtonPanel = new JPanel();
		tabLabelButtonPanel.setOpaque(false);
		tabLabelButtonPanel.add(new JLabel(newName));
		
		Icon icon = new IconMap().getIcon("close");
		JButton closeButton = new JButton(icon);
		closeButton.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconWidth()));
        
        closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// judge tab index first
				int tabIndex = indexOfTabComponent(tabLabelButtonPanel);
		        removeSelectedTab(tabIndex, true);
			}
		});
        closeButton.addKeyListener(new KeyOperationsListener());
		
		tabLabelButtonPanel.add(closeButton);
		
		addTab(newName, new DevelopTabPanel());
		setTabComponentAt(getTabCount()-1, tabLabelButtonPanel);
		setSelectedIndex(getTabCount()-1);
		
		if (isShowing())
			requestFocus();
	}
	
	/**
	 * 
	 * @param tabIndex
	 * @param accordExecute = true when this operation is from developTabbedPane,
	 *   = false when this operation is from executeTabbedPane
	 */
	public void removeSelectedTab(int tabIndex, boolean accordExecute) {
		// The call is forwarded with false, so the Execute side's removal does not make this
		// method forward again.
		remove(tabIndex);
		if (accordExecute)
			ExecuteDevelopPane.executeTabbedPane.removeSelectedTab(tabIndex, false);
		
		if (isShowing())
			requestFocus();
	}
	
	/**
	 * rename tab name in both ExecuteTabbedPane and DevelopTabbedPane
	 * @param tabIndex
	 * @param newName
	 */
	public void renameTab(int tabIndex, String newName) {
		JPanel tabLabelButtonPanel = (JPanel) getTabComponentAt(tabIndex);
		// This relies on component 0 being the label added in addNewTab.
		JLabel tabTitleLabel = (JLabel)tabLabelButtonPanel.getComponent(0);
		// Returning early when the name is unchanged avoids renaming the Execute tab again.
		if (tabTitleLabel.getText().equals(newName))
			return;
		tabTitleLabel.setText(newName);
		setTitleAt(tabIndex, newName);
		ExecuteDevelopPane.executeTabbedPane.renameTab(tabIndex, newName);
	}
}
