/*
 * Keeps a Swing tree node's children sorted with a comparator applied to the child nodes,
 * re-sorting after each add and whenever the comparator is replaced; getIndexOfObject finds a
 * child by its user object.
 */
package com.peldedor.framework;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * TreeNode which is sorted according to its comparator
 */
@SuppressWarnings("serial")
public class DefaultSortableTreeNode extends DefaultMutableTreeNode {
    /**
     * Receives child nodes, not user objects; null leaves children in insertion order.
     */
    private java.util.Comparator<?> comparator; 
    protected boolean initialized = false; 
    public DefaultSortableTreeNode(Object userObject) {
        super(userObject);
    }
    public DefaultSortableTreeNode(Object userObject, java.util.Comparator<?> comparator) {
        super(userObject);
        this.comparator = comparator;
    } 
    public DefaultSortableTreeNode(java.util.Comparator<?> comparator) {
        super();
        this.comparator = comparator;
    }
    /**
     * Returns the index of the first child whose user object equals the argument, else -1; every
     * child must be a DefaultMutableTreeNode.
     */
    public int getIndexOfObject (Object object){
    	if (children == null){
    		return -1;
    	}
    	java.util.Iterator<?> iterator = children.iterator();
    	while (iterator.hasNext()){
    		DefaultMutableTreeNode node = (DefaultMutableTreeNode) iterator.next();
    		Object otherObject = node.getUserObject();
    		if (otherObject.equals(object)){
    			return getIndex(node);
    		}
    	}
    	return -1;
    }
    @Override
    public void add(MutableTreeNode newChild) {
        // Sorting after the append sets the child's final index; insert is not overridden and
        // keeps the index it is given.
        super.add(newChild);
        reorder();
    }
    public void setComparator(Comparator<?> comparator) {
		this.comparator = comparator;
		reorder();
	}
    @SuppressWarnings("unchecked")
    private void reorder(){
        // children is null until a first child is added.
        if (comparator != null && children != null){
            java.util.Collections.sort(children, 
            		(java.util.Comparator ) comparator);
        }
    }
	public boolean isInitialized() {
		return initialized;
	}
}
