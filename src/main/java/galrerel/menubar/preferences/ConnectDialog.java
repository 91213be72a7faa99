/*
 * Builds and runs a modal Connect dialog that collects server type, credentials, transport, port,
 * timeout and an optional vFiler or Vserver name, then turns them into a Server for the selected
 * execute tab. The constructor assembles the panels and packs once with the advanced section
 * visible to measure three window sizes. It then hides that section and shows the dialog, which
 * blocks until it is disposed. The radio buttons, protocol box and Advanced toggle share those
 * sizes and the port field, resizing the window and resetting the port. The Connect button, or
 * Enter in a credential field, runs connect, which reads the form and closes the dialog.
 */
package galrerel.menubar.preferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

import galrerel.KeyOperationsListener;
import galrerel.Server;
import galrerel.View;
import galrerel.apiexplorer.APIExplorerPanel;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;

public class ConnectDialog extends JDialog
{
    private static final long serialVersionUID = -4947420065262559745L;
    
    private JFrame frame = View.frame;
    protected JTextComponent portField;
    protected JTextComponent vfiler;
    protected JComboBox protocolComboBox;
    protected JRadioButton ontapRadioButton, dfmRadioButton;
    private ButtonGroup serverTypeRadioButtonGroup;
    private JPanel radioPanel;
    private JPanel serverCredentialPanel;
    protected JTextComponent serverTextField, userTextField,
	    passwordField;
    private JPanel connectOptionsButtonPanel;
    private JButton connectButton, cancelButton;
    private JToggleButton optionsButton;
    private JPanel advancedOptionsPanel, 
    	advancedOptionsPanelWithEmptyBorder;
    private JPanel connectionParametersPanel, vfilerTunnelingPanel;
    private JTextField timeoutTextField;
    
    private ConnectDialog dialog = this;
    private JPanel mainPanel = new JPanel(new BorderLayout());
    private JPanel basicParametersPanel = new JPanel();
    /**
     * Sizes are fixed once in the constructor from the packed layout; the toggle and radio
     * listeners switch between them rather than repacking.
     */
    private final Dimension dialogBasicDim;
    private final Dimension dialogAdvancedOntapDim;
    private final Dimension dialogAdvancedDfmDim;
  
    public ConnectDialog() 
    {
	// Modal, so the setVisible(true) at the end of the constructor blocks until the dialog is
	// disposed.
	super(View.frame, "Connect", true);
		
	// Order matters: the radio buttons must exist before addAdvancedOptionsPanel runs, because it
	// fills the port field through getSelectedDefaultPort, which reads ontapRadioButton.
	addServerTypeRadioPanel(basicParametersPanel);
	addServerCredentialPanel(basicParametersPanel);
	addConnectOptionsButtons(mainPanel);
	addAdvancedOptionsPanel(mainPanel);
	
	basicParametersPanel.add(radioPanel);
	basicParametersPanel.add(serverCredentialPanel);
	
	mainPanel.add(basicParametersPanel, BorderLayout.NORTH);
	mainPanel.add(connectOptionsButtonPanel, BorderLayout.SOUTH);    
	
	dialog.getContentPane().add(mainPanel);
		    
	dialog.setResizable(false);
	// Packing while the advanced panel is still visible makes the packed size the full Data ONTAP
	// advanced size, from which the other two sizes are derived.
	dialog.pack();
		
	dialogAdvancedOntapDim = dialog.getSize();
	
	// when the dfm radio button is selected, the vfilerTunnelingPanel is hidden 
	dialogAdvancedDfmDim = new Dimension(
		dialog.getWidth(),
		dialog.getHeight() - vfilerTunnelingPanel.getHeight());
		
	// The basic size is half the packed height, so 400 becomes 200. It is not measured from the
	// basic panels, so a layout change that shifts their share of the height can clip or pad the
	// basic view.
	dialogBasicDim = new Dimension(
		dialog.getWidth(), dialog.getHeight()/2);
	dialog.setSize(dialogBasicDim);	
	
	// Hidden only after measuring, so the dialog opens in the basic view with the Advanced >>
	// toggle unselected.
	advancedOptionsPanelWithEmptyBorder.setVisible(false);
	
	dialog.setLocationRelativeTo(frame);
	dialog.addKeyListener(new KeyOperationsListener(dialog));
	dialog.setVisible(true);
    }

    /**
     * Both server-type buttons share one ButtonGroup, so exactly one is selected, and Data ONTAP
     * starts selected.
     */
    private void addServerTypeRadioPanel(JPanel panel) 
    {
	ontapRadioButton = new JRadioButton("Data ONTAP", true);
	ontapRadioButton.addActionListener(new ActionListener() 
	{
	    public void actionPerformed(ActionEvent e) 
	    {
		// Choosing a server type shows or hides the tunneling rows and overwrites the port with
		// that type's default, discarding any port the user typed.
		vfilerTunnelingPanel.setVisible(true);
		portField.setText(Integer.toString(getSelectedDefaultPort()));
		// The toggle's text, not its selected state, tells whether the advanced view is open, so
		// this string must match the one set in the options listener.
		if(optionsButton.getText().equals("Basic <<"))
		{
		    dialog.setSize(dialogAdvancedOntapDim);
		    mainPanel.updateUI();
		}
	    }
	});
	ontapRadioButton.addKeyListener(new KeyOperationsListener(dialog));
	
	dfmRadioButton = new JRadioButton("DataFabric Manager server", false);
	dfmRadioButton.addActionListener(new ActionListener() 
	{
	    public void actionPerformed(ActionEvent e)
	    {
		vfilerTunnelingPanel.setVisible(false);
		portField.setText(Integer.toString(getSelectedDefaultPort()));
		if(optionsButton.getText().equals("Basic <<"))
		{
		    dialog.setSize(dialogAdvancedDfmDim);
		    mainPanel.updateUI();
		}		
	    }
	});
	dfmRadioButton.addKeyListener(new KeyOperationsListener(dialog));
	
	serverTypeRadioButtonGroup = new ButtonGroup();
	serverTypeRadioButtonGroup.add(ontapRadioButton);
	serverTypeRadioButtonGroup.add(dfmRadioButton);
	
	radioPanel = new JPanel(new GridLayout(2,1));
	radioPanel.add(ontapRadioButton);
	radioPanel.add(dfmRadioButton);
	radioPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()," Server Type "));
	
	panel.add(radioPanel);
    }
    
    /**
     * Labels and fields sit in two parallel three-row grids, so row i of labelPanel lines up with
     * row i of fieldPanel; adding to one grid without the other misaligns them.
     */
    private void addServerCredentialPanel(JPanel panel)
    {
	serverCredentialPanel = new JPanel(new BorderLayout());  
	serverCredentialPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
	
	JPanel labelPanel = new JPanel(new GridLayout(3,1,0,5));
	labelPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
	
	JPanel fieldPanel = new JPanel(new GridLayout(3,1,0,5));
	
	JLabel serverLabel = new JLabel("Server");
	serverTextField = new JTextField(16);
	// Enter in any of the three credential fields runs connect directly.
	addControlKeyListener(serverTextField);
	serverTextField.addKeyListener(new KeyOperationsListener(dialog));
	
	JLabel userLabel = new JLabel("Username");
	userTextField = new JTextField(16);
	addControlKeyListener(userTextField);
	userTextField.addKeyListener(new KeyOperationsListener(dialog));
	
	JLabel passwordLabel = new JLabel("Password");
	passwordField = new JPasswordField(16);
	addControlKeyListener(passwordField);  
	passwordField.addKeyListener(new KeyOperationsListener(dialog));

	labelPanel.add(serverLabel);
	labelPanel.add(userLabel);
	labelPanel.add(passwordLabel);
	
	fieldPanel.add(serverTextField);
	fieldPanel.add(userTextField);
	fieldPanel.add(passwordField);
	
	serverCredentialPanel.add(labelPanel, BorderLayout.WEST);
	serverCredentialPanel.add(fieldPanel, BorderLayout.EAST);
	panel.add(serverCredentialPanel);
    }	
    
    private void addConnectOptionsButtons(JPanel panel) 
    {
	connectOptionsButtonPanel = new JPanel();
	connectButton = new JButton("Connect");
	cancelButton = new JButton("Cancel");
	// A toggle rather than a plain button, so its selected state drives the item listener below
	// between the basic and advanced views.
	optionsButton = new JToggleButton("Advanced >>");
		
	connectButton.addActionListener(new ActionListener() 
	{
	    public void actionPerformed(ActionEvent ae) 
	    {
		connect();
	    }
	});
	connectButton.addKeyListener(new KeyOperationsListener(dialog));
	
	cancelButton.addActionListener(new ActionListener() 
	{
	    public void actionPerformed(ActionEvent ae) 
	    {
		// Cancel only disposes; no Server is built and the execute tab is left unchanged.
		dispose();
	    }
	});
	cancelButton.addKeyListener(new KeyOperationsListener(dialog));
	
	optionsButton.addItemListener(new ItemListener() 
	{
	    public void itemStateChanged(ItemEvent e) 
	    {		
		// SELECTED opens the advanced view at the size for the current server type, and DESELECTED
		// restores the basic size. The label text set here is what the radio listeners compare
		// against.
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
		    optionsButton.setText("Basic <<");

		    advancedOptionsPanelWithEmptyBorder.setVisible(true);

		    if(ontapRadioButton.isSelected())
		    {
			dialog.setSize(dialogAdvancedOntapDim);
		    }
		    else
		    {
			dialog.setSize(dialogAdvancedDfmDim);
		    }
		    
		}
		else
		{
		    optionsButton.setText("Advanced >>");

		    advancedOptionsPanelWithEmptyBorder.setVisible(false);
		    
		    dialog.setSize(dialogBasicDim);
		}
	    }
	});
	optionsButton.addKeyListener(new KeyOperationsListener(dialog));
	
	connectOptionsButtonPanel.add(connectButton);
	connectOptionsButtonPanel.add(cancelButton);
	connectOptionsButtonPanel.add(optionsButton);
	panel.add(connectOptionsButtonPanel, BorderLayout.SOUTH);
    }
    
    /**
     * Builds the advanced section: a row of transport, port and timeout controls on top and the
     * tunneling rows below, wrapped in a padded panel that the constructor hides and the toggle
     * shows.
     */
    private void addAdvancedOptionsPanel(JPanel panel)
    {
    	advancedOptionsPanelWithEmptyBorder = new JPanel();
    	advancedOptionsPanelWithEmptyBorder.setBorder(BorderFactory.createEmptyBorder(20,0,20,0));
    	
	advancedOptionsPanel = new JPanel(new BorderLayout());
	advancedOptionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()," Advanced "));
	
	connectionParametersPanel = new JPanel(new GridLayout(1,3));
	vfilerTunnelingPanel = new JPanel(new GridLayout(2,3));
	vfilerTunnelingPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
	
	JPanel transportPanel = new JPanel();
	JLabel transportLabel = new JLabel("Transport");	
	String protocols[] = {"HTTP","HTTPS"};	
	protocolComboBox = new JComboBox(protocols);
	// Index 1 is HTTPS, so the port starts at 443 for Data ONTAP.
	protocolComboBox.setSelectedIndex(1);
	transportPanel.add(transportLabel);
	transportPanel.add(protocolComboBox);
	protocolComboBox.addActionListener(new ActionListener() 
	{
	    public void actionPerformed(ActionEvent e) 
	    {
		// Switching protocol also resets the port to the default for the new type and protocol
		// pair, overwriting a typed value.
		portField.setText(Integer.toString(getSelectedDefaultPort()));
	    }
	});
	protocolComboBox.addKeyListener(new KeyOperationsListener(dialog));

	JPanel portPanel = new JPanel();
	JLabel portLabel = new JLabel("Port");
	portField = new JTextField(4);
	// Needs protocolComboBox and ontapRadioButton to be built already, so this call must stay
	// after the combo box is created.
	portField.setText(Integer.toString(getSelectedDefaultPort()));
	portPanel.add(portLabel);
	portPanel.add(portField);
	portField.addKeyListener(new KeyOperationsListener(dialog));

	JPanel timeoutPanel = new JPanel();
	JCheckBox timeoutCheckBox = new JCheckBox("Timeout");
	timeoutTextField = new JTextField(3);
	// The timeout field is read-only until its check box is ticked; unticking clears it, so
	// connect falls back to a timeout of 0.
	timeoutTextField.setEditable(false);
	timeoutTextField.addKeyListener(new KeyOperationsListener(dialog));
	timeoutCheckBox.addActionListener(new ActionListener() 
	{
	    public void actionPerformed(ActionEvent actionEvent) 
	    {
		AbstractButton button = (AbstractButton) actionEvent.getSource();
		if (button.getModel().isSelected()) 
		{
		    timeoutTextField.setEditable(true);
		} 
		else 
		{
		    timeoutTextField.setText("");
		    timeoutTextField.setEditable(false);
		}
	    }
	});
	timeoutCheckBox.addKeyListener(new KeyOperationsListener(dialog));
	
	JLabel secondsLabel = new JLabel("seconds");
	timeoutPanel.add(timeoutCheckBox);
	timeoutPanel.add(timeoutTextField);
	timeoutPanel.add(secondsLabel);

	connectionParametersPanel.add(transportPanel);
	connectionParametersPanel.add(portPanel);
	connectionParametersPanel.add(timeoutPanel);
	advancedOptionsPanel.add(connectionParametersPanel, BorderLayout.NORTH);

	JLabel emptyLabel = new JLabel("");
	JCheckBox tunnelingCheckBox = new JCheckBox("Use vFiler or Vserver tunneling");
	tunnelingCheckBox.setSelected(false);
	JLabel vfilerLabel = new JLabel("vFiler unit or Vserver name");
	vfiler = new JTextField(16);
	// Same pattern as the timeout: unticking clears the name. Switching to DataFabric Manager only
	// hides these rows, so a name typed earlier is still read by connect.
	vfiler.setEditable(false);
	vfiler.addKeyListener(new KeyOperationsListener(dialog));
	tunnelingCheckBox.addActionListener(new ActionListener() 
	{
	    public void actionPerformed(ActionEvent actionEvent) 
	    {
		AbstractButton button = (AbstractButton) actionEvent.getSource();
		if (button.getModel().isSelected()) 
		{
		    vfiler.setEditable(true);
		} 
		else 
		{
		    vfiler.setText("");
		    vfiler.setEditable(false);
		}
	    }
	});
	tunnelingCheckBox.addKeyListener(new KeyOperationsListener(dialog));
	
	vfilerTunnelingPanel.add(emptyLabel);
	vfilerTunnelingPanel.add(vfilerLabel);
	vfilerTunnelingPanel.add(tunnelingCheckBox);
	vfilerTunnelingPanel.add(vfiler);
	advancedOptionsPanel.add(vfilerTunnelingPanel, BorderLayout.SOUTH);
	
	advancedOptionsPanelWithEmptyBorder.add(advancedOptionsPanel);
	panel.add(advancedOptionsPanelWithEmptyBorder, BorderLayout.CENTER);
    }
    
    /**
     * Adds an Enter handler on key press that submits the dialog, in addition to the
     * KeyOperationsListener each field also gets.
     */
    private void addControlKeyListener(JComponent component)
    {
    	component.addKeyListener(new KeyAdapter() 
		{
		    public void keyPressed(KeyEvent ke) 
		    {
			if(ke.getKeyCode() == KeyEvent.VK_ENTER)
			{
			    ConnectDialog.this.connect();
			}		
		    }
		});
    }
    
    /**
     * Default port for the current server type and protocol: Data ONTAP uses 80 for HTTP and 443
     * otherwise, and DataFabric Manager uses 8088 and 8488. Any protocol other than exactly HTTP
     * counts as the secure one.
     */
    private int getSelectedDefaultPort()
    {
	if(ontapRadioButton.isSelected())
	{
	    if(protocolComboBox.getSelectedItem().toString().equals("HTTP"))
	    {
		return 80;
	    }
	    else
	    {
		return 443;
	    }
	}
	else
	{
	    if(protocolComboBox.getSelectedItem().toString().equals("HTTP"))
	    {
		return 8088;
	    }
	    else
	    {
		return 8488;
	    }
	}
    }
    
    /**
     * The number in a form field, or the given value when the field is empty. Text that is no
     * number is reported, and null is returned.
     */
    private Integer readNumber(String text, int empty, String what)
    {
	// Callers pass trimmed text, so input that is only whitespace counts as empty.
	if(text.isEmpty())
	{
	    return empty;
	}
	try
	{
	    // parseInt accepts a leading sign, so a negative port or timeout is returned unchanged.
	    return Integer.parseInt(text);
	}
	catch(NumberFormatException e)
	{
	    JOptionPane.showMessageDialog(View.frame, "Failed to connect: "+text+" is not a valid "+what+".",
		    "Connection Error", JOptionPane.ERROR_MESSAGE);
	    return null;
	}
    }
    
    /**
     * Reads the form, builds a Server and applies it to the current execute tab and the status
     * bar. The dialog is disposed on every path that returns, except a port or timeout that is no
     * number, which is reported and left in the dialog to be corrected.
     */
    private void connect()
    {
	String serverType = "ontap";
	if(dfmRadioButton.isSelected())
	{
	    serverType = "dfm";
	}
	String serverName = serverTextField.getText().trim();
	String username = userTextField.getText().trim();
	String password = passwordField.getText().trim();
	String protocol = protocolComboBox.getSelectedItem().toString();
	// An empty port means the default for the current selection; for example, DataFabric Manager
	// over HTTP gives 8088. A bad port stops here, before the timeout is read.
	Integer port = readNumber(portField.getText().trim(), getSelectedDefaultPort(), "port");
	if(port == null)
	{
	    return;
	}
	// An empty timeout becomes 0.
	Integer timeout = readNumber(timeoutTextField.getText().trim(), 0, "timeout");
	if(timeout == null)
	{
	    return;
	}
	String vfilerName = vfiler.getText().trim();
	// Server receives null rather than an empty name.
	if(vfilerName.isEmpty())
	{
	    vfilerName = null;
	}
        Server server = null;
	try
	{
	    // Any exception thrown while building the Server is shown with its message, and the dialog
	    // closes without touching the tab or the status bar.
	    server = new Server(serverType, serverName, username, password, 
		    protocol, port, timeout, vfilerName);
	}
	catch(Exception e)
	{
	    JOptionPane.showMessageDialog(View.frame, "Failed to connect: "+
		e.getMessage(), "Connection Error", JOptionPane.ERROR_MESSAGE);
	    dispose();
	    return;
	}
	// Only the currently selected execute tab is given the new server here.
	int selectedIndex = ExecuteDevelopPane.executeTabbedPane.getSelectedIndex();
        ((ExecuteTabPanel)ExecuteDevelopPane.executeTabbedPane.getComponentAt(selectedIndex)).setServer(server);	
	View.statusBar.setServerStatus(server);
	String apiDocVersion = server.getApiDocVersion();
	// A false result is treated as the version not being listed; the dialog is closed first, so
	// the warning appears on its own.
	if(!APIExplorerPanel.apiDropDownComboBox.selectApiDocVersion(apiDocVersion))
	{
	    dispose();
	    JOptionPane.showMessageDialog(View.frame, "API Version: "+apiDocVersion+" not listed.\nPlease select the API Document manually.", 
			"Warning!", JOptionPane.WARNING_MESSAGE);
	}
	// Reached on both the matched path and the warning path, so the dialog ends here either way.
	dispose();
    }
}
