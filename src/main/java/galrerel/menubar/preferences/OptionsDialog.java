/*
 * Builds a modeless options window whose widgets are static, so a single set of checkboxes, field
 * and buttons is moved into each new dialog and keeps its state between openings. The constructor
 * loads the widgets from PreferencesMenu.optionsItem and shows the window. The comprehension
 * checkbox's change listener and the restore action keep the fetch size field filled, editable and
 * error-free only while comprehension is on. A document listener runs checkIteratorFetchSize on
 * every edit and disables Save while the text fails. Save copies the widget values back through
 * the same options object and closes the window that currently holds the button.
 */
package galrerel.menubar.preferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import galrerel.KeyOperationsListener;
import galrerel.View;

/**
 * OptionsDialog to set Generated Code related information as well as
 * iterator fetch settings
 */
public class OptionsDialog extends JDialog
{
    private static final long serialVersionUID = 1987121236947802028L;

    /**
     * Stays null until the first dialog is built, so the constructor uses its null check to tell
     * the first opening from later ones.
     */
    private static JPanel mainPanel;

    /**
     * Static widgets outlive each dialog, so a checked box or typed text left in one opening is
     * still there in the next unless the constructor overwrites it.
     */
    private static JCheckBox includeCommentsInCodeCheckBox = new JCheckBox(
            "Include comments in generated code");
    private static JCheckBox includeOptionalElementsCheckBox = new JCheckBox(
            "Include optional elements in code generation");
    private static JCheckBox enableIteratorComprehensionCheckBox = new JCheckBox(
            "Enable iterator comprehension");
    private static JLabel iteratorFetchSizeLabel = new JLabel("Iterator Fetch Size");
    private static JPanel iteratorFetchSizePanel = new JPanel(new BorderLayout());
    private static JTextField iteratorFetchSizeTextField = new JTextField(8);
    private static JPanel saveChangesButtonPanel = new JPanel();
    private static JButton saveChangesButton = new JButton("Save Changes");
    private static JPanel restoreDefaultsButtonPanel = new JPanel();
    private static JButton restoreDefaultsButton = new JButton("Restore Defaults");

    /**
     * Red etched border shown on the fetch size field while its text fails checkIteratorFetchSize.
     */
    private static final Border errorBorder = BorderFactory.createEtchedBorder(Color.RED,
            Color.PINK);
    /**
     * Border swapped back onto the fetch size field when the error look is cleared; it is taken
     * from the field on each opening.
     */
    private static Border defaultBorder = null;

    public OptionsDialog()
    {
        // Owned by the main frame and modeless, so setVisible at the end returns at once instead
        // of blocking until the dialog closes.
        super(View.frame, "Options", false);
        // The widgets outlive each dialog, so the listeners other than the key listeners, which
        // close the dialog they were made for, are added on the first opening only.
        boolean firstOpening = mainPanel == null;
        for (JComponent widget : new JComponent[] { includeCommentsInCodeCheckBox,
                includeOptionalElementsCheckBox, enableIteratorComprehensionCheckBox,
                iteratorFetchSizeLabel, iteratorFetchSizeTextField, saveChangesButton,
                restoreDefaultsButton })
            for (KeyListener listener : widget.getKeyListeners())
                if (listener instanceof KeyOperationsListener)
                    widget.removeKeyListener(listener);
        // Three rows of two cells hold exactly the six items added below: three checkboxes, the
        // fetch size panel and the two button panels.
        mainPanel = new JPanel(new GridLayout(3, 2, 50, 10));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Build the option checkboxes
        includeCommentsInCodeCheckBox.setSelected(
                PreferencesMenu.optionsItem.getCurrentIncludeCommentsInCode());
        // Adding a component already inside another container takes it out of that one, so the
        // shared widgets move from the previous dialog into this panel.
        mainPanel.add(includeCommentsInCodeCheckBox);
        includeCommentsInCodeCheckBox.addKeyListener(new KeyOperationsListener(this));

        includeOptionalElementsCheckBox.setSelected(
                PreferencesMenu.optionsItem.getCurrentIncludeOptionalElements());
        mainPanel.add(includeOptionalElementsCheckBox);
        includeOptionalElementsCheckBox.addKeyListener(new KeyOperationsListener(this));

        enableIteratorComprehensionCheckBox.setSelected(
                PreferencesMenu.optionsItem.getCurrentEnableIteratorComprehension());
        mainPanel.add(enableIteratorComprehensionCheckBox);
        // The change listener also runs when restoreDefaults changes the box, which refills or
        // clears the fetch size field.
        if (firstOpening)
            enableIteratorComprehensionCheckBox.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent event)
                {
                    setIteratorFetchSizeTextField();
                }
            });
        enableIteratorComprehensionCheckBox.addKeyListener(new KeyOperationsListener(this));

        // Label on the left edge and field on the right edge of the same row, inside a panel that
        // is itself reused across openings.
        iteratorFetchSizePanel.add(iteratorFetchSizeLabel, BorderLayout.WEST);
        iteratorFetchSizePanel.add(iteratorFetchSizeTextField, BorderLayout.EAST);
        iteratorFetchSizePanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 0));
        mainPanel.add(iteratorFetchSizePanel);
        // On the first opening this fills the field before the document listener is attached, so
        // this initial text does not run validation or touch the Save button.
        setIteratorFetchSizeTextField();
        // Taken after the field is filled but before any error check runs on this opening.
        defaultBorder = iteratorFetchSizeTextField.getBorder();
        if (firstOpening)
            addIteratorFetchSizeDocumentListener();
        iteratorFetchSizeLabel.addKeyListener(new KeyOperationsListener(this));
        iteratorFetchSizeTextField.addKeyListener(new KeyOperationsListener(this));

        saveChangesButtonPanel.add(saveChangesButton);
        mainPanel.add(saveChangesButtonPanel);
        if (firstOpening)
            saveChangesButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    // saveChanges always returns true, so the dialog that now holds the button
                    // closes after every save.
                    if (saveChanges())
                        SwingUtilities.getWindowAncestor(saveChangesButton).dispose();
                }
            });
        saveChangesButton.addKeyListener(new KeyOperationsListener(this));

        restoreDefaultsButtonPanel.add(restoreDefaultsButton);
        mainPanel.add(restoreDefaultsButtonPanel);
        if (firstOpening)
            restoreDefaultsButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    restoreDefaults();
                }
            });
        restoreDefaultsButton.addKeyListener(new KeyOperationsListener(this));

        getContentPane().add(mainPanel);
        setResizable(false);
        // Sizes the window to the grid; with resizing off this size is fixed.
        pack();
        setLocationRelativeTo(View.frame);
        setVisible(true);
    }

    /**
     * Stores the three checkbox states and, only while comprehension is on, the trimmed field text
     * parsed as a long, so " 250 " saves 250. It relies on the document listener disabling Save
     * while the text fails the check.
     */
    private boolean saveChanges()
    {
        PreferencesMenu.optionsItem.setCurrentIncludeCommentsInCode(
                includeCommentsInCodeCheckBox.isSelected());
        PreferencesMenu.optionsItem.setCurrentIncludeOptionalElements(
                includeOptionalElementsCheckBox.isSelected());
        PreferencesMenu.optionsItem.setCurrentEnableIteratorComprehension(
                enableIteratorComprehensionCheckBox.isSelected());
        if (enableIteratorComprehensionCheckBox.isSelected())
        {
            String iteratorFetchSizeText = iteratorFetchSizeTextField.getText();
            long newFetchSize = Long.parseLong(iteratorFetchSizeText.trim());
            PreferencesMenu.optionsItem.setCurrentIteratorFetchSize(newFetchSize);
        }
        return true;
    }

    /**
     * Sets the boxes to the stored defaults, then rewrites the field directly. Setting the text
     * fires the document listener, which validates the new value and re-enables Save when it
     * passes.
     */
    private void restoreDefaults()
    {
        includeCommentsInCodeCheckBox
                .setSelected(PreferencesMenu.optionsItem.getDefaultIncludeCommentsInCode());
        includeOptionalElementsCheckBox
                .setSelected(PreferencesMenu.optionsItem.getDefaultIncludeOptionalElements());
        enableIteratorComprehensionCheckBox.setSelected(
                PreferencesMenu.optionsItem.getDefaultEnableIteratorComprehension());
        if (enableIteratorComprehensionCheckBox.isSelected())
        {
            // Unlike setIteratorFetchSizeTextField, this overwrites any text already in the field,
            // so typed input is replaced by the default.
            iteratorFetchSizeTextField.setText(
                    "" + PreferencesMenu.optionsItem.getDefaultIteratorFetchSize());
            iteratorFetchSizeTextField.setEditable(true);
        }
        else
        {
            // Emptying a non-empty field fires removeUpdate, whose check passes because
            // comprehension is now off, so Save is re-enabled there.
            iteratorFetchSizeTextField.setText("");
            iteratorFetchSizeTextField.setToolTipText(null);
            iteratorFetchSizeTextField.setBorder(defaultBorder);
            iteratorFetchSizeTextField.setEditable(false);
        }
    }

    /**
     * When comprehension is on, it keeps non-blank text the user typed and only fills a blank
     * field with the saved fetch size. When it is off, it empties the field and locks it so no
     * fetch size is entered.
     */
    private void setIteratorFetchSizeTextField()
    {
        if (enableIteratorComprehensionCheckBox.isSelected())
        {
            if (iteratorFetchSizeTextField.getText().trim().isEmpty())
                iteratorFetchSizeTextField.setText(
                        "" + PreferencesMenu.optionsItem.getCurrentIteratorFetchSize());
            iteratorFetchSizeTextField.setEditable(true);
        }

        else
        {
            // An already empty field fires no document event, so the error look and the disabled
            // Save button are cleared here as well.
            iteratorFetchSizeTextField.setText("");
            iteratorFetchSizeTextField.setToolTipText(null);
            iteratorFetchSizeTextField.setBorder(defaultBorder);
            saveChangesButton.setEnabled(true);
            iteratorFetchSizeTextField.setEditable(false);
        }
    }

    /**
     * Revalidates the field after every insertion or removal of text. Swing's setText can fire a
     * removal and then an insertion, so Save may be disabled briefly and re-enabled by the second
     * event.
     */
    private void addIteratorFetchSizeDocumentListener()
    {
        iteratorFetchSizeTextField.getDocument().addDocumentListener(new DocumentListener() {

            // Plain text fields fire this only for attribute changes, which never alter the text,
            // so there is nothing to check.
            @Override
            public void changedUpdate(DocumentEvent event)
            {
            }

            @Override
            public void insertUpdate(DocumentEvent event)
            {
                // Trimmed before checking, so surrounding spaces never make a value invalid,
                // matching the trim done in saveChanges.
                String iteratorFetchSize = iteratorFetchSizeTextField.getText().trim();
                if (checkIteratorFetchSize(iteratorFetchSize))
                {
                    iteratorFetchSizeTextField.setToolTipText(null);
                    iteratorFetchSizeTextField.setBorder(defaultBorder);
                    saveChangesButton.setEnabled(true);
                }
                else
                {
                    // The tooltip explaining the failure was already set inside
                    // checkIteratorFetchSize, so only the border and button change here.
                    iteratorFetchSizeTextField.setBorder(errorBorder);
                    saveChangesButton.setEnabled(false);
                }
            }

            @Override
            public void removeUpdate(DocumentEvent event)
            {
                String iteratorFetchSize = iteratorFetchSizeTextField.getText().trim();
                if (checkIteratorFetchSize(iteratorFetchSize))
                {
                    iteratorFetchSizeTextField.setToolTipText(null);
                    iteratorFetchSizeTextField.setBorder(defaultBorder);
                    saveChangesButton.setEnabled(true);
                }
                else
                {
                    iteratorFetchSizeTextField.setBorder(errorBorder);
                    saveChangesButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Accepts anything while comprehension is off; otherwise it requires a parsable positive long.
     * For example, "" gives the empty message, "12a" and "99999999999999999999" fail parsing, "0"
     * and "-5" fail the sign test, and "500" passes. Each failure leaves its reason as the field's
     * tooltip.
     */
    private boolean checkIteratorFetchSize(String size)
    {
        // With the box unchecked the field is blank and locked, so an empty value must not disable
        // Save.
        if (!enableIteratorComprehensionCheckBox.isSelected())
            return true;
        if (size == null || size.isEmpty())
        {
            iteratorFetchSizeTextField.setToolTipText("Iterator Fetch Size cannot be empty.");
            return false;
        }
        long iteratorFetchSize = -1;
        try
        {
            iteratorFetchSize = Long.parseLong(size);
        }
        catch (NumberFormatException e)
        {
            iteratorFetchSizeTextField.setToolTipText("Iterator Fetch Size Invalid " + e.getMessage());
            return false;
        }
        // Zero is rejected along with negatives, so the smallest accepted fetch size is 1.
        if (iteratorFetchSize <= 0)
        {
            iteratorFetchSizeTextField.setToolTipText("Iterator Fetch Size must be positive");
            return false;
        }
        return true;
    }
}
