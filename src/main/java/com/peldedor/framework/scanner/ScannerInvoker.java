package com.peldedor.framework.scanner;

/**
 * interface to which the scanner should be build in.
 *
 */
public interface ScannerInvoker {

	/**
	 * set state to scanning or not.
	 * @param scanning state of scanner
	 */
	void setScanning(boolean scanning);

	/**
	 * signal the scan is finished to the application.
	 * @param time in ticks when scan was done
	 * @param duration in mili seconds how long the scan took
	 * @param scan scan that is finished
	 */
	void setFinish(int time, int duration, Scan scan);

	/**
	 * new data is read in a block.
	 * @param buffer data buffer
	 * @param start line
	 * @param lines number of lines
	 */
	void scannerDataRead(byte[] buffer, int start, int lines);
}
