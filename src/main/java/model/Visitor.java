package model;

/**
 * Interface class for visitor pattern for traversing ZephyrDesc objects.
 */
public interface Visitor
{
    /**
     * The level is the depth below the node the walk started from, which gets 0.
     */
    abstract void visit(ZephyrDesc desc, int level);
}
