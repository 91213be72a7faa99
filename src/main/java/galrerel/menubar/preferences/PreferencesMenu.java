package galrerel.menubar.preferences;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;

/**
 * The preferences menu; its getters read the last connect dialog for the code generators.
 */
public class PreferencesMenu extends JMenu
{
    private static final long serialVersionUID = -2230915307417935262L;

    /**
     * Static so other classes can reach the items; all stay null until a PreferencesMenu is built.
     */
    public static ConnectItem connectItem = null;
    public static OptionsItem optionsItem = null;
    public static WorkflowsPathItem workflowsPathItem = null;
    public static LanguagesMenu languagesMenu = null;

    public PreferencesMenu()
    {
        setText("Preferences");
        setMnemonic(KeyEvent.VK_P);

        // The order of add calls is the order shown in the menu.
        connectItem = new ConnectItem();
        add(connectItem);

        optionsItem = new OptionsItem();
        add(optionsItem);

        workflowsPathItem = new WorkflowsPathItem();
        add(workflowsPathItem);

        addSeparator();

        languagesMenu = new LanguagesMenu();
        add(languagesMenu);
    }

    /** Gets the server type of the last connect dialog: "ontap" or "dfm", "" before any */
    public String getServerType()
    {
        if (ConnectItem.connectDialog == null)
            return "";
        if (ConnectItem.connectDialog.dfmRadioButton.isSelected())
            return "dfm";
        return "ontap";
    }

    /** Gets the server name of the last connect dialog, "" before any */
    public String getHostName()
    {
        if (ConnectItem.connectDialog == null)
            return "";
        return ConnectItem.connectDialog.serverTextField.getText().trim();
    }

    /** Gets the user name of the last connect dialog, "" before any */
    public String getUserName()
    {
        if (ConnectItem.connectDialog == null)
            return "";
        return ConnectItem.connectDialog.userTextField.getText().trim();
    }

    /** Gets the transport of the last connect dialog ("HTTP" or "HTTPS"), "" before any */
    public String getProtocol()
    {
        if (ConnectItem.connectDialog == null)
            return "";
        return ConnectItem.connectDialog.protocolComboBox.getSelectedItem().toString();
    }

    /** Gets the port text of the last connect dialog, "" before any */
    public String getPort()
    {
        if (ConnectItem.connectDialog == null)
            return "";
        return ConnectItem.connectDialog.portField.getText().trim();
    }

    /** Gets the vFiler or Vserver name of the last connect dialog, "" before any */
    public String getVfilerName()
    {
        if (ConnectItem.connectDialog == null)
            return "";
        return ConnectItem.connectDialog.vfiler.getText().trim();
    }
}
