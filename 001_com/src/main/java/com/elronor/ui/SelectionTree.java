package com.elronor.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A single-selection JTree with angled lines and root handles that
 * keeps a modified flag.
 */ 
public class SelectionTree extends JTree implements FocusableComponent {

	private boolean dirty = false;

	/** Calls the JTree constructor that matches the given signature.
	 * This constructor is especially useful when using real objects to
	 * create the tree.  The nodes will call the toString method of the
	 * given objects to represent their values.
	 */
	public SelectionTree(TreeNode root) {
		super(root);
		configureTree();
	}

	/**
	 * Calls the JTree constructor that matches the given signature.
	 * This constructor is especially useful when using real objects to
	 * create the tree.  The nodes will call the toString methods of
	 * the given objects to represent their values.
	 */
	public SelectionTree(TreeNode root, boolean asksAllowsChildren) {
		super(root, asksAllowsChildren);
		configureTree();
	}

	/**
	 * Calls the JTree constructor that matches the given signature.
	 * This constructor allows a generic tree model to be used.  The
	 * actual tree nodes can be any object as long as it is understood
	 * by the provided generic tree model.
	 */
	public SelectionTree(TreeModel newModel) {
		super(newModel);
		configureTree();
	}

	/**
	 * Calls the JTree constructor that matches the given signature.
	 * This constructor is especially useful when using a primitive
	 * representation of tree data to initialize the tree.  It uses
	 * the Hashtable to create a set of non-leaf nodes that each have
	 * leaf nodes which are associated with them in the Hashtable.
	 */
	public SelectionTree(Hashtable value) {
		super(value);
		configureTree();
	}

	/**
	 * Creates a tree whose model holds a single root node
	 * labelled with a space.
	 */
	public SelectionTree() {
		super(new DefaultTreeModel(new DefaultMutableTreeNode(" ")));
		configureTree();
	}

	/**
	 * Calls the JTree constructor that matches the given signature.
	 * This constructor is especially useful when using a primitive
	 * representation of tree data to initialize the tree.  It uses
	 * the Object array to create a set of non-leaf nodes that each
	 * have leaf nodes which are associated with them in a hierarchical
	 * fashion.
	 */
	public SelectionTree(Object[] value) {
		super(value);
		configureTree();
	}

	/**
	 * Calls the JTree constructor that matches the given signature.
	 * This constructor is especially useful when using a primitive
	 * representation of tree data to initialize the tree.  It uses
	 * the Vector to create a set of non-leaf nodes that each have
	 * leaf nodes which are associated with them in a hierarchical
	 * fashion.
	 */
	public SelectionTree(Vector value) {
		super(value);
		configureTree();
	}

	/**
	 * Called from every constructor after super. An override therefore runs before the subclass's
	 * field initializers.
	 */
	protected void configureTree() {
		setShowsRootHandles(true);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// JTree's default is 2. With 3, a double click neither expands nor collapses a node.
		toggleClickCount = 3;
		// The Metal look and feel reads this property. Other look and feels may ignore it.
		putClientProperty("JTree.lineStyle", "Angled");
	}

	/**
	 * Returns the object held by the currently selected node.
	 * Identical to calling getLastSelectedPathComponent.
	 */
	public Object getSelectedNode() {
		return getLastSelectedPathComponent();
	}

	/**
	 * Returns the object held by the selected node's parent.
	 */
	public Object getSelectedParent() {

		// In single-selection mode this is the only selected path.
		TreePath selectedPath = getSelectionModel().getSelectionPath();

		if (selectedPath != null) {
			TreePath parentPath = selectedPath.getParentPath();
			if (parentPath != null) {
				return (parentPath.getLastPathComponent());
			}
		}

		// Returns null both when nothing is selected and when the selected node is the root.
		return (null);
	}

	/**
	 * Sets the given user object as the root node in the tree.
	 */
	public Object setRootNode(Object userObject) {

		// Create the root node with the given object and set
		// it as the root node in the tree model.  When this is
		// called, the node is not added to the node; rather,
		// it is actually set as the root.

		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(userObject);

		((DefaultTreeModel) getModel()).setRoot(rootNode);

		// The model must be a DefaultTreeModel, or the cast throws. The old root and all its nodes
		// are replaced.
		return (rootNode);
	}

	/**
	 * Adds a child node to the given parent node with the specified
	 * user object.  After creating a child node, it is added to the
	 * parent and the parent's child count is used to create the
	 * child index.
	 *
	 * @param parentNode The parent node for the new child node.
	 * @param userObject The object value to give the child node.
	 *
	 * @return The child node that was just added to the tree.
	 */
	public Object addChildNode(Object parentNode, Object userObject) {

		// Create a node from the given object, add it to
		// the given parent node, and then return it.

		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) parentNode;
		// parentNode must be a DefaultMutableTreeNode. Inserting at getChildCount appends the
		// child last, and the model notifies the view.
		DefaultMutableTreeNode child = new DefaultMutableTreeNode(userObject);

		((DefaultTreeModel) getModel()).insertNodeInto(child, parent, parent.getChildCount());

		return (child);
	}

	/**
	 * Expands the visible nodes of the tree by calling expandRow
	 * on each row of the tree.  Rows revealed by an expansion are
	 * handled in the next pass; at most five passes are made, and
	 * the loop stops early once the row count no longer changes.
	 */
	public void expandAll() {

		// Each pass expands only the rows counted when that pass starts. Rows revealed during a
		// pass wait for the next one. For example, counts 3, 7, 7 mean two expanding passes; the
		// third sees no change and stops. An empty tree stops at once.
		int lastRowCount = 0;

		for (int i = 0; i < 5; i++) {

			int rowCount = getRowCount();

			if (lastRowCount != rowCount) {

				lastRowCount = rowCount;

				for (int r = 0; r < rowCount; r++) {

					expandRow(r);
				}
			} else {
				break;
			}
		}
	}

	// Toggleable methods
	public Object getValue() {
		// Returns the tree itself, not the selected node.
		return this;
	}

	public boolean isModified() {
		return dirty;
	}

	public void setModified(boolean state) {
		dirty = state;		
	}

	/**
	 * The node must be a DefaultMutableTreeNode. When asksAllowsChildren is true, DefaultTreeModel
	 * treats a node as a leaf only if it disallows children.
	 */
	public boolean isLeafNode(Object node) {
		return ((DefaultTreeModel)getModel()).isLeaf((DefaultMutableTreeNode)node);
	}

	/**
	 * makeVisible expands the node's ancestors. collapsePath collapses the node itself, which
	 * hides its children but not the node.
	 */
	public void setNodeVisible(Object node, boolean visible) {
		TreeNode[] path = ((DefaultMutableTreeNode)node).getPath();		
		TreePath treePath = new TreePath(path);
		if (visible) {
			makeVisible(treePath);
		} else {
			collapsePath(treePath);
		}
	}

}
