/*
 * Holds one node of the parsed doc tree: a keyword, text that can grow line by line, its source
 * line number, a parent link and its children. Children are kept both in an ordered list and in a
 * per-keyword map, and addChild fills both after checking the child's keyword against the
 * whitelist passed to the constructor. Equality uses keyword, text and line number, while ordering
 * uses the text alone, so sorting nodes puts them in alphabetical order of their text.
 */
package model;

import java.io.Serializable;
import java.util.HashMap;

public class ZephyrDesc implements Comparable<ZephyrDesc>, Serializable
{
    private static final long serialVersionUID = -9168971760127461302L;

    private ZephyrDescList children = new ZephyrDescList();
    /**
     * Per-keyword index of the children, created lazily by getChildrenMap; setChildren does not
     * touch it, so after setChildren the two views can differ.
     */
    private HashMap<ZephyrKeyword, ZephyrDescList> childrenMap;
    /**
     * Keywords addChild accepts; text nodes get none, and a ROOT node ignores the list.
     */
    private ZephyrKeywordList validChildKeywords;
    private ZephyrKeyword keyword;
    private StringBuffer value = new StringBuffer();
    private ZephyrDesc parent;
    private int lineNumber;

    public ZephyrDesc(ZephyrKeyword keyword, int lineNumber, ZephyrKeyword ... childKeywords)
    {
        this.keyword = keyword;
        this.lineNumber = lineNumber;
        validChildKeywords = new ZephyrKeywordList();
        for (ZephyrKeyword k : childKeywords)
            validChildKeywords.add(k);
    }

    public void addValidChildKeyword(ZephyrKeyword keyword)
    {
        validChildKeywords.add(keyword);
    }

    /**
     * Returns the live list for that keyword, or a fresh empty list when none was ever added, so
     * adding to the result changes this node only when the keyword already exists.
     */
    public ZephyrDescList getChildren(ZephyrKeyword keyword)
    {
        ZephyrDescList list = getChildrenMap().get(keyword);
        if (list == null)
            return new ZephyrDescList();
        return list;
    }

    /**
     * Stays true after removeChild empties the keyword's list, since the map key is never dropped.
     */
    public boolean hasChild(ZephyrKeyword keyword)
    {
        return getChildrenMap().containsKey(keyword);
    }

    private HashMap<ZephyrKeyword, ZephyrDescList> getChildrenMap()
    {
        if (childrenMap == null)
            childrenMap = new HashMap<ZephyrKeyword, ZephyrDescList>();
        return childrenMap;
    }

    public ZephyrDescList getChildren()
    {
        return children;
    }

    public void setChildren(ZephyrDescList children)
    {
        this.children = children;
    }

    public boolean isValidChild(ZephyrDesc desc)
    {
        if (keyword == ZephyrKeyword.ROOT)
            return true;
        ZephyrKeyword k = desc.getKeyword();
        return validChildKeywords.contains(k);
    }

    /**
     * Throws IllegalArgumentException citing this node's line for a keyword not allowed here;
     * fillZephyrElement calls isValidChild first and passes a rejected node up to an ancestor
     * instead.
     */
    public void addChild(ZephyrDesc desc)
    {
        if (!isValidChild(desc))
            throw new IllegalArgumentException("child " + desc.getKeyword() + " cannot be" +
                                               " a child of " + getKeyword() + " at line: " +
                                               lineNumber);
        ZephyrKeyword k = desc.getKeyword();
        if (!getChildrenMap().containsKey(k))
            getChildrenMap().put(k, new ZephyrDescList());
        getChildrenMap().get(k).add(desc);
        children.add(desc);
        desc.setParent(this);
    }

    /**
     * Removes by equals from both views; throws NullPointerException if no child with that keyword
     * was ever added.
     */
    public void removeChild(ZephyrDesc desc)
    {
        ZephyrKeyword k = desc.getKeyword();
        getChildrenMap().get(k).remove(desc);
        children.remove(desc);
    }

    public void setParent(ZephyrDesc parent)
    {
        this.parent = parent;
    }

    public ZephyrDesc getParent()
    {
        return parent;
    }

    public ZephyrKeyword getKeyword()
    {
        return keyword;
    }

    public String getValue()
    {
        return value.toString();
    }

    @Override
    public int hashCode()
    {
        int hashCode = getValue().hashCode();
        hashCode += getKeyword().hashCode();
        hashCode += 31 * getLineNumber();
        return hashCode;
    }

    /**
     * Two nodes match when keyword, text and line number agree; the reader's contains and remove
     * calls on child lists rely on this.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || o.getClass() != getClass())
            return false;
        ZephyrDesc other = (ZephyrDesc)o;
        return getKeyword() == other.getKeyword() && getValue().equals(other.getValue()) &&
               getLineNumber() == other.getLineNumber();
    }

    public void setValue(String value)
    {
        this.value.setLength(0);
        this.value.append(value);
    }

    /**
     * Returns the text of the first child with that keyword, or null when there is none.
     */
    public String getChildValue(ZephyrKeyword keyword)
    {
        String retval = null;
        ZephyrDescList descList = getChildrenMap().get(keyword);
        if (descList != null && !descList.isEmpty())
        {
            retval = descList.get(0).getValue();
        }
        return retval;
    }

    public void setChildValue(ZephyrKeyword keyword, String value)
    {
        ZephyrDescList descList = getChildrenMap().get(keyword);
        if (descList != null && !descList.isEmpty())
        {
            descList.get(0).setValue(value);
        }
        else
            throw new IllegalArgumentException("child for keyword: " + keyword + ", does not exist in " +
                                               getKeyword());
    }

    public void appendValue(String v)
    {
        value.append(v);
    }

    public int getLineNumber()
    {
        return lineNumber;
    }

    public ZephyrDesc getRootNode()
    {
        ZephyrDesc root = this;
        if (getParent() != null)
            root = getParent().getRootNode();
        return root;
    }

    public String toString()
    {
        return getValue();
    }

    /**
     * Orders by text only, so nodes with different keywords or lines can compare as equal.
     */
    @Override
    public int compareTo(ZephyrDesc o)
    {
        return getValue().compareTo(o.getValue());
    }

    public void visit(Visitor v)
    {
        walk(v, this, 0);
    }

    /**
     * Pre-order recursion: the visitor sees a node at level n before its children at n+1, starting
     * at 0 for the node visit was called on.
     */
    void walk(Visitor v, ZephyrDesc node, int level)
    {
        v.visit(node, level);
        for (final ZephyrDesc child : node.getChildren()) {
            walk(v, child, level+1);
        }
    }
}
