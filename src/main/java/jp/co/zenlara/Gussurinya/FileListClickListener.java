/*
 * Handles a tap in a file-choice dialog: the chosen file's name is stored in the activity's
 * graphFname, then goToGraph draws that file.
 */
package jp.co.zenlara.Gussurinya;

import android.content.DialogInterface;

import java.io.File;

// ファイル選択ダイアログで「ファイル」をクリックした時のイベント処理
class FileListClickListener implements DialogInterface.OnClickListener {
	private final File [] files;
	final SensorLoggerActivity activity;
	
	FileListClickListener(final SensorLoggerActivity _activity, final File [] _f) {
		activity = _activity;
		files = _f;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// ClickされたFileのFile名を取得
		if (which<files.length) {
			File f_path = files[which];
			
			// ファイルを選択
			activity.graphFname = f_path.getName();
			activity.goToGraph();
		}
	}
}
