/*
 * Tree node with an id, a label, an optional tag, child nodes and Item entries; the constructor
 * starts both lists empty.
 */
package app.settings;

import java.util.ArrayList;

public class TreeNode {
	public String id;
	public String label;
	public String tag = null;

	public ArrayList<TreeNode> children = null;
	public ArrayList<Item> nodeItems = null;
	
	public TreeNode() {
		children = new ArrayList<TreeNode>();
		nodeItems = new ArrayList<Item>();
	}
}
