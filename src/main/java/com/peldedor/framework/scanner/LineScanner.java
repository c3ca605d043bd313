package com.peldedor.framework.scanner;

import com.peldedor.commons.application.exceptions.BusinessException;

import org.apache.log4j.Logger;

/**
 * class for doing the scan process.
 * there are 2 methods of scanning
 * MODE_CONTINIOUS: scanner is driving continiously
 * MODE_IO: a trigger signal on IO is given and the scanner writes out
 *  a write signal on scan time
 *
 */
public class LineScanner {

	/** mode of continious driven scan. */
	public static final int MODE_CONTINIOUS = 0;

	/** mode of io triggering scan. */
	public static final int MODE_IO = 1;

	static {
		// Both libraries load when the class initializes; if either is missing, an
		// UnsatisfiedLinkError is thrown and the class cannot be used.
		System.loadLibrary("Skscan");
		System.loadLibrary("Scanner");
	}

	/** static common logger. */
	private static Logger logger = Logger.getLogger(LineScanner.class);

	/** is scanning or need to scan. */
	public boolean scanning = false;

	/** simulation mode on scan. */
	public int io = 0;

	/** wait for trigger address. */
	private int IO_ADDRESS = 0;

	/** time to lock for mutex. */
	private int TIME_MAXLOCK = 0;	

	/** max wait for scan proceeding. */
	private long TIME_MAXWAITSCAN = 30000;

	/** exiting flag. */
	private boolean exit = true;

	/** mode of scan. */
	private final int mode;

	/** current scan. */
	private Scan scanCurrent;

	/** initialze scan. */
	private Scan scanInitialize;

	/** invoker for this scanner. */
	private final ScannerInvoker scannerInvoker;

	/** is scanning simulated. */
	private boolean simulation;

	/** signal that scan start. */
	private boolean start = false;

	/** chain clock base. */
	private double clockBase = -1;

	/** line counter. */
	int lineCounter = 0;

	/**
	 * detroys this object and unlinks the native data.
	 * @throws Throwable on error
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		stopScanning();
		setExit(true);
		super.finalize();
	}

	/**
	 * constructor with parameter.
	 * @param scannerInvoker invoking class to scanner
	 * @param mode mode of scan
	 * @param scan the init scan data
	 * @param simulation if scanning should be simulated
	 */
	public LineScanner(ScannerInvoker scannerInvoker, int mode, Scan scan, boolean simulation) {
		this.scannerInvoker = scannerInvoker;
		this.mode = mode;
		scanInitialize = scan;
		this.simulation = simulation;
		initializeScanner();
	}

	/** initialization of scanner. */
	private void initializeScanner() {
		// Each init method clears the flag before starting its thread; for a mode matching neither
		// constant it stays true and no native thread runs.
		setExit(true);
		
		if (mode == LineScanner.MODE_CONTINIOUS) {
			this.initializeScannerContinious(scanInitialize, simulation ? 1 : 0);
		} else if (mode == LineScanner.MODE_IO) {
			this.initializeScannerByIO(scanInitialize, simulation ? 1 : 0);
		}
		
		int counter = 0;
		// isReady returning 0 means not ready; gives up after 100 polls of 50 ms, about 5 s,
		// without reporting failure, and an interrupt ends the wait at once.
		while (isReady() == 0 && counter++ < 100 ) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				logger.fatal(e, e);
				break;
			}
		}
	}

	/**
	 * initialization of an continious scanner
	 * @param scan scan data
	 * @param simulationFlag if simultating
	 */
	private void initializeScannerContinious(final Scan scan, final int simulationFlag) {
		setExit(false);
		
		Thread runnable = new Thread() {
			public void run() {
				// The native scan call runs on its own thread so the constructor is not blocked by
				// it.
				setPriority(Thread.MAX_PRIORITY);
				scannerScanContinious(scan.getWidth(), scan.getMaxlines(), scan.getDepth(), scan.getCameras(), 
						scan.getGain(), simulationFlag, scan.getDivider(),scan.getScale(),scan.getSpeedMax());
			}

		};
		runnable.start();
	}

	/**
	 * initialization of an io triggered scanner
	 * @param scan scan data
	 * @param simulation if simultating
	 */
	private void initializeScannerByIO(final Scan scan, final int simulation) {
		setExit(false);
		
		Thread runnable = new Thread() {
			public void run() {
				setPriority(Thread.MAX_PRIORITY);
				// IO_ADDRESS and TIME_MAXLOCK are this object's fields, both 0 here, not the
				// Parameter values.
				scannerScanByIO(scan.getWidth(), scan.getMaxlines(), scan.getDepth(), scan.getCameras(), 
						scan.getGain(), simulation, scan.getDivider(), IO_ADDRESS, TIME_MAXLOCK);
			}

		};
		runnable.start();
	}


	/**
	 * initializes the scanner for scan by IO.
	 * @param width the width in pixels
	 * @param maxlines max lines to scan
	 * @param depth depth of scan
	 * @param cameras number of cameras
	 * @param gain grey value
	 * @param simulation what scanner generates
	 * @param divider divide line on width
	 * @param portIn port to listen to
	 * @param maxwaitTime wait time for proceed
	 * @return signal
	 */
	private native int scannerScanByIO(int width, int maxlines, int depth, int cameras, 
			int gain, int simulation, int divider, int portIn, int maxwaitTime);

	/**
	 * @return signal copy in process
	 */
	private native int isReady();
	

	/**
	 * @return the invoker
	 */
	public ScannerInvoker getScannerInvoker() {
		return scannerInvoker;
	}

	/**
	 * is system in exit process.
	 * @return is system in exit process
	 */
	public boolean isExit() {
		return exit;
	}

	/**
	 * new data is read in a block.
	 * @param buffer data buffer
	 * @param start start line
	 * @param lines number of lines to copy
	 */
	public void dataRead(byte[] buffer, int start, int lines) {
		 this.getScannerInvoker().scannerDataRead(buffer, start, lines);
	}

	/**
	 * set exiting signal.
	 * @param exit signal
	 */
	public void setExit(boolean exit) {
		this.exit = exit;
	}

	/**
	 * is scanner scanning.
	 * @return signal
	 */
	public boolean isScanning() {
		return scanning;
	}

	/**
	 * get is in start process.
	 * @return is start process
	 */
	public boolean isStart() {
		return start;
	}

	/**
	 * set is in start.
	 * @param start signal
	 */
	public void setStart(boolean start) {
		this.start = start;
	}

	/**
	 * get exit.
	 * @return exit
	 */
	public int getScanningExit() {
		return isExit() ? 1 : 0;
	}

	/**
	 * get scan name.
	 * @return scan name
	 */
	public String getScanningName() {

		return scanCurrent.getBaseName();
	}

	/**
	 * is scanning started.
	 * @return scanning
	 */
	public int getScanningStart() {
		return isStart() ? 1 : 0;
	}

	/**
	 * is scan stopped.
	 * @return scanning stop
	 */
	public int getScanningStop() {
		// Inverted: 1 when not scanning.
		return isScanning() ? 0 : 1;
	}

	/**
	 * is scanning in simulation mode.
	 * @return simulation mode
	 */
	public int getSimulation() {
		// Returns the io field, not the simulation flag given to the constructor.
		return io;
	}

	/**
	 * test method for scanner.
	 * @param simulation mode
	 * @param threads number of threads
	 * @param sleep sleep time during tests
	 * @return signal 0
	 */
	private native int scannerTest(int simulation, int threads, int sleep);

	/**
	 * set finish state.
	 * @param time time it took to scan
	 * @param duration time duration to match the lines
	 * @param lines number of lines readed
	 */
	public void setFinish(final int time, final int duration, final int lines) {
		if (scannerInvoker != null) {
			// The invoker is called on a separate low priority thread so the caller returns at
			// once; scanCurrent is read when that thread runs.
			new Thread() {
				public void run() {
					setPriority(Thread.MIN_PRIORITY);
					
					// only during acutal running wirte back value over setFinish
					scanCurrent.setLines(lines);
					scannerInvoker.setFinish(time, duration, scanCurrent);					
				}
			}.start();

		}
	}


	/**
	 * signal from kernel the scanner has actual lines read.
	 * @param lines number of lines
	 */
	public void setScanningLines(int lines) {
		// scanCurrent must be set by startScanning or setScanCurrent first, or this throws
		// NullPointerException.
		scanCurrent.setLines(lines);
	}

	/**
	 * starts the scanning of the data of actual configuration.
	 * @param scan to scan
	 */
	public void startScanning(final Scan scan) {
		setScanCurrent(scan);
		
		new Thread() {
			public void run() {

				setScanning(1);
				// Start is a pulse of about 100 ms, read through getScanningStart.
				setStart(true);
				try {
					Thread.sleep(100);

					setStart(false);		
					// wait for scan finished either by number of lines or by timeout
					long timer = System.currentTimeMillis();
					// Lines stay negative until reported; polls every 100 ms and gives up after
					// TIME_MAXWAITSCAN, 30000 ms from this object's field, not the Parameter
					// value.
					while (scan.getLines() < 0) {
						Thread.sleep(100);
						if (System.currentTimeMillis() - timer > TIME_MAXWAITSCAN) {
							logger.warn("error in scanner", new BusinessException("error in scanner return"));
							break;
						}
					}				
						
					// Resolves to the private boolean overload, so the invoker is not told
					// scanning ended; only setScanning(1) above notifies it.
					setScanning(false);

					// short pause before the next start
					Thread.sleep(250);

				} catch (InterruptedException e) {
					logger.fatal(e, e);
				}
				logger.debug("back from mars: " + scan.getLines());
				
				// A timeout and a zero line count both end as Scan.ERROR.
				if (scan.getLines() < 1) {
					scan.setResult(Scan.ERROR);
				} else {
					scan.setResult(Scan.OK);
				}

				// Reports scanCurrent, not the scan passed in, so calling setScanCurrent meanwhile
				// changes what the invoker receives.
				scannerInvoker.setFinish(0, 0, scanCurrent);
			}
		}.start();
	}

	/**
	 * stops the scanning process.
	 */
	public void stopScanning() {
		// Only clears the flag; the invoker is not notified, and a running wait in startScanning
		// continues until lines arrive or it times out.
		setScanning(false);
	}

	/**
	 * set local scanning.
	 * @param scanning flag
	 */
	private void setScanning(boolean scanning) {
		this.scanning = scanning;
	}

	/**
	 * set local scanning and event to invokers.
	 * @param scanning flag
	 */
	public void setScanning(int scanning) {
		// Only 1 counts as scanning; any other value is treated as stopped.
		this.scanning = scanning == 1;
		scannerInvoker.setScanning(scanning == 1);
	}


	/**
	 * call to start the scanner.
	 * @param width in pixels
	 * @param maxlines number of lines to scan
	 * @param depth of color depth
	 * @param cameras number
	 * @param gain image amplification
	 * @param simulation mode
	 * @param divider points to device time base
	 * @param scale scale of this scan
	 * @param maxSpeed maximum scanner speed
	 * @return action for scanner
	 */
	private native int scannerScanContinious(int width, int maxlines, int depth, 
			int cameras, int gain, int simulation, int divider, double scale, double maxSpeed);

	/**
	 * ste the current scan.
	 * @param scan to scan
	 */
	public void setScanCurrent(Scan scan) {
		this.scanCurrent = scan;
	}

	/**
	 * @return the clockBase
	 */
	public double getClockBase() {
		return clockBase;
	}

	/**
	 * @param clockBase the clockBase to set
	 */
	public void setClockBase(double clockBase) {
		this.clockBase = clockBase;
	}
}
