CREATE TABLE IF NOT EXISTS VerInfo (
  FldKey TEXT PRIMARY KEY, FldVal TEXT, EditTimeInMilliSec INTEGER)
;;;
CREATE TABLE IF NOT EXISTS OddTask (
  MgIdLong INTEGER PRIMARY KEY, IsDeleted INTEGER DEFAULT 0, CrtAt INTEGER, UpdAt INTEGER,
  DeviceId TEXT, PriceType INTEGER, PriceDesc TEXT, Title TEXT, ExpireTime INTEGER, Shuoming TEXT,
  RelateWay TEXT, KeywordStr TEXT, Types TEXT, IsAvailable INTEGER DEFAULT 1, UserId INTEGER,
  DetailUrl TEXT, Latitude REAL, Longitude REAL, Province TEXT, City TEXT, District TEXT, TimeType TEXT,
  gridCenterAsRegionId TEXT)
;;;
CREATE TABLE IF NOT EXISTS Worker (
  MgIdLong INTEGER PRIMARY KEY, IsDeleted INTEGER DEFAULT 0, CrtAt INTEGER, UpdAt INTEGER,
  DeviceId TEXT, KeywordStr TEXT, NickName TEXT, Types TEXT, RelateWay TEXT, Province TEXT, City TEXT,
  District TEXT, Shuoming TEXT, IsAvailable INTEGER DEFAULT 1, UserId INTEGER, DetailUrl TEXT,
  Latitude REAL, Longitude REAL, gridCenterAsRegionId TEXT)
;;;
CREATE TABLE IF NOT EXISTS GridRegionTask (
  gridCenterAsRegionId TEXT PRIMARY KEY, southLat REAL, westLng REAL, northLat REAL, eastLng REAL,
  centerLat REAL, centerLon REAL, createTimeInMilliSec INTEGER, canLoadMore INTEGER DEFAULT 0,
  itemCount INTEGER DEFAULT 0, onlyNotExpire INTEGER DEFAULT 0, ExpireTimeStart INTEGER DEFAULT 0,
  ExpireTimeEnd INTEGER DEFAULT 0, type TEXT DEFAULT '', TimeType TEXT DEFAULT '',
  PriceTypeStart INTEGER DEFAULT 0, PriceTypeEnd INTEGER DEFAULT 0, keyword TEXT DEFAULT '',
  wordInTitle TEXT DEFAULT '')
;;;
CREATE TABLE IF NOT EXISTS GridRegionWorker (
  gridCenterAsRegionId TEXT PRIMARY KEY, southLat REAL, westLng REAL, northLat REAL, eastLng REAL,
  centerLat REAL, centerLon REAL, createTimeInMilliSec INTEGER, canLoadMore INTEGER DEFAULT 0,
  itemCount INTEGER DEFAULT 0, onlyAvailable INTEGER DEFAULT 0, type TEXT DEFAULT '',
  keyword TEXT DEFAULT '', wordInNickname TEXT DEFAULT '')
