/*
 * Picks the map grid square to show for a job or worker search around a center point and loads
 * that square's rows from the local database, with matching sets of methods for jobs and for
 * workers. A local search first tries the in-memory square held in Global3, then the first stored
 * cover region fresh enough near the point. A network page asks the backend for one page and then
 * rebuilds the square locally, using the returned region as a reference. A square either reuses
 * the reference region's bounds when its item count fits the display limit, or starts from the
 * configured grid and halves it around the center until the count fits or the maximum grid ratio
 * is reached. Each result is a HashMap whose stored SearchSetting and creation time are what the
 * in-memory reuse checks compare against later.
 */
package com.galriro;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sollavel.liban.UtilStruct2.GridBound;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import selveLor.Tool;

/**
 * Every member is static and no instance is ever needed; the in-memory squares it reads and clears
 * are fields of Global3.
 */
public class Business3 {
    /**
     * Tag for every Log.d call in the class, taken from the simple class name.
     */
    final static String LogTag = Business3.class.getSimpleName();

    /**
     * generate a SmallSquareData between search criteria and need local.Not
     * involve net.
     */
    public static HashMap<String, Object> doSearchJob_JustLocal(Context ctx, double centerLat, double centerLon) {
        Log.d(LogTag, "doSearchJob_JustLocal enter, centerLatLon=(" + centerLat + ","
                + centerLon + ")");
        // A null reference region makes genSmallSquareJobDataFromDB3 skip the reference-square
        // shortcut and run the halving search from the configured top grid.
        return genSmallSquareJobDataFromDB3(ctx,
                centerLat, centerLon, null);
    }

    public static boolean checkJobAttrCompatibleToSearchSetting(Context ctx,
                                                                Map<String, Object> mapTask) {
        // Starts true, and each active filter below can only turn it false, because every true
        // branch also requires it to be true already. A filter is active only when its setting is
        // non-zero or a non-empty string.
        boolean compatibleToSetting = true;
        Model3.MgOddTask mgJob = new Model3.MgOddTask();
        // Copies the map's entries into a fresh MgOddTask so the typed fields below can be
        // compared.
        Tool.convertMapToStruct(mapTask, mgJob);
        UtilStruct3.SearchSetting_job ssObj = UtilLocalStoredConfig3.get_SearchSetting_job(ctx);

        // With onlyNotExpire set, the lower bound is the current time in seconds and
        // startExpireTime is ignored. Both lower bounds are strict, so with now at 1000 a job
        // whose ExpireTime is 1000 is rejected.
        if (ssObj.onlyNotExpire == 1)// only jobs not expired yet
        {
            long nowInSec = new Date().getTime() / 1000;
            if (compatibleToSetting && (nowInSec < mgJob.ExpireTime)) {
                compatibleToSetting = true;
            } else {
                compatibleToSetting = false;
            }
        } else {
            if (ssObj.startExpireTime != 0) {
                if (compatibleToSetting && (ssObj.startExpireTime < mgJob.ExpireTime)) {
                    compatibleToSetting = true;
                } else {
                    compatibleToSetting = false;
                }
            }
        }
        // The upper expire bound is inclusive: endExpireTime 2000 accepts ExpireTime 2000 and
        // rejects 2001.
        if (ssObj.endExpireTime != 0) {
            if (compatibleToSetting && (mgJob.ExpireTime <= ssObj.endExpireTime)) {
                compatibleToSetting = true;
            } else {
                compatibleToSetting = false;
            }
        }
        // type and TimeType need an exact match, while Title and keyword only need to appear as
        // substrings of the job's Title and KeywordStr.
        if (!Tool.isStringEmpty(ssObj.type)) {
            if (compatibleToSetting && ssObj.type.equals(mgJob.Types)) {
                compatibleToSetting = true;
            } else {
                compatibleToSetting = false;
            }
        }
        if (!Tool.isStringEmpty(ssObj.Title)) {
            if (compatibleToSetting && (mgJob.Title.contains(ssObj.Title))) {
                compatibleToSetting = true;
            } else {
                compatibleToSetting = false;
            }
        }
        if (!Tool.isStringEmpty(ssObj.keyword)) {
            if (compatibleToSetting && (mgJob.KeywordStr.contains(ssObj.keyword))) {
                compatibleToSetting = true;
            } else {
                compatibleToSetting = false;
            }
        }
        if (!Tool.isStringEmpty(ssObj.TimeType)) {
            if (compatibleToSetting && ssObj.TimeType.equals(mgJob.TimeType)) {
                compatibleToSetting = true;
            } else {
                compatibleToSetting = false;
            }
        }
        // The price filter is inclusive at both ends: start 2 and end 4 accept PriceType 2, 3 and
        // 4. A zero bound leaves that side open.
        if (ssObj.PricetypeStart != 0) {
            if (compatibleToSetting && (ssObj.PricetypeStart <= mgJob.PriceType)) {
                compatibleToSetting = true;
            } else {
                compatibleToSetting = false;
            }
        }
        if (ssObj.PricetypeEnd != 0) {
            if (compatibleToSetting && (mgJob.PriceType <= ssObj.PricetypeEnd)) {
                compatibleToSetting = true;
            } else {
                compatibleToSetting = false;
            }
        }

        return compatibleToSetting;
    }

    /**
     * Job search for Location-type, local operation should run first to
     * determine the search target range.
     */
    public static HashMap<String, Object> doSearchJob_SysDecision_LocalPart3(
            Context ctx, double centerLat, double centerLon, boolean onlySearchLocal) {
        Log.d(LogTag, "doSearchJob_SysDecision_LocalPart3 enter, centerLatLon=("
                + centerLat + "," + centerLon + ")");
        HashMap<String, Object> map;

        UtilStruct3.SearchSetting_job ssObjLocal = UtilLocalStoredConfig3.get_SearchSetting_job(ctx);
        // A hit returns the Global3 map object itself, not a copy, so a caller that puts keys into
        // the result also changes the cache.
        if (checkIfCanUseSmallSquareJobInMem(ctx, centerLat, centerLon, onlySearchLocal)) {
            Log.d(LogTag, "doSearchJob_SysDecision_LocalPart3 exit with inMemCache, centerLatLon=("
                    + centerLat + "," + centerLon + ")");
            map = Global3.SmallSquareDataJob_AsInMemCache;
        } else {
            // On a miss the cache is cleared before the database lookup. This method does not
            // store its new result back, so the cache is still null when it returns.
            Global3.SmallSquareDataJob_AsInMemCache = null;
            HashMap<String, Object> hmCoverRegionToUse = null;
            HashMap<String, Object> refHmCoverRegion_1st = null;
            DataAccessDB3 dbCon = DataAccessDB3.getSingleton(ctx);
            int ReuseTimeSpan;
            // onlySearchLocal chooses between the cache span and the fresh span. The span is in
            // seconds, and multiplying by 1000 turns it into a millisecond cutoff before now for
            // the cover region query.
            if (onlySearchLocal) {
                ReuseTimeSpan = UtilLocalStoredConfig3.get_CacheTimeSpan_job(ctx);
            } else {
                ReuseTimeSpan = UtilLocalStoredConfig3.get_FreshTimeSpan_job(ctx);
            }
            ArrayList<HashMap<String, Object>> rowsCoverRegion = DataAccessDB3.getRowsWithTypeFromCursor(dbCon.getCoverRegionTask_SysDecision(
                    null, new Date().getTime() - ReuseTimeSpan * 1000, centerLat,
                    centerLon, ssObjLocal, 1), true);
            // Only the first returned row is used, so the query's ordering decides which cover
            // region becomes the reference.
            if (rowsCoverRegion.size() > 0) {
                hmCoverRegionToUse = rowsCoverRegion.get(0);
            }

            if (hmCoverRegionToUse != null) {
                Log.d(LogTag,
                        "doSearchJob_SysDecision_LocalPart3 , found 1st coverSquare");
                refHmCoverRegion_1st = hmCoverRegionToUse;

                // The found region is passed as the reference so its bounds can be reused when its
                // count fits. RefGridRegion keeps the raw row next to the rebuilt GridRegionTask.
                map = genSmallSquareJobDataFromDB3(ctx, centerLat, centerLon,
                        refHmCoverRegion_1st);
                map.put("RefGridRegion", refHmCoverRegion_1st);
            } else {
                Log.d(LogTag,
                        "doSearchJob_SysDecision_LocalPart3 , Not found coverSquare");
                // null tells the caller that no stored cover region was fresh enough near this
                // point.
                map = null;
            }
        }
        return map;
    }

    public static HashMap<String, Object> doSearchJob_SysDecision_NetPart_onePage(
            Activity ctx, double centerLat, double centerLon, boolean firstPage) {
        Log.d(LogTag, "doSearchJob_SysDecision_NetPart_onePage enter, centerLatLon=("
                + centerLat + "," + centerLon + ") ");
        /** prepare param **/

        int skipCnt = 0;
        // For later pages the skip count is the itemCount stored for the grid at the configured
        // job ratio around the center, so the backend starts after the rows already held. With no
        // stored grid it stays 0, as on the first page.
        if (!firstPage) {
            int gridRatioLocal = UtilLocalStoredConfig3.get_GridRatio_job(ctx);
            GridBound gridBound1 = GridBound.GetGridBound(centerLon, centerLat, gridRatioLocal, false);
            String gridCenterAsRegionId = DataAccessDB3.genGridCenterAsRegionId(gridBound1);
            DataAccessDB3 dbCon = DataAccessDB3.getSingleton(ctx);
            HashMap<String, Object> hmGrid1 = dbCon.getGridRegionTaskById(gridCenterAsRegionId);
            if (hmGrid1 != null) {
                skipCnt = Tool.retrieveIntFromMap(hmGrid1, "itemCount", 0);
            }
        }
        /* **** do it **** */
        HashMap<String, Object> hmNetRet = DataAccessNetBackend3.getCoverSquare_job_onePage(centerLat,
                centerLon, skipCnt, ctx);
        /** parse result from net **/
        HashMap<String, Object> map;
        // When the reply carries a region, the reply's other keys are copied first and the locally
        // built square is merged over them. Its GridRegionTask, OddTask, bounds and SearchSetting
        // therefore replace any same-named reply keys. The reply itself must be non-null.
        if (hmNetRet.containsKey("GridRegionTask")) {
            map = new HashMap<String, Object>();
            HashMap<String, Object> hmForCoverRegion = (HashMap<String, Object>) hmNetRet
                    .get("GridRegionTask");
            map.putAll(hmNetRet);
            map.remove("GridRegionTask");
            HashMap<String, Object> hmSmallSquareData = genSmallSquareJobDataFromDB3(ctx, centerLat,
                    centerLon, hmForCoverRegion);
            map.putAll(hmSmallSquareData);
            map.put("RefGridRegion", hmForCoverRegion);
        } else {
            // Without a region, the reply is returned as a shallow copy, so a caller can add keys
            // without changing the backend's map.
            HashMap<String, Object> hmRet = new HashMap<String, Object>();
            hmRet.putAll(hmNetRet);
            map = hmRet;
        }
        return map;
    }

    public static HashMap<String, Object> genSmallSquareJobDataFromDB3(Context ctx,
                                                                       double centerLat, double centerLon, HashMap<String, Object> refHmCoverRegion) {
        UtilStruct3.SearchSetting_job ssObj = UtilLocalStoredConfig3.get_SearchSetting_job(ctx);
        // With onlyNotExpire set, startExpireTime is overwritten with now in seconds before any
        // count or query uses it. This same object is returned under SearchSetting, and
        // checkIfCanUseSmallSquareJobInMem later treats that stamp as the time the square was
        // built.
        if (ssObj.onlyNotExpire == 1) {
            ssObj.startExpireTime = new Date().getTime() / 1000;
        }
        Log.d(LogTag, "genSmallSquareJobDataFromDB3 enter, (" + centerLat + ","
                + centerLon + "), ssObj=" + Tool.convertStructToMap(ssObj));
        boolean topGridAlreadyChecked = false;
        HashMap<String, Object> retHmSmallSquare;
        DataAccessDB3 dbCon = DataAccessDB3.getSingleton(ctx);
        // Without a reference region, the method goes straight to the halving search from the top
        // grid.
        if (refHmCoverRegion != null) {
            boolean canUseRefSquare = false;
            // The cast unboxes an Integer, so an itemCount stored as any other boxed type throws
            // ClassCastException.
            int itemCount = (int) refHmCoverRegion.get("itemCount");
            GridBound gridBound1 = DataAccessDB3.getGridBoundFromGridRegionTask(refHmCoverRegion);
            int SingleBatchCountLimit_ShowInBdMap = UtilLocalStoredConfig3
                    .get_SingleBatchCountLimit_ShowInBdMap(ctx);
            // The reference square is reusable if its recorded count fits the display limit, or if
            // a local recount under the current settings does. With limit 100 and recorded 150, a
            // recount of 80 means reuse and a recount of 120 falls through.
            if (itemCount <= SingleBatchCountLimit_ShowInBdMap) {
                canUseRefSquare = true;
            } else {
                int itemCntInRefSquare = dbCon.countJobInCoverSquare(gridBound1, ssObj);
                if (itemCntInRefSquare <= SingleBatchCountLimit_ShowInBdMap) {
                    canUseRefSquare = true;
                }
            }
            if (canUseRefSquare) {
                ArrayList<HashMap<String, Object>> rows =
                        DataAccessDB3.getRowsWithTypeFromCursor(
                                dbCon.getJobInCoverSquare(gridBound1, ssObj), true);
                Log.d(LogTag, "in genSmallSquareJobDataFromDB3, getJobInCoverSquare rows.cnt="
                        + rows.size());
                // A copy leaves the reference row untouched while itemCount becomes the number of
                // rows actually loaded. This early return adds no GridRatio, canLoadMore or center
                // keys, and it keeps the reference's createTimeInMilliSec unchanged.
                HashMap<String, Object> hmForCoverRegion = new HashMap<String, Object>();
                hmForCoverRegion.putAll(refHmCoverRegion);
                hmForCoverRegion.put("itemCount", rows.size());
                retHmSmallSquare = new HashMap<String, Object>();
                retHmSmallSquare.put("GridRegionTask", hmForCoverRegion);
                retHmSmallSquare.put("SearchSetting", ssObj);
                retHmSmallSquare.put("bounds", gridBound1);
                retHmSmallSquare.put("OddTask", rows);
                Log.d(LogTag,
                        "genSmallSquareJobDataFromDB3 return, canUseRefSquare retHmSmallSquare keys="
                                + retHmSmallSquare.keySet());
                return retHmSmallSquare;
            } else {
                // Makes the halving search start at half the top grid's side instead of counting
                // the top grid first.
                topGridAlreadyChecked = true;
            }
        }

        // hmOut receives the chosen bounds, GridRatio and, when the top grid is stored,
        // canLoadMore. These keys go both into the region map and onto the top level of the
        // result.
        HashMap<String, Object> hmOut = new HashMap<String, Object>();
        ArrayList<HashMap<String, Object>> hmJobRows = getSmallSquareJobDataFromDB(ctx, hmOut,
                centerLat, centerLon, ssObj, topGridAlreadyChecked);

        /**
         * generate hmForCoverRegion
         */
        HashMap<String, Object> hmForCoverRegion = new HashMap<String, Object>();
        hmForCoverRegion.putAll(hmOut);
        hmForCoverRegion.put("centerLat", centerLat);
        hmForCoverRegion.put("centerLon", centerLon);

        {
            // When the reference has a stamp, the new one is exactly one millisecond newer, so
            // reference 5000 gives 5001. Otherwise the stamp is the current time. A reference
            // stamp must be a Long for the cast.
            long createTimeInMilliSec = (new Date()).getTime();
            String key = "createTimeInMilliSec";
            if (refHmCoverRegion != null && refHmCoverRegion.containsKey(key)) {
                createTimeInMilliSec = (long) refHmCoverRegion.get(key) + 1;
            }
            hmForCoverRegion.put(key, createTimeInMilliSec);
        }
        // itemCount is the number of rows loaded for the chosen bounds, not the backend's or the
        // reference's count.
        hmForCoverRegion.put("itemCount", hmJobRows.size());
        retHmSmallSquare = new HashMap<String, Object>();
        retHmSmallSquare.putAll(hmOut);
        retHmSmallSquare.put("GridRegionTask", hmForCoverRegion);
        retHmSmallSquare.put("OddTask", hmJobRows);
        retHmSmallSquare.put("SearchSetting", ssObj);
        Log.d(LogTag,
                "genSmallSquareJobDataFromDB3 return, cenLatLon=(" + centerLat + ","
                        + centerLon + "), ssObj=" + Tool.convertStructToMap(ssObj) + ", placeCnt="
                        + hmJobRows.size() + "\nretHmSmallSquare keys=" + retHmSmallSquare.keySet());
        return retHmSmallSquare;
    }

    public static ArrayList<HashMap<String, Object>> getSmallSquareJobDataFromDB(Context ctx,
                                                                                 HashMap<String, Object> hmOut, double centerLat, double centerLon,
                                                                                 UtilStruct3.SearchSetting_job ssObj, boolean topGridAlreadyChecked) {
        Log.d(LogTag, "getSmallSquareJobDataFromDB enter, (" + centerLat + ","
                + centerLon + "), ssObj=" + Tool.convertStructToMap(ssObj) + ", topGridAlreadyChecked="
                + topGridAlreadyChecked);
        /**
         * halve the grid around the center until its item count fits the
         * display limit or the max grid ratio is reached
         */
        DataAccessDB3 dbCon = DataAccessDB3.getSingleton(ctx);
        GridBound topGridBound, curGridBound;
        int gridRatio = UtilLocalStoredConfig3.get_GridRatio_job(ctx);
        // The top grid is the one containing the center at the configured ratio. Its database
        // record supplies canLoadMore, even when a smaller square is chosen.
        topGridBound = GridBound.GetGridBound(centerLon, centerLat, gridRatio, false);
        curGridBound = topGridBound;
        int curGridRatio = gridRatio;
        // When the top grid is skipped, the first count is taken on the half-side square and the
        // ratio starts doubled.
        if (topGridAlreadyChecked) {
            curGridBound = topGridBound.getHalfSideGridBound(centerLon, centerLat);
            curGridRatio = gridRatio * 2;
        }
        int GridRatio_Max = UtilLocalStoredConfig3.get_GridRatio_Max(ctx);
        String gridCenterAsRegionId = DataAccessDB3.genGridCenterAsRegionId(topGridBound);
        HashMap<String, Object> hmGridRegionTop = dbCon.getGridRegionTaskById(
                gridCenterAsRegionId);
        boolean shouldContinueSearch = true;
        int loopCnt = 0;
        // The body runs at least once, so at least one count always happens. With ratio 4, max 32
        // and limit 100, counts of 500, 250 and 120 halve to ratios 8, 16 and 32, and a count of
        // 110 at ratio 32 stops the loop.
        do {
            loopCnt++;
            int itemCntInSmallSquare = dbCon.countJobInCoverSquare(curGridBound, ssObj);
            if (itemCntInSmallSquare <= UtilLocalStoredConfig3
                    .get_SingleBatchCountLimit_ShowInBdMap(ctx)) {
                Log.d(LogTag, "getSmallSquareJobDataFromDB loopCnt=" + loopCnt
                        + ", itemCntInSmallSquare <= get_SingleBatchCountLimit_ShowInBdMap");
                shouldContinueSearch = false;
            } else if (curGridRatio >= GridRatio_Max) {
                Log.d(LogTag, "getSmallSquareJobDataFromDB loopCnt=" + loopCnt
                        + ", curGridRatio >= GridRatio_Max");
                shouldContinueSearch = false;
            } else {
                // Each halving narrows the bound around the center and doubles the ratio, keeping
                // the two paired for the GridRatio output.
                curGridBound = curGridBound.getHalfSideGridBound(centerLon, centerLat);
                curGridRatio = curGridRatio * 2;
            }
            // On a pass that halved, the logged ratio is already the doubled one.
            Log.d(LogTag, "getSmallSquareJobDataFromDB loopCnt=" + loopCnt
                    + ", itemCntInSmallSquare=" + itemCntInSmallSquare
                    + ", curGridRatio=" + curGridRatio);
        } while (shouldContinueSearch);
        // Rows come from the bound and settings used for the last count.
        ArrayList<HashMap<String, Object>> rows =
                DataAccessDB3.getRowsWithTypeFromCursor(
                        dbCon.getJobInCoverSquare(curGridBound, ssObj), true);
        Log.d(LogTag, "getSmallSquareJobDataFromDB exit, curGridRatio=" + curGridRatio
                + ", rowCnt=" + rows.size());
        /**
         * put out key-object
         */
        if (hmOut != null) {
            hmOut.put("bounds", curGridBound);
            hmOut.put("GridRatio", curGridRatio);
            if (hmGridRegionTop != null) {
                String key = "canLoadMore";
                // canLoadMore is copied only when the top grid has a stored record; otherwise the
                // key is absent.
                hmOut.put(key, hmGridRegionTop.get(key));
            }
        }
        return rows;
    }

    public static ArrayList<HashMap<String, Object>> getCanForCacheSquareJob(Context ctx,
                                                                             double centerLat, double centerLon) {
        UtilStruct3.SearchSetting_job ssObj = UtilLocalStoredConfig3.get_SearchSetting_job(ctx);
        DataAccessDB3 dbCon = DataAccessDB3.getSingleton(ctx);
        // afterTime is a millisecond cutoff, the cache span in seconds times 1000 before now. A
        // span of 600 at now 1,000,000 ms gives 400,000.
        int radius = UtilLocalStoredConfig3.get_FetchCacheGrid_RadiusLimit_job(ctx);
        long afterTime = (new Date().getTime() - UtilLocalStoredConfig3.get_CacheTimeSpan_job(ctx)
                * 1000);
        // The radius limit and the search setting go to the cover query, and the raw region rows
        // are returned unchanged.
        ArrayList<HashMap<String, Object>> rowsCoverRegion =
                DataAccessDB3.getRowsWithTypeFromCursor(
                        dbCon.getCoverRegionTask_SysDecision_Cover_DB(null, null,
                                afterTime, centerLat, centerLon, radius, ssObj, 0), true);
        Log.d(LogTag, "getCanForCacheSquareJob got cnt=" + rowsCoverRegion.size());
        return rowsCoverRegion;
    }

    public static boolean checkIfCanUseSmallSquareJobInMem(Context ctx, double centerLat,
                                                           double centerLon, boolean onlySearchLocal) {
        boolean checkOk = false;
        // Reuse needs a cached square, the center inside its bounds, identical filters and
        // onlyNotExpire, and a recent enough build. Any failure leaves false.
        if (Global3.SmallSquareDataJob_AsInMemCache != null) {
            Map<String, Object> smallGridDataJobInMem = Global3.SmallSquareDataJob_AsInMemCache;
            UtilStruct3.SearchSetting_job ssObjLocal = UtilLocalStoredConfig3.get_SearchSetting_job(ctx);

            {
                HashMap<String, Object> hmForCoverRegion = (HashMap<String, Object>) smallGridDataJobInMem
                        .get("GridRegionTask");
                GridBound gridBound_InMem = (GridBound) smallGridDataJobInMem.get("bounds");
                Tool.myAssert(gridBound_InMem != null, "should gridBound_InMem!=null");
                // The bounds key is expected to be present; if it is missing, the bounds are
                // rebuilt from the cached region row.
                if (gridBound_InMem == null) {
                    gridBound_InMem = DataAccessDB3.getGridBoundFromGridRegionTask(hmForCoverRegion);
                }
                UtilStruct3.SearchSetting_job ssObjInMem = (UtilStruct3.SearchSetting_job) smallGridDataJobInMem
                        .get("SearchSetting");
                Tool.myAssert(ssObjInMem != null, "should ssObjInMem!=null");
                // A center outside the cached bounds leaves checkOk false without comparing the
                // settings.
                boolean gridCanCoverPt = gridBound_InMem.isInGrid(centerLon, centerLat);
                if (gridCanCoverPt) {
                    long createTimeInMilliSec_InMem = (long) hmForCoverRegion
                            .get("createTimeInMilliSec");
                    boolean searchCondSame = true;
                    {
                        // String filters are compared with Tool.isStringEqual and the price bounds
                        // by value. A mismatch here also forces the later time checks to fail.
                        if (!Tool.isStringEqual(ssObjInMem.Title, ssObjLocal.Title)
                                || !Tool.isStringEqual(ssObjInMem.type, ssObjLocal.type)
                                || !Tool.isStringEqual(ssObjInMem.keyword, ssObjLocal.keyword)
                                || !Tool.isStringEqual(ssObjInMem.TimeType, ssObjLocal.TimeType)
                                || ssObjInMem.PricetypeStart != ssObjLocal.PricetypeStart
                                || ssObjInMem.PricetypeEnd != ssObjLocal.PricetypeEnd) {
                            searchCondSame = false;
                        }
                        if (ssObjInMem.onlyNotExpire != ssObjLocal.onlyNotExpire) {
                            searchCondSame = false;
                        } else {
                            long nowInSec = (new Date()).getTime() / 1000;
                            int ReuseTimeSpan;
                            // The span is chosen the same way doSearchJob_SysDecision_LocalPart3
                            // chooses its cover region cutoff, so both freshness rules agree.
                            if (onlySearchLocal) {
                                ReuseTimeSpan = UtilLocalStoredConfig3
                                        .get_CacheTimeSpan_job(ctx);
                            } else {
                                ReuseTimeSpan = UtilLocalStoredConfig3
                                        .get_FreshTimeSpan_job(ctx);
                            }
                            // Here startExpireTime holds the build stamp from
                            // genSmallSquareJobDataFromDB3, so it must lie within the last
                            // ReuseTimeSpan seconds. A span of 300 at now 10000 accepts 9701
                            // through 10000. The end bound must also match, and the region's
                            // creation time must be newer than now minus the span.
                            if (ssObjLocal.onlyNotExpire == 1) {
                                if (!searchCondSame
                                        || !((nowInSec - ReuseTimeSpan) < ssObjInMem.startExpireTime && ssObjInMem.startExpireTime <= nowInSec)) {
                                    searchCondSame = false;
                                }
                                if (!searchCondSame
                                        || !(ssObjLocal.endExpireTime == ssObjInMem.endExpireTime &&
                                        (nowInSec - ReuseTimeSpan) < (createTimeInMilliSec_InMem / 1000))) {
                                    searchCondSame = false;
                                }
                            } else {
                                // Otherwise both expire bounds must match exactly and only the
                                // creation time decides freshness. Dividing createTimeInMilliSec
                                // by 1000 makes it comparable in seconds.
                                if (!searchCondSame
                                        || !(ssObjLocal.endExpireTime == ssObjInMem.endExpireTime
                                        && ssObjLocal.startExpireTime == ssObjInMem.startExpireTime &&
                                        (nowInSec - ReuseTimeSpan) < (createTimeInMilliSec_InMem / 1000))) {
                                    searchCondSame = false;
                                }
                            }
                        }
                    }
                    checkOk = searchCondSame;
                }
            }
        }

        Log.d(LogTag, "checkIfCanUseSmallSquareJobInMem return " + checkOk);
        return checkOk;
    }

    public static boolean checkIfCanUseSmallSquareWorkerInMem(Context ctx, double centerLat,
                                                              double centerLon, boolean onlySearchLocal) {
        boolean checkOk = false;
        if (Global3.SmallSquareDataWorker_AsInMemCache != null) {
            Map<String, Object> smallGridDataWorkerInMem = Global3.SmallSquareDataWorker_AsInMemCache;
            UtilStruct3.SearchSetting_worker ssObjLocal = UtilLocalStoredConfig3.get_SearchSetting_worker(ctx);

            {
                HashMap<String, Object> hmForCoverRegion = (HashMap<String, Object>) smallGridDataWorkerInMem
                        .get("GridRegionWorker");
                GridBound gridBound_InMem = (GridBound) smallGridDataWorkerInMem.get("bounds");
                Tool.myAssert(gridBound_InMem != null, "should gridBound_InMem!=null");
                if (gridBound_InMem == null) {
                    gridBound_InMem = DataAccessDB3.getGridBoundFromGridRegionWorker(hmForCoverRegion);
                }
                UtilStruct3.SearchSetting_worker ssObjInMem = (UtilStruct3.SearchSetting_worker) smallGridDataWorkerInMem
                        .get("SearchSetting");
                Tool.myAssert(ssObjInMem != null, "should ssObjInMem!=null");
                boolean gridCanCoverPt = gridBound_InMem.isInGrid(centerLon, centerLat);
                if (gridCanCoverPt) {
                    long createTimeInMilliSec_InMem = (long) hmForCoverRegion
                            .get("createTimeInMilliSec");
                    boolean searchCondSame = true;
                    {
                        // Worker reuse compares nickName, type, keyword and onlyAvailable. Since
                        // there are no expire bounds, freshness depends only on the cached
                        // region's creation time.
                        if (!Tool.isStringEqual(ssObjInMem.nickName, ssObjLocal.nickName)
                                || !Tool.isStringEqual(ssObjInMem.type, ssObjLocal.type)
                                || !Tool.isStringEqual(ssObjInMem.keyword, ssObjLocal.keyword)
                                || ssObjInMem.onlyAvailable != ssObjLocal.onlyAvailable) {
                            searchCondSame = false;
                        }
                        long nowInSec = (new Date()).getTime() / 1000;
                        int ReuseTimeSpan;
                        if (onlySearchLocal) {
                            ReuseTimeSpan = UtilLocalStoredConfig3
                                    .get_CacheTimeSpan_worker(ctx);
                        } else {
                            ReuseTimeSpan = UtilLocalStoredConfig3
                                    .get_FreshTimeSpan_worker(ctx);
                        }
                        // The bound is strict. With span 300 at now 10000 s, a creation time of
                        // 9,800,000 ms passes and 9,700,000 ms fails.
                        if (!searchCondSame
                                || !((nowInSec - ReuseTimeSpan) < (createTimeInMilliSec_InMem / 1000))) {
                            searchCondSame = false;
                        }
                    }
                    checkOk = searchCondSame;
                }
            }
        }

        Log.d(LogTag, "checkIfCanUseSmallSquareWorkerInMem return " + checkOk);
        return checkOk;
    }

    /**
     * generate a SmallSquareData between search criteria and need local.Not
     * involve net.
     */
    public static HashMap<String, Object> doSearchWorker_JustLocal(Context ctx, double centerLat,
                                                                   double centerLon) {
        Log.d(LogTag, "doSearchWorker_JustLocal enter, centerLatLon=(" + centerLat + ","
                + centerLon + ")");
        // A null reference region forces the halving search from the configured worker top grid.
        return genSmallSquareWorkerDataFromDB3(ctx,
                centerLat, centerLon, null);
    }

    /**
     * Worker search for Location-type, local operation should run first to
     * determine the search target range.
     */
    public static HashMap<String, Object> doSearchWorker_SysDecision_LocalPart3(
            Context ctx, double centerLat, double centerLon, boolean onlySearchLocal) {
        Log.d(LogTag, "doSearchWorker_SysDecision_LocalPart3 enter, centerLatLon=("
                + centerLat + "," + centerLon + ")");
        HashMap<String, Object> map;
        UtilStruct3.SearchSetting_worker ssObjLocal = UtilLocalStoredConfig3.get_SearchSetting_worker(ctx);
        // A hit returns the shared Global3 worker map itself, so changes to the result change the
        // cache.
        if (checkIfCanUseSmallSquareWorkerInMem(ctx, centerLat, centerLon, onlySearchLocal)) {
            Log.d(LogTag, "doSearchWorker_SysDecision_LocalPart3 exit with inMemCache,"
                    + " centerLatLon=("
                    + centerLat + "," + centerLon + ")");
            map = Global3.SmallSquareDataWorker_AsInMemCache;
        } else {
            // A miss clears the worker cache, and this method does not refill it.
            Global3.SmallSquareDataWorker_AsInMemCache = null;
            HashMap<String, Object> hmCoverRegionToUse = null;
            HashMap<String, Object> refHmCoverRegion_1st = null;
            DataAccessDB3 dbCon = DataAccessDB3.getSingleton(ctx);
            {
                // onlySearchLocal chooses between the worker cache span and the worker fresh span,
                // both in seconds, which become a millisecond cutoff before now.
                int ReuseTimeSpan;
                if (onlySearchLocal) {
                    ReuseTimeSpan = UtilLocalStoredConfig3.get_CacheTimeSpan_worker(ctx);
                } else {
                    ReuseTimeSpan = UtilLocalStoredConfig3.get_FreshTimeSpan_worker(ctx);
                }
                ArrayList<HashMap<String, Object>> rowsCoverRegion =
                        DataAccessDB3.getRowsWithTypeFromCursor(
                                dbCon.getCoverRegionWorker_SysDecision(null, new Date()
                                        .getTime() - ReuseTimeSpan * 1000, centerLat, centerLon,
                                        ssObjLocal, 1), true);
                // Only the first returned row is used as the reference.
                if (rowsCoverRegion.size() > 0) {
                    hmCoverRegionToUse = rowsCoverRegion.get(0);
                }
            }
            if (hmCoverRegionToUse != null) {
                Log.d(LogTag, "doSearchWorker_SysDecision_LocalPart3 , found 1st coverSquare");
                refHmCoverRegion_1st = hmCoverRegionToUse;
                // RefGridRegion keeps the raw reference row next to the rebuilt GridRegionWorker.
                map = genSmallSquareWorkerDataFromDB3(ctx, centerLat, centerLon,
                        refHmCoverRegion_1st);
                map.put("RefGridRegion", refHmCoverRegion_1st);
            } else {
                Log.d(LogTag, "doSearchWorker_SysDecision_LocalPart3 , Not found coverSquare");
                map = null;
            }
        }
        return map;
    }

    public static HashMap<String, Object> doSearchWorker_SysDecision_NetPart_onePage(
            Activity ctx, double centerLat, double centerLon, boolean firstPage) {
        Log.d(LogTag, "doSearchWorker_SysDecision_NetPart_onePage enter, centerLatLon=("
                + centerLat + "," + centerLon + ") ");
        /** prepare param **/
        int skipCnt = 0;
        // For later pages, the worker grid's stored itemCount becomes the backend skip count; with
        // no stored grid it stays 0.
        if (!firstPage) {
            int gridRatioLocal = UtilLocalStoredConfig3.get_GridRatio_worker(ctx);
            GridBound gridBound1 = GridBound.GetGridBound(centerLon, centerLat, gridRatioLocal, false);
            String gridCenterAsRegionId = DataAccessDB3.genGridCenterAsRegionId(gridBound1);
            DataAccessDB3 dbCon = DataAccessDB3.getSingleton(ctx);
            HashMap<String, Object> hmGrid1 = dbCon.getGridRegionWorkerById(gridCenterAsRegionId);
            if (hmGrid1 != null) {
                skipCnt = Tool.retrieveIntFromMap(hmGrid1, "itemCount", 0);
            }
        }
        /* **** do it **** */
        HashMap<String, Object> hmNetRet = DataAccessNetBackend3
                .getCoverSquare_worker_onePage(centerLat, centerLon, skipCnt, ctx);
        /** parse result from net **/
        HashMap<String, Object> map;
        // The locally built worker square is merged over the reply's other keys, so its same-named
        // entries replace them.
        if (hmNetRet.containsKey("GridRegionWorker")) {
            map = new HashMap<String, Object>();
            HashMap<String, Object> hmForCoverRegion = (HashMap<String, Object>) hmNetRet
                    .get("GridRegionWorker");
            map.putAll(hmNetRet);
            map.remove("GridRegionWorker");
            HashMap<String, Object> hmSmallSquareData = genSmallSquareWorkerDataFromDB3(ctx,
                    centerLat, centerLon, hmForCoverRegion);
            map.putAll(hmSmallSquareData);
            map.put("RefGridRegion", hmForCoverRegion);
        } else {
            // The reply is returned as a shallow copy when it has no region.
            HashMap<String, Object> hmRet = new HashMap<String, Object>();
            hmRet.putAll(hmNetRet);
            map = hmRet;
        }
        return map;
    }

    public static HashMap<String, Object> genSmallSquareWorkerDataFromDB3(Context ctx,
                                                                          double centerLat, double centerLon, HashMap<String, Object> refHmCoverRegion) {
        // Worker settings are used as read, with no expire stamp written into them.
        UtilStruct3.SearchSetting_worker ssObj = UtilLocalStoredConfig3.get_SearchSetting_worker(ctx);
        Log.d(LogTag, "genSmallSquareWorkerDataFromDB3 enter, (" + centerLat + ","
                + centerLon + "), ssObj=" + Tool.convertStructToMap(ssObj));
        boolean topGridAlreadyChecked = false;
        HashMap<String, Object> retHmSmallSquare;
        DataAccessDB3 dbCon = DataAccessDB3.getSingleton(ctx);
        if (refHmCoverRegion != null) {
            boolean canUseRefSquare = false;
            int itemCount = (int) refHmCoverRegion.get("itemCount");
            GridBound gridBound1 = DataAccessDB3.getGridBoundFromGridRegionWorker(refHmCoverRegion);
            int SingleBatchCountLimit_ShowInBdMap = UtilLocalStoredConfig3
                    .get_SingleBatchCountLimit_ShowInBdMap(ctx);
            // As for jobs, the reference is reused when its recorded count or a local recount fits
            // the display limit.
            if (itemCount <= SingleBatchCountLimit_ShowInBdMap) {
                canUseRefSquare = true;
            } else {
                int itemCntInRefSquare = dbCon.countWorkerInCoverSquare(gridBound1, ssObj);
                if (itemCntInRefSquare <= SingleBatchCountLimit_ShowInBdMap) {
                    canUseRefSquare = true;
                }
            }
            if (canUseRefSquare) {
                ArrayList<HashMap<String, Object>> rows =
                        DataAccessDB3.getRowsWithTypeFromCursor(
                                dbCon.getWorkerInCoverSquare(gridBound1, ssObj), true);
                Log.d(LogTag, "in genSmallSquareWorkerDataFromDB3, getWorkerInCoverSquare rows.cnt="
                        + rows.size());
                // The copy's itemCount becomes the number of loaded rows. This return also lacks
                // GridRatio, canLoadMore and the center keys.
                HashMap<String, Object> hmForCoverRegion = new HashMap<String, Object>();
                hmForCoverRegion.putAll(refHmCoverRegion);
                hmForCoverRegion.put("itemCount", rows.size());
                retHmSmallSquare = new HashMap<String, Object>();
                retHmSmallSquare.put("GridRegionWorker", hmForCoverRegion);
                retHmSmallSquare.put("SearchSetting", ssObj);
                retHmSmallSquare.put("bounds", gridBound1);
                retHmSmallSquare.put("Worker", rows);
                Log.d(LogTag,
                        "genSmallSquareWorkerDataFromDB3 return, canUseRefSquare retHmSmallSquare keys="
                                + retHmSmallSquare.keySet());
                return retHmSmallSquare;
            } else {
                // Makes the halving search start at half the top grid's side.
                topGridAlreadyChecked = true;
            }
        }
        HashMap<String, Object> hmOut = new HashMap<String, Object>();
        ArrayList<HashMap<String, Object>> hmWorkerRows = getSmallSquareWorkerDataFromDB(ctx, hmOut,
                centerLat, centerLon, ssObj, topGridAlreadyChecked);
        /**
         * generate hmForCoverRegion
         */
        HashMap<String, Object> hmForCoverRegion = new HashMap<String, Object>();
        hmForCoverRegion.putAll(hmOut);
        hmForCoverRegion.put("centerLat", centerLat);
        hmForCoverRegion.put("centerLon", centerLon);
        {
            // When the reference has a stamp, the new one is one millisecond newer; otherwise it
            // is the current time.
            long createTimeInMilliSec = (new Date()).getTime();
            String key = "createTimeInMilliSec";
            if (refHmCoverRegion != null && refHmCoverRegion.containsKey(key)) {
                createTimeInMilliSec = (long) refHmCoverRegion.get(key) + 1;
            }
            hmForCoverRegion.put(key, createTimeInMilliSec);
        }
        // itemCount reflects the worker rows loaded for the chosen bounds.
        hmForCoverRegion.put("itemCount", hmWorkerRows.size());
        retHmSmallSquare = new HashMap<String, Object>();
        retHmSmallSquare.putAll(hmOut);
        retHmSmallSquare.put("GridRegionWorker", hmForCoverRegion);
        retHmSmallSquare.put("Worker", hmWorkerRows);
        retHmSmallSquare.put("SearchSetting", ssObj);
        Log.d(LogTag,
                "genSmallSquareWorkerDataFromDB3 return, cenLatLon=(" + centerLat + ","
                        + centerLon + "), ssObj=" + Tool.convertStructToMap(ssObj) + ", placeCnt="
                        + hmWorkerRows.size() + "\nretHmSmallSquare keys="
                        + retHmSmallSquare.keySet());
        return retHmSmallSquare;
    }

    public static ArrayList<HashMap<String, Object>> getSmallSquareWorkerDataFromDB(Context ctx,
                                                                                    HashMap<String, Object> hmOut, double centerLat, double centerLon,
                                                                                    UtilStruct3.SearchSetting_worker ssObj, boolean topGridAlreadyChecked) {
        Log.d(LogTag, "getSmallSquareWorkerDataFromDB enter, (" + centerLat + ","
                + centerLon + "), ssObj=" + Tool.convertStructToMap(ssObj)
                + ", topGridAlreadyChecked=" + topGridAlreadyChecked);
        /**
         * halve the grid around the center until its item count fits the
         * display limit or the max grid ratio is reached
         */
        DataAccessDB3 dbCon = DataAccessDB3.getSingleton(ctx);
        GridBound topGridBound, curGridBound;
        // The worker top grid uses the worker ratio, but the cap comes from the same
        // get_GridRatio_Max used for jobs.
        int gridRatio = UtilLocalStoredConfig3.get_GridRatio_worker(ctx);
        topGridBound = GridBound.GetGridBound(centerLon, centerLat, gridRatio, false);
        curGridBound = topGridBound;
        int curGridRatio = gridRatio;
        if (topGridAlreadyChecked) {
            curGridBound = topGridBound.getHalfSideGridBound(centerLon, centerLat);
            curGridRatio = gridRatio * 2;
        }
        int GridRatio_Max = UtilLocalStoredConfig3.get_GridRatio_Max(ctx);
        String gridCenterAsRegionId = DataAccessDB3.genGridCenterAsRegionId(topGridBound);
        HashMap<String, Object> hmGridRegionTop = dbCon.getGridRegionWorkerById(
                gridCenterAsRegionId);
        boolean shouldContinueSearch = true;
        int loopCnt = 0;
        // Runs at least once, and halving stops at the display limit or at the ratio cap, even
        // when the square is still over the limit.
        do {
            loopCnt++;
            int itemCntInSmallSquare = dbCon.countWorkerInCoverSquare(curGridBound, ssObj);
            if (itemCntInSmallSquare <= UtilLocalStoredConfig3
                    .get_SingleBatchCountLimit_ShowInBdMap(ctx)) {
                Log.d(LogTag, "getSmallSquareWorkerDataFromDB loopCnt=" + loopCnt
                        + ", itemCntInSmallSquare <= get_SingleBatchCountLimit_ShowInBdMap");
                shouldContinueSearch = false;
            } else if (curGridRatio >= GridRatio_Max) {
                Log.d(LogTag, "getSmallSquareWorkerDataFromDB loopCnt=" + loopCnt
                        + ", curGridRatio >= GridRatio_Max");
                shouldContinueSearch = false;
            } else {
                curGridBound = curGridBound.getHalfSideGridBound(centerLon, centerLat);
                curGridRatio = curGridRatio * 2;
            }
            Log.d(LogTag, "getSmallSquareWorkerDataFromDB loopCnt=" + loopCnt
                    + ", itemCntInSmallSquare=" + itemCntInSmallSquare
                    + ", curGridRatio=" + curGridRatio);
        } while (shouldContinueSearch);
        ArrayList<HashMap<String, Object>> rows =
                DataAccessDB3.getRowsWithTypeFromCursor(
                        dbCon.getWorkerInCoverSquare(curGridBound, ssObj), true);
        Log.d(LogTag, "getSmallSquareWorkerDataFromDB exit, curGridRatio=" + curGridRatio
                + ", rowCnt=" + rows.size());
        /**
         * put out key-object
         */
        if (hmOut != null) {
            hmOut.put("bounds", curGridBound);
            hmOut.put("GridRatio", curGridRatio);
            // canLoadMore is added only when the worker top grid has a stored record.
            if (hmGridRegionTop != null) {
                String key = "canLoadMore";
                hmOut.put(key, hmGridRegionTop.get(key));
            }
        }
        return rows;
    }

    public static ArrayList<HashMap<String, Object>> getCanForCacheSquareWorker(Context ctx,
                                                                                double centerLat, double centerLon) {
        UtilStruct3.SearchSetting_worker ssObj = UtilLocalStoredConfig3.get_SearchSetting_worker(ctx);
        DataAccessDB3 dbCon = DataAccessDB3.getSingleton(ctx);
        int radius = UtilLocalStoredConfig3.get_FetchCacheGrid_RadiusLimit_worker(ctx);
        // The cutoff is the worker cache span in seconds times 1000 before now, in milliseconds. A
        // span of 600 at now 1,000,000 ms gives 400,000.
        long afterTime = (new Date().getTime() - UtilLocalStoredConfig3
                .get_CacheTimeSpan_worker(ctx)
                * 1000);
        ArrayList<HashMap<String, Object>> rowsCoverRegion =
                DataAccessDB3.getRowsWithTypeFromCursor(
                        dbCon.getCoverRegionWorker_SysDecision_Cover_DB(null, null, afterTime,
                                centerLat, centerLon, radius, ssObj, 0), true);
        Log.d(LogTag, "getCanForCacheSquareWorker got cnt=" + rowsCoverRegion.size());
        return rowsCoverRegion;
    }

}
