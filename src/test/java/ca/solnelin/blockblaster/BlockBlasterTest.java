/*
 * Builds a BlockBlaster through its non-public no-argument constructor, feeds it a run of progress
 * values while System.out is captured, and expects a percentage line only when a value is a
 * multiple of five and differs from the last one.
 */
package ca.solnelin.blockblaster;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;

import org.junit.Test;

public class BlockBlasterTest {
	@Test
	public void progressIsPrintedOnlyWhenItChangesToAMultipleOfFive() throws Exception {
		Constructor constructor = BlockBlaster.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		BlockBlaster blaster = (BlockBlaster)constructor.newInstance();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Autoflush makes every printed line reach the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try {
			int[] steps = {0, 3, 5, 5, 7, 10, 0, 100};
			for(int i = 0; i < steps.length; ++i) {
				blaster.setProgress(steps[i]);
			}
		} finally {
			// Restored in finally so a failing call does not leave System.out pointing at the
			// buffer for later tests.
			System.setOut(out);
		}

		String n = System.lineSeparator();
		// 3 and 7 are not multiples of five, the second 5 is unchanged, and the first 0 yields no
		// line, so only 5, 10, 0 and 100 appear.
		assertEquals("5%" + n + "10%" + n + "0%" + n + "100%" + n, printed.toString());
	}
}
