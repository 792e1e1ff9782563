/*
 * Holds one tree-list node: id, parent id and title are fixed at construction, while level,
 * hasChild and expanded are set afterwards by TreeElementParser and TreeViewAdapter.
 */
package com.pelvovex.app.treelist;

/**
 * 树状列表节点
 */
public class TreeElement {

	private String id;
	private String parentId;
	private String title;
	/**
	 * Depth below a top-level node; 0 for roots and for nodes whose parent was not found while
	 * parsing.
	 */
	private int level;
	private boolean hasChild;
	/**
	 * True while the adapter shows this node's children.
	 */
	private boolean expanded;

	public TreeElement(String id, String parentId, String title) {
		this.id = id;
		this.parentId = parentId;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getTitle() {
		return title;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
