/*
 * Stores string settings in one RMS record store, each as a record of the form "#key#value", and
 * opens and closes the store on every call. getParam scans the records for the key marker, while
 * setParam overwrites matching records or falls back to addParam to append a new one.
 */
package com.dortavex.template;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ParamStore {

    private static String recordStoreName = "loveSMS_11";
    private static RecordStore recordStore ;

    private ParamStore() {
    }

    public static String getParam(String param) {
	int count;
	String paramName = "#"+param + "#";
	String returnValue = "";
	try {
	    recordStore = RecordStore.openRecordStore(recordStoreName, true);
	    // Record IDs 1 to getNumRecords are read, and when several records match, the last one
	    // wins.
	    for (count = 1; count <= recordStore.getNumRecords(); count++) {
		paramName = "#"+ param + "#";
		byte data[] = recordStore.getRecord(count);
		String record = new String(data);
		if (record.indexOf(paramName) >= 0) {
		    // Everything after the marker is the value, e.g. "#levelun#3" yields "3".
		    record = record.substring(record.indexOf(paramName) + paramName.length());
		    returnValue = record;
		}
	    }
	    recordStore.closeRecordStore();
	    return returnValue;
	} catch (RecordStoreException e) {
	    // A store error gives null, while a missing key gives "".
	    return null;
	}
    }

    public static String setParam(String param, String value) {
	System.out.println("Set param " + param + " val = " + value);
	int count;
	String paramName = "#"+param + "#";
	String returnValue = "";
	try {
	    recordStore = RecordStore.openRecordStore(recordStoreName, true);
	    for (count = 1; count <= recordStore.getNumRecords(); count++) {
		paramName = "#"+param + "#";
		byte data[] = recordStore.getRecord(count);
		String record = new String(data);
		if (record.indexOf(paramName) >= 0) {
		    paramName = paramName + value;
		    returnValue = paramName;
		    recordStore.setRecord(count, returnValue.getBytes(), 0, returnValue.getBytes().length);
		}
	    }
	    recordStore.closeRecordStore();
	    // returnValue is still the initial literal only when no record matched, so a new record is
	    // appended.
	    if (returnValue == "") {
		return addParam(param, value);
	    }
	    return "";
	} catch (RecordStoreException e) {
	    // Failures come back as the exception message instead of being thrown; success returns "".
	    return e.getMessage();
	}
    }

    private static String addParam(String param, String value) {
	try {
	    recordStore = RecordStore.openRecordStore(recordStoreName, true);
	    param = "#"+param + "#" + value;
	    recordStore.addRecord(param.getBytes(), 0, param.getBytes().length);
	    recordStore.closeRecordStore();
	    return "";
	} catch (RecordStoreException e) {
	    return e.getMessage();
	}

    }
}
