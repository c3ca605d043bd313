package com.peldedor.framework.om;

/**
 * Interface for getting the name of the object.
 *
 */
public interface NameComparable {

	/**
	 * returns the name of the object.
	 * @return name
	 */
	String getName();
}
