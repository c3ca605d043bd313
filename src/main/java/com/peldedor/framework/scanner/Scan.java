package com.peldedor.framework.scanner;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * scan class takes config of a scan
 * and gives back info about scan result.
 *
 */
public class Scan {

	/** width on image. */
	private int width = 1024;

	private int lines = -1;

	private int cameras = 1;

	private int depth = 1;

	private int gain = 40;

	private int divider = 6;
	
	private double speed;

	private final String id;

	/** common logger. */
	private Logger logger = Logger.getLogger(Scan.class);

	/** path to store. */
	private String PATH = ".";

	/** ending. */
	private String EXTENSION = "pgm";

	private int maxlines = 10000;

	public static final int NOTSTARTED = 0;

	public static final int OK = 1;

	public static final int ERROR = 2;

	private int result = 0;

	private double speedMax = Parameter.SCANNER_SPEED_MAX;

	private double scale = Parameter.SCANNER_SCALE;

	/**
	 * constructor.
	 * @param id of scan
	 */
	public Scan(String id) {
		this.id = id;
	}

	/**
	 * constructor.
	 * @param id of scan
	 * @param result from before
	 * @param cameras number of cameras
	 * @param depth color depth
	 * @param width width of images
	 * @param maxlines max lines to scan
	 * @param gain gain
	 * @param divider divider
	 */
	public Scan(String id, int result, int cameras, int depth, int width, int maxlines, int gain, int divider) {
		this.id = id;
		this.result = result;
		this.cameras = cameras;
		this.depth = depth;
		this.maxlines = maxlines;
		this.width = width;
		this.gain = gain;
		this.divider = divider;
	}

	/**
	 * get base name.
	 * @return base name
	 */
	public String getBaseName() {		
		return getId() + "-";		
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the lines
	 */
	public int getLines() {
		return lines;
	}

	/**
	 * @return the depth
	 */
	public int getDepth() {
		return depth;
	}

	/**
	 * @return result
	 */
	public int getResult() {
		return result;
	}

	/**
	 * @return the cameras
	 */
	public int getCameras() {
		return cameras;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * @param lines the lines to set
	 */
	public void setLines(int lines) {
		this.lines = lines;
	}

	/**
	 * gain.
	 * @return gain
	 */
	public int getGain() {
		return gain;
	}

	/**
	 * @return divider
	 * @uml.property name="divider"
	 */
	public int getDivider() {
		return divider;
	}

	/**
	 * set speed.
	 * @param speed the speed to set
	 */
	public void setSpeed(double speed) {
		this.speed = speed;
	}

	/**
	 * @return the speed
	 */
	public double getSpeed() {
		return speed;
	}

	/**
	 * deletes the object in storage.
	 */
	public void delete() {
		try {			
			for (int i = 0 ; i < getCameras(); i++) {
				File file = new File(PATH + System.getProperty("file.separator", "/") + getId() + "-" +  i + "." + EXTENSION); //$NON-NLS-1$ //$NON-NLS-2$
				if (file.exists()) {
					file.delete();
				}				
			}
		} catch (Exception e) {
			logger.fatal(e, e);
		}		
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the maxlines
	 */
	public int getMaxlines() {
		return maxlines;
	}

	/**
	 * @param maxlines the maxlines to set
	 */
	public void setMaxlines(int maxlines) {
		this.maxlines = maxlines;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the speedMax
	 */
	public double getSpeedMax() {
		return speedMax;
	}

	/**
	 * @return the scale
	 */
	public double getScale() {
		return scale;
	}
}
