/*
 * Tests VersionChecker.versionCheck(workDir, drv) in temporary folders. Element 0 of the result is
 * a status code; on success the remaining elements are paths of installed version files.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VersionCheckerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final VersionChecker vc = new VersionChecker();

	@Test
	public void failuresGiveTheirCodes() throws Exception {
		// drv ends in a separator because the paths below append "hohdrw2" to it directly.
		String drv = tmp.newFolder("drive").getPath() + File.separator;
		String workDir = tmp.newFolder("work").getPath();
		// Each later step adds or removes one file to reach the next code: an installed v0102
		// gives "-3", two update files "-4", and one update of the same version "-5".
		assertEquals("-1", vc.versionCheck(workDir, drv)[0]);

		new File(drv + "hohdrw2").mkdir();
		new File(drv + "hohdrw2/v0102.dat").createNewFile();
		assertEquals("-3", vc.versionCheck(workDir, drv)[0]);

		File upd = new File(workDir, "dist/hohdrw2");
		upd.mkdirs();
		new File(upd, "v0102.dat").createNewFile();
		new File(upd, "v0103.dat").createNewFile();
		assertEquals("-4", vc.versionCheck(workDir, drv)[0]);

		new File(upd, "v0103.dat").delete();
		assertEquals("-5", vc.versionCheck(workDir, drv)[0]);
	}

	@Test
	public void newerUpdateListsTheOldFiles() throws Exception {
		// newFolder returns the hohdrw2 folder, so its parent is the drive root.
		String drv = tmp.newFolder("drive", "hohdrw2").getParent() + File.separator;
		new File(drv + "hohdrw2/v0100.dat").createNewFile();
		new File(drv + "hohdrw2/v0101.dat").createNewFile();
		File upd = tmp.newFolder("work", "dist", "hohdrw2");
		new File(upd, "v0102.dat").createNewFile();

		String[] ret = vc.versionCheck(tmp.getRoot() + File.separator + "work", drv);
		assertEquals("0", ret[0]);
		// The listed paths are sorted because their order is not part of what is checked.
		String[] paths = Arrays.copyOfRange(ret, 1, ret.length);
		Arrays.sort(paths);
		assertArrayEquals(new String[] {drv + "hohdrw2/v0100.dat", drv + "hohdrw2/v0101.dat"}, paths);
	}
}
