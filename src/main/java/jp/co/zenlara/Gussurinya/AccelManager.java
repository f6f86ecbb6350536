/*
 * Keeps a list of record file paths and one reusable AccelRecorder, and lets callers create, start
 * and stop a recording and step through the list. createRecord or startRecord must run first:
 * selectRecord and the navigation methods reload data into that single currentRecord and return
 * null while it is null. The list starts with one path, the external storage directory joined with
 * the given name. Navigation keeps its position in m_nCurrentRecordIndex.
 */
package jp.co.zenlara.Gussurinya;

import android.os.Environment;

import java.util.ArrayList;

public class AccelManager {
	
	static AccelManager sharedAccelManager;
	private static final String eRECORD_LIST_FILENAME = "record.array";
	private final int eMINIMUM_SLEEP_TIME = 0; // minutes
	private final int eMAXIMUM_SLEEP_TIME = 24*60; // minutes
	private final int kUpdateFrequency = 10; // Hz
	/**
	 * Holds one sample per update for a full day: 1440 minutes * 60 s * 10 Hz = 864000 samples.
	 */
	private final int eRECORD_CAPACITY = eMAXIMUM_SLEEP_TIME * 60 * kUpdateFrequency;

	private ArrayList<String> recordNames;
	public AccelRecorder currentRecord;
	private String fileName;
	/**
	 * Starts at 0; only prevRecord and nextRecord move it, so latestRecord and firstRecord leave
	 * it unchanged.
	 */
	private int m_nCurrentRecordIndex;
	
	public AccelManager(String fname) {
		super();
		initWithName(fname);
	}

	public void initWithName(String name) {
		String path = Environment.getExternalStorageDirectory().getPath();
		// For the name "SensTest" the path is the external storage path, a slash, then "SensTest".
		fileName = new StringBuilder(path).append("/").append(name).toString();
		recordNames = new ArrayList<String>();

		recordNames.add(fileName);
	}
	

	/**
	 * Built on the first call with the "record.array" name; later calls return the same instance.
	 */
	public static AccelManager sharedAccelManager() {
		if (sharedAccelManager == null) {
			sharedAccelManager = new AccelManager(
					eRECORD_LIST_FILENAME);
		}
		
		return sharedAccelManager;
	}

	private void dealloc() {
		recordNames = null;
	}

	public ArrayList<String> getList() {
		return recordNames;
	}

	public int getRecordNum() {
		return recordNames.size();
	}

	public AccelRecorder latestRecord() {
		return getRecordNum()==0 ? null : selectRecord(getRecordNum()-1);
	}

	public AccelRecorder firstRecord() {
		return getRecordNum()==0 ? null : selectRecord(0);
	}

	public AccelRecorder prevRecord(AccelRecorder current) {
		AccelRecorder accelRecorder = null;

		// At index 0 or with an empty list it returns null and leaves the index alone; the current
		// argument is not read.
		if (getRecordNum()==0 || m_nCurrentRecordIndex <= 0)
			;
		else {
			m_nCurrentRecordIndex--;
			accelRecorder = selectRecord(m_nCurrentRecordIndex);
		}

		return accelRecorder;
	}

	public AccelRecorder nextRecord(AccelRecorder current) {
		AccelRecorder accelRecorder = null;

		if (getRecordNum()==0 || m_nCurrentRecordIndex >= getRecordNum()-1)
			;
		else {
			m_nCurrentRecordIndex++;
			accelRecorder = selectRecord(m_nCurrentRecordIndex);
		}

		return accelRecorder;
	}

	public void add(AccelRecorder record) {
	}

	public void remove(int index) {
	}

	/**
	 * Loads into the one shared recorder and returns that same object; the start and stop dates
	 * passed to load are not kept.
	 */
	public AccelRecorder selectRecord(int index) {
		NSDate startDate = new NSDate();
		NSDate stopDate = new NSDate();

		if (currentRecord == null)
			return null;
		currentRecord.load(recordNames.get(index), startDate, stopDate);

		return currentRecord;
	}

	public AccelRecorder createRecord() {
		if (currentRecord != null)
			currentRecord = null;

		// Replaces the previous recorder, and a new buffer of 3 * 864000 floats is allocated.
		currentRecord = new AccelRecorder();
		currentRecord.initWithCapacity(eRECORD_CAPACITY);

		return currentRecord;
	}

	public void startRecord() {
		createRecord();
		this.currentRecord.start();
	}

	public void stopRecord() {
		// Throws NullPointerException unless startRecord or createRecord ran first.
		this.currentRecord.stop();
		this.add(this.currentRecord);
	}

}
