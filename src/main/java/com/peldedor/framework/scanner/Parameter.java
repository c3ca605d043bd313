package com.peldedor.framework.scanner;

/**
 * contains system specific data.
 *
 */
public class Parameter extends com.peldedor.commons.application.Parameter{

    /** IO trigger scan. */
    public static int IO_IN_TRIGGER_1 = 0x0001;

    /** IO trigger scan. */
    public static int IO_IN_TRIGGER_2 = 0x0002;
    
    /** IO trigger scan. */
    public static int IO_OUT_SCANNING = 0x0001;
    
    /** address for kolter card. */
    public static int ADDRESS_KOLTER = 0xE000;

    /** width of scans. */
    public static int SCANWIDTH = 2048;

    /** number of lines to scan. */
    public static int LINES = 5000;

    /** default gain. */
    public static int GAIN = 0;

    /** depth. */
    public static int DEPTH = 1;

    /** scanner identity. */
    public static String IDENTITY = "Scanner";

    /** do IO simulation. */
    public static boolean IO_SIMULATION = true;

    /** IO output for light. */
    public static int IO_OUT_LIGHT = 0x0400;
    /** do scanner simulation. */
    public static boolean SCANNER_SIMULATION = true;
  
    /** max gain. */
    public static int GAIN_MAX = 127;

    /** max lines. */
    public static int LINES_MAX = 25000;

    /** change difference of triggering. */
    public static double DIFFERENCE_TRIGGERS = 1000;

    /** sleep when testing IO. */
    public static long IO_SLEEP = 5;

    /** switch on light. */
    public static boolean LIGHT_ON = false;

    /** number of camera units. */
    public static int CAMERAS = 1;

    /** camera divider. */
    public static int CAMERA_DIVIDER = 0;
    
    
    /** scan both sides. */
    public static boolean DOUBLE = false;

    /** wait between scans. */
    public static long WAIT_LAST = 30000;

    /** wait between scans on single. */
    public static long WAIT_SINGLE = 1000;

    /** preview image. */
    public static boolean PREVIEW = false;

    /** device for serial. */
    public static String SERIAL_DEV = "/dev/ttyS0";
    
    /** speed for serial. */
    public static int SERIAL_SPEED = 9600;

    /** time to max wait in serial read. */
    public static int TIME_MAXWAITSECOND = 5000;

    /** max lock time. */
    public static int TIME_MAXLOCK = 10000;

    /** time to max wait in scan process. */
    public static int TIME_MAXWAITSCAN = 10000;

    /** delay at low speed. */
    public static boolean DELAY_AT_LOW_SPEED = false;

     /** scan by io. */
    public static boolean IO_SCAN = true;

    /** divide position remotely. */
    public static int DIVIDER_LOCATION_REMOTE = 50;

    /** divide position locally. */
    public static int DIVIDER_LOCATION_MAIN = 50;

    /** maximal age of tag in ms. */
    public static long TAG_MAXAGE = 1000 *10;

    /** wait time between tags. */
    public static long TAG_WAIT = 1000 *5;
    
    /** wait time between save the same tag. */
    public static long TIME_WAIT_SAVE = 1000 * 60 *10;

    /** time to wait for a tag if a scan currently runs. */
    public static long TIME_SCAN_MAX = 1000 * 60 * 3 / 2;

    /** time delay when detecting same tag. */
    public static long TIME_WAIT_SAVE_ABORT = 1000 * 60 * 30;

    /** time to wait for image is stable. */
    public static long TIME_WAIT_MEASURE = 1000 * 60;

    /** scanner speed max. */
    public static double SCANNER_SPEED_MAX = 3;

    /** scanner scale. */
    public static double SCANNER_SCALE = 1.2;
}
