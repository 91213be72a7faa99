/*
 * Languages menu listing six code-generation languages, with a tick beside the selected one, Java
 * by default. Labels come from a static map built in the constructor. Choosing an item recovers
 * the language name from its label, rebuilds all items so the tick moves, and regenerates sample
 * code.
 */
package galrerel.menubar.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import galrerel.IconMap;
import galrerel.codegenerator.CodeGenerator;

public class LanguagesMenu extends JMenu
{
    private static final long serialVersionUID = 5630865961150704525L;

    /**
     * Static and refilled by every instance; put overwrites the same six keys, so repeated
     * construction leaves the map unchanged.
     */
    private static Map<String,String> languageLabelMap =
	    new HashMap<String,String>();
    
    private static final String[] supportedLanguages = 
	    {"C#","C","Java","Perl","Python","Ruby"};
    
    private String selectedLanguage = supportedLanguages[2];
    private Icon tickIcon = new IconMap().getIcon("tick");
    
    public LanguagesMenu()
    {
	setText("Languages");
	setMnemonic(KeyEvent.VK_L);
	setIcon(new IconMap().getIcon("language"));
	createLanguageLabelMap();
	addMenuItems();
    }
    
    private void createLanguageLabelMap()
    {
	for(String language: supportedLanguages)
	{
	    if(language.equals("C#"))
	    {
		languageLabelMap.put(language, "C#                  Ctrl+Shift+H");
            }
	    else if(language.equals("C"))
	    {
		languageLabelMap.put(language, "C                     Ctrl+Shift+C");
	    }
	    else if(language.equals("Java"))
	    {
		languageLabelMap.put(language, "Java               Ctrl+Shift+J");  
	    }
	    else if(language.equals("Perl"))
	    {
		languageLabelMap.put(language, "Perl                 Ctrl+Shift+P");
	    }
	    else if(language.equals("Python"))
	    {
		languageLabelMap.put(language, "Python            Ctrl+Shift+Y");
	    }
	    else if(language.equals("Ruby"))
	    {
		languageLabelMap.put(language, "Ruby               Ctrl+Shift+R");   
	    }
	}
    }
    
    private void addMenuItems()
    {
	for(String language: supportedLanguages)
	{
	    final JMenuItem item = new JMenuItem(languageLabelMap.get(language));	    
	    if(language.equals(selectedLanguage))
	    {
		item.setIcon(tickIcon);
	    }
	    item.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e) 
		{
		    // The first whitespace-separated token of the label is taken as the language name; for
		    // example, "Python            Ctrl+Shift+Y" gives "Python". Each label must therefore
		    // start with the exact name followed by whitespace.
		    String[] parts = item.getText().split("\\s");
		    setLanguage(parts[0].trim());
		}		
	    });
	    add(item);
	}
    }
    
    public void setLanguage(String selectedLanguage)
    {
	this.selectedLanguage = selectedLanguage;
	// The items are rebuilt rather than the icon being moved; a name matching no entry leaves
	// every item unticked.
	removeAll();
	addMenuItems();
	CodeGenerator.generateSampleCode();
    }
    
    public String getSelectedLanguage()
    {
	return selectedLanguage;
    }
}
