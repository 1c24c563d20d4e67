/*
 * Turns raw device identifiers (IMEI or MEID, MAC address, Android ID) into decimal digit strings
 * left-padded with zeros to 20 characters, so that every kind of id has the same shape. Null or
 * empty input gives null, and a 14-character id is read as a hex MEID.
 */
package com.bralanor.nativefeatures.deviceInfo;

import java.math.BigInteger;

public class ConsistentDeviceID {
	
	/**
	 * Its length of 20 sets the output width; input longer than 20 makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	private static final String maxStr = "00000000000000000000";

	public static String getConsistentIMEIorMEID(String deviceID){
		
		if(deviceID == null || deviceID.isEmpty()){
			return null;
		}
		
		if(deviceID.length() == 14){
			return ConsistentMEID(deviceID);
		}else{
			return ConsistentIMEI(deviceID);
		}
	
	}
	
	 private static String ConsistentIMEI(String imei){
		return paddedStr(imei);
		
	}

	 private static String ConsistentMEID(String meid){
		
		if(meid.length() == 14){
			// Split the hex MEID into two parts and combine them as a decimal number
			BigInteger p2 = new  BigInteger(meid.substring(0, 8), 16);
			BigInteger p1 = new  BigInteger((meid.substring(8)), 16);
			meid = p2.multiply(BigInteger.valueOf(100000000)).add(p1).toString();
		}
		
		
		return paddedStr(meid);
	}
	 
	 public static String ConsistentMAC(String macStr){
			
		 if(macStr == null || macStr.isEmpty()){
			 return null;
		 }
		 
		 	// Reads up to 12 hex digits in either case and skips separators such as ':'. For
		 	// example "00:1A:2B:3C:4D:5E" is 0x001A2B3C4D5E = 112394521950, which is padded to
		 	// "00000000112394521950".
		 	BigInteger res = BigInteger.ZERO;
			int len = 12;
			int index = 0;
			while (len > 0)
			{
				int c = macStr.charAt(index++);

				if (c >= '0' && c <= '9')
				{
					res = res.multiply(BigInteger.valueOf(16));
					res = res.add(BigInteger.valueOf(c - '0'));
				}
				else if (c >= 'A' && c <= 'F')
				{
					res = res.multiply(BigInteger.valueOf(16));
					res = res.add(BigInteger.valueOf(c - 'A' + 10));
				}
				else if (c >= 'a' && c <= 'f')
				{
					res = res.multiply(BigInteger.valueOf(16));
					res = res.add(BigInteger.valueOf(c - 'a' + 10));
				}
				else
				{
					continue;
				}
				len--;
				if (index == macStr.length())
				{
					break;
				}
			}

			return paddedStr(res.toString());
			
		}
	 
	 public static String ConsistentAndroidID(String androidId){
		 
		 if(androidId == null || androidId.isEmpty()){
			 return null;
		 }
		 // Reads the Android ID as hex; non-hex text throws NumberFormatException.
		 androidId = new BigInteger(androidId,16).toString();
		 return paddedStr(androidId);
		 
	 }
	 
	 private static String paddedStr(String value){
		 // Left-pad with zeros to 20 characters
		 return  maxStr.substring(value.length()) + value;
		 
	 }
	
}
