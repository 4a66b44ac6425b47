/*
 * Runs FileDeployerForm end to end against the real root "/". Setup fails if any path the test
 * uses already exists, and clean-up runs only after that check has passed. Each test lays out
 * files on the drive and in the work folder, opens a form, waits until its button is enabled again
 * and reads its label as the result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs the form against the real drive, "/": creates and removes only the paths named here. */
public class FileDeployerFormTest {

	private static final String[] DRIVE_PATHS = {"/gblic.s", "/hohdrw2", "/base", "/list", "/top1.html"};
	private final File workDir = new File(System.getProperty("user.dir") + Consts.WORK_DIR);
	private final FileDeployer fd = new FileDeployer();
	/**
	 * Stays false when any check in checkPathsAreFree fails, so removePaths never deletes files
	 * the test did not create.
	 */
	private boolean pathsAreOurs;

	@Before
	public void checkPathsAreFree() {
		for (String path : DRIVE_PATHS) {
			assertFalse(path + " already exists", new File(path).exists());
		}
		assertFalse(workDir + " already exists", workDir.exists());
		pathsAreOurs = true;
	}

	@After
	public void removePaths() {
		if (pathsAreOurs) {
			for (String path : DRIVE_PATHS) {
				fd.deleteFile(new File(path));
			}
			fd.deleteFile(workDir);
		}
	}

	@Test
	public void appliesTheUpdateAndExitRemovesTheWorkFolder() throws Exception {
		write("/gblic.s", "");
		write("/hohdrw2/v0100.dat", "");
		write("/hohdrw2/v0101.dat", "");
		write("/top1.html", "old");
		// The assertion on top1.html below expects the form to replace this file despite the
		// read-only flag.
		new File("/top1.html").setReadOnly();
		write("/base/kept.txt", "kept");
		workDir.mkdir();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(workDir, "dist.zip")))) {
			// Each entry holds its own name as content, so a file's text shows which entry it came
			// from; v0102 is newer than the installed v0100 and v0101.
			for (String name : new String[] {"dist/hohdrw2/v0102.dat", "dist/base/b.txt", "dist/list/l.txt", "dist/top1.html"}) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(name.getBytes(StandardCharsets.UTF_8));
			}
		}

		assertEquals("アップデートが完了しました。", runForm());
		assertTrue(new File("/hohdrw2/v0102.dat").exists());
		// Both older version files are expected to be gone once the newer one is installed.
		assertFalse(new File("/hohdrw2/v0100.dat").exists());
		assertFalse(new File("/hohdrw2/v0101.dat").exists());
		assertTrue(new File("/base/b.txt").exists());
		// kept.txt surviving shows that base is merged into, not replaced.
		assertTrue(new File("/base/kept.txt").exists());
		assertTrue(new File("/list/l.txt").exists());
		assertEquals("dist/top1.html", new String(Files.readAllBytes(new File("/top1.html").toPath()), StandardCharsets.UTF_8));

		// The exit handler's clean-up; the handler itself then calls System.exit.
		fd.deleteFile(new File(fd.getWorkDir("/")));
		assertFalse(workDir.exists());
	}

	@Test
	public void eachMissingPieceShowsItsOwnMessage() throws Exception {
		// Each step adds one piece: nothing gives the drive message, gblic.s alone gives the
		// work-folder message, and an empty work folder without dist.zip gives the error message.
		assertEquals("ドライブがありません。", runForm());
		write("/gblic.s", "");
		assertEquals("作業フォルダが見つかりません。", runForm());
		workDir.mkdir();
		assertEquals("作業フォルダでエラーが発生しました。", runForm());
	}

	private static void write(String path, String text) throws Exception {
		File file = new File(path);
		// Parents are created so nested paths such as /hohdrw2/v0100.dat can be written directly.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Shows a form, waits until its work ends and returns its message; disposes it without closing. */
	private static String runForm() throws Exception {
		// One-element arrays let lambdas on the event thread hand values back to this thread.
		final FileDeployerForm[] form = new FileDeployerForm[1];
		EventQueue.invokeAndWait(() -> {
			form[0] = new FileDeployerForm();
			form[0].setVisible(true);
		});
		Container panel = form[0].getContentPane();
		// Relies on the button being the first component of the content pane and the label the
		// second.
		JButton button = (JButton) panel.getComponent(0);
		long deadline = System.currentTimeMillis() + 30000;
		// The re-enabled button marks the end of the work; the 30-second deadline keeps a stuck
		// form from hanging the test, after which the label is read anyway.
		while (!button.isEnabled() && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		final String[] message = new String[1];
		EventQueue.invokeAndWait(() -> {
			message[0] = ((JLabel) panel.getComponent(1)).getText();
			form[0].dispose();
		});
		return message[0];
	}
}
