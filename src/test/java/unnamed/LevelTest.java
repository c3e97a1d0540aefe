/*
 * Generates one Level for the whole class with a listener that records every message and progress
 * value, then checks the recorded reporting, which block ids appear, what lies outside the bounds
 * and where caves may be. The tests only read the shared level, so they do not depend on each
 * other's order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTest {
	private static Level level;
	/**
	 * logMessage and logStatus both append here, so the list holds both kinds of text in the order
	 * they arrived.
	 */
	private static ArrayList messages = new ArrayList();
	private static ArrayList progress = new ArrayList();

	@BeforeClass
	public static void generate() {
		level = new Level(new ProgressListener() {
			public void logMessage(String message) {
				messages.add(message);
			}

			public void setProgress(int percent) {
				progress.add(Integer.valueOf(percent));
			}

			public void logStatus(String message) {
				messages.add(message);
			}
		});
	}

	@Test
	public void generationReportsEachStepAndFillsAirStoneAndGrass() {
		// The five strings must arrive exactly once each and in this order.
		assertEquals(Arrays.asList("Generating Level...", "Raising...", "Cracking...", "Tiling...", "Carving..."), messages);
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
		for(int i = 0; i < progress.size(); ++i) {
			int percent = ((Integer)progress.get(i)).intValue();
			assertTrue(percent >= 0 && percent <= 100);
		}

		// Block values are bytes, so masking with 255 turns each into an index from 0 to 255.
		boolean[] seen = new boolean[256];
		for(int i = 0; i < level.blocks.length; ++i) {
			seen[level.blocks[i] & 255] = true;
		}

		// Any id of 3 or more found anywhere in the level fails the test.
		for(int id = 3; id < 256; ++id) {
			assertFalse("block id " + id, seen[id]);
		}

		assertTrue(seen[0] && seen[Tile.STONE.id] && seen[Tile.GRASS.id]);
	}

	@Test
	public void outsideTheLevelIsAirAndExposed() {
		// One point just past each of the six faces of the level.
		int[][] outside = {{-1, 1, 1}, {level.width, 1, 1}, {1, -1, 1}, {1, level.height, 1}, {1, 1, -1}, {1, 1, level.depth}};
		for(int i = 0; i < outside.length; ++i) {
			assertEquals(0, level.getBlock(outside[i][0], outside[i][1], outside[i][2]));
			assertTrue(level.isExposed(outside[i][0], outside[i][1], outside[i][2]));
		}

		// The bottom corner block is expected to be stone with nothing exposing it.
		assertEquals(Tile.STONE.id, level.getBlock(level.width - 1, 0, level.depth - 1));
		assertFalse(level.isExposed(level.width - 1, 0, level.depth - 1));
	}

	/**
	 * Tiling fills every column from y 0 up without gaps; only the caves leave air under a block.
	 */
	@Test
	public void cavesNeverClearTheBottomLayerOrTheOuterEdges() {
		int caveColumns = 0;
		for(int z = 0; z < level.depth; ++z) {
			for(int x = 0; x < level.width; ++x) {
				assertTrue(level.getBlock(x, 0, z) != 0);
				// The edge band is the first column and the last two along both x and z.
				boolean edge = x < 1 || z < 1 || x >= level.width - 2 || z >= level.depth - 2;
				if(hasAirUnderABlock(x, z)) {
					assertFalse("column " + x + ", " + z, edge);
					++caveColumns;
				}
			}
		}

		// Requires at least one cave column, so the edge checks above cannot pass by finding none.
		assertTrue(caveColumns > 0);
	}

	private static boolean hasAirUnderABlock(int x, int z) {
		for(int y = 1; y < level.height; ++y) {
			// Air directly below a non-air block in the same column.
			if(level.getBlock(x, y - 1, z) == 0 && level.getBlock(x, y, z) != 0) {
				return true;
			}
		}

		return false;
	}
}
