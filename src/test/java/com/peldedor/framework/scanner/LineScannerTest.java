/*
 * Runs LineScanner scans through a ScannerInvoker that records what the scanner hands on, and
 * checks the result, the line count and the written data. Each test runs one scan in continuous or
 * IO mode and then deletes it, removing the files the scan wrote.
 */
package com.peldedor.framework.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldedor.framework.Poll;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * scans through the camera driver's stand-in
 */
public class LineScannerTest {
	/**
	 * invoker that records what the scanner hands on
	 */
	static class Invoker implements ScannerInvoker {
		/**
		 * Volatile fields and a copy-on-write list, because the scanner calls the invoker from
		 * another thread while the test thread reads them.
		 */
		final List<Boolean> scanning = new CopyOnWriteArrayList<Boolean>();
		volatile int lines;
		volatile int bytes;
		volatile Scan finished;

		public void setScanning(boolean scanning) {
			this.scanning.add(scanning);
		}

		public void setFinish(int time, int duration, Scan scan) {
			// A finish call made while the scan still reads NOTSTARTED is ignored, so the wait in
			// scan() lasts until a real result is set.
			if (scan.getResult() != Scan.NOTSTARTED) {
				finished = scan;
			}
		}

		public void scannerDataRead(byte[] buffer, int start, int lines) {
			this.lines += lines;
			// Counts buffer lengths rather than lines, so the byte total depends on how large each
			// handed-on buffer is.
			bytes += buffer.length;
		}
	}

	/**
	 * runs one scan of two cameras with 64 pixels a line
	 */
	private Invoker scan(int mode, Scan scan) throws Exception {
		Invoker invoker = new Invoker();
		LineScanner scanner = new LineScanner(invoker, mode, scan, true);
		try {
			// The exit flag is set in finally so the scanner stops even when the wait fails.
			scanner.startScanning(scan);
			Poll.until(() -> invoker.finished != null);
		} finally {
			scanner.setExit(true);
		}
		assertTrue(invoker.scanning.contains(true));
		return invoker;
	}

	@Test
	public void continiousScanHandsOnItsLines() throws Exception {
		Scan scan = new Scan("continious", Scan.NOTSTARTED, 2, 1, 64, 250, 10, 6);
		Invoker invoker = scan(LineScanner.MODE_CONTINIOUS, scan);
		assertEquals(Scan.OK, scan.getResult());
		assertEquals(250, scan.getLines());
		assertEquals(250, invoker.lines);
		// 250 lines of 2 × 64 bytes is 32000 bytes.
		assertEquals(250 * 2 * 64, invoker.bytes);
		scan.delete();
	}

	@Test
	public void ioScanWritesImagesThatDeleteRemoves() throws Exception {
		Scan scan = new Scan("io", Scan.NOTSTARTED, 2, 1, 64, 120, 10, 6);
		scan(LineScanner.MODE_IO, scan);
		assertEquals(Scan.OK, scan.getResult());
		assertEquals(120, scan.getLines());
		File image = new File("io-1.pgm");
		// The expected size is the 14-byte header "P5\n64 120\n255\n" plus 64 × 120 = 7680 pixel
		// bytes, 7694 bytes in all. The file sits in the working directory, and delete() must
		// remove it.
		assertEquals("P5\n64 120\n255\n".length() + 64 * 120, image.length());
		scan.delete();
		assertFalse(image.exists());
		assertFalse(new File("io-0.pgm").exists());
	}

	@Test
	public void scanWithoutLinesEndsInError() throws Exception {
		// A scan of zero lines must end with the result ERROR rather than OK.
		Scan scan = new Scan("empty", Scan.NOTSTARTED, 1, 1, 64, 0, 10, 6);
		scan(LineScanner.MODE_CONTINIOUS, scan);
		assertEquals(Scan.ERROR, scan.getResult());
		scan.delete();
	}
}
