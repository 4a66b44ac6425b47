import java.io.File;

public class Consts {

	/** ドライブ確認用のファイル名 */
	public static final String DRIVE_CHK_FILE_NAME = "gblic.s";
	/** バージョンチェック用ディレクトリ名 */
	public static final String VER_DIR = "hohdrw2";
	/** 作業ディレクトリ名GPlayer用 */
	public static final String WORK_DIR_GPLAYER = File.separator + "gplayer";
	/** 作業ディレクトリ名 */
	public static final String WORK_DIR = File.separator + "work";
	/** アップデートファイル名 */
	public static final String RESOUCE_FILE_NAME = "dist";
	/** アップデートファイル拡張子名 */
	public static final String RESOUCE_EXT = ".zip";
	/**
	 * Unlike the work directory names above, these values have no leading separator.
	 */
	public static final String BASE_DIR = "base";
	public static final String LIST_DIR = "list";
	public static final String OFF_FILE_1 = "top1.html";
}
