/*
 * Shows a modal preferences dialog whose controls mirror stored preference values. The constructor
 * builds the controls, fills them from the stored values, then shows the dialog, which blocks the
 * caller until it is hidden. OK validates the two numeric fields and writes every control back
 * only if both pass. Cancel hides the dialog without writing, and Restore Defaults writes each
 * preference's default at once and refills the controls. The builder methods create the control
 * fields and the load and store methods read and write them, so building must come first.
 */
package galrerel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import galrerel.preferences.PreferenceConstant;
import galrerel.preferences.ZapiPreferences;

public class OptionsDialog extends JDialog {

	private static final long serialVersionUID = 2640569712496648176L;
	
	/**
	 * Controls created by the builder methods and read by loadOptions and storePreferences; they
	 * are null until addOptions has run.
	 */
	private JCheckBox commentsCheck;
	private JCheckBox optionalsCheck;
	private JCheckBox highlightCheck;
	private JCheckBox iteratorCheck;
	private JTextField fetchSizeField;
	private JCheckBox jobSizeCheck;
	private JTextField jobSizeField;
	private JCheckBox ruleCheck;
	private JCheckBox checkForUpdatesCheck;
	private JCheckBox formatOutputCheck;
	/**
	 * Alias of this dialog that the button handlers hide.
	 */
	private final JDialog optionsDialog = this;
	
	public OptionsDialog(JFrame frame) {
		// The true flag makes the dialog modal, so the setVisible call at the end of the
		// constructor does not return until OK or Cancel hides it.
		super(frame, "Preferences", true);
		JPanel contentPanel = new JPanel(new BorderLayout());
		addOptions(contentPanel);
		// Must follow addOptions, because loading writes into the controls that addOptions
		// creates.
		loadOptions();
		getContentPane().add(contentPanel);
		// Sizing happens after the controls are added and filled, so the layout accounts for their
		// contents.
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}
	
	private void addOptions(JPanel contentPanel) {
		JTabbedPane tabbedPane = new JTabbedPane();
		// Tabs sit on the left, with the General tab first and Job History second.
		tabbedPane.setTabPlacement(SwingConstants.LEFT);
		
		JPanel optionsPanel = new JPanel();
		optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.PAGE_AXIS));
		addOptionsComponents(optionsPanel);
		tabbedPane.addTab("General", optionsPanel);
		
		JPanel historyPanel = new JPanel();
		historyPanel.setLayout(new BoxLayout(historyPanel, BoxLayout.PAGE_AXIS));
		addHistoryComponents(historyPanel);
		tabbedPane.addTab("Job History", historyPanel);
		
		contentPanel.add(tabbedPane, BorderLayout.CENTER);
		
		// Buttons line up at the right edge, below the tabs.
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		addOptionsButtons(buttonsPanel);
		contentPanel.add(buttonsPanel, BorderLayout.SOUTH);
	}
	
	private void addOptionsButtons(Container container) {
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				acceptChanges();
			}
		});
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelChanges();
			}
		});
		
		JButton restoreDefaultsButton = new JButton("Restore Defaults");
		restoreDefaultsButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				restoreDefaults();
			}
		});
		
		// Restore Defaults is kept apart from OK and Cancel by a fixed 30-pixel horizontal gap.
		container.add(restoreDefaultsButton);
        container.add(Box.createRigidArea(new Dimension(30, 0)));
		container.add(okButton);
		container.add(cancelButton);
	}

	private void addOptionsComponents(Container container) {
		JPanel commentsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel optionalsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel highlightPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel ruleEnginePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel itersCheckPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel fetchSizePanel = new JPanel();
		JPanel updatePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel formatPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		commentsCheck = new JCheckBox("Include comments in generated code");
		optionalsCheck = new JCheckBox("Include optional elements in code generation");
		highlightCheck = new JCheckBox("Highlight sample text in code generation");
		ruleCheck = new JCheckBox("Enable rule engine in Explore");
		checkForUpdatesCheck = new JCheckBox("Check for updates on startup");
		formatOutputCheck = new JCheckBox("Format XML Output");
		iteratorCheck = new JCheckBox("Enable iterator comprehension");
		fetchSizeField = new JTextField(10);
		JLabel fetchSizeLabel = new JLabel("Iterator fetch size");
		
		// Controls are added one after another, so this order is the top-to-bottom order of the
		// General tab; a 30-pixel vertical gap ends the column.
		commentsPanel.add(commentsCheck);
		container.add(commentsPanel);
		optionalsPanel.add(optionalsCheck);
		container.add(optionalsPanel);
		highlightPanel.add(highlightCheck);
		container.add(highlightPanel);
		ruleEnginePanel.add(ruleCheck);
		container.add(ruleEnginePanel);
		updatePanel.add(checkForUpdatesCheck);
		container.add(updatePanel);
		formatPanel.add(formatOutputCheck);
		container.add(formatPanel);
		itersCheckPanel.add(iteratorCheck);
		container.add(itersCheckPanel);
		fetchSizePanel.add(fetchSizeLabel);
		fetchSizePanel.add(fetchSizeField);
		container.add(fetchSizePanel);
		container.add(Box.createRigidArea(new Dimension(0, 30)));
	}
	
	private void addHistoryComponents(Container container) {
		JPanel jobSizePanel = new JPanel();
		// The checkbox label reads as a sentence finished by the number in the field beside it.
		jobSizeCheck = new JCheckBox("Limit my job history to ");
		jobSizeField = new JTextField(3);
		
		jobSizePanel.add(jobSizeCheck);
		jobSizePanel.add(jobSizeField);
		container.add(jobSizePanel);
	}

	private void cancelChanges() {
		optionsDialog.setVisible(false);
	}
	
	/**
	 * A failed store leaves the dialog open so the user can correct the field named in the error
	 * message.
	 */
	private void acceptChanges() {
		if (storePreferences() == 0) {
			optionsDialog.setVisible(false);
		}
	}
	
	/**
	 * Reads every stored value and pushes it into its control; numbers are shown as decimal text,
	 * so a fetch size of 100 becomes "100".
	 */
	private void loadOptions() {
		boolean enableComments = ZapiPreferences.getBoolean(PreferenceConstant.ENABLE_COMMENTS);
		boolean enableOptionals = ZapiPreferences.getBoolean(PreferenceConstant.ENABLE_OPTIONALS);
		boolean enableHighlight = ZapiPreferences.getBoolean(PreferenceConstant.ENABLE_HIGHLIGHT);
		boolean enableRules = ZapiPreferences.getBoolean(PreferenceConstant.ENABLE_RULE_ENGINE);
		boolean enableIterators = ZapiPreferences.getBoolean(PreferenceConstant.ENABLE_ITERATORS);
		int fetchSize = ZapiPreferences.getInt(PreferenceConstant.ITERATOR_FETCH_SIZE);
		boolean jobSizeLimited = ZapiPreferences.getBoolean(PreferenceConstant.HISTORY_LIMITED);
		int jobSize = ZapiPreferences.getInt(PreferenceConstant.HISTORY_SIZE);
		boolean checkForUpdates = ZapiPreferences.getBoolean(PreferenceConstant.ENABLE_CHECK_UPDATES);
		boolean formatOutput = ZapiPreferences.getBoolean(PreferenceConstant.FORMAT_OUTPUT);
		
		commentsCheck.setSelected(enableComments);
		optionalsCheck.setSelected(enableOptionals);
		highlightCheck.setSelected(enableHighlight);
		ruleCheck.setSelected(enableRules);
		checkForUpdatesCheck.setSelected(checkForUpdates);
		formatOutputCheck.setSelected(formatOutput);
		iteratorCheck.setSelected(enableIterators);
		fetchSizeField.setText(Integer.toString(fetchSize));
		jobSizeCheck.setSelected(jobSizeLimited);
		jobSizeField.setText(Integer.toString(jobSize));
	}

	/**
	 * Returns 0 after writing all ten preferences, or -1 after reporting the first invalid field.
	 * Both numbers are checked before any write, so a rejected entry leaves every stored
	 * preference as it was.
	 */
	private int storePreferences() {
		int fetchSize;
		try {
		    // Negative values are routed into the same catch as unparsable text: "0" passes, while
		    // "-5" and "abc" are both rejected.
		    fetchSize = Integer.parseInt(fetchSizeField.getText());
		    if (fetchSize < 0)
		    	throw new NumberFormatException();
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "Iterator fetch size must be an integer", "Error", JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		int jobSize;
		try {
		    // The history size is checked even when the limit box is clear; it must be at least 1,
		    // so "0" is rejected and "1" is accepted.
		    jobSize = Integer.parseInt(jobSizeField.getText());
		    if (jobSize < 1)
		    	throw new NumberFormatException();
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "Job history size must be a positive integer.", "Error", JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		
		ZapiPreferences.putBoolean(PreferenceConstant.ENABLE_COMMENTS, commentsCheck.isSelected());
		ZapiPreferences.putBoolean(PreferenceConstant.ENABLE_OPTIONALS, optionalsCheck.isSelected());
		ZapiPreferences.putBoolean(PreferenceConstant.ENABLE_HIGHLIGHT, highlightCheck.isSelected());
		ZapiPreferences.putBoolean(PreferenceConstant.ENABLE_RULE_ENGINE, ruleCheck.isSelected());
		ZapiPreferences.putBoolean(PreferenceConstant.ENABLE_CHECK_UPDATES, checkForUpdatesCheck.isSelected());
		ZapiPreferences.putBoolean(PreferenceConstant.FORMAT_OUTPUT, formatOutputCheck.isSelected());
		ZapiPreferences.putBoolean(PreferenceConstant.ENABLE_ITERATORS, iteratorCheck.isSelected());
		ZapiPreferences.putInt(PreferenceConstant.ITERATOR_FETCH_SIZE, fetchSize);
		ZapiPreferences.putBoolean(PreferenceConstant.HISTORY_LIMITED, jobSizeCheck.isSelected());
		ZapiPreferences.putInt(PreferenceConstant.HISTORY_SIZE, jobSize);
		
		return 0;
	}
	
	/**
	 * Writes each default straight to the stored preferences and then reloads the controls from
	 * them, so the defaults stay in force even if Cancel is pressed afterwards.
	 */
	private void restoreDefaults() {
		ZapiPreferences.putBoolean(PreferenceConstant.ENABLE_COMMENTS, (Boolean) PreferenceConstant.ENABLE_COMMENTS.getDefaultValue());
		ZapiPreferences.putBoolean(PreferenceConstant.ENABLE_OPTIONALS, (Boolean) PreferenceConstant.ENABLE_OPTIONALS.getDefaultValue());
		ZapiPreferences.putBoolean(PreferenceConstant.ENABLE_HIGHLIGHT, (Boolean) PreferenceConstant.ENABLE_HIGHLIGHT.getDefaultValue());
		ZapiPreferences.putBoolean(PreferenceConstant.ENABLE_RULE_ENGINE, (Boolean) PreferenceConstant.ENABLE_RULE_ENGINE.getDefaultValue());
		ZapiPreferences.putBoolean(PreferenceConstant.ENABLE_CHECK_UPDATES, (Boolean) PreferenceConstant.ENABLE_CHECK_UPDATES.getDefaultValue());
		ZapiPreferences.putBoolean(PreferenceConstant.FORMAT_OUTPUT, (Boolean) PreferenceConstant.FORMAT_OUTPUT.getDefaultValue());
		ZapiPreferences.putBoolean(PreferenceConstant.ENABLE_ITERATORS, (Boolean) PreferenceConstant.ENABLE_ITERATORS.getDefaultValue());
		// The casts require each constant's default to be an Integer for numeric preferences and a
		// Boolean for the others; any other type throws ClassCastException here.
		ZapiPreferences.putInt(PreferenceConstant.ITERATOR_FETCH_SIZE, (Integer) PreferenceConstant.ITERATOR_FETCH_SIZE.getDefaultValue());
		ZapiPreferences.putBoolean(PreferenceConstant.HISTORY_LIMITED, (Boolean) PreferenceConstant.HISTORY_LIMITED.getDefaultValue());
		ZapiPreferences.putInt(PreferenceConstant.HISTORY_SIZE, (Integer) PreferenceConstant.HISTORY_SIZE.getDefaultValue());
		loadOptions();
	}
}
