/*
 * Plain public-field records for user data: a base with a numeric id, a deleted flag and created
 * and updated times, a user profile built on that base, and a locally saved form that adds login
 * state and a save time in milliseconds.
 */
package com.sollavel.liban;

public class Model2 {
	
	public static class MongoBaseStruct{
		public long     MgIdLong; //length of long = 8 byte = 64 bit. size of int = 4 byte = 32 bit.
		public int      IsDeleted;
		public long     CrtAt;
		public long     UpdAt;
	}
	public static class MgUserInfo extends MongoBaseStruct{
		public long     UserId;      
		public String   NickName;  
		public String   RegSrc;    
		public String   RelateWay; 
		public String   RealName;  
		public String   IdCard;    
		public String   Email;     
		public int      EmailVerified;    
		public String   Mobile;           
		public int      MobileVerified;   
		public String   Province;         
		public String   City;             
		public int      IsDisabled;       
		public String   DeviceId;                       
	}
	public static class LocalUserInfo extends MgUserInfo{
		public int      loginState;
		public long     saveTimeInMilliSec;
	}
}
