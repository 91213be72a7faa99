package galrerel.menubar.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;

import galrerel.IconMap;

/**
 * OptionsItem allows the user set options
 */
public class OptionsItem extends JMenuItem
{
    private static final long serialVersionUID = 4879314695223310930L;

    /**
     * Defaults read by Restore Defaults in OptionsDialog; the current values below start out equal
     * to them.
     */
    private static final boolean defaultIncludeCommentsInCode = false;
    private static final boolean defaultIncludeOptionalElements = true;
    private static final boolean defaultEnableIteratorComprehension = true;
    private static final long defaultIteratorFetchSize = 10000;

    /**
     * These fields are static, so every OptionsItem instance and every OptionsDialog reads and
     * writes the same settings.
     */
    private static boolean currentIncludeCommentsInCode = false;
    private static boolean currentIncludeOptionalElements = true;
    private static boolean currentEnableIteratorComprehension = true;
    private static long currentIteratorFetchSize = defaultIteratorFetchSize;

    public OptionsItem()
    {
        setText("Options                  Ctrl+O");
        setMnemonic(KeyEvent.VK_O);
        setIcon(new IconMap().getIcon("options"));

        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                showOptions();
            }
        });
    }

    /** Shows the options dialog */
    public void showOptions()
    {
        // The dialog shows itself from its constructor, so creating it is enough; each call opens
        // a new dialog.
        new OptionsDialog();
    }

    /** Gets the default include comments in code value */
    public boolean getDefaultIncludeCommentsInCode()
    {
        return defaultIncludeCommentsInCode;
    }

    /** Gets the default include optional elements value */
    public boolean getDefaultIncludeOptionalElements()
    {
        return defaultIncludeOptionalElements;
    }

    /** Gets the default enable iterator comprehension value */
    public boolean getDefaultEnableIteratorComprehension()
    {
        return defaultEnableIteratorComprehension;
    }

    /** Gets the default iterator fetch size value */
    public long getDefaultIteratorFetchSize()
    {
        return defaultIteratorFetchSize;
    }

    /** Gets the current include comments in code value */
    public boolean getCurrentIncludeCommentsInCode()
    {
        return currentIncludeCommentsInCode;
    }

    /** Sets the current include comments in code value */
    public void setCurrentIncludeCommentsInCode(boolean includeCommentsInCode)
    {
        currentIncludeCommentsInCode = includeCommentsInCode;
    }

    /** Gets the current include optional elements value */
    public boolean getCurrentIncludeOptionalElements()
    {
        return currentIncludeOptionalElements;
    }

    /** Sets the current include optional elements value */
    public void setCurrentIncludeOptionalElements(boolean includeOptionalElements)
    {
        currentIncludeOptionalElements = includeOptionalElements;
    }

    /** Gets the current enable iterator comprehension value */
    public boolean getCurrentEnableIteratorComprehension()
    {
        return currentEnableIteratorComprehension;
    }

    /** Sets the current enable iterator comprehension value */
    public void setCurrentEnableIteratorComprehension(boolean enableIteratorComprehension)
    {
        currentEnableIteratorComprehension = enableIteratorComprehension;
    }

    /** Gets the current iterator fetch size value */
    public long getCurrentIteratorFetchSize()
    {
        return currentIteratorFetchSize;
    }

    /** Sets the current iterator fetch size value */
    public void setCurrentIteratorFetchSize(long iteratorFetchSize)
    {
        // Accepts any long; OptionsDialog checks that the size is positive before calling this.
        currentIteratorFetchSize = iteratorFetchSize;
    }
}
