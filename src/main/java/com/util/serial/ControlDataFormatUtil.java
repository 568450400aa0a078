/*
 * Builds fixed-length control frames from four stick values and a set of mode switches. Each
 * method writes a start byte, the stick bytes, a flag byte built from its booleans, a checksum and
 * an end byte. Most frames are 8 bytes, framed 0xCC…0x33 or 0x66…0x99, with an XOR checksum over
 * the payload; others are 10, 11 or 12 bytes and carry extra trim or heading fields, some with an
 * additive checksum. packageControlData picks one of three generic layouts by format code, and the
 * other public methods are called directly, one per layout. The only mutable state is the static
 * toggle that formatCC33_LS reads and flips; every other method depends only on its arguments.
 */
package com.util.serial;

public class ControlDataFormatUtil {

	/**
	 * Format codes accepted by packageControlData; any other value makes it return null.
	 */
	public static final int FORMAT_CC33= 0;
	public static final int FORMAT_AA5561 = 1;
	public static final int FORMAT_6699 = 2;
	/**
	 * 14, 64 and 112 are the same low, centre and high values that the trim scaling in
	 * formatCC33GD and related methods writes as literals.
	 */
	static final int max = 112;
	static final int middle = 0;
	static final int min = 14;
	static final int mid = 64;
	
	/**
	 * These limits are the same numbers that appear as literals in the trim formulas: ±43 for V,
	 * 47/-46 for P and ±44 for D.
	 */
	static final int maxLeavl = 43;
	static final int minLeavl = -43;
	static final int maxLLeavl = 47;
	static final int minLLeavl = -46;
	static final int minVertical = -44;
	static final int maxVertical = 44;
	
	// formatCC33_LS alternates between CC/33 and 66/99 framing on each call
	private static boolean CC336699Flag = false;
	private static final int MODIFY_INTERVAL = 7;
	/**
	 * Selects one of the three private generic layouts and passes type through unchanged as the
	 * flag byte. An unknown format yields null, so callers must check the result before sending
	 * it.
	 */
	public static byte[] packageControlData(int leftHorizontal, int leftVertical,int rightHorizontal,
			int rightVertical, int type, int format){
		byte[] data;
		switch (format) {
		case FORMAT_CC33:
			data = formatCC33(leftHorizontal,leftVertical,rightHorizontal,rightVertical,type);  
			break;
		case FORMAT_AA5561:
			data = formatAA5561(leftHorizontal,leftVertical,rightHorizontal,rightVertical,type); 
			break;
		case FORMAT_6699:
			data = format6699(leftHorizontal,leftVertical,rightHorizontal,rightVertical,type); 
			break;

		default:
			data = null;
			break;
		}
		return data;
	}
	
	/**
	 * Layout is 0xCC, LH, LV, RH, RV, type, checksum, 0x33. Each byte cast keeps only the low 8
	 * bits of its int, so 200 is sent as 0xC8 and 300 as 0x2C.
	 */
	private static byte[] formatCC33(int leftHorizontal, int leftVertical, int rightHorizontal, int rightVertical,
			int type) {
		byte[] data = new byte[8];
		data[0] = (byte)0xCC;
		data[1] = (byte)leftHorizontal;
		data[2] = (byte)leftVertical;
		data[3] = (byte)(rightHorizontal &0xFF);
		data[4] = (byte)rightVertical;
		data[5] = (byte)type;
		// The bytes are sign-extended before the XOR, but the mask and the cast keep only the low
		// 8 bits, and these equal the XOR of the raw bytes. For example, 0x80, 0x80, 0x80, 0x7F,
		// 0x01 give 0xFE.
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
		data[7] = (byte)0x33;
		
		return data;
	}

	/**
	 * Flag bits are takeoff 0x01, land 0x02, dropHigh 0x04, lowVoltage 0x08, rotete 0x40 and
	 * immerc 0x80; bits 0x10 and 0x20 stay clear. Headless mode has no bit of its own: it forces
	 * the right horizontal byte to 0 before that byte is written.
	 */
	public static byte[] formatCC33_CX36(int left_power,int L_F,int right_power,int R_R,
			boolean takeoff, boolean land, boolean rotete, boolean immerc,
			boolean headLessMode, boolean dropHigh, boolean lowVoltage) {
		byte[] data = new byte[8];

		int flag_11 = 0;
		if(takeoff){
			flag_11 = flag_11|0x1;  
		}
		if(land){
			flag_11 = flag_11|0x2;
		}
		if(dropHigh){
			flag_11 = flag_11|0x4;
		}
		if(lowVoltage){
			flag_11 = flag_11|0x8;
		}
		if(rotete){
			flag_11 = flag_11|0x40;
		}
		if(immerc){
			flag_11 = flag_11|0x80;
		}
		if(headLessMode){
			right_power = 0x00;
		}
		data[0] = (byte)0xCC;
		data[1] = (byte)left_power;
		data[2] = (byte)L_F;
		data[3] = (byte)(right_power &0xFF); 
		data[4] = (byte)R_R;
		data[5] = (byte)flag_11;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
		data[7] = (byte)0x33;
		return data;
	}
	
	/**
	 * This frame starts with 0x66 and ends with 0x99. Flags are takeoff 0x01, land 0x02, trim 0x40
	 * and rotate 0x80.
	 */
	public static byte[] formatCC33_JETJAT_ULTRA(int left_power, int Lshift, int right_power, int righe_forward, boolean takeoff,
			boolean land, boolean rotate, boolean trim) {
		byte[] data = new byte[8];

		int flag_11 = 0;
		if(takeoff){
			flag_11 = flag_11|0x1;  
		}
		if(land){
			flag_11 = flag_11|0x2;
		}
		if(trim){
			flag_11 = flag_11|0x40;
		}
		if(rotate){
			flag_11 = flag_11|0x80;
		}
		data[0] = (byte)0x66;
		data[1] = (byte)left_power;
		data[2] = (byte)Lshift;
		data[3] = (byte)(right_power &0xFF); 
		data[4] = (byte)righe_forward ;
		data[5] = (byte)flag_11;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
		data[7] = (byte)0x99;
		
		return data;
	}

	/**
	 * Same layout and bits as formatCC33_CX36, but without the dropHigh and lowVoltage inputs, so
	 * bits 0x04 and 0x08 are always clear.
	 */
	public static byte[] formatCC33_CX37(int left_power,int L_F,int right_power,int R_R,
			boolean takeoff, boolean land, boolean rotete, boolean immerc,
			boolean headLessMode) {

		byte[] data = new byte[8];
		
		int flag_11 = 0;
		if(takeoff){
			flag_11 = flag_11|0x1;  
		}
		if(land){
			flag_11 = flag_11|0x2;
		}
		if(rotete){
			flag_11 = flag_11|0x40;
		}
		if(immerc){
			flag_11 = flag_11|0x80;
		}
		if(headLessMode){
			right_power = 0x00;
		}
		data[0] = (byte)0xCC;
		data[1] = (byte)left_power;
		data[2] = (byte)L_F;
		data[3] = (byte)(right_power &0xFF); 
		data[4] = (byte)R_R;
		data[5] = (byte)flag_11;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
		data[7] = (byte)0x33;
		return data;
	}

	/**
	 * Flags are speed_landing 0x01, flip_roll 0x02, flip_jump 0x40 and fast_flight 0x80.
	 * headLessMode zeroes the right horizontal byte.
	 */
	public static byte[] formatCC33CX_10WIFI(int left_h,int left_v,int right_h,int right_v,
			boolean fast_flight, boolean speed_landing, boolean flip_roll, boolean flip_jump,boolean headLessMode) {
		byte[] data = new byte[8];
		
		int flag_11 = 0;
		if(fast_flight){
			flag_11 = flag_11|0x80;
		}
		if(speed_landing){
			flag_11 = flag_11|0x01;
		}
		if(flip_roll){
			flag_11 = flag_11|0x02;
		}
		if(flip_jump){
			flag_11 = flag_11|0x40;
		}
		if(headLessMode){
			right_h = 0x00;
		}
		data[0] = (byte)0xCC;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h &0xFF); 
		data[4] = (byte)right_v;
		data[5] = (byte)flag_11;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
		data[7] = (byte)0x33;
		
		return data;
	}

	/**
	 * 12-byte frame: a three-byte header 0xAA 0x55 0x61, five payload bytes, their XOR at index 8,
	 * a zero byte, 0x33, and then an additive checksum over everything before it.
	 */
	private static byte[] formatAA5561(int leftHorizontal, int leftVertical, int rightHorizontal, int rightVertical,
			int type) {
		byte[] data = new byte[12];
		data[0] = (byte)0xAA;
		data[1] = (byte)0x55;
		data[2] = (byte)0x61;
		data[3] = (byte)leftHorizontal;
		data[4] = (byte)leftVertical;
		data[5] = (byte)(rightHorizontal & 0xFF);
		data[6] = (byte)rightVertical;
		data[7] = (byte)type;
		data[8] = (byte)((data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7]) & 0XFF);
		data[9] = (byte)0x00;
		data[10] = (byte)0x33;
		// Signed and unsigned sums differ only by multiples of 256, so masking gives the low byte
		// of the plain byte sum. With all inputs 0 this is 0xAA+0x55+0x61+0x33 = 0x193, which is
		// sent as 0x93.
		data[11] = (byte)((data[0] + data[1] + data[2] + data[3] + data[4] + data[5] + data[6] + data[7] + data[8] + data[9] + data[10]) & 0xff);
		return data;
	}

	/**
	 * Same as formatCC33 except for the 0x66/0x99 framing.
	 */
	private static byte[] format6699(int leftHorizontal, int leftVertical, int rightHorizontal, int rightVertical,
			int type) {
		byte[] data = new byte[8];
		data[0] = (byte)0x66;
		data[1] = (byte)leftHorizontal;
		data[ 2] = (byte)leftVertical;
		data[ 3] = (byte)(rightHorizontal &0xFF); 
		data[ 4] = (byte)rightVertical;
		data[ 5] = (byte)type;
		data[ 6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^data[5]) & 0XFF);
		data[ 7] = (byte)0x99;
		
		return data;
	}

	/**
	 * Flags are speedlading 0x01, highspeed 0x02, ableTrackFly 0x40 and roll 0x80.
	 */
	public static byte[] formatCC33_TRNDLABS(int leftHorizontal, int leftVertical, int rightHorizontal, 
			int rightVertical, boolean roll, boolean speedlading, boolean highspeed,
			boolean ableTrackFly) {
		byte[] data = new byte[8];
			
		byte flag=0x00;
		flag |=(speedlading?(byte)0x01:(byte)0x00);
		flag |=(highspeed?(byte)0x02:(byte)0x00);
		flag |=(roll?(byte)0x80:(byte)0x00);
		flag |=(ableTrackFly?(byte)0x40:(byte)0x00);
		byte checkValue = 0;
		data[0] = (byte)0xCC;
		data[1] = (byte)leftHorizontal;
		data[2] = (byte)leftVertical;
		data[3] = (byte)(rightHorizontal & 0xff);
		data[4] = (byte)rightVertical;
		data[5] = flag;
		// XORing the four stick bytes first and the flag byte afterwards gives the same value as
		// one XOR over bytes 1 to 5.
		checkValue = (byte) (data[1]^data[2]^data[3]^data[4]);
		data[6] = (byte)((checkValue^data[5]) & 0xFF);
		data[7] = (byte)0x33;
		
		return data;
	}

	/**
	 * Flags are high 0x01, small 0x02, expriment 0x04, immerc 0x10 and high_immerc 0x80. turn must
	 * hold at least four entries, because indexes 0 to 3 are read unconditionally.
	 */
	public static byte[] format6699HD_UFO(int leftHorizontal, int leftVertical,
			int rightHorizontal, int rightVertical, boolean takeOff,boolean high,boolean small,boolean expriment,boolean[] turn,
			boolean immerc, boolean high_immerc, boolean speedlanding) {
		byte[] data = new byte[8];
		int flag = 0x00;
		flag = (high?flag|0x01:flag);
		flag = (small?flag|0x02:flag);
		flag = (expriment?flag|0x04:flag);
		// Any active turn entry sets the same bit 0x08 as speedlanding.
		flag = (speedlanding||turn[0]||turn[1]||turn[2]||turn[3] ?flag|0x08:flag);
		flag = (immerc?flag|0x10:flag);
		flag = (high_immerc?flag|0x80:flag);
		
		byte checkValue = 0x00;
		
		// Turn entries replace the left stick with fixed extremes: turn[0] gives horizontal 0x01
		// and turn[1] gives 0xFF. Because turn[1] is applied later, it wins if both are set.
		// Likewise turn[3] (0x01) overrides turn[2] (0xFF) for the vertical byte.
		leftHorizontal=turn[0]?0x01:leftHorizontal;
		leftHorizontal=turn[1]?0xFF:leftHorizontal;
		leftVertical=turn[2]?0xFF:leftVertical;
		leftVertical=turn[3]?0x01:leftVertical;
		
		data[0] = (byte)0x66;
		data[1] = (byte)leftHorizontal;
		data[2] = (byte)leftVertical;
		data[3] = (byte)(rightHorizontal &0xFF); 
		data[4] = (byte)rightVertical;
		data[5] = (byte)flag;
		
		// The loop bounds cover indexes 1 to 5, which is the stick and flag bytes, and leave out
		// the start byte and the checksum and end slots.
		for (int i = 1; i < data.length - 2; i++) {
			checkValue=(byte) (checkValue^data[i]);
		}
	
		data[6] = (byte)(checkValue&0XFF);
		data[7] = (byte)0x99;
		
		return data;
	}

	/**
	 * Only bits 0x02 (rolling), 0x04 (emercy) and 0x08 (circy) can be set; bit 0x01 and the high
	 * bits stay clear.
	 */
	public static byte[] format6699Video_Copter(int leftHorizontal, int leftVertical, int rightHorizontal, int rightVertical,
			boolean rolling, boolean emercy, boolean circy) {
		byte[] data = new byte[8];
		int flag = 0x00;
		flag = (rolling?flag|0x02:flag);
		flag = (emercy?flag|0x04:flag);
		flag = (circy?flag|0x08:flag);
		
		data[0] = (byte)0x66;
		data[1] = (byte)leftHorizontal;
		data[ 2] = (byte)leftVertical;
		data[ 3] = (byte)(rightHorizontal &0xFF); 
		data[ 4] = (byte)rightVertical;
		data[ 5] = (byte)flag;
		data[ 6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^data[5]) & 0XFF);
		data[ 7] = (byte)0x99;
		
		return data;
	}

	/**
	 * Flags are takeoff 0x01 and installed 0x02; the rest of the layout matches formatCC33.
	 */
	public static byte[] formatPI_5000(int left_h, int left_v, int right_h, int right_v, boolean takeoff, boolean installed,
			boolean headless) {
		byte[] data = new byte[8];
		
		int flag = 0x00;
		if(takeoff){
			flag = flag|0x1;  
		}
		if(installed){
			flag = flag|0x2;
		}
		data[0] = (byte)0xCC;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h &0xFF); 
		data[4] = (byte)right_v;
		data[5] = (byte)flag;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
		data[7] = (byte)0x33;
		return data;
	}

	/**
	 * Flags are takeoff 0x01, installed 0x02, rolling 0x04, turn or Specific_turning 0x08,
	 * headLess 0x10 and Turning 0x80. turn needs at least four entries.
	 */
	public static byte[] format6699YXiang_wifi(int left_h,int left_v,int right_h,int right_v, boolean takeoff, boolean installed,
			boolean rolling, boolean[] turn,boolean headLess, boolean Turning,boolean Specific_turning) {
		byte[] data = new byte[8];
		
		int flag = 0x00;
		if(takeoff){
			flag = flag|0x1;  
		}
		if(installed){
			flag = flag|0x2;
		}
		if(rolling){
			flag = flag|0x4;
		}
		if(Specific_turning||turn[0]||turn[1]||turn[2]||turn[3]){
			flag = flag|0x8;
		}
		if(headLess){
			flag = flag|0x10;
		}
		if(Turning){
			flag = flag|0x80;
		}
		
		// The same stick overrides as in format6699HD_UFO: later entries win, so turn[1] beats
		// turn[0] and turn[3] beats turn[2].
		left_h=turn[0]?0x01:left_h;
		left_h=turn[1]?0xFF:left_h;
		left_v=turn[2]?0xFF:left_v;
		left_v=turn[3]?0x01:left_v;
		
		data[0] = (byte)0x66;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h &0xFF); 
		data[4] = (byte)right_v;
		data[5] = (byte)flag;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^data[5]) & 0XFF);
		data[7] = (byte)0x99;
		return data;
	}

	/**
	 * For the same arguments this builds a frame byte for byte identical to format6699YXiang_wifi:
	 * the same flags, stick overrides and layout.
	 */
	public static byte[] format6699XK_INNOVATE(int left_h,int left_v,int right_h,int right_v, boolean takeoff, boolean installed,
			boolean rolling, boolean[] turn, boolean headLess, boolean Turning,boolean Specific_turning) {
		byte[] data = new byte[8];
		
		int flag = 0x00;
		if(takeoff){
			flag = flag|0x1;  
		}
		if(installed){
			flag = flag|0x2;
		}
		if(rolling){
			flag = flag|0x4;
		}
		if(Specific_turning||turn[0]||turn[1]||turn[2]||turn[3]){
			flag = flag|0x8;
		}
		if(headLess){
			flag = flag|0x10;
		}
		if(Turning){
			flag = flag|0x80;
		}
		left_h=turn[0]?0x01:left_h;
		left_h=turn[1]?0xFF:left_h;
		left_v=turn[2]?0xFF:left_v;
		left_v=turn[3]?0x01:left_v;
		
		data[0] = (byte)0x66;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h &0xFF); 
		data[4] = (byte)right_v;
		data[5] = (byte)flag;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^data[5]) & 0XFF);
		data[7] = (byte)0x99;
		return data;
	}

	/**
	 * The caller's speed value is the base of the flag byte and keeps its own bits. rolling, ctrl,
	 * epsAdd and epsReduce are ORed on top as 0x02, 0x04, 0x08 and 0x40, and the byte cast then
	 * keeps the low 8 bits. headLess zeroes the right horizontal byte.
	 */
	public static byte[] format6699GM(int left_h, int left_v, int right_h, int right_v, int speed, boolean epsReduce,
			boolean rolling, boolean ctrl, boolean epsAdd, boolean headLess, boolean[] turn) {
		byte[] data = new byte[8];
		if (headLess){
			right_h = 0x00;
		}
		if (rolling){
			speed|=0x02;
		}
		if (ctrl){
			speed|=0x04;
		}
		if (epsAdd){
			speed|=0x08;
		}
		// Any turn entry also sets 0x40, so the bit alone cannot tell epsReduce apart from a turn.
		if (epsReduce||turn[0]||turn[1]||turn[2]||turn[3]){
			speed|=0x40;
		}
		
		left_h=turn[0]?0x01:left_h;
		left_h=turn[1]?0xFF:left_h;
		left_v=turn[2]?0xFF:left_v;
		left_v=turn[3]?0x01:left_v;
		
		data[0] = (byte)0x66;
		data[1] = (byte)left_h;
		data[ 2] = (byte)left_v;
		data[ 3] = (byte)(right_h &0xFF); 
		data[ 4] = (byte)right_v;
		data[ 5] = (byte)speed;
		data[ 6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^data[5]) & 0XFF);
		data[ 7] = (byte)0x99;
		return data;
	}

	/**
	 * Flags are rotete 0x02 and speedLanding 0x04. headless zeroes the right horizontal byte
	 * before it is written.
	 */
	public static byte[] format6699GX_UFO(int left_h, int left_v, int right_h, int right_v, boolean rotete, boolean speedLanding, 
			boolean headless) {
		byte[] data = new byte[8];
		
		if(headless){
			right_h = 0x00;
		}
		byte flag_11 = 0;
		if(rotete){
			flag_11 = (byte) (flag_11|0x2);
		}
		if(speedLanding){
			flag_11 = (byte) (flag_11|0x04);
		}
		
		
		data[0] = (byte)0x66;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h &0xFF); 
		data[4] = (byte)right_v;
		data[5] = flag_11;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
		data[7] = (byte)0x99;
		return data;
	}

	/**
	 * 11-byte frame: the stick values are shifted by the trim corrections, the corrections
	 * themselves are scaled into the 14..112 range, and the checksum is 255 minus the byte sum.
	 */
	public static byte[] formatCC33GD(int left_h, int left_v, int right_h, int right_v, 
			int V_correction,int P_correction, int D_correction,
			boolean fast, boolean autoBack, boolean lampI, boolean clampDelta) {
		// Trim is subtracted from the left stick only when it is not at 1 or 255, so those extreme
		// values pass through unchanged. For example, left_h 128 with V_correction 5 becomes 123.
		if(left_h!=1&&left_h!=255){
			left_h=left_h-V_correction;
		}
		if(left_v!=1&&left_v!=255){
			left_v=left_v-D_correction;
		}
		int delta=right_v-P_correction;
		
		// Positive trims map onto 65..112 and all others onto 14..64, with integer division
		// truncating. V 43 gives 112, V 0 gives 64, V -43 gives 14, V 10 gives 480/43+64 = 75 and
		// V -10 gives 1650/43+14 = 52.
		int V_value=(V_correction>0?(V_correction-0)*48/43+64:(V_correction+43)*50/43+14);
		int P_value=(P_correction>0?(P_correction-0)*48/47+64:(P_correction+46)*50/46+14);
		int D_value=(D_correction>0?(D_correction-0)*48/44+64:(D_correction+44)*50/44+14);
		
		int flag=0;
		if(fast){
			// fast sets all four low bits at once, while lampI and autoBack use bits 0x20 and
			// 0x40.
			flag=flag|0x0F;
		}
		if(lampI){
			flag=flag|0x20;
		}
		if(autoBack){
			flag=flag|0x40;
		}
		// When clampDelta is set, a delta strictly between 68 and 188 collapses to 128, a delta
		// below 68 is raised by 60 (50 becomes 110), and a delta above 188 is lowered by 60 (200
		// becomes 140). Exactly 68 or 188 is left unchanged.
		if(clampDelta){
			if(delta>68&&delta<188){
				delta=128;
			}else if(delta<68){
				delta=delta+60;
			}else if(delta>188){
				delta=delta-60;
			}
		}
		
		byte[] data = new byte[11];
		data[0] = (byte)0xCC;
		// Field order differs from the 8-byte frames: right horizontal, adjusted right vertical,
		// P, left vertical, left horizontal, D, V, and then the flag byte.
		data[1] = (byte)(right_h &0xFF); 
		data[2] = (byte)delta;
		data[3] = (byte)P_value;
		data[4] = (byte)left_v;
		data[5] = (byte)left_h;
		data[6] = (byte)D_value;
		data[7] = (byte)V_value;
		data[8] = (byte)flag;
		// In its low 8 bits, 255 minus the sum equals the bitwise complement of the byte sum. For
		// example, a sum of 300 gives -45, which is sent as 0xD3.
		data[9] = (byte)(255-(data[8]+data[7]+data[6]+data[5]+data[4]+data[3]+data[2]+data[1]));
		data[10] = (byte)0x33;
		return data; 
	}

	/**
	 * 10-byte frame that carries a heading after the flag byte. The flag is built with += on
	 * distinct bits, so it matches an OR; bits 0x01 and 0x80 stay clear.
	 */
	public static byte[] formatCC33ABE_UFO(int left_h, int left_v, int right_h, int right_v, 
			boolean turning_1, float angle, boolean lampII, boolean turning_2, boolean autoBack, boolean fast, boolean lampI) {
		
		byte[] data = new byte[10];
		
		byte flag =0;
		if(fast){
			flag += 2;		
		}
		if(autoBack){
			flag += 4;
		}
		if(lampI){
			flag += 8;
		}
		if(lampII){
			flag += 0x10;
		}
		if(turning_1){
			flag += 0x20;
		}
		if(turning_2){
			flag += 0x40;
		}
		// Adding 720 keeps the float remainder non-negative for angles at or above -720, so
		// heading falls in 0..359 and runs opposite to angle. Angle 0 gives 359, 90 gives 269 and
		// -30 gives 29.
		int heading = 359 - (int)((angle + 720) % 360);
		// The heading is split little-endian. For example, 269 becomes low byte 0x0D and high byte
		// 0x01.
		byte angleLow  = (byte)((heading & 0xFF) >> 0); 
	    byte angleHigh = (byte)((heading & 0xFF00) >> 8); 
		data[0] = (byte)0xCC;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h & 0xFF);
		data[4] = (byte)right_v;
		data[5] = flag;
		data[6] = angleLow;
		data[7] = angleHigh;
		// The XOR covers bytes 1 to 7, so both heading bytes are protected along with the sticks
		// and flags.
		data[8] = (byte)((data[1]^data[2]^data[3]^data[4]^data[5]^data[6]^data[7]) & 0XFF);
		data[9] = (byte)0x33;
		return data;
	}

	/**
	 * Applies the same stick trim and 14..112 scaling as formatCC33GD, but never clamps delta. It
	 * orders the fields LH, LV, RH, delta, flag, P, V, D and uses an XOR checksum instead of the
	 * complemented sum.
	 */
	public static byte[] formatCC33ABE_720P_UFO(int left_h, int left_v, int right_h, int right_v, 
			boolean lampI, int V_Correction, int P_correction ,int D_correction,
			boolean PH, boolean rotete, boolean autoBack, boolean fast,boolean trim,boolean lampII) {
		
		if(left_h!=1&&left_h!=255){
			left_h=left_h-V_Correction;
        }
		if(left_v!=1&&left_v!=255){
			left_v=left_v-D_correction;
		}
		 
		int delta=right_v-P_correction;
		 
		int V_value=(V_Correction>0?(V_Correction+0)*48/43+64:(V_Correction+43)*50/43+14);
		int P_value=(P_correction>0?(P_correction+0)*48/47+64:(P_correction+46)*50/46+14);
		int D_value=(D_correction>0?(D_correction+0)*48/44+64:(D_correction+44)*50/44+14);
		
		byte[] data = new byte[11];
		
		// Bits are fast 0x01, autoBack 0x02, rotete 0x04, lampI 0x08, lampII 0x10, trim 0x20 and
		// PH 0x40. They are distinct, so += acts as OR.
		byte flag =0;
		if(fast){
			flag += 1;		
		}
		if(autoBack){
			flag += 2;
		}
		if(rotete){
			flag += 4;
		}
		if(lampI){
			flag += 8;
		}
		if(lampII){
			flag += 0x10;
		}
		if(trim){
			flag += 0x20;
		}
		if(PH){
			flag += 0x40;
		}

		
		data[0] = (byte)0xCC;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h & 0xFF);
		data[4] = (byte)delta;
		data[5] = flag;
		data[6] = (byte)P_value;
		data[7] = (byte)V_value;
		data[8] = (byte)D_value;
		// The XOR covers bytes 1 to 8, including the three scaled trim bytes.
		data[9] = (byte)((data[1]^data[2]^data[3]^data[4]^data[5]^data[6]^data[7]^data[8]) & 0XFF);
		data[10] = (byte)0x33;
		return data;
	}

	/**
	 * Same field layout, trim handling and checksum as formatCC33ABE_720P_UFO, with R_C taking the
	 * place of the D trim for the left vertical stick and the third scaled value.
	 */
	public static byte[] formatCC33HISKY(int left_h, int left_v, int right_h, int right_v,
			boolean onekey, int V_C, int P_C, int R_C,
			boolean turn, boolean fixedHigh, boolean stallSpeed,
			boolean fast, boolean lampIII, boolean fixed, boolean trim) {
		if(left_h!=1&&left_h!=255){
			left_h=left_h-V_C;
        }
		
		if(left_v!=1&&left_v!=255){
			left_v=left_v-R_C;
		}
		 
		int delta=right_v-P_C;
		 
		int V_value=(V_C>0?(V_C+0)*48/43+64:(V_C+43)*50/43+14);
		int P_value=(P_C>0?(P_C+0)*48/47+64:(P_C+46)*50/46+14);
		int R_value=(R_C>0?(R_C+0)*48/44+64:(R_C+44)*50/44+14);
		
		byte[] data = new byte[11];
		
		
		byte flag =0;
		if(fast){
			flag += 0x1;
		}
		if(stallSpeed){
			flag += 0x2;
		}
		if(fixedHigh){
			flag += 0x4;
		}
		if(onekey){
			flag += 0x8;
		}
		if(fixed){
			flag += 0x10;
		}
		if(lampIII){
			flag += 0x20;
		}
		if(turn){
			flag += 0x40;
		}
		// Adding 0x80 to a byte holding only lower bits sets the top bit. The byte reads as
		// negative, but the bit pattern sent is the intended one.
		if(trim){
			flag += 0x80;		
		}
		
		
		data[0] = (byte)0xCC;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h & 0xFF);
		data[4] = (byte)delta;
		data[5] = flag;
		data[6] = (byte)P_value;
		data[7] = (byte)V_value;
		data[8] = (byte)R_value;
		data[9] = (byte)((data[1]^data[2]^data[3]^data[4]^data[5]^data[6]^data[7]^data[8]) & 0XFF);
		data[10] = (byte)0x33;
		return data;
	}

	/**
	 * Flags are takeoff 0x01, be_in_high 0x02, SIXTY 0x04, HUNDRED 0x08, imberc 0x10, lamp 0x20
	 * and ir 0x80. direct_the_rear zeroes the right horizontal byte.
	 */
	public static byte[] formatCC33_LS(int left_h, int left_v, int right_h, int right_v, boolean takeoff,
			boolean be_in_high, ControlParameterRange parameterRange, boolean direct_the_rear, boolean imberc, boolean lamp, boolean ir) {
		byte[] data = new byte[8];
		
		byte flag_11 = 0;
		if(takeoff){
			flag_11 = (byte) (flag_11|0x1);  
		}
		if(be_in_high){
			flag_11 = (byte) (flag_11|0x2);
		}
		if(ControlParameterRange.SIXTY == parameterRange){
			//60% mode
			flag_11 = (byte) (flag_11|0x4);
		}
		// The HUNDRED bit is suppressed while be_in_high is set, so 0x02 and 0x08 never appear
		// together.
		if(ControlParameterRange.HUNDRED == parameterRange && !be_in_high){
			flag_11 = (byte) (flag_11|0x8);
		}
		if(imberc){
			flag_11 = (byte) (flag_11|0x10);
		}
		if(lamp){
			flag_11 = (byte) (flag_11|0x20);
		}
		if(ir){
			flag_11 = (byte) (flag_11|0x80);
		}
		if(direct_the_rear){
			right_h = 0x00;
		}
		
		// The toggle starts false, so the first call after the class loads produces a 0x66/0x99
		// frame, the next a 0xCC/0x33 frame, and so on. The payload and checksum are the same in
		// both cases.
		if(CC336699Flag){
			data[0] = (byte)0xCC;
			data[1] = (byte)left_h;
			data[2] = (byte)left_v;
			data[3] = (byte)(right_h &0xFF); 
			data[4] = (byte)right_v;
			data[5] = flag_11;
			data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
			data[7] = (byte)0x33;
		}else{
			data[0] = (byte)0x66;
			data[1] = (byte)left_h;
			data[2] = (byte)left_v;
			data[3] = (byte)(right_h &0xFF); 
			data[4] = (byte)right_v;
			data[5] = flag_11;
			data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
			data[7] = (byte)0x99;
		}
		
		// The flip happens after the frame is built and is shared by every caller and thread, so
		// interleaved callers each see the alternation of the whole class rather than their own.
		CC336699Flag = !CC336699Flag;
		
		return data;
	}

	/**
	 * Builds the same flags and payload as formatCC33_LS but always uses 0x66/0x99 framing and
	 * leaves the shared toggle untouched.
	 */
	public static byte[] format6699_QIMMIQ_NINJA(int left_h, int left_v, int right_h, int right_v, boolean takeoff,
			boolean be_in_high, ControlParameterRange parameterRange, boolean direct_the_rear, boolean imberc, boolean lamp, boolean ir) {
		byte[] data = new byte[8];
		
		byte flag_11 = 0;
		if(takeoff){
			flag_11 = (byte) (flag_11|0x1);  
		}
		if(be_in_high){
			flag_11 = (byte) (flag_11|0x2);
		}
		if(ControlParameterRange.SIXTY == parameterRange){
			//60% mode
			flag_11 = (byte) (flag_11|0x4);
		}
		if(ControlParameterRange.HUNDRED == parameterRange && !be_in_high){
			flag_11 = (byte) (flag_11|0x8);
		}
		if(imberc){
			flag_11 = (byte) (flag_11|0x10);
		}
		if(lamp){
			flag_11 = (byte) (flag_11|0x20);
		}
		if(ir){
			flag_11 = (byte) (flag_11|0x80);
		}

		if(direct_the_rear){
			right_h = 0x00;
		}
		data[0] = (byte)0x66;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h &0xFF); 
		data[4] = (byte)right_v;
		data[5] = flag_11;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
		data[7] = (byte)0x99;
		
		return data;
	}

	/**
	 * Flags are takeoff 0x02, be_in_high 0x04, land 0x20, and flip or trim 0x40. trimArr needs at
	 * least four entries; they override the left stick the same way the turn arrays do elsewhere.
	 */
	public static byte[] format6699_JJRC(int left_h, int left_v, int right_h, int right_v, boolean takeoff,
			boolean be_in_high, ControlParameterRange rateRange, boolean direct_the_rear, boolean land, boolean headless_pressed, boolean flip_pressed, boolean[] trimArr) {
		byte[] data = new byte[8];
		byte flag_11 = 0;
		if(takeoff){
			flag_11 = (byte) (flag_11|0x2);  
		}
		if(be_in_high){
			flag_11 = (byte) (flag_11|0x4);
		}
		// Headless sets both 0x10 and 0x20, so a pressed headless button also carries the bit that
		// land uses.
		if(headless_pressed){
			flag_11 = (byte) (flag_11|0x10);
			flag_11 = (byte) (flag_11|0x20);
		}
		if(land){
			flag_11 = (byte) (flag_11|0x20);
		}
		if(direct_the_rear){
			right_h = 0x00;
		}

		// Any trim entry shares bit 0x40 with flip_pressed.
		if(flip_pressed || trimArr[0] || trimArr[1] || trimArr[2] || trimArr[3]){
			flag_11 = (byte) (flag_11|0x40);
		}
		left_h=trimArr[0]?0x01:left_h;
		left_h=trimArr[1]?0xFF:left_h;
		left_v=trimArr[2]?0xFF:left_v;
		left_v=trimArr[3]?0x01:left_v;
		
		data[0] = (byte)0x66;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h &0xFF); 
		data[4] = (byte)right_v;
		data[5] = flag_11;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
		data[7] = (byte)0x99;
		
		return data;
	}

	/**
	 * Flags are fast 0x02, lift 0x04, land 0x08, custom_1 0x10, image or trim 0x40 and button_a
	 * 0x80. trimArr needs at least four entries.
	 */
	public static byte[] format6699GX_FPV(int left_h, int left_v, int right_h, int right_v, boolean fast, boolean lift,
			boolean button_b, boolean land,boolean[] trimArr, boolean custom_1, boolean button_a, boolean image) {
		byte[] data;
		data = new byte[8];
		
		int flag_11 = 0;  
		if(fast){
			flag_11 = flag_11|0x2;
		}
		if(lift){
			flag_11 = flag_11|0x4;
		}
		if(land){
			flag_11 = flag_11|0x8;
		}
		if(custom_1){
			flag_11 = flag_11|0x10;
		}
		if(button_a){
			flag_11 = flag_11|0x80;
		}
		if(image || trimArr[0] || trimArr[1] || trimArr[2] || trimArr[3]){
			flag_11 = flag_11|0x40;
		}
		
		// As elsewhere, trimArr[1] overrides trimArr[0] for the horizontal byte and trimArr[3]
		// overrides trimArr[2] for the vertical one.
		left_h=trimArr[0]?0x01:left_h;
		left_h=trimArr[1]?0xFF:left_h;
		left_v=trimArr[2]?0xFF:left_v;
		left_v=trimArr[3]?0x01:left_v;
		
		data[0] = (byte)0x66;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h & 0xFF);
		data[4] = (byte)right_v;
		data[5] = (byte)flag_11;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
		data[7] = (byte) 0x99;
		return data;
	}

	/**
	 * Builds the same frame as format6699YXiang_wifi and format6699XK_INNOVATE for the same
	 * arguments.
	 */
	public static byte[] format6699FLT(int left_h,int left_v,int right_h,int right_v, boolean takeoff, boolean installed,
			boolean rolling, boolean[] turn, boolean headLess, boolean Turning,boolean Specific_turning) {
		byte[] data = new byte[8];
		
		int flag = 0x00;
		if(takeoff){
			flag = flag|0x1;  
		}
		if(installed){
			flag = flag|0x2;
		}
		if(rolling){
			flag = flag|0x4;
		}
		if(Specific_turning||turn[0]||turn[1]||turn[2]||turn[3]){
			flag = flag|0x8;
		}
		if(headLess){
			flag = flag|0x10;
		}
		if(Turning){
			flag = flag|0x80;
		}
		left_h=turn[0]?0x01:left_h;
		left_h=turn[1]?0xFF:left_h;
		left_v=turn[2]?0xFF:left_v;
		left_v=turn[3]?0x01:left_v;
		
		data[0] = (byte)0x66;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h &0xFF); 
		data[4] = (byte)right_v;
		data[5] = (byte)flag;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^data[5]) & 0XFF);
		data[7] = (byte)0x99;
		return data;
	}

	/**
	 * Flags are takeoff 0x02, be_in_high 0x04, flip 0x08 and land 0x20; headless_pressed sets 0x10
	 * and 0x20 together. The stick bytes are written before the flag is built, which is harmless
	 * because the checksum is computed only afterwards.
	 */
	public static byte[] formatCC33XINXUN(int left_h, int left_v, int right_h, int right_v, boolean land,
			boolean headless_pressed, boolean takeoff, boolean be_in_high, boolean flip) {
		byte[] data = new byte[8];
		byte flag_11 = 0;
		data[0] = (byte)0xCC;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h &0xFF); 
		data[4] = (byte)right_v;
		if(takeoff){
			flag_11 = (byte) (flag_11|0x2);
		}
		if(be_in_high){
			flag_11 = (byte) (flag_11|0x4);
		}
		if(flip){
			flag_11 = (byte) (flag_11|0x8);
		}
		if(land){
			flag_11 = (byte) (flag_11|0x20);
		}
		if(headless_pressed){
			flag_11 = (byte) (flag_11|0x10);
			flag_11 = (byte) (flag_11|0x20);
		}
		data[5] = flag_11;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
		data[7] = (byte)0x33;
		return data;
	}

	/**
	 * Extends formatCC33XINXUN with fast 0x01 and with trim entries that share bit 0x08 with
	 * flip_pressed and override the left stick. trimArr needs at least four entries.
	 */
	public static byte[] formatCC33XINXUN_FPV(int left_h, int left_v, int right_h, int right_v, boolean land,
			boolean headless_pressed, boolean takeoff, boolean be_in_high, boolean fast, boolean flip_pressed, boolean[] trimArr) {
		byte[] data = new byte[8];
		byte flag_11 = 0;
		if(fast){
			flag_11 = (byte) (flag_11|0x1);
		}
		if(takeoff){
			flag_11 = (byte) (flag_11|0x2);
		}
		if(be_in_high){
			flag_11 = (byte) (flag_11|0x4);
		}
		if(flip_pressed || trimArr[0] || trimArr[1] || trimArr[2] || trimArr[3]){
			flag_11 = (byte) (flag_11|0x8);
		}
		if(land){
			flag_11 = (byte) (flag_11|0x20);
		}
		if(headless_pressed){
			flag_11 = (byte) (flag_11|0x10);
			flag_11 = (byte) (flag_11|0x20);
		}
		left_h=trimArr[0]?0x01:left_h;
		left_h=trimArr[1]?0xFF:left_h;
		left_v=trimArr[2]?0xFF:left_v;
		left_v=trimArr[3]?0x01:left_v;
		
		data[0] = (byte)0xCC;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h &0xFF); 
		data[4] = (byte)right_v;
		data[5] = flag_11;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
		data[7] = (byte)0x33;
		return data;
	}

	/**
	 * Flags are rotete 0x02, speedLanding 0x04, takeoff 0x08 and headless 0x10. Here headless is a
	 * flag bit, and the right horizontal byte is left as given.
	 */
	public static byte[] format6699GX_SD_UFO(int left_h, int left_v, int right_h, int right_v, boolean takeoff,
			boolean headless, boolean speedLanding, boolean rotete) {
		byte[] data = new byte[8];
		byte flag_11 = 0;
		if(takeoff){
			flag_11 = (byte) (flag_11|0x8);
		}
		if(headless){
			flag_11 = (byte) (flag_11|0x10);
		}
		if(speedLanding){
			flag_11 = (byte) (flag_11|0x4);
		}
		if(rotete){
			flag_11 = (byte) (flag_11|0x2);
		}
		data[0] = (byte)0x66;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h &0xFF); 
		data[4] = (byte)right_v;
		data[5] = flag_11;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
		data[7] = (byte)0x99;
		return data;
	}

	/**
	 * Uses seven distinct bits, 0x02 to 0x80 in parameter-specific order; bit 0x01 is never set.
	 * headless is sent as bit 0x08 rather than by zeroing a stick.
	 */
	public static byte[] format6699Exploration_UFO(int left_h, int left_v, int right_h, int right_v, boolean lampI,
			boolean lampII, boolean speedLanding, boolean rotete, boolean headless, boolean fast, boolean takeoff) {
		byte[] data = new byte[8];
		byte flag_11 = 0;
		if(rotete){
			flag_11 = (byte) (flag_11|0x2);
		}
		if(speedLanding){
			flag_11 = (byte) (flag_11|0x4);
		}
		if(headless){
			flag_11 = (byte) (flag_11|0x8);
		}
		if(fast){
			flag_11 = (byte) (flag_11|0x10);
		}
		if(lampI){
			flag_11 = (byte) (flag_11|0x20);
		}
		if(lampII){
			flag_11 = (byte) (flag_11|0x40);
		}
		if(takeoff){
			flag_11 = (byte) (flag_11|0x80);
		}
		data[0] = (byte)0x66;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h &0xFF); 
		data[4] = (byte)right_v;
		data[5] = flag_11;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
		data[7] = (byte)0x99;
		return data;
	}

	/**
	 * For the same arguments this builds exactly the same frame as format6699GX_UFO.
	 */
	public static byte[] format6699Jamara_F1_X(int left_h, int left_v, int right_h, int right_v, boolean rotete,
			boolean speedLanding, boolean headless) {
		byte[] data = new byte[8];
		byte flag_11 = 0;
		if(rotete){
			flag_11 = (byte) (flag_11|0x2);
		}
		if(speedLanding){
			flag_11 = (byte) (flag_11|0x04);
		}
		if(headless){
			right_h = 0x00;
		}
		data[0] = (byte)0x66;
		data[1] = (byte)left_h;
		data[2] = (byte)left_v;
		data[3] = (byte)(right_h &0xFF); 
		data[4] = (byte)right_v;
		data[5] = flag_11;
		data[6] = (byte)((data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5]) & 0XFF);
		data[7] = (byte)0x99;
		return data;
	}

}
