/*
 * Finds a work folder under the current directory, unpacks an update archive from it, clears
 * read-only attributes on drive paths with the Windows attrib command, and copies or deletes file
 * trees recursively. The methods share no state; each read-only call blocks until its attrib
 * process has exited.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileDeployer {

	/**
	 * 起動フォルダ内の作業フォルダを取得する
	 * @param drv 対象ドライブ
	 * @return 作業フォルダのパス（なければ空文字）
	 */
	public String getWorkDir(String drv) {
		String baseDir = System.getProperty("user.dir");
		// The GPLAYER folder is checked first, so it wins when both folders exist; the empty
		// string signals that neither exists.
		if (new File(baseDir + Consts.WORK_DIR_GPLAYER).exists()) {
			return baseDir + Consts.WORK_DIR_GPLAYER;
		}
		if (new File(baseDir + Consts.WORK_DIR).exists()) {
			return baseDir + Consts.WORK_DIR;
		}
		return "";
	}

	/**
	 * アップデートファイルを作業フォルダに展開する
	 * @param workDir 作業フォルダ
	 */
	public void decode(String workDir) throws FileNotFoundException, IOException {
		String zipPath = workDir + File.separator + Consts.RESOUCE_FILE_NAME + Consts.RESOUCE_EXT;
		// try-with-resources closes the archive even when an entry fails to extract.
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				// Entry names resolve under workDir, so "dist/base/b.txt" lands at
				// workDir/dist/base/b.txt.
				File file = new File(workDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Parents are created because an archive may hold a file without a separate
					// entry for its folder.
					file.getParentFile().mkdirs();
					// Files.copy reads from zis only up to the end of the current entry, so the
					// loop can move to the next one.
					Files.copy(zis, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * baseフォルダの読み取り専用を解除する
	 * @param drv 対象ドライブ
	 */
	public void readOnlyOff(String drv) throws IOException, InterruptedException {
		// /S and /D extend the change to every file and folder below; waitFor blocks until attrib
		// has finished.
		Runtime.getRuntime().exec(new String[] {"attrib", "-R", drv + Consts.BASE_DIR + File.separator + "*", "/S", "/D"}).waitFor();
	}

	/**
	 * listフォルダの読み取り専用を解除する
	 * @param drv 対象ドライブ
	 */
	public void readOnlyOff2(String drv) throws IOException, InterruptedException {
		Runtime.getRuntime().exec(new String[] {"attrib", "-R", drv + Consts.LIST_DIR + File.separator + "*", "/S", "/D"}).waitFor();
	}

	/**
	 * top1.htmlの読み取り専用を解除する
	 * @param drv 対象ドライブ
	 */
	public void readOnlyOff3(String drv) throws IOException, InterruptedException {
		Runtime.getRuntime().exec(new String[] {"attrib", "-R", drv + Consts.OFF_FILE_1}).waitFor();
	}

	/**
	 * フォルダの中身をコピーする（既存ファイルは上書き）
	 * @param src コピー元
	 * @param dest コピー先
	 */
	public void copyDirectry(File src, File dest) throws IOException {
		// A plain file is copied over its target, which ends the recursion; files already in dest
		// that src lacks are left in place.
		if (!src.isDirectory()) {
			Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return;
		}
		dest.mkdirs();
		for (File child : src.listFiles()) {
			copyDirectry(child, new File(dest, child.getName()));
		}
	}

	/**
	 * ファイルを削除する（フォルダは中身ごと）
	 * @param f 削除対象
	 */
	public void deleteFile(File f) {
		// listFiles gives null for a plain file or a missing path, so one method handles both;
		// children go first because a folder must be empty before delete can remove it.
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		f.delete();
	}
}
