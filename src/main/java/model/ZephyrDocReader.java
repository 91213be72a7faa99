/*
 * Parses a document of "@keyword value" lines into a tree of ZephyrDesc nodes and then reshapes
 * that tree for output. fillZephyrElement reads lines through readLine and parseLine, nesting each
 * new node under the nearest open node whose whitelist, set in createZephyrDesc, accepts it, and
 * appending plain lines to the open node's text. parseInput then reattaches stray nodes, gathers
 * typedefs and error definitions into two shared sections, drops APIs by status, family and
 * namespace, and replaces root with the filtered tree. Unknown keywords, unknown type modifiers
 * and duplicate categories are recorded as messages rather than thrown, and root, apiList and the
 * messages are filled only by parseInput.
 */
package model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import model.validator.ErrorMessage;
import model.validator.MessageType;
import model.validator.ValidatorMessage;

/**
 * Reads a Zephyr doc file made of "@keyword value" lines and builds a tree
 * of ZephyrDesc nodes from it.
 */
public class ZephyrDocReader
{
    /**
     * Messages found while parsing; cleared at the start of each parseInput and returned live by
     * getMessages.
     */
    private List<ValidatorMessage> msgs = new ArrayList<ValidatorMessage> ();
    /**
     * Also steers filtering: a name containing "cluster" switches parseInput to the cluster family
     * rules.
     */
    private String filename = "";
    private BufferedReader reader;
    /**
     * Physical line count, including blank and comment lines, so node line numbers match the
     * source file.
     */
    private int currentLine;
    private ZephyrDesc root;
    /**
     * Every API node in reading order, including ones the status and family filter later drops;
     * filter searches this list.
     */
    private List<ZephyrDesc> apiList;
    private File file;
    /**
     * Checked for the substring "Vserver" when choosing which family tags keep an API.
     */
    private String ontapiVersion = "";

    /**
     * Keeps only the name; parseInput opens the file.
     */
    public ZephyrDocReader(String f)
    {
        filename = f;
    }

    /**
     * With a stream, filename stays empty unless setFilename is called.
     */
    public ZephyrDocReader(File f)
    {
        file = f;
        filename = f.getPath();
    }

    /**
     * The stream is wrapped once and is not closed by this class.
     */
    public ZephyrDocReader(InputStream stream)
    {
        this.reader = new BufferedReader(new InputStreamReader(stream));
    }

    public void setFilename(String filename)
    {
        this.filename = filename;
    }

    public void setOntapiVersion(String version) {
        this.ontapiVersion = version;
    }

    /**
     * Reads the whole input, builds the raw tree, then restructures it; a file-backed reader is
     * reopened on each call, while a stream reader continues from wherever the last read left it.
     */
    public void parseInput() throws FileNotFoundException, IOException, IllegalArgumentException
    {
        msgs.clear();
        currentLine = 0;
        apiList = new ArrayList<ZephyrDesc>();
        if (reader == null)
        {
            if (file == null)
            {
                // A name-only reader sets file here, so the finally block closes it.
                file = new File(filename);
                FileReader fileReader = new FileReader(file);
                this.reader = new BufferedReader(fileReader);
            }
            else
                this.reader = new BufferedReader(new FileReader(file));
        }

        // The raw root accepts any keyword, so every node that no open ancestor accepts lands
        // here.
        this.root = new ZephyrDesc(ZephyrKeyword.ROOT, currentLine);
        try
        {
            fillZephyrElement(this.root);
        }
        finally
        {
            // A file is closed here and opened again by the next parseInput.
            if (file != null)
            {
                reader.close();
                reader = null;
            }
        }

        // Receives only the categories that keep at least one API, followed by the typedef and
        // error sections.
        ZephyrDesc evenMoreFilteredRoot = new ZephyrDesc(ZephyrKeyword.ROOT, currentLine);

        ZephyrDesc currentCategory = null;
        ZephyrDesc currentAPI = null;
        ZephyrDesc currentElement = null;
        ZephyrKeyword currentKeyWord = null;

        // Reattaches nodes that ended at root level, in document order: an API goes under the last
        // category, an element under the last API only when the last category, API, element or
        // range handled here was an API, and a range under the last element only when that last
        // one was an element. Reattached nodes stay in root's ordered list until root is replaced
        // below.
        for (ZephyrDesc n : root.getChildren()){
            if (n.getKeyword() == ZephyrKeyword.CATEGORY) {
                currentCategory = n;
                currentKeyWord = ZephyrKeyword.CATEGORY;
            } else if (n.getKeyword() == ZephyrKeyword.API) {
                currentAPI = n;
                currentKeyWord = ZephyrKeyword.API;
                currentCategory.addChild(n);
            } else if(n.getKeyword() == ZephyrKeyword.ELEMENT) {
                if (currentKeyWord == ZephyrKeyword.API) {
                    currentElement = n;
                    currentKeyWord = ZephyrKeyword.ELEMENT;
                    currentAPI.addChild(n);
                }
            } else if (n.getKeyword() == ZephyrKeyword.RANGE) {
                if (currentKeyWord == ZephyrKeyword.ELEMENT){
                    currentKeyWord = ZephyrKeyword.RANGE;
                    currentElement.addChild(n);
                }
            }
        }



        // This is root's live per-keyword list, so sorting it by text fixes the order in which
        // kept categories are added to the new root, for example "Snapshot" before "Volume".
        ZephyrDescList categories = root.getChildren(ZephyrKeyword.CATEGORY);

        //sort categories
        Collections.sort(categories);

        // A CATEGORY node valued "Typedefs" that accepts only TYPEDEF children; addChild reparents
        // each moved typedef to it.
        ZephyrDesc globalTypeDefs = new ZephyrDesc(ZephyrKeyword.CATEGORY, 1,ZephyrKeyword.TYPEDEF);
        globalTypeDefs.setValue("Typedefs");
        // Move any typedefs left in the root up to the topmost typedef section
        for (ZephyrDesc n : root.getChildren(ZephyrKeyword.TYPEDEF)){
            globalTypeDefs.addChild(n);
            root.getChildren().remove(n);
        }

        //move all typedef keywords to global typeDefs section
        for (ZephyrDesc category : categories){
            // Removal touches only the ordered list, so the category's keyword map still holds the
            // typedefs.
            for (ZephyrDesc typeDef : category.getChildren(ZephyrKeyword.TYPEDEF)){
                globalTypeDefs.addChild(typeDef);
                category.getChildren().remove(typeDef);
            }
            for (ZephyrDesc api : category.getChildren(ZephyrKeyword.API)){
                for (ZephyrDesc apiTypeDef : api.getChildren(ZephyrKeyword.TYPEDEF)){
                    globalTypeDefs.addChild(apiTypeDef);
                    api.getChildren().remove(apiTypeDef);
                }
                // Covers every child of the API, not only ELEMENT nodes.
                for (ZephyrDesc elem : api.getChildren()) {
                    for (ZephyrDesc elemTypeDef : elem.getChildren(ZephyrKeyword.TYPEDEF)){
                        globalTypeDefs.addChild(elemTypeDef);
                        elem.getChildren().remove(elemTypeDef);
                    }
                }
            }
        }

        //Sort global typeDefs
        ZephyrDescList typeDefs = globalTypeDefs.getChildren();
        // Sorts by text in place; setChildren then stores the same list object.
        Collections.sort(typeDefs);
        globalTypeDefs.setChildren(typeDefs);

        //Make sure invalid APIs are taken out.
        for (ZephyrDesc child : categories){
            // Built fresh per category and swapped in with setChildren, so TYPEDEF and ERRDEF
            // nodes, which are never added here, drop out of a kept category's ordered list.
            ZephyrDescList childrenHolder = new ZephyrDescList();
            int counter = 0;
            for (ZephyrDesc descChild : child.getChildren()){
                if (descChild.getKeyword() == ZephyrKeyword.API){
                    // An API without a STATUS child gives "null" and is kept, so the validator reports it.
                    String status = String.valueOf(descChild.getChildValue(ZephyrKeyword.STATUS));
                    //Filter unsupported, debug, internal, or test APIs
                    if (!status.equals("unsupported") && !status.equals("debug") &&
                        !status.equals("internal") && !status.equals("test")){
                        // keep APIs without a family tag unless this is a cluster file
                        if (descChild.getChildren(ZephyrKeyword.FAMILY).isEmpty() && !filename.contains("cluster")){
                            childrenHolder.add(descChild);
                            counter++;
                        }
                        // Each matching family tag adds the API once more, and counter tracks how
                        // many entries were added. ontapiVersion is empty until setOntapiVersion
                        // sets it.
                        for (ZephyrDesc familyChild : descChild.getChildren(ZephyrKeyword.FAMILY)){
                            // Matching uses the raw tag text, before the ontap-d entry is stripped
                            // below.
                            String family = familyChild.toString();
                            // we're running against a vserver
                            if (ontapiVersion.contains("Vserver") && family.contains("ontap-vserver")) {
                                childrenHolder.add(descChild);
                                counter++;
                            }
                            // we're running against a cluster
                            else if (filename.contains("cluster") && !ontapiVersion.contains("Vserver") && family.contains("ontap-cluster")) {
                                childrenHolder.add(descChild);
                                counter++;
                            }
                            // We're NOT running against a cluster
                            else if (!filename.contains("cluster") &&
                                (family.contains("ontap-c") || family.contains("vfiler") ||
                                 family.contains("filer"))) {
                                // For example, the tag "filer,ontap-d" read from a file whose name
                                // lacks "cluster" matches here through "filer".
                                childrenHolder.add(descChild);
                                counter++;
                            }
                            // Remove the "ontap-d" family, with the comma before it, from the API
                            String noNetCache = family.replaceAll(",?ontap-d", "");
                            //Trim any extra commas
                            if (noNetCache.startsWith(","))
                                noNetCache = noNetCache.replaceFirst(",", "");
                            // For example, "ontap-d,filer" becomes ",filer" and then "filer", and
                            // "filer,ontap-d" becomes "filer".
                            familyChild.setValue(noNetCache);

                            // These netcache checks sit inside the family loop, so they run only
                            // for APIs with a FAMILY child, once per tag; each successful remove
                            // takes out one copy of the API and undoes one count.
                            for (ZephyrDesc namespaceChild : descChild.getChildren(ZephyrKeyword.NAMESPACE)){
                                if (namespaceChild.getValue().equals("netcache")){
                                    if (childrenHolder.remove(descChild)) counter--;
                                }
                            }
                            for (ZephyrDesc domainChild : descChild.getChildren(ZephyrKeyword.DOMAIN)){
                                if (domainChild.getValue().equals("netcache")){
                                    if (childrenHolder.remove(descChild)) counter--;
                                }
                            }
                        }
                    }
                } else if (descChild.getKeyword() == ZephyrKeyword.SYNOPSIS ||
                           descChild.getKeyword() == ZephyrKeyword.DISCUSSION){
                    // Synopsis and discussion are kept but not counted, so a category with no kept
                    // API is dropped; its errdefs are still gathered below.
                    childrenHolder.add(descChild);
                }

            }
            // addChild sets the category's parent to the new root; its keyword map still lists the
            // original children, including the errdefs gathered below.
            if (counter > 0){
                child.setChildren(childrenHolder);
                evenMoreFilteredRoot.addChild(child);
            }
        }
        // From here on getRoot returns the filtered tree: kept categories in sorted order, then
        // the Typedefs section, then the error definitions.
        this.root = evenMoreFilteredRoot;
        root.addChild(globalTypeDefs);

        //Err Definitions
        ZephyrDesc globalErrorDefs = new ZephyrDesc(ZephyrKeyword.ERRDEFS, 1,ZephyrKeyword.ERRDEF);
        globalErrorDefs.setValue("Error Definitions");
        root.addChild(globalErrorDefs);
        // Move any errdefs left in the categories, kept or dropped, up to the topmost errdef section
        for (ZephyrDesc category : categories) {
            // Reads the keyword map, which setChildren leaves intact, so the errdefs are still
            // found after the category's ordered list was replaced.
            for (ZephyrDesc errDef : category.getChildren(ZephyrKeyword.ERRDEF)) {
                category.getChildren().remove(errDef);
                globalErrorDefs.addChild(errDef);
            }
        }
    }

    public ZephyrDesc getRoot()
    {
        return this.root;
    }

    public void print(PrintStream ps)
    {
        print(ps, getRoot(), "");
    }

    /**
     * Uses currentLine, so it names the line most recently read.
     */
    protected String getLineError(String msg)
    {
        return "Error on line " + currentLine + ": " + msg;
    }

    /**
     * Prints one node per line as "@" plus the lowercased keyword and the text, indenting four
     * spaces per depth level.
     */
    protected void print(PrintStream ps, ZephyrDesc desc, String indent)
    {
        ZephyrKeyword k = desc.getKeyword();
        String v = desc.getValue();
        ps.println(indent + "@" + k.toString().toLowerCase() + " " + v);

        ZephyrDescList descList = desc.getChildren();
        for (ZephyrDesc child : descList)
            print(ps, child, indent + "    ");
    }

    /**
     * Builds a node together with the child keywords it may hold; text keywords get none, so the
     * next recognised keyword line closes them. A repeated category name returns the existing
     * category with a DUPLICATE_CATEGORY message, so later content merges into it. Keywords not
     * listed throw IllegalArgumentException, which parseLine turns into an unknown-element line.
     */
    protected ZephyrDesc createZephyrDesc(ZephyrKeyword keyword, String value)
    {
        ZephyrDesc zd = null;
        switch (keyword)
        {
            case API:
                zd = new ZephyrDesc(ZephyrKeyword.API, currentLine,
                                    ZephyrKeyword.ERRNO, ZephyrKeyword.DESC,
                                    ZephyrKeyword.STATUS, ZephyrKeyword.NAMESPACE,
                                    ZephyrKeyword.INPUT, ZephyrKeyword.OUTPUT,
                                    ZephyrKeyword.ELEMENT, ZephyrKeyword.TYPEDEF,
                                    ZephyrKeyword.DOMAIN, ZephyrKeyword.VERSION,
                                    ZephyrKeyword.STREAMING, ZephyrKeyword.VFILER,
                                    ZephyrKeyword.ATTRIBUTE, ZephyrKeyword.JAVA,
                                    ZephyrKeyword.TEST, ZephyrKeyword.LICENSE,
                                    ZephyrKeyword.FAMILY, ZephyrKeyword.READONLY);
                break;
                // text elements
            case DESC:
            case DISCUSSION:
            case ERRNO:
            case ERRNUM:
            case NAMESPACE:
            case STATUS:
            case SYNOPSIS:
            case VFILER:
            case FAMILY:
            case STREAMING:
            case JAVA:
            case LICENSE:
            case DOMAIN:
            case ATTRIBUTE:
            case VERSION:
            case TEST:
            case ENCRYPTED:
            case OPTIONAL:
            case VALIDATE:
            case READONLY:
            case RANGE:
            case DOC:
            case SCOPE:
            case NONEMPTY:
                zd = new ZephyrDesc(keyword, currentLine);
                break;
            case TYPE:
                zd = new ZephyrDesc(ZephyrKeyword.TYPE, currentLine, ZephyrKeyword.RANGE);
                break;
            case CATEGORY:
                // Searches only direct children of the tree being built; the early return skips
                // appendValue, so the existing node's text is unchanged.
                for (ZephyrDesc desc : root.getChildren()){
                    if (desc.getKeyword() == ZephyrKeyword.CATEGORY && desc.getValue().equals(value)) {
                        msgs.add(new ErrorMessage(desc, MessageType.DUPLICATE_CATEGORY, value));
                        return desc;
                    }
                }
                zd = new ZephyrDesc(ZephyrKeyword.CATEGORY, currentLine,
                                    ZephyrKeyword.SYNOPSIS, ZephyrKeyword.DISCUSSION,
                                    ZephyrKeyword.API, ZephyrKeyword.TYPEDEF,
                                    ZephyrKeyword.ERRDEF);
                break;
            case ELEMENT:
                zd = new ZephyrDesc(ZephyrKeyword.ELEMENT, currentLine,
                                    ZephyrKeyword.TYPE, ZephyrKeyword.DESC,
                                    ZephyrKeyword.OPTIONAL, ZephyrKeyword.ENCRYPTED,
                                    ZephyrKeyword.VALIDATE, ZephyrKeyword.NONEMPTY,
                                    ZephyrKeyword.SCOPE);
                break;
            case INPUT:
                zd = new ZephyrDesc(ZephyrKeyword.INPUT, currentLine,
                                    ZephyrKeyword.TYPE, ZephyrKeyword.DESC,
                                    ZephyrKeyword.OPTIONAL, ZephyrKeyword.ENCRYPTED,
                                    ZephyrKeyword.DOC, ZephyrKeyword.RANGE,
                                    ZephyrKeyword.VALIDATE, ZephyrKeyword.NONEMPTY,
                                    ZephyrKeyword.SCOPE);
                break;
            case OUTPUT:
                zd = new ZephyrDesc(ZephyrKeyword.OUTPUT, currentLine,
                                    ZephyrKeyword.TYPE, ZephyrKeyword.DESC,
                                    ZephyrKeyword.OPTIONAL, ZephyrKeyword.ENCRYPTED,
                                    ZephyrKeyword.RANGE, ZephyrKeyword.VALIDATE,
                                    ZephyrKeyword.NONEMPTY, ZephyrKeyword.SCOPE);
                break;
            case TYPEDEF:
                zd = new ZephyrDesc(ZephyrKeyword.TYPEDEF, currentLine,
                                    ZephyrKeyword.TYPE, ZephyrKeyword.DESC,
                                    ZephyrKeyword.ELEMENT, ZephyrKeyword.OPTIONAL,
                                    ZephyrKeyword.NAMESPACE, ZephyrKeyword.VALIDATE,
                                    ZephyrKeyword.ENCRYPTED, ZephyrKeyword.NONEMPTY,
                                    ZephyrKeyword.SCOPE);
                break;
            case ERRDEF:
                zd = new ZephyrDesc(ZephyrKeyword.ERRDEF, currentLine, ZephyrKeyword.DESC,
                                    ZephyrKeyword.ERRNUM);
                break;
            default:
                throw new IllegalArgumentException(getLineError("unsupported keyword: " + keyword));
        }
        if (zd != null)
            zd.appendValue(value);
        return zd;
    }

    /**
     * Fill in all the elements of a zephyr desc object from input lines.
     * Returns the first parsed element that is not a valid child of desc,
     * or null at the end of input.
     */
    private ZephyrDesc fillZephyrElement(final ZephyrDesc desc) throws IOException
    {
        // Plain lines extend a node's text, so "@desc Returns the" followed by "total count" gives
        // "Returns the total count"; the root collects no text.
        boolean inMultiLineText = (desc.getKeyword() != ZephyrKeyword.ROOT);
        while (true)
        {
            String input = readLine();
            if (input == null)
                return null;

            ZephyrDesc child = parseLine(input);
            if (child == null)
            {
                // After an unknown keyword line or the end marker below, no further plain lines
                // are added to this node.
                if (input.startsWith("@"))
                {
                    msgs.add(new ErrorMessage(desc, MessageType.UNKNOWN_ELEMENT, input));
                    inMultiLineText = false;
                }
                else if (input.equals("/") || (input.startsWith("*") && input.endsWith("*/"))) // "*/" reads as "/"
                    inMultiLineText = false;

                if (inMultiLineText)
                {
                    if (input.length() > 0)
                        desc.appendValue(" " + input); // we trimmed the trailing whitespace in readLine
                }

                continue;
            }

            // Siblings are handled by iteration: the recursive call returns the next node its
            // subtree could not hold, and this loop either adopts it or returns it further up.
            while (child != null)
            {
                if (!desc.isValidChild(child))
                    return child;
                // A duplicate category comes back from createZephyrDesc as the existing node,
                // which contains finds by equals, so it is not added twice but is still filled
                // below.
                if (child.getKeyword() == ZephyrKeyword.CATEGORY && desc.getChildren().contains(child)) {
                  //ignore duplicate categories
                }else {
                  desc.addChild(child);
                }

                // TEST and READONLY nodes are added and then removed, but they are still filled
                // below, so their continuation text is dropped with them.
                if (child.getKeyword() == ZephyrKeyword.API)
                    apiList.add(child);

                if (child.getKeyword() == ZephyrKeyword.TEST)
                    desc.removeChild(child);

                if (child.getKeyword() == ZephyrKeyword.READONLY)
                    desc.removeChild(child);

                // look for modifiers in TYPE element
                if (child.getKeyword() == ZephyrKeyword.TYPE)
                {
                    // For example, "string, optional, encrypted" leaves "string" and adds OPTIONAL
                    // and ENCRYPTED to the parent; every node that holds a TYPE accepts these.
                    String[] typeVals = child.getValue().split(",");
                    if (typeVals.length > 1)
                    {
                        child.setValue(typeVals[0].trim());
                        for (int i = 1; i < typeVals.length; i++)
                        {
                            // Each modifier is trimmed and matched case-insensitively; anything
                            // else, for example "bogus", is reported as UNKNOWN_MODIFIER on the
                            // TYPE node.
                            if (typeVals[i].trim().equalsIgnoreCase("optional"))
                                desc.addChild(createZephyrDesc(ZephyrKeyword.OPTIONAL, ""));
                            else if (typeVals[i].trim().equalsIgnoreCase("encrypted"))
                                desc.addChild(createZephyrDesc(ZephyrKeyword.ENCRYPTED, ""));
                            else if (typeVals[i].trim().equalsIgnoreCase("validate"))
                                desc.addChild(createZephyrDesc(ZephyrKeyword.VALIDATE, ""));
                            else if (typeVals[i].trim().equalsIgnoreCase("nonempty"))
                                desc.addChild(createZephyrDesc(ZephyrKeyword.NONEMPTY, ""));
                            else
                                msgs.add(new ErrorMessage(child, MessageType.UNKNOWN_MODIFIER, typeVals[i].trim()));
                        }
                    }
                }
                if (child.getKeyword() == ZephyrKeyword.ERRDEF)
                {
                    // For example, "@errdef E_X 42" leaves "E_X" as the value and adds an ERRNUM
                    // child "42"; tokens after the second are ignored.
                    String[] typeVals = child.getValue().split("\\s+");
                    if (typeVals.length > 1)
                    {
                        child.setValue(typeVals[0].trim());
                        child.addChild(createZephyrDesc(ZephyrKeyword.ERRNUM, typeVals[1].trim()));
                    }
                }

                // Fills the child from the following lines and gets back the next node it could
                // not hold, or null at the end of input.
                child = fillZephyrElement(child);
            }
        }
    }

    /**
     * Parse a line of input
     */
    private ZephyrDesc parseLine(String input)
    {
        if (input.startsWith("@"))
        {
            String[] split = split(input);
            try
            {
                // Keyword names match case-insensitively, so "@Input x" yields INPUT; an unknown
                // name makes valueOf throw and the line counts as unknown.
                ZephyrKeyword keyword = ZephyrKeyword.valueOf(split[0].toUpperCase());
                String value = split[1];
                return createZephyrDesc(keyword, value);
            }
            catch (IllegalArgumentException iae)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Find the keyword/value pair
     */
    private String[] split(String input)
    {
        // The keyword ends at the first space or tab, whichever comes first; "@desc", a tab and
        // "Some text" give "desc" and "Some text", while "@optional" gives an empty value.
        int spaceIndex = input.indexOf(' ');
        int tabIndex = input.indexOf('\t');
        int firstWhitespaceIndex;

        if (spaceIndex < 0)
            firstWhitespaceIndex = tabIndex;
        else if (tabIndex < 0)
            firstWhitespaceIndex = spaceIndex;
        else
            firstWhitespaceIndex = spaceIndex > tabIndex ? tabIndex : spaceIndex;

        String keyword;
        String value = "";
        if (firstWhitespaceIndex > -1)
        {
            keyword = input.substring(1, firstWhitespaceIndex);
            value = input.substring(firstWhitespaceIndex).trim();
        }
        else
            keyword = input.substring(1);

        return new String[] { keyword, value };
    }

    /**
     * Get the next relevant line of input.
     */
    private String readLine() throws IOException
    {
        while (true)
        {
            // Counted before reading, so skipped blank and # lines still advance the number, and
            // the first line is 1.
            currentLine++;
            String line = reader.readLine();
            if (line == null)
                return null;

            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
                continue;

            // The leading "*" is stripped after the # check, so " * @desc x" reads as "@desc x".
            if (line.startsWith("*"))
                line = line.substring(1).trim();
            return line;
        }
    }

    /**
     * Reset the reader and drop the parsed tree.
     */
    public void reset()
    {
        // A file needs no reset, as parseInput opens it again. A stream has no mark, so its reset
        // fails and is ignored. root and apiList are cleared anyway, so filter returns null until
        // parseInput runs again.
        if (reader != null)
            try
        {
                reader.reset();
        }
        catch (IOException ioe)
        { }

        root = null;
        apiList = null;
    }

    /**
     * Filter the contents of this doc by the regular expression given
     * @param patternString String regular expression to use.
     * @return ZephyrDesc object holding the matching API elements.
     * @throws PatternSyntaxException
     */
    public ZephyrDesc filter(String patternString) throws PatternSyntaxException
    {
        if (this.root == null) return null;
         Pattern pattern = Pattern.compile(patternString);
         ZephyrDesc list = new ZephyrDesc(ZephyrKeyword.ROOT, this.root.getLineNumber());
         // Matches with find, so a pattern can hit anywhere in an API's text; addChild reparents
         // each matching API to the returned node, so their getParent then points to it.
         for (ZephyrDesc desc : this.apiList) {
           Matcher matcher = pattern.matcher(desc.getValue());
           if (matcher.find()) {
              list.addChild(desc);
           }
         }
         return list;
    }

    public Collection<? extends ValidatorMessage> getMessages()
    {
        return msgs;
    }
}
