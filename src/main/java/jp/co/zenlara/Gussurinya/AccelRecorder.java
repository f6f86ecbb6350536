/*
 * Records accelerometer samples as x, y, z triples packed into one float array of fixed capacity.
 * addX appends a sample and keeps running per-axis maximum, maximum step-to-step change and sum;
 * index 3 of each array is the sum of absolute x, y and z. parseData recomputes those figures
 * after zeroing the trimmed ends. calcGraph uses calcDiffValue and calcCountAvg to turn the
 * samples into normalized activity values and averages them into sleepLevel. saveSD and readSD
 * write and read a binary file holding the count, the samples and a long. initWithCapacity must
 * run before addX, and calcGraph does nothing until both start and stop have set their dates.
 */
package jp.co.zenlara.Gussurinya;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class AccelRecorder {
	
	public int m_nCapacity;
	public int m_nCount;
	public float[] data;
	public int m_nFeeling;
	public int m_nComment;
	public int m_nKaisetsu;
	/**
	 * Set by setSleepTime or readSD; calcGraph sizes its averaging window from it, not from the
	 * start and stop dates.
	 */
	public long sleepTimeMillis;
	public float lastDiffValue[] = new float[4];
	public float maximumValue[] = new float[4];
	public float maximumDiffValue[] = new float[4];
	public float totalValue[] = new float[4];
	public int removeStartTime;
	public int removeEndTime;
	/**
	 * These four overrides replace the calcGraph defaults only when greater than zero, so 0 means
	 * use the default.
	 */
	public float adjVal_lowLimit = 0;
	public float adjVal_highLimit = 0;
	public float adjVal_avgRange = 0;
	public float adjVal_valueScale = 0;
	public ArrayList<Float> graphData;
	public float sleepLevel;
	/**
	 * The previous sample, kept between addX calls for the change figures; parseData uses its own
	 * locals of the same names and does not touch these.
	 */
	public float lx, ly, lz, lv;

	/**
	 * Index 0 is chosen when isOldMachine is true and index 1 otherwise.
	 */
	static float c_LowLimit[] = {0.0185f, 0.005f};	// ＜＜要調整（個々のバイブレーションで変動。実機依存）
	static float c_HighLimit[] = {0.025f, 0.02f};	// ＜＜要調整（個々のバイブレーションで変動。実機依存）
	private static String[] c_OldMachines = {"iPhone1,1", "iPhone1,2", "iPhone2,1", "iPod1,1", "iPod2,1", "iPod3,1", "iPad1,1", null};
	
	public int getMaxRec() {
		return m_nCapacity;
	}
	public int getRecNum() {
		return m_nCount;
	}
	
	public void setSleepTime(long val) {
		sleepTimeMillis = val;
	}
	
	public long getSleepTime() {
		return sleepTimeMillis;
	}
	
	/**
	 * The old buffer is released before the new one is allocated; reset runs only if the
	 * allocation succeeds, while the trim counts are cleared either way.
	 */
	public void initWithCapacity(int capacity) {
		m_nCapacity = capacity;
		data=null;
		System.gc();
		try {
			data = new float[m_nCapacity*3];
		reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		removeStartTime = 0;
		removeEndTime = 0;
	}

	public void dealloc() {
		graphData = null;
		data = null;
		startDate = null;
		stopDate = null;
		System.gc();
	}
	
	public String save() {
		return "fname";
	}
	
	public boolean load(String fname, NSDate start, NSDate stop) {
		return true;
	}
	
	public ArrayList<Float> getGraphData() {
		return graphData;
	}

	public float getSleepLevel() {
		return sleepLevel;
	}

	/**
	 * Example: count 100, removeStartTime 10, removeEndTime 5 zeroes samples 0..9 and 95..99 and
	 * computes statistics over 10..94. If the trims overlap, end becomes start+1, so one sample is
	 * still read.
	 */
	public void parseData() {
		for (int i=0; i<4; i++)
			maximumValue[i] = 0;
		for (int i=0; i<4; i++)
			maximumDiffValue[i] = 0;
		for (int i=0; i<4; i++)
			totalValue[i] = 0;
		float x, y, z, v, lx=0, ly=0, lz=0, lv=0, subX, subY, subZ, subV;
		int start = removeStartTime;
		int end = m_nCount - removeEndTime;
		if (end <= start)
			end = start+1;
		for (int i=0;i<start;i++) {
			data[i*3+0] = 0;
			data[i*3+1] = 0;
			data[i*3+2] = 0;
		}
		for (int i=end;i<m_nCount;i++) {
			data[i*3+0] = 0;
			data[i*3+1] = 0;
			data[i*3+2] = 0;
		}
		for(int i=start;i<end;i++)
		{
			x = data[i*3+0];
			y = data[i*3+1];
			z = data[i*3+2];
			v = Math.abs(x)+Math.abs(y)+Math.abs(z);
			
			// The first kept sample seeds the previous values, so its change figures are 0.
			if (i==start) {
				lx = x;
				ly = y;
				lz = z;
				lv = v;
			}
			subX = Math.abs(x-lx);
			subY = Math.abs(y-ly);
			subZ = Math.abs(z-lz);
			subV = Math.abs(v-lv);

			if (x>maximumValue[0]) maximumValue[0] = x;
			if (y>maximumValue[1]) maximumValue[1] = y;
			if (z>maximumValue[2]) maximumValue[2] = z;
			if (v>maximumValue[3]) maximumValue[3] = v;
			if (subX>maximumDiffValue[0])	maximumDiffValue[0] = subX;
			if (subY>maximumDiffValue[1])	maximumDiffValue[1] = subY;
			if (subZ>maximumDiffValue[2])	maximumDiffValue[2] = subZ;
			if (subV>maximumDiffValue[3])	maximumDiffValue[3] = subV;
			totalValue[0] += x;
			totalValue[1] += y;
			totalValue[2] += z;
			totalValue[3] += v;
			
			lx = x;
			ly = y;
			lz = z;
			lv = v;
		}
	}

	
	public void reset() {
		m_nCount = 0;
		lv = lz = ly = lx = 0;

		maximumValue[0] = 0;
		maximumValue[1] = 0;
		maximumValue[2] = 0;
		maximumValue[3] = 0;
		maximumDiffValue[0] = 0;
		maximumDiffValue[1] = 0;
		maximumDiffValue[2] = 0;
		maximumDiffValue[3] = 0;

		totalValue[0] = 0;
		totalValue[1] = 0;
		totalValue[2] = 0;
		totalValue[3] = 0;

		startDate = null;
		stopDate = null;
	}

	NSDate startDate;

	/**
	 * reset sets m_nCount to 0, so starting again discards the samples already held.
	 */
	public void start() {
		reset();
		startDate = new NSDate();
	}

	NSDate stopDate;
	public void stop() {
		stopDate = new NSDate();
	}
	
	public int count() {
		return m_nCount;
	}

	/**
	 * z is stored as an absolute value. Returns true once the buffer is full: with capacity 864000
	 * the 864000th call returns true, and later calls store nothing and return true.
	 */
	public boolean addX(float x, float y, float z)
	{
		boolean finished;

		finished = false;
		if (m_nCount<m_nCapacity) {

			if (z<0)
				z *= -1;

			data[m_nCount*3+0] = x;
			data[m_nCount*3+1] = y;
			data[m_nCount*3+2] = z;
	
			// 最高値・平均・差分を集計
			float subX, subY, subZ, subV;
			float v = Math.abs(x)+Math.abs(y)+Math.abs(z);
			// The first sample seeds the previous values, so its change figures are 0.
			if (m_nCount == 0) {
			    lx = x;
			    ly = y;
			    lz = z;
			    lv = v;
			}
			subX = Math.abs(x - lx);
			subY = Math.abs(y - ly);
			subZ = Math.abs(z - lz);
			subV = Math.abs(v - lv);
			
			if(subX>maximumDiffValue[0])	maximumDiffValue[0] = subX;
			if(subY>maximumDiffValue[1])	maximumDiffValue[1] = subY;
			if(subZ>maximumDiffValue[2])	maximumDiffValue[2] = subZ;
			if(subV>maximumDiffValue[3])	maximumDiffValue[3] = subV;
			
			maximumValue[0] = x>maximumValue[0] ? x : maximumValue[0];
			maximumValue[1] = y>maximumValue[1] ? y : maximumValue[1];
			maximumValue[2] = z>maximumValue[2] ? z : maximumValue[2];
			maximumValue[3] = v>maximumValue[3] ? v : maximumValue[3];
			totalValue[0] += x;
			totalValue[1] += y;
			totalValue[2] += z;
			totalValue[3] += v;
			
			lx = x;
			ly = y;
			lz = z;
			lv = v;
			
			m_nCount++;
			if (m_nCount>=m_nCapacity) {
				finished = true;
				m_nCount = m_nCapacity;
			}
		}
		else
			finished = true;
	
		return finished;
	}


	public String getStartDateString() {
		String dateStr = null;

		if (startDate == null)
			dateStr = "-----";
		else
			dateStr = String.format("%d.%d.%d %d:%02d.%d",
					startDate.year, startDate.month+1, startDate.day,
					startDate.hour, startDate.min, startDate.sec);

		return dateStr;
	}

	public String getStopDateString() {
		String dateStr = null;

		if (stopDate == null)
			dateStr = "-----";
		else
			dateStr = String.format("%d.%d.%d %d:%02d.%d",
					stopDate.year, stopDate.month+1, stopDate.day,
					stopDate.hour, stopDate.min, stopDate.sec);

		return dateStr;
	}

	public NSDate getStartDate() {
		return startDate;
	}

	public NSDate getStopDate() {
		return stopDate;
	}

	/**
	 * Whole minutes between the two dates, truncated: 5400500 ms gives 5400 s, which gives 90.
	 * Both dates must be non-null.
	 */
	public int getSleepedTimeInterval() {
		int time = (int)((stopDate.currentTimeMillis - startDate.currentTimeMillis)/1000); // seconds
		return time/60;
	}

	public int getFeeling() { return m_nFeeling; }
	public void setFeeling(int feel) { m_nFeeling = feel; }
	public int getComment() { return m_nComment; }
	public void setComment(int comment) { m_nComment = comment; }
	public int getKaisetsu() { return m_nKaisetsu; }
	public void setKaisetsu(int kaisetsu) { m_nKaisetsu = kaisetsu; }

	public float getMaximumValue(int axis) { return maximumValue[axis]; }
	public float getMaximumDiffValue(int axis) { return maximumDiffValue[axis]; }
	/**
	 * Returns 0 on an empty recorder instead of dividing by zero.
	 */
	public float getAverageValue(int axis) { return m_nCount>0 ? totalValue[axis]/m_nCount : 0; }
	public int getCount() { return m_nCount; }
	/**
	 * Clamps the index to 0..m_nCount-1.
	 */
	public float getValue(int index) {
		// On an empty recorder the index goes to -1 and then to 0, so slot 0 is read.
		if (index >= m_nCount)
			index = m_nCount-1;
		if (index < 0)
			index = 0;
		
		float x = data[index*3+0];
		float y = data[index*3+1];
		float z = data[index*3+2];

		return Math.abs(x) + Math.abs(y) + Math.abs(z);
	}
	public float getValueX(int index) {
		if (index >= m_nCount)
			index = m_nCount-1;
		if (index < 0)
			index = 0;
		return data[index*3+0];
	}
	public float getValueY(int index) {
		if (index >= m_nCount)
			index = m_nCount-1;
		if (index < 0)
			index = 0;
		return data[index*3+1];
	}
	public float getValueZ(int index) {
		if (index >= m_nCount)
			index = m_nCount-1;
		if (index < 0)
			index = 0;
		return data[index*3+2];
	}

	/**
	 * Returns one entry per sample: the absolute change in summed magnitude from the previous
	 * sample, with the first entry 0. The last 600 samples are 0. Example: count 1000 gives
	 * changes for 0..399 and zeros for 400..999; a count under 600 gives all zeros.
	 */
	public ArrayList<Float> calcDiffValue() {
		int a_nStart;	// ＜＜要調整（ユーザ入力）
		int a_nEnd;	// ＜＜要調整（ユーザ入力）
		int a_nNum = getCount();
		ArrayList<Float> res = new ArrayList<Float>();
		
		a_nStart = 0;
		a_nEnd = a_nNum - 600;	// 60*10
		if (a_nEnd < a_nStart) a_nEnd = a_nStart;
		int i;
		float a_fValue,a_fLastValue,a_fDiff;
		for(i=0;i<a_nStart;i++) {
			res.add((float)0.0);
		}
		a_fLastValue = getValue(a_nStart);
		for(i=a_nStart;i<a_nEnd;i++)
		{
			a_fValue = getValue(i);
			a_fDiff = Math.abs(a_fValue - a_fLastValue);
			res.add(a_fDiff);
			a_fLastValue = a_fValue;
		}
		a_fLastValue = 0;
		for(i=a_nEnd;i<a_nNum;i++) {
			res.add(a_fLastValue);
		}
		
		return res;
	}

	/**
	 * Steps a centre p across the scaled changes in _samplingNum steps. Around each centre, every
	 * change in [p-half, p+half) scores 5 at or above _highLimit, 1 at or above _lowLimit, else 0.
	 * Each score is weighted by ((half-|s-p|)/half) squared: 1 at the centre, 0.25 halfway out.
	 * Indices are clamped to the array. Example: 72000 entries and 60 samples give a step of 1200
	 * and centres 0, 1200, ... 70800. No entries, or a zero range, give an empty list or zero
	 * sums.
	 */
	public ArrayList<Float> calcCountAvg(float moveRange, int _samplingNum, float _lowLimit, float _highLimit, float _scale)
	{
		ArrayList<Float> diff = calcDiffValue();
		int a_nNum = diff.size();
		float[] a_fDiff = new float[a_nNum];
		int i,l;
		for (i=0; i<a_nNum; i++)
			a_fDiff[i] = diff.get(i)*_scale;
		int a_nResPtr = 0;
		float[] a_fRes = new float[_samplingNum];
		int a_nCount;
		float p,s,v,v0;
		float a_fMaxValue=0,a_fWeight,a_fHalfRange,a_fNum;
		float a_fStep;	// ＜＜要調整（ユーザ入力）
		a_fHalfRange = moveRange * (float)0.5;
		a_fNum = (float)diff.size();
		a_fStep = a_fNum/(float)_samplingNum;
		for (p=0; p<a_fNum; p+=a_fStep)
		{

			a_nCount = 0;
			v = 0;
			for (s=(p-a_fHalfRange); s<(p+a_fHalfRange); s++)
			{
				l = (int)s;
				if(l<0) l = 0;
				if(l>=a_fNum) l = (int)a_fNum-1;
				v0 = a_fDiff[l];
				if(v0>=_highLimit)
					v0 = 5;
				else if(v0>=_lowLimit)
					v0 = 1;
				else
					v0 = 0;
				a_fWeight = (a_fHalfRange - Math.abs(s-p))/a_fHalfRange;
				a_fWeight *= a_fWeight;
				v0 *= a_fWeight;
				v += v0;
				a_nCount++;
			}
			// Only centres at or beyond 36000 samples can set the normalizing maximum, so a
			// shorter recording leaves it 0; it then becomes 1 and values are returned unscaled.
			if(v>a_fMaxValue && p>=36000)
				a_fMaxValue = v;	// ユーザが寝床に入ってからを対象にする（オートスケールの影響で不要なところで大きさが小さくなるのを避けるため）
			// Float stepping can yield one centre more than _samplingNum; that extra value
			// overwrites the last slot instead of overflowing.
			if (a_nResPtr == _samplingNum)
				a_nResPtr--;
			a_fRes[a_nResPtr++] = v;
		}

		ArrayList<Float> res = new ArrayList<Float>();
		if (a_fMaxValue<=0)
			a_fMaxValue = 1;
		
		for(i=0;i<a_nResPtr;i++)
		{
			v = a_fRes[i]/a_fMaxValue;
			res.add(v);
		}
		
		return res;
	}

	public boolean isOldMachine() {
		return false;
	}
	
	/**
	 * Returns without change unless both dates are set. The window is avgRange * sleep hours * 600
	 * * dbgRangeScale, with the sleep time truncated to whole minutes. Example: 27000000 ms is
	 * 27000 s, which is 7 h 30 min or 7.5, so range = 10 * 7.5 * 600 = 45000 samples. sleepLevel
	 * is the mean of the resulting graph values.
	 */
	public void calcGraph(float dbgRangeScale) {
		
		if (startDate ==null || stopDate== null)
			return;
		parseData();
		
		// データの集計を行う
		int a_nSamplingNum = 60;	// ＜＜要調整（ユーザ入力）
		// isOldMachine returns false, so the index-1 limits are used unless overridden.
		int deviceType = isOldMachine() ? 0 : 1;
		float lowLimit = c_LowLimit[deviceType];
		float highLimit = c_HighLimit[deviceType];
		float avgRange = 10f;	// ＜＜要調整（ユーザ入力）
		float valueScale = 1f;	// ＜＜要調整（ユーザ入力）
		if (adjVal_lowLimit > 0f) lowLimit = adjVal_lowLimit;
		if (adjVal_highLimit > 0f) highLimit = adjVal_highLimit;
		if (adjVal_avgRange > 0) avgRange = adjVal_avgRange;
		if (adjVal_valueScale > 0f) valueScale = adjVal_valueScale;
		
		long interval = sleepTimeMillis/1000; // seconds
		int a_nHour = (int)(interval/60/60);
		int a_nMin = (int)(interval/60);
		a_nMin %= 60;
		float sleepTimeInterbal = a_nHour + a_nMin/60f;
		float range = avgRange*sleepTimeInterbal * (60*10);
		range *= dbgRangeScale;
		graphData = calcCountAvg(range, a_nSamplingNum, lowLimit, highLimit, valueScale);
		
		sleepLevel = 0;
		for (int i=0; i<graphData.size(); i++) {
			sleepLevel += graphData.get(i);
		}
		if (graphData.size()!=0)
			sleepLevel /= graphData.size();

		String dataStr = new StringBuilder().append(startDate.year).append(",").append(startDate.month).append(",").append(startDate.day).append(",").append("0,").append(interval/60/60).append(",").append((interval/60)%60).append(",").append(startDate.hour).append(",").append(startDate.min).append(",").append(stopDate.hour).append(",").append(stopDate.min).append(",").append("1").append(",").append("99").toString();
		for (int i=0; i < graphData.size(); i++) {
			dataStr = new StringBuilder().append(dataStr).append(",").append(String.format("%1.3f", graphData.get(i))).toString();
		}
	}
	
	public void setAdjLow(float l) { adjVal_lowLimit = l; }
	public void setAdjHigh(float h) { adjVal_highLimit = h; }
	public void setAvgRange(float r) { adjVal_avgRange = r; }
	public void setValueScale(float s) { adjVal_valueScale = s; }

	//--------------------------------
	//  データの保存
	//--------------------------------
	public boolean saveSD(long timeMillis)
	{

		
		// 保存
		byte[] bbuf = new byte[getMaxRec()*3*4+12];
		// Layout: the count at offset 0, then 12 bytes per sample from offset 4, then the long at
		// 4 + 12 * count. The whole capacity-sized buffer is written, so file length does not
		// depend on count.
		int loop,i;
		loop = getRecNum();
		ByteArryUtil.printInteger(bbuf, 0, loop);
		for(i = 0;i<loop; i++)
		{
			ByteArryUtil.printFloat(bbuf, i*3*4+0+4, data[i*3+0]);
			ByteArryUtil.printFloat(bbuf, i*3*4+4+4, data[i*3+1]);
			ByteArryUtil.printFloat(bbuf, i*3*4+8+4, data[i*3+2]);
		}
		
		// 寝ている時間のロードを有効にするため
		ByteArryUtil.printLong(bbuf, loop*3*4+4, timeMillis);
		
		// ファイル出力は SDカードに対して行う
		Calendar now = Calendar.getInstance();
		// Named from the current month, day, hour and minute. The stream opens in append mode, so
		// two saves in the same minute go into one file.
		String fname = String.format("/SensDat/%02d_%02d_%02d_%02d.bin",
				now.get(Calendar.MONTH)+1,now.get(Calendar.DATE),now.get(Calendar.HOUR_OF_DAY),now.get(Calendar.MINUTE));
		String filePath = Environment.getExternalStorageDirectory() + fname;
		File file = new File(filePath);
		// Creates only the SensDat directory itself, not any missing parents.
		file.getParentFile().mkdir();
		try (FileOutputStream fos = new FileOutputStream(file, true)) {
			fos.write(bbuf);
			fos.flush();
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	
		System.gc();
		return true;
	}

	//--------------------------------
	//  データの読み出し
	//--------------------------------
	public int readSD(String fname)
	{
		// ファイルリード
		byte[] bbuf = new byte[getMaxRec()*3*4+12];	// 寝ている時間へのアクセスも有効にするため
		
		// ファイル入力は SDカードに対して行う
		String filePath = Environment.getExternalStorageDirectory() + "/SensDat/" + fname;
		File file = new File(filePath);
		file.getParentFile().mkdir();
		// One read call fills the buffer sized as in saveSD; any exception returns -1.
		try (FileInputStream fis = new FileInputStream(file)) {
			fis.read(bbuf);
		}catch(Exception e) {
			e.printStackTrace();
			return -1;
		}
		
		// リードしたデータを書き込み
		int i,loop;
		loop = ByteArryUtil.getInteger(bbuf, 0);
		for(i = 0;i<loop; i++)
		{
			float x,y,z;
			x = ByteArryUtil.getFloat(bbuf, i*3*4+0+4);
			y = ByteArryUtil.getFloat(bbuf, i*3*4+4+4);
			z = ByteArryUtil.getFloat(bbuf, i*3*4+8+4);
			// Goes through addX, so samples are appended after any already held, z is made
			// absolute and the statistics are rebuilt.
			addX(x, y, z);
		}
		
		// ターンオフまでの時間
		long sleepTime = ByteArryUtil.getLong(bbuf, loop*3*4+4);
		// stopDate becomes the time of loading and startDate is left as it was; calcGraph needs
		// both non-null.
		stop();
		setSleepTime(sleepTime);

		System.gc();
		return loop;
	}


}
