/*
 * Writes and reads primitives and strings in a byte array at a given offset, most significant byte
 * first, with each print method matched by a get method. Floats and doubles go through their raw
 * bit patterns using the int and long routines. Strings use the platform default charset and carry
 * no length prefix or terminator. Every bounds failure throws IllegalArgumentException. main
 * round-trips one value of each type through offset 0 of a single buffer and prints the results.
 */
package jp.co.zenlara.Gussurinya;

public class ByteArryUtil {
	/**
	 * The check requires offset + 2 <= data.length. byteValue keeps the low 8 bits of each shifted
	 * value, so 0x1234 is written as 0x12 and then 0x34.
	 */
	public static void printShort(byte[] data, int offset, short value) throws IllegalArgumentException{
		int i;
		int size = 2;
		if( data == null || data.length < size || offset < 0 || (data.length - size) < offset){
			throw new IllegalArgumentException("Bat Param");
		}
		for(i=0; i<size; i++){
			// 上位バイトから順に格納
			data[offset + i] = Integer.valueOf(value >> (((size - 1) - i) * 8)).byteValue();
		}
	}
	
	/**
	 * Masking with 0xff stops the sign extension of each byte. The OR into the short narrows back,
	 * so the bytes FF BF read as -65.
	 */
	public static short getShort(byte[] data, int offset) throws IllegalArgumentException{
		int i;
		short result = 0;
		int size = 2;
		if( data == null || data.length < size || offset < 0 || (data.length - size) < offset){
			throw new IllegalArgumentException("Bat Param");
		}
		for(i=0; i<size; i++){
			// OR で下位バイトをつないで行く 
			result |= Integer.valueOf(data[offset + i] & 0xff).shortValue() << (((size - 1) - i) * 8);
		}
		
		return result;
	}
	
	public static void printCharacter(byte[] data, int offset, char value) throws IllegalArgumentException{
		int i;
		int size = 2;
		if( data == null || data.length < size || offset < 0 || (data.length - size) < offset){
			throw new IllegalArgumentException("Bat Param");
		}
		for(i=0; i<size; i++){
			// 上位バイトから順に格納
			data[offset + i] = Integer.valueOf(value >> (((size - 1) - i) * 8)).byteValue();
		}
	}
	/**
	 * char is unsigned, so the same bytes FF BF read as 65471 here.
	 */
	public static char getCharacter(byte[] data, int offset) throws IllegalArgumentException{
		int i;
		char result = 0;
		int size = 2;
		if( data == null || data.length < size || offset < 0 || (data.length - size) < offset){
			throw new IllegalArgumentException("Bat Param");
		}
		for(i=0; i<size; i++){
			// 上位バイトを左にシフト
			result |= Integer.valueOf(data[offset + i] & 0xff).shortValue() << (((size - 1) - i) * 8);
		}
		
		return result;
	}

	/**
	 * Writes four bytes, so 0x01020304 becomes 01 02 03 04.
	 */
	public static void printInteger(byte[] data, int offset, int value) throws IllegalArgumentException{
		int i;
		int size = 4;
		if( data == null || data.length < size || offset < 0 || (data.length - size) < offset){
			throw new IllegalArgumentException("Bat Param");
		}
		for(i=0; i<size; i++){
			data[offset + i] = Integer.valueOf(value >> (((size - 1) - i) * 8)).byteValue();
		}
	}
	public static int getInteger(byte[] data, int offset) throws IllegalArgumentException{
		int i;
		int result = 0;
		int size = 4;
		if( data == null || data.length < size || offset < 0 || (data.length - size) < offset){
			throw new IllegalArgumentException("Bat Param");
		}
		for(i=0; i<size; i++){
			// Shifting the first byte left by 24 puts its top bit into the sign, so no extra
			// widening is needed.
			result |= Integer.valueOf(data[offset + i] & 0xff) << (((size - 1) - i) * 8);
		}

		return result;
	}
	
	public static void printLong(byte[] data, int offset, long value) throws IllegalArgumentException{
		int i;
		int size = 8;
		if( data == null || data.length < size || offset < 0 || (data.length - size) < offset){
			throw new IllegalArgumentException("Bat Param");
		}
		for(i=0; i<size; i++){
			// Long shifts keep all 64 bits, so each of the 8 bytes is taken from the full value.
			data[offset + i] = Long.valueOf(value >> (((size - 1) - i) * 8)).byteValue();
		}
	}
	public static long getLong(byte[] data, int offset) throws IllegalArgumentException{
		int i;
		long result = 0;
		int size = 8;
		if( data == null || data.length < size || offset < 0 || (data.length - size) < offset){
			throw new IllegalArgumentException("Bat Param");
		}
		for(i=0; i<size; i++){
			// long型に変換しない場合、7バイト目より上位byteが無視される。
			result |= Integer.valueOf(data[offset + i] & 0xff).longValue() << (((size - 1) - i) * 8);
		}
		
		return result;
	}
	
	public static void printFloat(byte[] data, int offset, float value) throws IllegalArgumentException{
		int float_value;
		// 0x00000000 から 0xffffffff までの整数値に変換 
		float_value = Float.floatToIntBits(value);
		printInteger(data,offset,float_value);
	}
	public static float getFloat(byte[] data, int offset) throws IllegalArgumentException{
		return Float.intBitsToFloat(getInteger(data, offset));
	}
	
	public static void printDouble(byte[] data, int offset, double value) throws IllegalArgumentException{
		long double_value;
		// long 型に変換 
		double_value = Double.doubleToLongBits(value);
		printLong(data,offset,double_value);
	}
	public static double getDouble(byte[] data, int offset) throws IllegalArgumentException{
		return Double.longBitsToDouble(getLong(data, offset));
	}
	
	public static void printString(byte[] data, int offset, String value){
		byte[] byte_value;
		
		if( value == null )
			throw new IllegalArgumentException("Bat Param");
		// The default charset can produce more bytes than characters, and only the bytes must fit
		// at offset.
		byte_value = value.getBytes();
		
		if( data == null || data.length < byte_value.length || offset < 0 || (data.length - byte_value.length) < offset){
			throw new IllegalArgumentException("Bat Param");
		}
		// 配列を丸ごとコピー
		System.arraycopy(byte_value,0,data,offset,byte_value.length);
	}
	/**
	 * The reader must supply the byte length, since printString stores none. A length of 0 yields
	 * an empty string.
	 */
	public static String getString(byte[] data, int offset,int length){
		if( length < 0){
			throw new IllegalArgumentException("Bat Param");
		}
		byte[] result = new byte[length];
		
		if( data == null || data.length < result.length || offset < 0 || (data.length - result.length) < offset){
			throw new IllegalArgumentException("Bat Param");
		}
		System.arraycopy(data,offset,result,0,result.length);
		return new String(result);
	}

	// ここから下はテストプログラム
    public static void main(String[] args) {
    	// Every value overwrites the same bytes at offset 0, so each read must directly follow its
    	// write.
    	byte data[] = new byte[128 - 1];	
    	int offset = 0;
    	short shortvalue = -0x41;
    	printShort(data,offset, shortvalue);
    	shortvalue = getShort(data,offset);
    	System.out.println("short result:" + shortvalue);
    	
    	char charvalue ='[';
    	printCharacter(data,offset, charvalue);
    	charvalue = getCharacter(data,offset);
    	System.out.println("char result:" + charvalue);
    	
    	int intvalue = -2543;
    	printInteger(data,offset, intvalue);
    	intvalue = getInteger(data,offset);
    	System.out.println("int result:" + intvalue);
    	
    	long longvalue = -42;
    	printLong(data,offset, longvalue);
    	longvalue = getLong(data,offset);
    	System.out.println("long result:" + longvalue);
    	
    	float floatvalue = -123.4F;
    	printFloat(data,offset, floatvalue);
    	floatvalue = getFloat(data,offset);
    	System.out.println("float result:" + floatvalue);
		
    	double doublevalue = -34.3245;
    	printDouble(data,offset, doublevalue);
    	doublevalue = getDouble(data,offset);
    	System.out.println("double result:" + doublevalue);
    	
    	String stringvalue = "今日 String";
    	printString(data,offset, stringvalue);
    	// The length is taken from the same default-charset encoding that printString used, so
    	// exactly the written bytes are read back.
    	stringvalue = getString(data,offset, stringvalue.getBytes().length);
    	System.out.println("String value:" + stringvalue);
    }
}
