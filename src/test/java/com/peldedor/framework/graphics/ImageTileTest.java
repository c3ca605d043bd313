package com.peldedor.framework.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * values of image tiles over an image whose lines grow brighter
 */
public class ImageTileTest {
	/**
	 * grey value 10 on line 0, 20 on line 1 and so on
	 */
	private final ImageProvider lines = (x, y) -> 10 * (y + 1);

	@Test
	public void valueIsTheMeanAndFollowsMovesAndResizes() {
		ImageTile tile = new ImageTile(0, 0, 2, 4, lines);
		assertEquals(25, tile.getValue(), 1e-9);
		tile.setLocation(0, 1);
		assertEquals(35, tile.getValue(), 1e-9);
		tile.setSize(2, 2);
		assertEquals(25, tile.getValue(), 1e-9);
	}

	@Test
	public void differenceInTileIsUpperToLowerHalf() {
		// The upper half (10, 20) has a mean of 15 and the lower half (30, 40) a mean of 35, so
		// the expected value is 15/35. With grey value y, the upper mean is 0, which gives 0.
		assertEquals(15.0 / 35.0, new ImageTile(0, 0, 2, 4, lines).getDifferenceInTile(), 1e-9);
		assertEquals(0, new ImageTile(0, 0, 2, 2, (x, y) -> y).getDifferenceInTile(), 1e-9);
	}

	@Test
	public void similarTilesDifferLessThanTheThreshold() {
		ImageTile tile = new ImageTile(0, 0, 2, 4, lines);
		ImageTile lower = new ImageTile(0, 2, 2, 2, lines);
		// The means are 25 and 35, so the difference is 1 - 25/35, about 0.286. That is below 0.3
		// but above 0.2.
		assertEquals(1 - 25.0 / 35.0, tile.difference(lower), 1e-9);
		assertTrue(tile.isSimilar(lower, 0.3));
		assertFalse(tile.isSimilar(lower, 0.2));
	}
}
