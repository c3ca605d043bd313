package com.peldedor.framework.graphics;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * area in the image where a difference is searched.
 * the difference is calculated in the tile as the mean value of all pixels
 * intensity value
 *
 *
 */
public class ImageTile extends Rectangle {

	/** value of the tile. */
	public double value = -1;

	/** calling instance of image provider. */
	private final ImageProvider imageProvider;

	/** calculated difference top to bottom. */
	private double differenceInTile = -1;

	/**
	 * constructor.
	 * @param imageTile to copy
	 */
	public ImageTile(ImageTile imageTile) {
		super(imageTile);
		imageProvider = imageTile.getImageProvider();
	}

	/**
	 * constructor.
	 * @param x upper left x
	 * @param y upper left y
	 * @param width width of the tile
	 * @param height height of the tile
	 * @param imageProvider of the image
	 */
	public ImageTile(int x, int y, int width, int height, ImageProvider imageProvider) {
		super(x, y, width, height);
		this.imageProvider = imageProvider;
	}

	/**
	 * constructor.
	 * @param rectangle of the tile
	 * @param imageProvider of the image
	 */
	public ImageTile(Rectangle rectangle, ImageProvider imageProvider) {
		super(rectangle);
		this.imageProvider = imageProvider;
	}

	/**
	 * value of the tile. meens mid value of all pixels
	 * @return value
	 */
	public double getValue() {
		// A negative value marks the cache as empty; it is filled on the first call and kept until
		// the geometry changes.
		if (value < 0) {
			value = 0;
			// The loops stop at the first negative coordinate, so a tile starting left of or above
			// the image sums nothing and its value becomes 0.
			for (int i = x; i < x + width && i >= 0; i++) {
				for (int j = y; j < y + height && j >= 0; j++) {
					value += getImageProvider().getPixel(i, j);
				}
			}
			// Mean over the area, e.g. a 2x2 tile with pixels 10, 20, 30, 40 gives 100 / 2 / 2 =
			// 25.
			value = value / width / height;
		}
		return value;
	}

	/**
	 * return the image provider of the image.
	 * @return image provider
	 */
	public ImageProvider getImageProvider() {
		return imageProvider;
	}

	/**
	 * moves the tile.
	 * invalidats tile value
	 * @param x upper left
	 * @param y upper left of pixel
	 * @see java.awt.Rectangle#setLocation(int, int)
	 */
	@Override
	public void setLocation(int x, final int y) {
		super.setLocation(x, y);
		resetValues();
	}

	/** reset of all validated cached values. */
	private void resetValues() {
		// Every geometry setter calls this, so cached values never outlive the area they were
		// computed for; a new override must do the same.
		value = -1;
		differenceInTile = -1;
	}

	/**
	 * sets the bounds of the tile:
	 * invalidats tile value
	 * @param x left
	 * @param y upper
	 * @param width width of tile
	 * @param height height of tile
	 * @see java.awt.Rectangle#setBounds(int, int, int, int)
	 */
	@Override
	public void setBounds(int x, final int y, int width, final int height) {
		super.setBounds(x, y, width, height);
		resetValues();
	}

	/**
	 * ratio of the value of the upper half to the value of the lower half of the tile.
	 * @return ratio, 0 if the upper half has no value
	 */
	public double getDifferenceInTile() {
		if (differenceInTile < 0) {
			ImageTile upperHalf = new ImageTile(this);
			// The copy starts with empty caches, and resetting its bounds clears only its own
			// caches, not this tile's.
			upperHalf.setBounds(upperHalf.x, upperHalf.y, upperHalf.width, upperHalf.height / 2);
			if (upperHalf.getValue() > 0) {				
				ImageTile lowerHalf = new ImageTile(this);
				lowerHalf.setBounds(lowerHalf.x, lowerHalf.y + lowerHalf.height / 2, lowerHalf.width, lowerHalf.height / 2);
				// For an odd height both halves get height / 2 rows, so the last row is left out:
				// height 5 gives rows y..y+1 above and y+2..y+3 below.
				differenceInTile = upperHalf.getValue() / lowerHalf.getValue();
			} else {
				differenceInTile = 0;
			}
		}
		return differenceInTile;
	}
		
	/** (non-Javadoc).
	 * @see java.awt.Rectangle#grow(int, int)
	 */
	@Override
	public void grow(int h, int v) {
		super.grow(h, v);
		resetValues();
	}

	/** (non-Javadoc).
	 * @see java.awt.Rectangle#setBounds(java.awt.Rectangle)
	 */
	@Override
	public void setBounds(Rectangle r) {
		super.setBounds(r);
		resetValues();
	}

	/** (non-Javadoc).
	 * @see java.awt.Rectangle#setLocation(java.awt.Point)
	 */
	@Override
	public void setLocation(Point p) {
		super.setLocation(p);
		resetValues();
	}

	/** (non-Javadoc).
	 * @see java.awt.Rectangle#setRect(double, double, double, double)
	 */
	@Override
	public void setRect(double x, double y, double width, double height) {
		super.setRect(x, y, width, height);
		resetValues();
	}

	/** (non-Javadoc).
	 * @see java.awt.Rectangle#setSize(java.awt.Dimension)
	 */
	@Override
	public void setSize(Dimension d) {
		super.setSize(d);
		resetValues();
	}

	/** (non-Javadoc).
	 * @see java.awt.Rectangle#setSize(int, int)
	 */
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		resetValues();
	}

	/**
	 * getDifference
	 * @param v1 first value
	 * @param v2 second value
	 * @return inbount difference of both between 0..1
	 */
	public static double difference(double v1, double v2) {
		// A zero second value always yields 1; otherwise the result is 1 - min/max, e.g. 20 and 25
		// give 1 - 0.8 = 0.2. A zero first value with a nonzero second also yields 1.
		return (v2 == 0) ? 1 : Math.abs(1 - Math.min(v1, v2) / Math.max(v1, v2));
	}

	/**
	 * difference of other tile to this one.
	 * @param other tile
	 * @return difference
	 */
	public double difference(ImageTile other) {
		return difference(getValue(), other.getValue());
	}

	/**
	 * difference of other tile to this one.
	 * @param other tile
	 * @param similarity a tile is similar if the difference is lower than the similarity value
	 * @return true if the tile is similar
	 */
	public boolean isSimilar(ImageTile other, double similarity) {
		// The other tile is passed first, so the zero check in difference applies to this tile's
		// value; the comparison is strict.
		return difference(other.getValue(), this.getValue()) < similarity;
	}
}
