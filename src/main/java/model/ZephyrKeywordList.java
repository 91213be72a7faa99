/*
 * A list of ZephyrKeyword entries that adds nothing to ArrayList.
 */
package model;

import java.util.ArrayList;

public class ZephyrKeywordList extends ArrayList<ZephyrKeyword> {
}
