/*
 * Holds the alarm screen state and its own AccelManager, built here rather than taken from
 * sharedAccelManager. handleCalcRecord computes the current record's graph, moves the state to
 * after sleeping and stores the sleep level.
 */
package jp.co.zenlara.Gussurinya;

public class AlarmViewController {
	
	private static int eSTATE_BEFORE = 0;
	private static int eSTATE_SLEEPING = 1;
	private static int eSTATE_AFTER = 2;
	private static int eSTATE_DONE = 3;
	
	AccelManager recordManager;
	boolean bVibrationRunning;
	boolean keepDispAvator;
	int m_nPresentItem;
	int m_nState;
	int m_nFeelType;
	int m_nComment;
	float m_fVolume;
	float m_fKeepVolume;
	float m_fSleepLevel;
	boolean m_bForceKeepVolume;
	boolean m_bUseAlarm;
	boolean dispAvator;
	int m_nKaisetsu;

	public AlarmViewController() {
		// TODO :  ここで一旦AccelManagerを生成しておく
		recordManager = new AccelManager("SensTest");
	}
	
	public void handleCalcRecord() {
		// The current record must exist with both dates set; otherwise getSleepedTimeInterval
		// dereferences a null date on the next step.
		recordManager.currentRecord.calcGraph(1.0f);

		// 睡眠時間の取得
		int interval = recordManager.currentRecord.getSleepedTimeInterval();	// 分単位

		m_nState = eSTATE_AFTER;
		
		// 睡眠レベルを表示
		m_fSleepLevel = recordManager.currentRecord.getSleepLevel();
	}
}
