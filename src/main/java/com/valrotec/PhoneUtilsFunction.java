package com.valrotec;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.CallLog;

public class PhoneUtilsFunction {
	
    public static boolean deleteCallLogByNumber(Context pContext,String pNumber) {
    		boolean _Result = false;
    		ContentResolver _ContentResolver = pContext.getContentResolver();
    		if(pNumber != null && pNumber.length() > 0) {
    			try {
    				int int_rows = _ContentResolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER+"=?", new String[]{pNumber});
    				if(int_rows > 0)
    					_Result = true;
    				else
    					_Result = false;
    			}
    			catch(Exception e) {
    				e.printStackTrace();
    			}
    		}
    		return _Result;
    	}
    
    	public static boolean clearCallLog(Context pContext) {
    		ContentResolver _ContentResolver = pContext.getContentResolver();
    		_ContentResolver.delete(CallLog.Calls.CONTENT_URI, null, null);
	    	return true;
	    }
    	
}
