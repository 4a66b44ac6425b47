/*
 * Shows a small fixed-layout window whose opening runs a one-shot update of a drive, then waits
 * for the user to exit. The windowOpened handler finds the drive with VersionChecker and has
 * FileDeployer fill a work directory. It then checks versions, clears read-only flags, copies the
 * work directory's dist folder onto the drive root and deletes the superseded version files. Each
 * outcome, success or error, ends by showing a message and enabling the exit button. The
 * targetDrive field is shared with the button and close handlers, which both delete the work
 * directory before exiting.
 */
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FileDeployerForm extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jPanel = null;
	private JButton jButton = null;
	private JLabel jLabel = null;
	private JLabel jLblSubMsg = null;
	/**
	 * Root path of the drive that holds the marker file. It is set in windowOpened and read by
	 * both exit handlers to find the work directory for cleanup.
	 */
	private String targetDrive = null;	

	public static void main(String[] args) {
		// Builds and shows the frame on the event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				FileDeployerForm thisClass = new FileDeployerForm();
				thisClass.setVisible(true);
			}
		});
	}

	/**
	 * This is the default constructor
	 */
	public FileDeployerForm() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(new Dimension(324, 200));
		this.setTitle("アップデート");
		this.setContentPane(getJPanel());
		this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		// The whole update runs inside windowOpened on the event dispatch thread, so it starts
		// once, when the frame is first shown.
		this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				VersionChecker vc = new VersionChecker();
				String workDir = null;
				targetDrive = vc.getTargetDrive();
				// An empty string means no root holds the marker file. Like every failure branch
				// below, this sets the messages, enables the exit button and returns.
				if (targetDrive.equals("")){
					FileDeployerForm.this.jLabel.setText("ドライブがありません。");
					FileDeployerForm.this.jLblSubMsg.setText("プロテク先生を接続してください。");
					FileDeployerForm.this.jButton.setEnabled(true);
					return;
				} else {
					FileDeployer fd = new FileDeployer();
					workDir = fd.getWorkDir(targetDrive);
					if (workDir.equals("")) {
						FileDeployerForm.this.jLabel.setText("作業フォルダが見つかりません。");
						FileDeployerForm.this.jLblSubMsg.setText("製造元にご確認ください。");
						FileDeployerForm.this.jButton.setEnabled(true);
						return;
					} else {
						try {
							// Must run before versionCheck, which reads the update's version
							// folder under workDir/dist.
							fd.decode(workDir);
						} catch (FileNotFoundException fe) {
							FileDeployerForm.this.jLabel.setText("作業フォルダでエラーが発生しました。");
							FileDeployerForm.this.jLblSubMsg.setText("製造元にご確認ください。");
							FileDeployerForm.this.jButton.setEnabled(true);
							return;
						} catch (IOException ie) {
							FileDeployerForm.this.jLabel.setText("ファイル処理中にエラーが発生しました。");
							FileDeployerForm.this.jLblSubMsg.setText("製造元にご確認ください。");
							FileDeployerForm.this.jButton.setEnabled(true);
							return;
						}
						
						// ret[0] is a status code, and only "0" lets the update continue. In that
						// case ret[1] onward hold the paths of the drive's current version files.
						String[] ret = vc.versionCheck(workDir, targetDrive);
						
						// バージョンチェック
						if (ret[0] == "-1"){
							FileDeployerForm.this.jLabel.setText("現在のバージョンを取得できません。");
							FileDeployerForm.this.jLblSubMsg.setText("該当フォルダなし");
							FileDeployerForm.this.jButton.setEnabled(true);
							return;
						} else if (ret[0] == "-2"){
							FileDeployerForm.this.jLabel.setText("現在のバージョンを取得できません。");
							FileDeployerForm.this.jLblSubMsg.setText("ファイル数不正");
							FileDeployerForm.this.jButton.setEnabled(true);
							return;
						} else if (ret[0] == "-3") {
							FileDeployerForm.this.jLabel.setText("アップデート資産が見つかりません。");
							FileDeployerForm.this.jButton.setEnabled(true);
							return;						
						} else if (ret[0] == "-4") {
							FileDeployerForm.this.jLabel.setText("アップデート資産が不正です。");
							FileDeployerForm.this.jButton.setEnabled(true);
							return;
						} else if (ret[0] == "-5"){
							FileDeployerForm.this.jLabel.setText("適用済みです。");
							FileDeployerForm.this.jButton.setEnabled(true);
							return;
						}
						// 読み取り専用を解除
						try {
							// Cleared before the copy so that existing files on the drive can be
							// overwritten.
							fd.readOnlyOff(targetDrive);
							fd.readOnlyOff2(targetDrive);
							fd.readOnlyOff3(targetDrive);
						} catch (IOException ie) {
							FileDeployerForm.this.jLabel.setText("読み取り専用を解除できません。");
							FileDeployerForm.this.jLblSubMsg.setText("製造元にご確認ください。");
							FileDeployerForm.this.jButton.setEnabled(true);
							return;
						} catch (InterruptedException ie) {
							FileDeployerForm.this.jLabel.setText("読み取り専用を解除できません。");
							FileDeployerForm.this.jLblSubMsg.setText("再度実行してください。");
							FileDeployerForm.this.jButton.setEnabled(true);
							return;
						}
						// ファイルコピー
						try {
							// Copies the dist folder into the drive root, so dist/hohdrw2 lands in
							// the drive's hohdrw2 beside the old version files.
							fd.copyDirectry(new File(workDir + File.separator + Consts.RESOUCE_FILE_NAME), new File(targetDrive));
						} catch (IOException ioe) {
							FileDeployerForm.this.jLabel.setText("ファイルコピーに失敗しました。");
							FileDeployerForm.this.jButton.setEnabled(true);
							return;
						}
						// 旧ファイル削除
						File delFile = null;
						// Index 0 is the status code, so deletion starts at 1. Because
						// versionCheck rejected any old name equal to or later than the new one,
						// the new file never shares a path with an old one. For example, old
						// v1.txt is removed and the copied v2.txt stays.
						for (int i=1; i < ret.length; i++) {
							delFile = new File(ret[i]);
							delFile.delete();
						}
						FileDeployerForm.this.jLabel.setText("アップデートが完了しました。");
						FileDeployerForm.this.jButton.setEnabled(true);
					}
				}
			}
			
			public void windowClosing(WindowEvent e) {
				// Closing the window removes the work directory if it exists, then ends the
				// process.
				FileDeployer fd = new FileDeployer();
				File workDir = new File(fd.getWorkDir(targetDrive));
				if (workDir.exists()){
					fd.deleteFile(workDir);
				}
				System.exit(0);
			}
		});
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		// Creates the panel and labels once, so they exist before windowOpened writes to them. The
		// null layout places each component by its bounds.
		if (jPanel == null) {
			jLblSubMsg = new JLabel();
			jLblSubMsg.setBounds(new Rectangle(30, 54, 256, 28));
			jLblSubMsg.setText("");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(30, 27, 256, 28));
			jLabel.setText("ファイルをアップデートしています。");
			jPanel = new JPanel();
			jPanel.setLayout(null);
			jPanel.add(getJButton(), null);
			jPanel.add(jLabel, null);
			jPanel.add(jLblSubMsg, null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setBounds(new Rectangle(75, 105, 165, 40));
			// Stays disabled until the update in windowOpened finishes or fails.
			jButton.setEnabled(false);
			jButton.setText("終了");
			jButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					FileDeployer fd = new FileDeployer();
					File workDir = new File(fd.getWorkDir(targetDrive));
					if (workDir.exists()){
						fd.deleteFile(workDir);
					}
					System.exit(0);
				}
			});
		}
		return jButton;
	}

}
