package galrerel.menubar.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

import galrerel.IconMap;
import galrerel.View;

/*
 * WorkflowsPathItem is a class that allows the user to set the root path under which workflow files might be found.
 */
public class WorkflowsPathItem extends JMenuItem
{
    private static final long serialVersionUID = 453166841404840544L;

    /**
     * Starts as the relative path ".", which resolves against the working directory of the
     * process.
     */
    private static File workflowsPath = new File(".");
    /**
     * Shared chooser; each call points it at the last chosen directory first.
     */
    private static JFileChooser fileChooser = new JFileChooser();

    public WorkflowsPathItem()
    {
        setText("Workflows Path     Ctrl+P");
        setMnemonic(KeyEvent.VK_P);
        setIcon(new IconMap().getIcon("export-path"));

        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                chooseWorkflowsPath();
            }
        });
    }

    /** Allow user to choose root directory for workflow files */
    public void chooseWorkflowsPath()
    {
        fileChooser.setCurrentDirectory(workflowsPath);
        fileChooser.setDialogTitle("Workflows Path");
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancelling or closing the chooser leaves the previous path unchanged.
        if (fileChooser.showOpenDialog(View.frame) == JFileChooser.APPROVE_OPTION)
            workflowsPath = fileChooser.getSelectedFile();
    }

    /** Gets the current workflows root path */
    public File getWorkflowsPath()
    {
        return workflowsPath;
    }
}
