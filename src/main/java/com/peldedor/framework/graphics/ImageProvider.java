package com.peldedor.framework.graphics;

/**
 * gives the pixels of an image to its tiles
 */
public interface ImageProvider {
	/**
	 * grey value of a pixel
	 * @param x column
	 * @param y line
	 * @return grey value
	 */
	int getPixel(int x, int y);
}
