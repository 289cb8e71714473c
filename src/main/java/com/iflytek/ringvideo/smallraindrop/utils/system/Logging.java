/*
 * Wraps android.util.Log with a bit-mask filter: each level constant is its own bit, and each
 * method logs only when its bit is set in Level, otherwise returning 0.
 */
package com.iflytek.ringvideo.smallraindrop.utils.system;

import android.util.Log;

public class Logging 
{
	/**
	 * Bits come out as UNEANBLE=1, A=2, E=4, W=8, I=16, D=32, V=64.
	 */
	public static int UNEANBLE = 1;
	public static int A = UNEANBLE << 1;
	public static int E = A << 1;
	public static int W = E << 1;
	public static int I = W << 1;
	public static int D = I << 1;
	public static int V = D << 1;
	private static final boolean isSaveLog = true;
	
	/**
	 * (64-1)<<1 = 126, which sets bits 2 through 64, so A through V all log and only bit 1 is
	 * clear.
	 */
	private static int Level = (V-1)<<1;
	/**
	 * The filters shown test only Level and never this flag.
	 */
	protected static boolean debugEnabled = true;
	
	public static void setDebugLogging(boolean enable)
	{
		debugEnabled = enable;
		Level = enable?(V-1)<<1:(D-1)<<1;
		i("Logging", "level="+Integer.toBinaryString(Level));		
	}
	
	public static void setLogginglevel(boolean enable, int level)
	{
		debugEnabled = enable;
		// A level enables itself and every lower bit above 1; for example W=8 gives 7<<1 = 14,
		// which is A, E and W.
		Level = (level-1)<<1;
		i("Logging", "level="+Integer.toBinaryString(Level));
	}
	
	public static int v(String tag, String msg)
	{
		if((Level&V)!= 0)
		{
			return Log.v(tag, msg);
		}
		return 0;
	}
	
	public static int v(String tag, String msg, Throwable tr)
	{
		if((Level&V)!= 0)
		{
			return Log.v(tag, msg, tr);
		}
		return 0;
	}
	
	public static int d(String tag, String msg)
	{
		if((Level&D)!= 0)
		{
			return Log.d(tag, msg);
		}
		return 0;
	}
	
	public static int d(String tag, String msg, Throwable tr)
	{
		if((Level&D)!= 0)
		{
			return Log.d(tag, msg, tr);
		}
		return 0;
	}
	
	public static int i(String tag, String msg)
	{
		if((Level&I)!= 0)
		{
			return Log.i(tag, msg);
		}
		return 0;
	}
	
	public static int i(String tag, String msg, Throwable tr)
	{
		if((Level&I)!= 0)
		{
			return Log.i(tag, msg, tr);
		}
		return 0;
	}
	
	public static int w(String tag, String msg)
	{
		if((Level&W)!= 0)
		{
			return Log.w(tag, msg);
		}
		return 0;
	}
	
	public static int w(String tag, String msg, Throwable tr)
	{
		if((Level&W)!= 0)
		{
			return Log.w(tag, msg, tr);
		}
		return 0;
	}
	
	public static int w(String tag, Throwable tr)
	{
		if((Level&W)!= 0)
		{
			return Log.w(tag, tr);
		}
		return 0;
	}
	
	public static int e(String tag, String msg)
	{
		if((Level&E)!= 0)
		{
			return Log.e(tag, msg);
		}
		return 0;
	}
	
	public static int e(String tag, String msg, Throwable tr)
	{
		if((Level&E)!= 0)
		{
			return Log.e(tag, msg, tr);
		}
		return 0;
	}
}
