package galrerel.apiexplorer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import galrerel.KeyOperationsListener;
import galrerel.View;
import galrerel.menubar.file.CustomFileFilter;

//******************************************************************************
/**
 * Modal dialog that adds an API document from a zapidoc file under one or more
 * names (comma-separated). On OK a parser is registered for each name, and the
 * dialog stays open when the file cannot be read or parsed.
 */
//******************************************************************************

public class AddNewApiDocDialog extends JDialog {

	private static final long serialVersionUID = -5201866725012870362L;
	private JTextField docPathField = new JTextField(30);
	private JTextField docNamesField = new JTextField(30);
	private JCheckBox rememberCheckBox = new JCheckBox("Remember");
	// null until OK succeeds
	private List<String> docNames = null;
	private boolean overwriteDocName = false;

	public AddNewApiDocDialog() {
		super(View.frame, "Add New Api Document", true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JButton browseButton = new JButton("Browse...");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browse();
			}
		});

		// Labels and fields are separate 2-row grids, so row i of each must stay in matching order.
		JPanel labelPanel = new JPanel(new GridLayout(2, 1, 0, 5));
		labelPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		labelPanel.add(new JLabel("Api document file"));
		labelPanel.add(new JLabel("Document names (comma-separated)"));

		JPanel pathPanel = new JPanel(new BorderLayout());
		pathPanel.add(docPathField, BorderLayout.CENTER);
		pathPanel.add(browseButton, BorderLayout.EAST);

		JPanel fieldPanel = new JPanel(new GridLayout(2, 1, 0, 5));
		fieldPanel.add(pathPanel);
		fieldPanel.add(docNamesField);

		JPanel docPanel = new JPanel(new BorderLayout());
		docPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		docPanel.add(labelPanel, BorderLayout.WEST);
		docPanel.add(fieldPanel, BorderLayout.CENTER);
		docPanel.add(rememberCheckBox, BorderLayout.SOUTH);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addDocs();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// Escape closes the dialog
		docPathField.addKeyListener(new KeyOperationsListener(this));
		docNamesField.addKeyListener(new KeyOperationsListener(this));

		getContentPane().add(docPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(View.frame);
		// The dialog is modal, so this call returns only after the dialog is disposed.
		setVisible(true);
	}

	//******************************************************************************
	private void browse() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileFilter(new CustomFileFilter("zapidoc"));

		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			docPathField.setText(fileChooser.getSelectedFile().getAbsolutePath());
	}

	private void addDocs() {
		List<String> names = new ArrayList<String>();
		for (String name : docNamesField.getText().split(",")) {
			if (!name.trim().isEmpty())
				names.add(name.trim());
		}
		if (names.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Please enter a name for the Api document.",
					"Add New Api Document", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Each name gets a parser of its own. readFileSetParser shows the error of a file that
		// cannot be read or parsed, and the dialog stays open.
		for (String name : names) {
			if (!APIExplorerPanel.apiDropDownComboBox.readFileSetParser(name, getDocPath()))
				return;
		}

		overwriteDocName = true;
		for (String name : names) {
			if (!isListed(name))
				overwriteDocName = false;
		}
		docNames = names;
		dispose();
	}

	// whether the drop-down already lists the name
	private boolean isListed(String docName) {
		APIDropDownComboBox comboBox = APIExplorerPanel.apiDropDownComboBox;
		for (int index = 0; index < comboBox.getItemCount(); index++) {
			if (comboBox.getItemAt(index).equals(docName))
				return true;
		}
		return false;
	}

	public List<String> getDocNames() {
		return docNames;
	}

	public String getDocPath() {
		return docPathField.getText().trim();
	}

	public boolean shouldRememberPath() {
		return rememberCheckBox.isSelected();
	}

	// true when the names are already listed in the drop-down
	public boolean shouldOverwriteDocName() {
		return overwriteDocName;
	}
}
