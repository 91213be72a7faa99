/*
 * Builds a connect form for a storage system or management server, chosen by hostType, and turns a
 * Connect click or Enter into one background Job per query for that host type. connect validates
 * input, clears the shared state, opens a progress monitor and queues every query through
 * ExecuteJob with this panel as the spawner. jobComplete then gathers replies in infoHistory,
 * keyed by each job's getApi value. Once every query has answered, it parses the replies into a
 * version string. That string drives the status bar text and picks the API document. connect must
 * run before jobComplete, since jobComplete reads the progress monitor that connect creates.
 */
package galrerel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import model.generator.ZephyrCodeGen;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

import galrerel.apiexplorer.APIExplorerPanel;
import galrerel.preferences.PreferenceConstant;
import galrerel.preferences.ZapiPreferences;

@SuppressWarnings("all")
public class ConnectionPanel extends JPanel implements JobSpawner {

  /**
   * serialVersionUID is an ID used for serialization/deserialization, i.e.
   * used to save a "frozen" version of an object(via serialization) and then
   * recover it using deserialization
   */
  private static final long serialVersionUID = -7766828006518059630L;

  /**
   * host holds the address field even though the label placed next to it reads "Username"; the
   * labels and fields go into the grid in alternating order.
   */
  private JTextComponent host, portField, user, password, vfiler;

  private final View view;

  private JPanel panel;

  /**
   * Either "filer" or "dfm" in the checks below; it picks the label text, the query list and the
   * connection type.
   */
  private String hostType;

  private JComboBox protocolComboBox;

  private int port;

  private ConnectionType connectionType;

  /**
   * Created anew on each connect; jobComplete ignores results once the user cancels it.
   */
  private ProgressMonitor progressMonitor;

  /**
   * Each entry is the inner XML of one request, and it is also the key that replies are stored and
   * looked up under in infoHistory.
   */
  private ArrayList<String> filerQueries = new ArrayList<String>(), dfmQueries = new ArrayList<String>();

  /**
   * Loaded from the stored preferences when it holds a Vector, otherwise starts empty.
   */
  private Vector<ConnectionInfo>connectionList;

  /**
   * Replies received so far in the current connect attempt, keyed by query string; reaching the
   * query count triggers the final parse.
   */
  private HashMap<String,Job> infoHistory;

  /**
   * Jobs started by the latest connect; a finished job not in this list is ignored by jobComplete.
   */
  private ArrayList<Job> waitingOnList;

  public ConnectionPanel(View view, String hostType) {
    this.view = view;
    this.panel = this;
    this.hostType = hostType;

    Object o = null;

    // Any failure reading the saved connections falls back to an empty list instead of stopping
    // the panel from being built.
    try {
      o = ZapiPreferences
          .getObject(PreferenceConstant.CONNECTION_LIST);
    } catch (Exception ex) {
      o = null;
    }

    // Must run before any connect call, since connect picks one of these lists and jobComplete
    // compares reply counts against their sizes.
    loadQueries();

    addInputPanel();

    infoHistory = new HashMap<String,Job>();
    waitingOnList = new ArrayList<Job>();

    if (o != null && o instanceof Vector) 
    {
      connectionList = (Vector) o;
    } 
    else 
    {
      connectionList = new Vector<ConnectionInfo>();
    }
    
  }

  // Queries sent on connect, for filer and for DFM
  private void loadQueries() {
    filerQueries.add("<system-get-ontapi-version/>");
    filerQueries.add("<system-get-version/>");
    filerQueries.add("<system-get-info/>");
    filerQueries.add("<net-interface-get/>");
    dfmQueries.add("<dfm-about/>");
  }

  private void addInputPanel() 
  {
    JPanel iPanel = new JPanel(new BorderLayout());
    // Six rows by two columns, filled row by row, so the order of the add calls below decides
    // where each label and field appears.
    JPanel inputPanel = new JPanel(new GridLayout(6, 2, 80, 0));
    
    JLabel label = new JLabel("");
    if (hostType.equals("filer")) {
      label.setText("Connect to storage system or simulator");
    } else if (hostType.equals("dfm")) {
      label.setText("Connect to DataFabric Manager server");
    }

    // Input section

    // Username label, host text box
    JLabel usernameLabel = new JLabel("Username");
    host = new JTextField(16);
    addControlKeyListener(host);

    // Password label, username text box
    JLabel passwordLabel = new JLabel("Password");
    user = new JTextField(16);
    addControlKeyListener(user);

    // Password text box
    password = new JPasswordField(16);
    addControlKeyListener(password);

    // Transport Panel: protocol select, port select
    JPanel transportLabelPanel = new JPanel(new BorderLayout());
    transportLabelPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 25));
    JLabel transport = new JLabel("Transport");
    JLabel portLabel = new JLabel("Port");
    transportLabelPanel.add(transport, BorderLayout.WEST);
    transportLabelPanel.add(portLabel, BorderLayout.EAST);
    
    JPanel transportPanel = new JPanel(new BorderLayout());
    String[] protocolChoice = new String[] { "HTTP", "HTTPS" };
    protocolComboBox = new JComboBox(protocolChoice);
    portField = new JTextField(5);
    // Sets the initial port from the default HTTP selection; the listener below resets it whenever
    // the protocol changes, overwriting any port the user typed.
    portField.setText(Integer.toString(getSelectedDefaultPort()));
    protocolComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        portField.setText(Integer.toString(getSelectedDefaultPort()));
      }
    });
    
    transportPanel.add(protocolComboBox, BorderLayout.WEST);
    transportPanel.add(portField, BorderLayout.EAST);

    // One blank line
    JLabel blank = new JLabel("");

    // vFiler Unit or Vserver name panel: text box
    JCheckBox vfilerUnitCheckBox = new JCheckBox("Use vFiler or Vserver tunneling");
    vfilerUnitCheckBox.setSelected(false);
    JLabel vfilerUnitName = new JLabel("vFiler unit or Vserver name");
    vfiler = new JTextField(16);
    vfiler.setEditable(false);

    // Turning tunneling off also clears the name, so an unchecked box never leaves a stale vFiler
    // value behind.
    vfilerUnitCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        AbstractButton abstractButton = (AbstractButton) e.getSource();
        ButtonModel buttonModel = abstractButton.getModel();
        if (buttonModel.isSelected()) {
          vfiler.setEditable(true);
        } else {
          vfiler.setText("");
          vfiler.setEditable(false);
        }

      }
    });

    boolean visible;

    // The tunneling controls are hidden only for a hostType that contains "dfm" and not "filer";
    // any other value shows them.
    if (hostType.contains("filer")) {
      visible = true;
    } else if (hostType.contains("dfm")) {
      visible = false;
    } else {
      visible = true;
    }

    vfilerUnitName.setVisible(visible);
    vfilerUnitCheckBox.setVisible(visible);
    vfiler.setVisible(visible);

    inputPanel.add(label);
    inputPanel.add(usernameLabel);
    inputPanel.add(host);

    inputPanel.add(user);

    inputPanel.add(transportLabelPanel);
    inputPanel.add(passwordLabel);
    
    inputPanel.add(transportPanel);
    inputPanel.add(password);
    

    inputPanel.add(blank);
    inputPanel.add(vfilerUnitName);
    inputPanel.add(vfilerUnitCheckBox);
    inputPanel.add(vfiler);

    // Add in the input section
    iPanel.add(inputPanel, BorderLayout.EAST);

    // Connect button section
    JPanel connectPanel = new JPanel(new BorderLayout());
    connectPanel.setBorder(BorderFactory.createEmptyBorder(10, 200, 0, 200));
    JButton connectButton = new JButton("Connect");
    if (hostType.equals("filer")) {
      connectButton
          .setToolTipText("Connect to the storage system or simulator to load corresponding Data ONTAP APIs.");
    } else if (hostType.equals("dfm")) {
      connectButton
          .setToolTipText("Connect to the DataFabric Manager server to load corresponding DFM APIs.");
    }

    connectButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        connect();
      }
    });

    connectPanel.add(connectButton);

    // Add the connect section, then everything to this panel
    iPanel.add(connectPanel, BorderLayout.SOUTH);
    this.panel.add(iPanel);

  }

  public JPanel getPanel() {
    return panel;
  }

  public String getHostName() {
    return host.getText().trim();
  }

  public String getUserName() {
    return user.getText().trim();
  }

  public String getVfilerName() {
    return vfiler.getText().trim();
  }

  public String getProtocol() {
    return protocolComboBox.getSelectedItem().toString();
  }

  public String getPort() {
    return portField.getText().trim();
  }

  private ConnectionInfo getConnectionInfo() {
    // Unlike connect, this reads the host without trimming, stores port and connectionType in the
    // panel fields, and uses an empty name instead of null.
    String host = this.host.getText();
    String protocol = getProtocol();
    String username = this.user.getText();
    String password = this.password.getText();
    port = Integer.parseInt(portField.getText());
    connectionType = getConnectionType();

    return new ConnectionInfo(host, protocol, port, username, password,
        connectionType, "");

  }

  /**
   * Maps the protocol and hostType to one of four types, e.g. "HTTPS" with "filer" gives
   * FILER_SECURE; any other combination returns null.
   */
  private ConnectionType getConnectionType() {
    String protocol = protocolComboBox.getSelectedItem().toString();
    ConnectionType type = null;

    if (protocol.equals("HTTP") && hostType.equals("filer")) {
      type = ConnectionType.FILER;
    } else if (protocol.equals("HTTPS") && hostType.equals("filer")) {
      type = ConnectionType.FILER_SECURE;
    } else if (protocol.equals("HTTP") && hostType.equals("dfm")) {
      type = ConnectionType.DFM;
    } else if (protocol.equals("HTTPS") && hostType.equals("dfm")) {
      type = ConnectionType.DFM_SECURE;
    }
    return type;
  }

  private void addControlKeyListener(JComponent c) {
    c.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          connect();
        }
      }
    });
  }

  /**
   * Default comes from the connection type for the current protocol and hostType, so it is called
   * again after every protocol change.
   */
  private int getSelectedDefaultPort() {
    return getConnectionType().getDefaultPort();
  }

  @SuppressWarnings({ "unchecked", "static-access" })
  private void connect() {
    // Ensure the parameters are valid
    if (!validTextInput(host.getText())) {
      // Checks run in the order host, port, username; the first failure shows its message and
      // nothing is sent. The password may be empty.
      popupError("You must specify a host.");
      return;
    }

    if (!validPortInput(portField.getText())) {
      popupError("Invalid port specified.");
      return;
    }

    if (!validTextInput(user.getText())) {
      popupError("You must provide a username.");
      return;
    }

    // Set up the progress bar
    UIManager.put("ProgressMonitor.progressText", "");
    // The range up to Integer.MAX_VALUE with progress at 1 keeps the bar near empty; zero popup
    // delays show the dialog at once so it can be cancelled.
    progressMonitor = new ProgressMonitor(panel, "Connecting...", null, 0,
        Integer.MAX_VALUE);
    progressMonitor.setMillisToDecideToPopup(0);
    progressMonitor.setMillisToPopup(0);
    progressMonitor.setProgress(1);

    // Get all of the information for the connection into a ConnectionInfo
    // object
    String host = this.host.getText().trim();
    String protocol = getProtocol();
    int port = Integer.parseInt(portField.getText());
    String username = user.getText();
    String password = this.password.getText();
    ConnectionType type = getConnectionType();

    // The name is null, so toString of this info returns null.
    final ConnectionInfo connectionInfo = new ConnectionInfo(host, protocol,
        port, username, password, type, null);

    // Run the correct query for the connection type
    infoHistory.clear();
    waitingOnList.clear();
    Job job = null;

    List<String> queries = null;
    // FILER and FILER_SECURE send the four filer queries; every other type, including null, sends
    // the single dfm query.
    if (type == ConnectionType.FILER || type == ConnectionType.FILER_SECURE) {
      queries = filerQueries;
    } else {
      queries = dfmQueries;
    }

    for (String query : queries) {
      // Wraps each query in the request envelope, e.g. "<dfm-about/>" becomes the envelope opening
      // tag, the query, then "</netapp>".
      StringBuilder sb = new StringBuilder();
      sb.append("<netapp xmlns=\"http://www.netapp.com/filer/admin\" version=\"1.0\">");
      sb.append(query);
      sb.append("</netapp>");
      String request = sb.toString();

      // The query itself is passed as the last argument, which jobComplete reads back through
      // getApi as the infoHistory key.
      job = new Job(connectionInfo, request, null, null, null, query);
      waitingOnList.add(job);
      new ExecuteJob(job, this).execute();
    }

  }

  /**
   * Accepts 0 through 65535; "70000" is out of range and "abc" throws NumberFormatException, so
   * both return false.
   */
  private boolean validPortInput(String portInput) {
    try {
      int port = Integer.parseInt(portInput);
      return (port >= 0 && port <= 0xFFFF);
    } catch (NumberFormatException ex) {
      return false;
    }
  }

  /**
   * Null, empty and whitespace-only text all count as missing.
   */
  private boolean validTextInput(String textInput) {
    if (textInput != null && !textInput.trim().equals("")) {
      return true;
    }

    return false;
  }

  private void popupError(String error) {
    JOptionPane.showMessageDialog(null, error, "Error",
        JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Called once per finished job; the first accepted reply closes the monitor, and the rest only
   * add to infoHistory.
   */
  @Override
  public void jobComplete(Job job) {

    // If this is truly a connection job that finished, handle it
    if (waitingOnList.contains(job) && !progressMonitor.isCanceled()) {
      // Add connection response to collection
      infoHistory.put(job.getApi(), job);

      progressMonitor.close();
      if (!job.getSuccess()) {
        // Clearing both lists on the first failure makes later replies from the same attempt fail
        // the contains check, so one error dialog is shown per attempt.
        infoHistory.clear();
        waitingOnList.clear();
        popupError("Error connecting:\n" + job.getOutput());
      } else {
        // Determine whether we've gotten enough responses back based on
        // whether we're connecting to filer or DFM
        ConnectionType type = job.getConnectionInfo().getConnectionType();
        if (type == ConnectionType.FILER || type == ConnectionType.FILER_SECURE) {
          // Fires only when the reply count reaches the query count, e.g. on the fourth successful
          // filer reply.
          if (infoHistory.size() == filerQueries.size()) {
            connectFiler();
          }
        } else {
          if (infoHistory.size() == dfmQueries.size()) {
            connectDFM();
          }
        }

      }

    }
  }

  private void connectFiler() {
    // Cluster mode needs a 1.15-or-later API version and an is-clustered value of true; any parse
    // error counts as not clustered.
    if (isClusterMode()) {
      connectFilerClusterMode();
    } else {
      connectFilerNonCluster();
    }
  }

  private void connectFilerClusterMode() {
    String ontapiMajor = null, ontapiMinor = null, ontap = null;

    try {
      String ontapGet = infoHistory.get("<system-get-ontapi-version/>").getOutput();
      String versionGet = infoHistory.get("<system-get-version/>").getOutput();

      Document doc = parseDoc(ontapGet);

      ontapiMajor = doc.selectSingleNode("//major-version").getText();
      ontapiMinor = doc.selectSingleNode("//minor-version").getText();

      Document doc2 = parseDoc(versionGet);
      ontap = doc2.selectSingleNode("//version").getText();

    } catch (Exception ex) {
      popupError("Error connecting:\n" + ex.getMessage());
      return;
    }

    // With major "1" and minor "30", ver is "1.30_Cluster_Mode", which becomes the document name
    // "Ontapi 1.30 Cluster-Mode"; a net-interface-get reply without "Unable to find API" turns it
    // into "1.30_Vserver", shown as "Ontapi 1.30 Vserver".
    String ver = ontapiMajor + "." + ontapiMinor + "_Cluster_Mode";
    String iGet = this.infoHistory.get("<net-interface-get/>").getOutput();
    if (!iGet.contains("Unable to find API")) {
      ver = ontapiMajor + "." + ontapiMinor + "_Vserver";
    }

    ConnectionInfo info = infoHistory.get("<system-get-ontapi-version/>")
        .getConnectionInfo();

    String connectedTo = String.format(
        "Connected to %s@%s:%s (%s). [%s / %s]", info.getUsername(),
        info.getHost(), info.getPort(), info.getProtocol(), ontap, ver);
    showConnection(connectedTo, "Ontapi " + ver.replaceFirst("_", " ").replace('_', '-'));

  }

  private void connectFilerNonCluster()
  {
    
    String ontapiMajor = null, ontapiMinor = null, ontap = null;
    String sysInfoName = null, sysInfoModel = null;
    
    try
    {
      String ontapGet = infoHistory.get("<system-get-ontapi-version/>").getOutput();
      String versionGet = infoHistory.get("<system-get-version/>").getOutput();
      String infoGet = infoHistory.get("<system-get-info/>").getOutput();
      
      Document doc = parseDoc(ontapGet);
      ontapiMajor = doc.selectSingleNode("//major-version").getText();
      ontapiMinor = doc.selectSingleNode("//minor-version").getText();
      
      Document doc2 = parseDoc(versionGet);
      ontap = doc2.selectSingleNode("//version").getText();
      
      Document doc3 = parseDoc(infoGet);
      sysInfoName = doc3.selectSingleNode("//system-name").getText();
      sysInfoModel = doc3.selectSingleNode("//system-model").getText();
    }
    catch(Exception e)
    {
      popupError("Error connecting:\n" + e.getMessage());
      return;
    }
    
      String ver = ontapiMajor + "." + ontapiMinor;
      // Both numbers are tested separately, so "1.21" gets the suffix and reads "1.21_7_Mode",
      // while "1.14" stays "1.14".
      if(Integer.parseInt(ontapiMajor) >= 1 && Integer.parseInt(ontapiMinor) >= 15)
      {
        ver = ver + "_7_Mode";
      }

      ConnectionInfo info = infoHistory.get("<system-get-ontapi-version/>").getConnectionInfo();
      // The name the server reports in system-get-info is stored on the info shared by all jobs of
      // this attempt.
      info.setHostName(sysInfoName);
      String connectedTo = String.format("Connected to %s (%s@%s:%s (%s)) . %s. [%s / %s]",
                                         sysInfoName, info.getUsername(), info.getHost(),
                                         info.getPort(), info.getProtocol(), sysInfoModel, ontap, ver);
      showConnection(connectedTo, "Ontapi " + ver.replaceFirst("_", " ").replace('_', '-'));
    
  }

  /**
   * An exact "Unauthorized" reply becomes a credentials error before any XML parse; otherwise a
   * results element with status "failed" raises its reason attribute as the message.
   */
  private Document parseDoc(String response) throws Exception, DocumentException {
    if (response.equals("Unauthorized")) {
      throw new Exception("Invalid username or password");
    }
    
    Document doc = ZephyrCodeGen.parseNonvalidating(response);
    Element root = (Element) doc.selectSingleNode("//results");
    if (root.attributeValue("status").equals("failed")) {
      throw new Exception(root.attributeValue("reason"));
    }
    
    return doc;
    
  }

  private void connectDFM() {
    Job job = infoHistory.get("<dfm-about/>");
    ConnectionInfo info = job.getConnectionInfo();
    String output = job.getOutput();
    Document doc = null;
    String retVersion = null;
    String hostName = null;
    try {
      doc = parseDoc(output);
      retVersion = doc.selectSingleNode("//version").getText();
      hostName = doc.selectSingleNode("//host-name").getText();
    } catch (Exception ex) {
      popupError("Error connecting:\n" + ex.getMessage());
      return;
    }

    info.setHostName(hostName);
    // Takes the leading major.minor digits of the reported version, e.g. "4.0.2" gives "4.0" and
    // the document name "DFM 4.0"; a version without a leading digit pair ends the connect with an
    // error.
    Pattern p = Pattern
        .compile("^(\\d+\\.\\d+)");
    Matcher m = p.matcher(retVersion);
    String ont = null;
    if (m.find()) {
      ont = m.group();
    } else {
      popupError("Couldn't parse version number:\n" + retVersion);
      return;
    }

    String connectedTo = String.format(
        "Connected to %s (%s@%s:%s (%s)). [%s]", hostName, info.getUsername(),
        info.getHost(), info.getPort(), info.getProtocol(), retVersion);
    showConnection(connectedTo, "DFM " + ont);
  }

  // Shows the connection on the status bar and selects the API document of the server's version
  // ("1.21_7_Mode" gives "Ontapi 1.21 7-Mode"), warning as the Connect dialog does when it is not
  // listed.
  private void showConnection(String connectedTo, String apiDocVersion) {
    // The status text is shown first, so it stays visible even when no matching API document is
    // found.
    View.statusBar.setConnectionStatus(connectedTo);
    if (!APIExplorerPanel.apiDropDownComboBox.selectApiDocVersion(apiDocVersion)) {
      JOptionPane.showMessageDialog(View.frame, "API Version: " + apiDocVersion
          + " not listed.\nPlease select the API Document manually.", "Warning!", JOptionPane.WARNING_MESSAGE);
    }
  }

  private boolean isClusterMode() {
    Document doc;

    try {
      doc = parseDoc(infoHistory.get("<system-get-ontapi-version/>").getOutput());
      String majorVersion = doc.selectSingleNode("//major-version").getText();
      String minorVersion = doc.selectSingleNode("//minor-version").getText();

      // Rejects any minor version below 15 whatever the major, e.g. "1.14" returns false before
      // the version reply is checked.
      if (Integer.parseInt(majorVersion) < 1 || Integer.parseInt(minorVersion) < 15) {
        return false;
      }

      Job job = infoHistory.get("<system-get-version/>");
      String output = job.getOutput();

      // A plain text search of the raw reply, so only that exact tag and value in that spacing
      // counts as clustered.
      return output.indexOf("<is-clustered>true</is-clustered>") != -1;
    } catch (Exception ex) {
      return false;
    }

  }

}
