/*
 * Checks that the scanner Parameter fields are saved to a properties file and read back as an int,
 * a double and a boolean. Reading a missing file must leave the defaults.
 */
package com.peldedor.framework.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * settings of the scanner parameters through the base class
 */
public class ParameterTest {
	/**
	 * folder for the parameters file
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void savedParametersReadBackInTheirTypesAndAMissingFileKeepsDefaults() throws Exception {
		String file = new File(temp.getRoot(), "scanner.properties").getPath();
		String name = Parameter.class.getName();
		// The file does not exist yet, so reading it must keep SCANWIDTH at its default of 2048.
		Parameter.readParameters(file, name);
		assertEquals(2048, Parameter.SCANWIDTH);
		try {
			Parameter.SCANWIDTH = 1024;
			Parameter.SCANNER_SCALE = 2.5;
			Parameter.LIGHT_ON = true;
			Parameter.saveParameters(file, name);
			// The fields are set to other values before reading, so the asserted values can only
			// come from the saved file.
			Parameter.SCANWIDTH = 0;
			Parameter.SCANNER_SCALE = 0;
			Parameter.LIGHT_ON = false;
			Parameter.readParameters(file, name);
			assertEquals(1024, Parameter.SCANWIDTH);
			assertEquals(2.5, Parameter.SCANNER_SCALE, 0);
			assertTrue(Parameter.LIGHT_ON);
		} finally {
			// The defaults are restored because the fields are static and shared with other tests.
			Parameter.SCANWIDTH = 2048;
			Parameter.SCANNER_SCALE = 1.2;
			Parameter.LIGHT_ON = false;
		}
	}
}
