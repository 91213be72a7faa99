/*
 * Ordered list type for ZephyrDesc nodes, backed by a linked list.
 */
package model;

import java.util.LinkedList;

public class ZephyrDescList extends LinkedList<ZephyrDesc>
{

}
