/*
 * Reads a text asset line by line into a list, one element per line with line terminators removed.
 */
package jp.co.zenlara.Gussurinya;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AssetAccess {

	public static ArrayList<String> getStrTbl( Context con, String fname ){
		ArrayList<String>	txtTbl = new ArrayList<String>();
		
		AssetManager am = con.getAssets();
		String str;
		BufferedReader br = null;

		// Any IOException, including a missing asset, is swallowed, so the caller gets the lines
		// read so far, possibly an empty list, but never null.
		try{
			InputStream is = am.open(fname);
			br = new BufferedReader(new InputStreamReader(is));
			while((str=br.readLine())!=null){
				txtTbl.add(str);
			}
			
		}catch(IOException  e){
		}
		finally{
			try{
				if(br!=null){
					br.close();
				}
			}catch(IOException e){
			}
		}
		
		return txtTbl;
	}
	
}
