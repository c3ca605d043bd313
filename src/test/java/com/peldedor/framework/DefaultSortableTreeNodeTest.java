/*
 * Checks that DefaultSortableTreeNode keeps its children in the order of its comparator, re-sorts
 * them when the comparator is replaced, and finds a child's index by its user object.
 */
package com.peldedor.framework;

import static org.junit.Assert.assertEquals;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/**
 * order and search of the sortable tree node
 */
public class DefaultSortableTreeNodeTest {
	/**
	 * user objects of the children in order
	 */
	private static String children(DefaultMutableTreeNode node) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < node.getChildCount(); i++) {
			text.append(((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject());
		}
		return text.toString();
	}

	@Test
	public void childrenFollowTheComparatorAndAreFoundByObject() {
		Comparator<DefaultMutableTreeNode> byName = Comparator.comparing(node -> (String) node.getUserObject());
		DefaultSortableTreeNode root = new DefaultSortableTreeNode("root", byName);
		// A root with no children yields -1 for any object.
		assertEquals(-1, root.getIndexOfObject("a"));
		root.add(new DefaultMutableTreeNode("b"));
		root.add(new DefaultMutableTreeNode("c"));
		// The children are added as b, c, a, so the "abc" that follows can only come from sorting
		// on add.
		root.add(new DefaultMutableTreeNode("a"));
		assertEquals("abc", children(root));
		root.setComparator(byName.reversed());
		assertEquals("cba", children(root));
		// After reversing, the order is c, b, a, so "a" moves to index 2; an object held by no
		// child still yields -1.
		assertEquals(2, root.getIndexOfObject("a"));
		assertEquals(-1, root.getIndexOfObject("z"));
	}
}
