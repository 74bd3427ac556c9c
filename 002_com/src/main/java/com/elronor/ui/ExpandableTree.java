package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 *  The ExpandableTree class is a JTree derivation that exposes methods
 *  to build, expand and query the tree.
 *
 */
public class ExpandableTree extends JTree implements FocusableComponent
{
   /** resources */
   private static ResourceBundle resources = Toolbox.getResourceBundle();
   /** indicates whether the tree has been "modified" */
   private boolean modified = false;

   /**
    * Constructor.
    *
    * @param root TreeNode
    */
   public ExpandableTree(TreeNode root)
   {
      super(root);
      configureTree();
   }
   /**
    * Constructor.
    *
    * @param root TreeNode
    * @param asksAllowsChildren boolean
    */
   public ExpandableTree(TreeNode root, boolean asksAllowsChildren)
   {
      super(root, asksAllowsChildren);
      configureTree();
   }
   /**
    * Constructor.
    *
    * @param newModel TreeModel
    */
   public ExpandableTree(TreeModel newModel)
   {
      super(newModel);
      configureTree();
   }
   /**
    * Constructor.
    *
    * @param value Hashtable
    */
   public ExpandableTree(Hashtable value)
   {
      super(value);
      configureTree();
   }
   /**
    * Constructor.
    *
    */
   public ExpandableTree()
   {
      // The root is a node with a single-space label.
      super(new DefaultTreeModel(new DefaultMutableTreeNode(" ")));
      configureTree();
   }
   /**
    * Constructor.
    *
    * @param value Object[]
    */
   public ExpandableTree(Object[] value)
   {
      super(value);
      configureTree();
   }
   /**
    * Constructor.
    *
    * @param value Vector
    */
   public ExpandableTree(Vector value)
   {
      super(value);
      configureTree();
   }
   /**
    * Sets properties for the tree.
    */
   protected void configureTree()
   {
      this.setShowsRootHandles(true);
      this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      // With three clicks required, a double-click no longer expands or collapses a node.
      this.toggleClickCount = 3;
      // This client property is read by the Metal look and feel and ignored by the others.
      this.putClientProperty("JTree.lineStyle", "Angled");
   }
   /**
    * Returns the object which represents the selected node. Upon returning, a user object previously attached to the node
    * will be returned.
    *
    * @return Object
    */
   public Object getSelectedNode()
   {
      // Returns the selected node itself (or null), not the node's user object.
      return this.getLastSelectedPathComponent();
   }
   /**
    * Returns the object which represents the parent of the selected node.  Upon return, the user object
    * which was previouly attached to the node will be returned.
    *
    * @return Object
    */
   public Object getSelectedParent()
   {
      // Null when nothing is selected or when the selection is the root.
      Object retVal = null;
      TreePath    path = this.getSelectionModel().getSelectionPath();

      if(path!=null)
      {
         path = path.getParentPath();

         if(path!=null)
         {
            retVal = path.getLastPathComponent();
         }
      }

      return retVal;
   }
   /**
    * Sets the root node of this tree using an Object which is assigned to a default mutable tree node. An initial
    * root must be set before adding child nodes.
    *
    * @param rootNode Object
    * @return Object
    */
   public Object setRootNode(Object rootNode)
   {
      // Requires a DefaultTreeModel. The returned node is the parent to pass to addChildNode.
      TreeNode root = new DefaultMutableTreeNode(rootNode);
      ((DefaultTreeModel) this.getModel()).setRoot(root);

      return root;
   }
   /**
    * Adds a node to the tree.
    *
    * @param parent Object
    * @param child Object
    * @return Object
    */
   public Object addChildNode(Object parent, Object child)
   {
      // parent must be a DefaultMutableTreeNode, such as one returned by setRootNode or
      // addChildNode. The child is appended last, and the model fires the insert event.
      DefaultMutableTreeNode newParent = (DefaultMutableTreeNode) parent;
      DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(child);
      ((DefaultTreeModel) this.getModel()).insertNodeInto(newChild, newParent, newParent.getChildCount());

      return newChild;
   }
   /**
    * Handles expanding all nodes in the tree.  Recurses thru the tree multiple times
    * if nessary to find any nodes which wernt expanded. Max number of times thru the loop is five.
    */
   public void expandAll()
   {
      // Expanding a row inserts rows below it, shifting later rows past the count taken at the
      // start of each pass. Passes therefore repeat until the row count stops changing, for at
      // most five passes, and deeper levels can stay collapsed.
      int count = 0;
      for(int i = 0; i < 5; i++)	// Max of five times thru
      {
         // Get current number of rows in tree
         int curRowCount = this.getRowCount();
         // Check if there is a same number of rows as last time thru
         if(count == curRowCount)
            break;
         else
            count = curRowCount;		// If not, set last to current, and recurse thru again

         // Traverse tree from top until tree is fully expanded
         for(int row = 0; row < curRowCount; row++)
            this.expandRow(row);
      }

   }
   /**
    * Implementation of FocusableComponent.  Returns this tree.
    */
   public Object getValue()
   {
      return this;
   }
   /**
    * Returns true if this tree has been modified, false otherwise.
    *
    * @return boolean
    */
   public boolean isModified()
   {
      return this.modified;
   }
   /**
    * Sets the modified flag for this component.
    *
    * @param modified boolean
    */
   public void setModified(boolean modified)
   {
      this.modified = modified;
   }
   /**
    * Returns true if the selected node is a leaf in the tree.
    *
    * @param selectedNode The node to test
    * @return boolean - True if the tree node is a leaf.
    */
   public boolean isLeafNode(Object selectedNode)
   {
      DefaultTreeModel model = (DefaultTreeModel)this.getModel();
      // The answer follows the model's asksAllowsChildren setting.
      return (model.isLeaf((DefaultMutableTreeNode)selectedNode));
   }
   
   /**
    * Makes the path to the selected node visible when <code>expanded</code> is true,
    * otherwise collapses the path to the node.
    *
    * @param selectedNode The node to display
    * @param expanded true to make the node visible, false to collapse its path
    */
   public void setNodeVisible(Object selectedNode, boolean expanded) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectedNode;
      TreeNode []elements = node.getPath();
      TreePath path=new TreePath(elements);
      
      // makeVisible expands only the ancestors. collapsePath collapses the node itself.
      if(expanded) this.makeVisible(path);
      else this.collapsePath(path);
   }
}
