/*
 * Finds the drive that carries the marker file and decides whether the update package is newer
 * than the version on that drive. getTargetDrive supplies the root that versionCheck takes as drv.
 * versionCheck compares version file names by string order and returns a status array.
 */
import java.io.File;

public class VersionChecker {

	/**
	 * ドライブ確認用のgblic.sがあるドライブを走査する
	 * @return 存在したドライブのルートパス（なければ空文字）
	 */
	public String getTargetDrive() {
        String drvNm = "";
        File[] roots = File.listRoots();
        for (File root : roots) {
        	// A root path already ends in a separator, so "D:\" gives "D:\gblic.s". The first root
        	// that holds the file wins.
        	String fileName = root.getPath() + Consts.DRIVE_CHK_FILE_NAME;
        	File file = new File(fileName);
        	if (file.exists()){
        		drvNm=root.getPath();
        		break;
        	}
        }
        return drvNm;
	}

	/**
	 * バージョンチェック
	 * @param workDir 作業フォルダ
	 * @param drv 対象ドライブ
	 * @return バージョンチェック結果
	 */
	public String[] versionCheck(String workDir, String drv){
		String[] ret = new String[2];
		
		// 対象ドライブ
		File dir = new File(drv + Consts.VER_DIR);
		 
		// バージョンチェック対象フォルダ取得（現在）
		if (!dir.exists()){
			// 該当フォルダなし
			ret[0] = "-1";
			ret[1] = "";
			return ret;
		}
		// バージョンチェック対象フォルダ取得（アップデート）
		File dirUpd = new File(workDir + File.separator + Consts.RESOUCE_FILE_NAME + File.separator + Consts.VER_DIR);
		if (!dirUpd.exists()){
			// 該当フォルダなし
			ret[0] = "-3";
			ret[1] = "";
			return ret;
		}
		// アップデートファイル取得
		File[] fListUpd = dirUpd.listFiles(); 
		// Exactly one update file is required, and its name without extension is the new version.
		if (!(fListUpd.length == 1)) {
			// ファイル数不正
			ret[0] = "-4";
			ret[1] = "";
			return ret;
		}		
		String updFileVer = fListUpd[0].getName().substring(0, fListUpd[0].getName().lastIndexOf('.'));

		// ファイル取得
		File[] fList = dir.listFiles(); 
		String currentFileVer = null;
		for (int i=0; i < fList.length; i++){
			currentFileVer = fList[i].getName().substring(0, fList[i].getName().lastIndexOf('.')); 
			// Compares by string order. Current "v2" against update "v3" is negative and the loop
			// continues, while any current name equal or later returns "-5".
			if (currentFileVer.compareTo(updFileVer) >= 0) {
				// 最新バージョンなので、処理しない。
				ret[0] = "-5";
				ret[1] = "";
				return ret;
			} 
		}
		
		// On success the array holds "0" followed by every current version file path, which the
		// form deletes after the copy.
		ret = new String[fList.length + 1];
		ret[0] ="0";
		for (int i=0; i < fList.length; i++){
			ret[i + 1] = fList[i].getPath(); 
		}
		return ret;
	}
}
