/*
 * Holds one day's record for the graph: a date, weekday, sleep and start/end times as hour/minute
 * pairs, feel and comment codes, and a fixed 60-sample float series.
 */
package jp.co.zenlara.Gussurinya;

public class GraphData {
	public int id;
	public int week;
	public int comment;
	public int feel;

	public int slp_hh;
	public int slp_mm;
	public int st_hh;
	public int st_mm;
	public int ed_hh;
	public int ed_mm;
	public int yyyy;
	public int mm;
	public int dd;

	public float[] data; // SIZE = 60

	public GraphData(int num){
		this.id = num;
		data = new float[60];
	}

	public void setData(
			int _yyyy_,int _mm_,int _dd_,
			int _week_,
			int _slp_hh_,int _slp_mm_,
			int _st_hh_,int _st_mm_,
			int _ed_hh_,int _ed_mm_,
			int _feel_,
			int _comment_,
			float[] _gdata_){
		yyyy=_yyyy_;
		mm=_mm_;
		dd=_dd_;
		week=_week_;
		slp_hh=_slp_hh_;
		slp_mm=_slp_mm_;
		st_hh=_st_hh_;
		st_mm=_st_mm_;
		ed_hh=_ed_hh_;
		ed_mm=_ed_mm_;
		feel=_feel_;
		comment=_comment_;
		// Copies into the existing 60-slot array; a shorter input leaves the remaining slots
		// unchanged, and one longer than 60 throws ArrayIndexOutOfBoundsException.
		for(int i=0; i < _gdata_.length ; i++){
			data[i]=_gdata_[i];
		}
	}//end of void setData()

}//end of class GraphData
