/*
 * Reads theme records and the material id arrays they carry from the resource database, and turns
 * them into ThemeItem entries grouped by material type or into flat TypedList buckets for display.
 * The four public loaders hold ResourceManager2.updateLock while they open a database, build their
 * result and close the database again. The theme loaders offer each theme to a fixed chain of
 * create*Item factories, and the first factory that returns non-null decides the item's type. Each
 * factory loads the referenced resources and calls checkResState, which resets and refills three
 * static counters; the factory then reads undownloadedCount right away to compute progress, so
 * that call order must be kept. loadAllGroups instead builds whole-table buckets, one per selected
 * type.
 */
package cn.garmevio.MaterialMgr2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.payment.filter.MaterialPriceFilter;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.LightEffectDao;
import cn.garmevio.resource.LightEffectRes;
import cn.garmevio.resource.MusicDao;
import cn.garmevio.resource.MusicRes;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceManager2;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.resource.TextRes;
import cn.garmevio.resource.TextResDao;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResManager;
import cn.garmevio.resource.VideoHeadManager;
import cn.garmevio.resource.VideoHeadTailRes;
import cn.garmevio.resource.VideoTailManager;
import cn.garmevio.resource.VideoTextDao;
import cn.garmevio.resource.VideoTextRes;
import cn.garmevio.resource.database.DatabaseManager;
import cn.garmevio.resource.ResourceManager.BatchCallback;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.system.SettingsStorage;

import java.util.ArrayList;

public class ThemeMaterialHelper
{
    /**
     * Tallies from the most recent checkResState call, shared by every caller: this one counts
     * items whose m_type is 4 and whose isResLoaded result is 0.
     */
    private static int builtinCount = 0;
    /**
     * Counts items for which resolveCacheState returned non-zero, which includes null entries in
     * the list.
     */
    private static int cachedCount = 0;
    /**
     * Counts items whose m_type is anything other than 4; the create*Item factories turn it into a
     * progress percentage.
     */
    private static int undownloadedCount = 0;

    /**
     * Reports the tally from the last checkResState call, whichever list it ran on; it is zero
     * when that call returned early on an empty list or a length mismatch.
     */
    public static int getUndownloadedCount()
    {
        return undownloadedCount;
    }

    /**
     * Gives -1 for null, 0 for any resource whose m_type is not 4, and otherwise whatever
     * ResourceConfig.isResLoaded returns for the resource's id and class. checkResState treats
     * every non-zero result, -1 included, as cached.
     */
    public static int resolveCacheState(BaseRes baseRes)
    {
        if(baseRes == null)
            return -1;
        if(baseRes.m_type != 4)
            return 0;
        return ResourceConfig.getInstance().isResLoaded(baseRes.m_id, baseRes.getClass());
    }

    /**
     * Classifies each resource, updates the static counters and returns a status code. The
     * counters are reset before the early checks, so an early 201 leaves all three at zero.
     * material_ids serves only as a length check and is skipped when null; undownloadedIds, when
     * given, receives the id of each item counted as undownloaded, in list order.
     */
    public static int checkResState(ArrayList<? extends BaseRes> resList, int[] material_ids, ArrayList<Integer> undownloadedIds)
    {
        builtinCount = 0;
        cachedCount = 0;
        undownloadedCount = 0;

        if(resList == null || resList.size() == 0)
            return 201;
        // A lookup that returned fewer resources than requested ids fails here, so such an item
        // reports 201 and a progress of 0.
        if(material_ids != null && resList.size() != material_ids.length)
            return 201;
        // The cached test runs first, so a type-4 item with a non-zero isResLoaded result counts
        // as cached and never as builtin.
        for(int i = 0, size = resList.size(); i < size; i++)
        {
            if(resolveCacheState(resList.get(i)) != 0)
            {
                cachedCount++;
                continue;
            }
            if(resList.get(i).m_type == 4)
            {
                builtinCount++;
                continue;
            }
            undownloadedCount++;
            if(undownloadedIds != null)
                undownloadedIds.add(resList.get(i).m_id);
        }

        // Precedence: any cached item gives 202 even if others are undownloaded; then
        // all-undownloaded gives 203, all-builtin gives 201, and any other mix gives 204. Example:
        // 4 items, none cached, 1 undownloaded and 3 builtin, returns 204 with undownloadedCount
        // at 1.
        if(cachedCount != 0)
            return 202;
        else if(undownloadedCount == resList.size())
            return 203;
        else if(builtinCount == resList.size())
            return 201;
        else
            return 204;
    }

    /**
     * Delegates unchanged to loadThemeById, so it takes the same lock and returns null in the same
     * cases.
     */
    public static ThemeItem getThemeById(Context context, int m_theme_id, ResType resType)
    {
        return loadThemeById(context,m_theme_id,resType);
    }

    /**
     * Bucket of text resources fetched with type code 2, where the text watermark bucket uses code
     * 1; returns null only when db is null. The raw cast lets the TextRes list serve as the
     * bucket's item list.
     */
    public static TypedList buildTextAttitudeBucket(SQLiteDatabase db)
    {
        TypedList groupItem = null;
        if(db != null)
        {
            ArrayList<TextRes> attitudes = TextResDao.getInstance().getResByType(db, 2);
            groupItem = new TypedList();
            groupItem.resType = ResType.TEXT_ATTITUTE;
            groupItem.items = (ArrayList) attitudes;
        }
        return groupItem;
    }

    /**
     * Builds a LIGHT_EFFECT item when resType is null or LIGHT_EFFECT and the theme has
     * light-effect ids, otherwise returns null. The other create*Item factories follow the same
     * steps: copy the ids and theme id, load the resources by id, classify them with
     * checkResState, then derive progress from the counter that call just set.
     */
    public static ThemeItem createLightEffectItem(SQLiteDatabase db, ThemeRes themeRes, ResType resType)
    {
        ThemeItem themeItem = null;

        if((resType == null || resType == ResType.LIGHT_EFFECT) && !ResourceUtils.isEmpty(themeRes.m_lightEffectIDArr))
        {
            themeItem = new ThemeItem();
            themeItem.resIds = themeRes.m_lightEffectIDArr;
            themeItem.id = themeRes.m_id;
            themeItem.items = new ArrayList();
            themeItem.items.addAll(LightEffectDao.getInstance().getResByIds(db, themeItem.resIds));
            // Passing resIds as the second argument makes the status 201 whenever the lookup
            // returned fewer resources than ids.
            themeItem.status = checkResState(themeItem.items, themeItem.resIds, null);
            // Reads the counter checkResState just filled, so nothing may run between the two
            // calls. Example: 1 of 4 ids undownloaded gives 1 * 100 / 4 = 25; integer division
            // rounds down, so 1 of 3 gives 33.
            themeItem.progress = undownloadedCount * 100 / themeItem.resIds.length;
            themeItem.res = themeRes;
            themeItem.type = ResType.LIGHT_EFFECT;
        }

        return themeItem;
    }


    /**
     * Makes at most one ThemeItem per theme, groups the items by their type and returns the groups
     * in the order collectGroups fixes. A theme that no factory accepts for the given resType is
     * left out. Unlike loadThemeGroupList, this path has no size cap and no price check.
     */
    public static ArrayList<TypedList<ThemeItem>> loadThemeGroups(Context context, ResType resType)
    {
        synchronized(ResourceManager2.updateLock)
        {
            // True unless the app version string ends in "_r1"; for such versions it follows the
            // stored about_EnglishLanguage flag. Items are locked only when this is true.
            boolean isAllowLocked = !ThemeColors.getAppVersion(context).endsWith("_r1") || SettingsStorage.getBoolean(context, (Object) "about_EnglishLanguage");
            ArrayList<TypedList<ThemeItem>> list = new ArrayList<>();
            SparseArray<TypedList<ThemeItem>> groupArr = new SparseArray<>();
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
            ArrayList<ThemeRes> themeResList = ThemeResManager.getInstance().getThemeResList(db);
            if(themeResList != null && themeResList.size() > 0)
            {
                for(ThemeRes themeRes : themeResList)
                {
                    ThemeItem themeItem = null;

                    // Factory order sets precedence: a theme with both light-effect and filter ids
                    // becomes a light-effect item, and createTextOrWatermarkItem tries text before
                    // watermark.
                    themeItem = createLightEffectItem(db, themeRes, resType);

                    if(themeItem == null)
                        themeItem = createFilterItem(db, themeRes, resType);

                    if(themeItem == null)
                        themeItem = createTextOrWatermarkItem(db, themeRes, resType);

                    if(themeItem == null)
                        themeItem = createVideoHeadItem(db, themeRes, resType);

                    if(themeItem == null)
                        themeItem = createVideoTailItem(db, themeRes, resType);


                    if(themeItem != null)
                    {
                        // Groups are keyed by the type's int value, so each type has at most one
                        // group, created on first use and filled in theme-list order.
                        TypedList<ThemeItem> group = groupArr.get(themeItem.type.GetValue());
                        if(group == null)
                        {
                            group = new TypedList<>();
                            group.resType = themeItem.type;
                            group.items = new ArrayList<>();
                            groupArr.put(themeItem.type.GetValue(), group);
                        }
                        group.items.add(themeItem);

                        // An item is locked only when its status is not 203 (not everything
                        // undownloaded), the theme's share type is non-zero, the stored setting
                        // "theme_lock_id_<theme id>" is true and isAllowLocked holds. Example:
                        // status 204, share type 1, setting true and lock allowed gives locked.
                        if(themeItem.status != 203 && themeRes.m_shareType != 0 && SettingsStorage.getBoolean(context, (Object) ("theme_lock_id_" + themeItem.id)) && isAllowLocked)
                            themeItem.locked = true;
                    }
                }
            }

            // Moves the groups from the sparse array into list in a fixed type order before the
            // database is closed and the list returned.
            collectGroups(list, groupArr);

            DatabaseManager.getInstance(context).close();
            return list;
        }
    }


    /**
     * Appends groups to list in a fixed priority order: FILTER_INTERPLUS, FILTER_MASTER,
     * VIEDO_WATERMARK, VIEDO_ORIGINALITY, TEXT_WATERMARK, TEXT_ATTITUTE, LIGHT_EFFECT, VIDEO_HEAD,
     * VIDEO_TAIL. Each pass takes the highest-priority group still present and removes it from
     * groupArr. Example: groups for LIGHT_EFFECT and FILTER_MASTER give FILTER_MASTER on the first
     * pass and LIGHT_EFFECT on the second. A pass that finds none of these types adds nothing.
     */
    private static void collectGroups(ArrayList<TypedList<ThemeItem>> list, SparseArray<TypedList<ThemeItem>> groupArr)
    {
        // The bound is the size taken before any removal, so there is one pass per group held at
        // the start.
        for(int i = 0, size = groupArr.size(); i < size; i++)
        {
            TypedList<ThemeItem> group;
            ResType type;

            group = groupArr.get(ResType.FILTER_INTERPLUS.getValue());
            if(group != null)
            {
                list.add(group);
                type = ResType.FILTER_INTERPLUS;
            }
            else
            {
                group = groupArr.get(ResType.FILTER_MASTER.getValue());
                if(group != null)
                {
                    list.add(group);
                    type = ResType.FILTER_MASTER;
                }
                else
                {
                    group = groupArr.get(ResType.VIEDO_WATERMARK.getValue());
                    if(group != null)
                    {
                        list.add(group);
                        type = ResType.VIEDO_WATERMARK;
                    }
                    else
                    {
                        group = groupArr.get(ResType.VIEDO_ORIGINALITY.getValue());
                        if(group != null)
                        {
                            list.add(group);
                            type = ResType.VIEDO_ORIGINALITY;
                        }
                        else
                        {
                            group = groupArr.get(ResType.TEXT_WATERMARK.getValue());
                            if(group != null)
                            {
                                list.add(group);
                                type = ResType.TEXT_WATERMARK;
                            }
                            else
                            {
                                group = groupArr.get(ResType.TEXT_ATTITUTE.getValue());
                                if(group != null)
                                {
                                    list.add(group);
                                    type = ResType.TEXT_ATTITUTE;
                                }
                                else
                                {
                                    group = groupArr.get(ResType.LIGHT_EFFECT.getValue());
                                    if(group != null)
                                    {
                                        list.add(group);
                                        type = ResType.LIGHT_EFFECT;
                                    }
                                    else
                                    {
                                        group = groupArr.get(ResType.VIDEO_HEAD.getValue());
                                        if(group != null)
                                        {
                                            list.add(group);
                                            type = ResType.VIDEO_HEAD;
                                        }
                                        else
                                        {
                                            group = groupArr.get(ResType.VIDEO_TAIL.getValue());
                                            if(group != null)
                                            {
                                                list.add(group);
                                                type = ResType.VIDEO_TAIL;
                                            }
                                            else
                                            {
                                                // No listed type is left, so this pass adds nothing
                                                // and skips the removal below, where type would be
                                                // unset.
                                                continue;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Removing the chosen type lets the next pass fall through to the next type down the
            // priority list.
            groupArr.remove(type.GetValue());
        }
    }

    /**
     * Builds whole-table resource buckets for the requested type and returns them in the order
     * below: filter master, inter-plus, text watermark, text attitude, video watermark,
     * originality, light effect, then music, video head or video tail.
     */
    public static ArrayList<TypedList> loadAllGroups(ResType resType)
    {
        synchronized(ResourceManager2.updateLock)
        {
            ArrayList<TypedList> typedLists = new ArrayList<>();
            // This path opens and closes the database through ThemeResManager rather than
            // DatabaseManager.
            SQLiteDatabase db = ThemeResManager.getInstance().openDatabase();

            // A null resType selects the seven buckets up to light effect; music, video head and
            // video tail need an exact match. The umbrella types FILTER, TEXT and AUDIO_TEXT each
            // select two buckets.
            if(resType == null || resType == ResType.FILTER_MASTER || resType == ResType.FILTER)
            {
                TypedList<ResItem> filterMaterFilte = buildFilterMasterBucket(db);
                // The builders return null only for a null db, so when db is null no bucket is
                // added and the list comes back empty.
                if(filterMaterFilte != null)
                    typedLists.add(filterMaterFilte);
            }
            if(resType == null || resType == ResType.FILTER_INTERPLUS || resType == ResType.FILTER)
            {
                TypedList<ResItem> interPlusFilte = buildInterPlusBucket(db);
                if(interPlusFilte != null)
                    typedLists.add(interPlusFilte);
            }
            if(resType == null || resType == ResType.TEXT_WATERMARK || resType == ResType.TEXT)
            {
                TypedList<ResItem> textWaterMark = buildTextWatermarkBucket(db);
                if(textWaterMark != null)
                    typedLists.add(textWaterMark);
            }
            if(resType == null || resType == ResType.TEXT_ATTITUTE || resType == ResType.TEXT)
            {
                TypedList<ResItem> attitudeText = buildTextAttitudeBucket(db);
                if(attitudeText != null)
                    typedLists.add(attitudeText);
            }
            if(resType == null || resType == ResType.VIEDO_WATERMARK || resType == ResType.AUDIO_TEXT)
            {
                TypedList<ResItem> videoWatermark = buildVideoWatermarkBucket(db);
                if(videoWatermark != null)
                    typedLists.add(videoWatermark);
            }
            if(resType == null || resType == ResType.VIEDO_ORIGINALITY || resType == ResType.AUDIO_TEXT)
            {
                TypedList<ResItem> originality = buildOriginalityBucket(db);
                if(originality != null)
                    typedLists.add(originality);
            }
            if(resType == null || resType == ResType.LIGHT_EFFECT)
            {
                TypedList<ResItem> lightEffect = buildLightEffectBucket(db);
                if(lightEffect != null)
                    typedLists.add(lightEffect);
            }
            if(resType == ResType.MUSIC)
            {
                TypedList<ResItem> music = buildMusicBucket(db);
                if(music != null)
                    typedLists.add(music);
            }

            if(resType == ResType.VIDEO_HEAD)
            {
                TypedList<ResItem> videoHead = buildVideoHeadBucket(db);
                if(videoHead != null)
                    typedLists.add(videoHead);
            }

            if(resType == ResType.VIDEO_TAIL)
            {
                TypedList<ResItem> videoTail = buildVideoTailBucket(db);
                if(videoTail != null)
                    typedLists.add(videoTail);
            }


            ThemeResManager.getInstance().closeDatabase();

            return typedLists;
        }
    }

    /**
     * Adds a theme item to one of loadThemeGroupList's buckets only if the bucket holds fewer than
     * 5 items and MaterialPriceFilter reports a price of exactly 0 for the theme; items that fail
     * either test are dropped without notice.
     */
    private static void addToGroupIfAllowed(Context c, TypedList<ThemeItem> group, ThemeItem themeItem, ThemeRes themeRes, boolean isAllowLocked)
    {
        // Caps each bucket at 5 items; later themes of the same kind are ignored once the cap is
        // reached.
        if(group.items.size()>=5)
            return;
        float price = MaterialPriceFilter.getMaterialPrice(c,themeRes);
        if(price != 0)
            return;
        group.items.add(themeItem);
        // Setting resType on each add is what marks the bucket non-empty for loadThemeGroupList;
        // in a bucket holding several types it ends up as the type of the last item added.
        group.resType = themeItem.type;
        // 处理锁定状态
        if(themeItem.status != 203 && themeRes.m_shareType != 0 && SettingsStorage.getBoolean(c, (Object) ("theme_lock_id_" + themeItem.id)) && isAllowLocked)
            themeItem.locked = true;

    }



    /**
     * Collects the themes whose inter-plus filters are all counted undownloaded, under a
     * FILTER_INTERPLUS bucket; returns null only when db is null.
     */
    public static TypedList buildInterPlusBucket(SQLiteDatabase db)
    {
        TypedList<ResItem> interPlusFilter = null;

        if(db != null)
        {
            interPlusFilter = new TypedList<>();
            ArrayList filterResList = new ArrayList<>();
            // Themes come from getAllThemeRes(null) rather than from db; db is used only for the
            // filter lookups.
            ArrayList<ThemeRes> themeResList = ThemeResManager.getInstance().getAllThemeRes(null);
            if(themeResList != null)
                for(ThemeRes themeRes : themeResList)
                {
                    ArrayList<FilterRes> tmpFilterRes = FilterResManager.getInstance().getResByIds(db, themeRes.m_interPlusIDArr);
                    // Overwrites the shared static counters as a side effect. A theme whose lookup
                    // returns fewer filters than ids gets 201 and is not kept.
                    int isInnerRes = checkResState(tmpFilterRes, themeRes.m_interPlusIDArr, null);
                    if(isInnerRes == 203)
                    {
                        // Adds the ThemeRes itself, so this bucket's items are themes rather than
                        // filter resources.
                        filterResList.add(themeRes);
                    }
                }

            interPlusFilter.resType = ResType.FILTER_INTERPLUS;
            interPlusFilter.items = filterResList;
        }
        return interPlusFilter;
    }

    /**
     * Returns the item for the first theme whose id matches, built with the same factory
     * precedence as the other loaders, or null when the list is empty, no id matches or no factory
     * accepts the theme for the given type.
     */
    @Nullable
    public static ThemeItem loadThemeById(@NonNull Context context, int themeId, @Nullable ResType type)
    {
        synchronized(ResourceManager2.updateLock)
        {
            ThemeItem themeItem = null;

            // Same rule as in loadThemeGroups: locking is allowed unless the version ends in "_r1"
            // and the about_EnglishLanguage flag is false.
            boolean isAllowLocked = !ThemeColors.getAppVersion(context).endsWith("_r1") || SettingsStorage.getBoolean(context, (Object) "about_EnglishLanguage");
            // 开始加载
            try
            {
                // 创建DB
                SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();


                ArrayList<ThemeRes> themeResList = ThemeResManager.getInstance().getThemeResList(db);
                // Returning here still runs the finally block, so the database is closed on this
                // path as well.
                if(themeResList == null || themeResList.isEmpty())
                    return null;

                // 读取所有主题素材
                for(ThemeRes themeRes : themeResList)
                {
                    if(themeRes.m_id != themeId)
                        continue;
                    // 特效
                    themeItem = createLightEffectItem(db,themeRes,type);
                    if(themeItem == null)
                    {
                        // 创建包含滤镜件的ThemeItem
                        themeItem = createFilterItem(db, themeRes, type);
                    }

                    // 创建包含文字件的ThemeItem
                    if(themeItem == null)
                    {
                        themeItem = createTextItem(db, themeRes, type);
                    }

                    // 创建包含水印件的ThemeItem
                    if(themeItem == null)
                    {
                        themeItem = createWatermarkItem(db, themeRes, type);
                    }

                    // 创建包含片花的ThemeItem
                    if(themeItem == null)
                    {
                        themeItem = createVideoHeadItem(db, themeRes, type);
                    }
                    // 创建包含片尾的ThemeItem
                    if(themeItem == null)
                    {
                        themeItem = createVideoTailItem(db, themeRes, type);
                    }
                    // Stops at the first theme with a matching id; later themes with the same id
                    // are never examined.
                    break;
                }

                // Applies the same lock rule as loadThemeGroups, reading the share type through
                // themeItem.res, which the factory set to the matching theme.
                if(themeItem != null)
                {
                    // 处理锁定状态
                    if(themeItem.status != 203 && themeItem.res.m_shareType != 0 && SettingsStorage.getBoolean(context, (Object) ("theme_lock_id_" + themeItem.id)) && isAllowLocked)
                        themeItem.locked = true;
                }
            }
            finally
            {
                DatabaseManager.getInstance(context).close();
            }
            return themeItem;
        }
    }

    /**
     * Builds a filter item from the inter-plus or master filter ids, filtered by resType, where
     * FILTER or null allows both. When both arrays are non-empty and both are allowed, both
     * branches run and the master item replaces the inter-plus one. Example: resType
     * FILTER_INTERPLUS with both arrays set keeps the inter-plus item, since masterType is false.
     */
    public static ThemeItem createFilterItem(SQLiteDatabase db, ThemeRes themeRes, ResType resType)
    {
        ThemeItem themeItem = null;

        boolean interPlusType = (resType == null || resType == ResType.FILTER_INTERPLUS || resType == ResType.FILTER);
        boolean masterType = (resType == null || resType == ResType.FILTER_MASTER || resType == ResType.FILTER);

        if(interPlusType && !ResourceUtils.isEmpty(themeRes.m_interPlusIDArr))
        {
            themeItem = new ThemeItem();
            themeItem.resIds = themeRes.m_interPlusIDArr;
            themeItem.id = themeRes.m_id;
            themeItem.items = new ArrayList();
            themeItem.items.addAll(FilterResManager.getInstance().getResByIds(db, themeItem.resIds));
            themeItem.status = checkResState(themeItem.items, themeItem.resIds, null);
            themeItem.progress = undownloadedCount * 100 / themeItem.resIds.length;
            themeItem.res = themeRes;
            themeItem.type = ResType.FILTER_INTERPLUS;
        }

        // 两者都有时以大师滤镜为准
        if(masterType && !ResourceUtils.isEmpty(themeRes.m_filterIDArr))
        {
            themeItem = new ThemeItem();
            themeItem.resIds = themeRes.m_filterIDArr;
            themeItem.id = themeRes.m_id;
            themeItem.items = new ArrayList();
            themeItem.items.addAll(FilterResManager.getInstance().getResByIds(db, themeItem.resIds));
            // When both branches ran, this second checkResState call leaves the static counters
            // holding the master filter's tallies.
            themeItem.status = checkResState(themeItem.items, themeItem.resIds, null);
            themeItem.progress = undownloadedCount * 100 / themeItem.resIds.length;
            themeItem.res = themeRes;
            themeItem.type = ResType.FILTER_MASTER;
        }

        return themeItem;
    }

    /**
     * Sorts themes into five fixed buckets by the first factory that accepts each theme, keeping
     * at most 5 free items per bucket, and returns only the buckets that received an item.
     */
    @NonNull
    public static ArrayList<TypedList<ThemeItem>> loadThemeGroupList(@NonNull Context context, @Nullable ResType type)
    {
        synchronized(ResourceManager2.updateLock)
        {
            boolean allowLocked = !ThemeColors.getAppVersion(context).endsWith("_r1") || SettingsStorage.getBoolean(context, (Object) "about_EnglishLanguage");
            ArrayList<TypedList<ThemeItem>> dashiList = new ArrayList<>();

            // 开始加载
            try
            {
                // 创建DB
                SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();

                // 读取所有主题素材
                SparseArray<TypedList<ThemeItem>> groupArr = new SparseArray<>();
                ArrayList<ThemeRes> themeResList = ThemeResManager.getInstance().getThemeResList(db);
                if(themeResList == null || themeResList.isEmpty())
                    return dashiList;


                // Each bucket's resType stays null until addToGroupIfAllowed adds its first item,
                // which is how empty buckets are told apart at the end.
                TypedList<ThemeItem> themeItems = new TypedList<>();
                themeItems.items = new ArrayList<ThemeItem>();

                TypedList<ThemeItem> interPlusItems = new TypedList<>();
                interPlusItems.items = new ArrayList<ThemeItem>();

                TypedList<ThemeItem> textItems = new TypedList<>();
                textItems.items = new ArrayList<ThemeItem>();

                TypedList<ThemeItem> watermarkItems = new TypedList<>();
                watermarkItems.items = new ArrayList<ThemeItem>();

                TypedList<ThemeItem> flipItems = new TypedList<>();
                flipItems.items = new ArrayList<ThemeItem>();

                for(ThemeRes themeRes : themeResList)
                {
                    // 先遍历判断是否加入支持的bucket
                    ThemeItem themeItem = createLightEffectItem(db, themeRes, type);

                    if(themeItem != null)
                    {
                        // continue keeps each theme in one bucket only, even if it also has ids
                        // for later factories; a theme refused by addToGroupIfAllowed is not
                        // offered to another bucket.
                        addToGroupIfAllowed(context,themeItems,themeItem,themeRes,allowLocked);
                        continue;
                    }

                    // 创建包含滤镜件的ThemeItem
                    themeItem = createFilterItem(db, themeRes, type);

                    if(themeItem != null)
                    {
                        // Both inter-plus and master filter items land in this bucket.
                        addToGroupIfAllowed(context,interPlusItems,themeItem,themeRes,allowLocked);
                        continue;
                    }

                    // 创建包含文字件的ThemeItem
                    themeItem = createTextItem(db, themeRes, type);
                    if(themeItem != null)
                    {
                        addToGroupIfAllowed(context,textItems,themeItem,themeRes,allowLocked);
                        continue;
                    }

                    // 创建包含水印件的ThemeItem
                    themeItem = createWatermarkItem(db, themeRes, type);
                    if(themeItem != null)
                    {
                        addToGroupIfAllowed(context,watermarkItems,themeItem,themeRes,allowLocked);
                        continue;
                    }

                    // 创建包含片花或者片尾的ThemeItem
                    themeItem = createVideoHeadItem(db, themeRes, type);
                    // Video head is tried before video tail, and both share the one bucket.
                    if(themeItem == null)
                        themeItem = createVideoTailItem(db, themeRes, type);

                    if(themeItem == null)
                        continue;

                    addToGroupIfAllowed(context,flipItems,themeItem,themeRes,allowLocked);
                }


                // Output order is filters, watermark, text, light effect, then head or tail, which
                // differs from the order the buckets were filled.
                if(interPlusItems.resType != null)
                    dashiList.add(interPlusItems);
                if(watermarkItems.resType != null)
                    dashiList.add(watermarkItems);
                if(textItems.resType != null)
                    dashiList.add(textItems);
                if(themeItems.resType != null)
                    dashiList.add(themeItems);
                if(flipItems.resType != null)
                    dashiList.add(flipItems);
            }
            finally
            {
                DatabaseManager.getInstance(context).close();
            }
            return dashiList;
        }
    }

    /**
     * Bucket of every light-effect resource in the table; returns null only when db is null.
     */
    public static TypedList buildLightEffectBucket(SQLiteDatabase db)
    {
        TypedList<ResItem> lightEffect = null;
        if(db != null)
        {
            ArrayList<LightEffectRes> lightEffectResList = LightEffectDao.getInstance().getResList(db);
            lightEffect = new TypedList<>();
            lightEffect.resType = ResType.LIGHT_EFFECT;
            lightEffect.items = (ArrayList) lightEffectResList;
        }
        return lightEffect;
    }

    /**
     * Builds a text item when the theme has text ids and m_dashiType is "water" (TEXT_WATERMARK)
     * or "attitude" (TEXT_ATTITUTE), each subject to the resType filter; TEXT_ALL, TEXT and null
     * allow both. Any other m_dashiType gives null.
     */
    public static ThemeItem createTextItem(SQLiteDatabase db, ThemeRes themeRes, ResType resType)
    {
        ThemeItem themeItem = null;
        boolean textType = (resType == null || resType == ResType.TEXT_ALL || resType == ResType.TEXT_WATERMARK || resType == ResType.TEXT);
        boolean attitType = (resType == null || resType == ResType.TEXT_ALL || resType == ResType.TEXT_ATTITUTE || resType == ResType.TEXT);

        // 创建包含文字件的ThemeItem
        if(!ResourceUtils.isEmpty(themeRes.m_textIDArr))
        {
            // Calling equals on the literal lets a null m_dashiType fall through without an
            // exception and yield no item.
            if(textType && "water".equals(themeRes.m_dashiType))
            {
                themeItem = new ThemeItem();
                themeItem.resIds = themeRes.m_textIDArr;

                themeItem.id = themeRes.m_id;

                themeItem.items = new ArrayList();

                themeItem.items.addAll(TextResDao.getInstance().getResByIds(db, themeItem.resIds));
                themeItem.status = checkResState(themeItem.items, themeItem.resIds, null);
                themeItem.progress = undownloadedCount * 100 / themeItem.resIds.length;
                themeItem.res = themeRes;
                themeItem.type = ResType.TEXT_WATERMARK;
            }
            else if(attitType && "attitude".equals(themeRes.m_dashiType))
            {
                themeItem = new ThemeItem();
                themeItem.resIds = themeRes.m_textIDArr;
                themeItem.id = themeRes.m_id;
                themeItem.items = new ArrayList();
                themeItem.items.addAll(TextResDao.getInstance().getResByIds(db, themeItem.resIds));
                themeItem.status = checkResState(themeItem.items, themeItem.resIds, null);
                themeItem.progress = undownloadedCount * 100 / themeItem.resIds.length;
                themeItem.res = themeRes;
                themeItem.type = ResType.TEXT_ATTITUTE;
            }
        }
        return themeItem;
    }

    /**
     * Bucket of filter resources fetched with type code 1 and false as the third getResByType
     * argument; returns null only when db is null.
     */
    public static TypedList buildFilterMasterBucket(SQLiteDatabase db)
    {
        TypedList<ResItem> filterMasterFilter = null;
        if(db != null)
        {
            ArrayList<FilterRes> filterMasterTers = FilterResManager.getInstance().getResByType(db, 1, false);
            filterMasterFilter = new TypedList<>();
            filterMasterFilter.resType = ResType.FILTER_MASTER;
            filterMasterFilter.items = (ArrayList) filterMasterTers;
        }
        return filterMasterFilter;
    }

    /**
     * Tries the text factory first and the watermark factory only if that returns null, matching
     * the order loadThemeById uses.
     */
    public static ThemeItem createTextOrWatermarkItem(SQLiteDatabase db, ThemeRes themeRes, ResType resType)
    {
        ThemeItem themeItem = null;
        // 创建包含文字件的ThemeItem
        themeItem = createTextItem(db, themeRes, resType);
        // 创建包含水印件的ThemeItem
        if(themeItem == null)
        {
            themeItem = createWatermarkItem(db,themeRes,resType);
        }
        return themeItem;
    }

    /**
     * Bucket of every music resource; loadAllGroups builds it only when MUSIC is asked for by
     * name.
     */
    public static TypedList buildMusicBucket(SQLiteDatabase db)
    {
        TypedList<ResItem> music = null;
        if(db != null)
        {
            ArrayList<MusicRes> musicResList = MusicDao.getInstance().getResList(db);
            music = new TypedList<>();
            music.resType = ResType.MUSIC;
            music.items = (ArrayList) musicResList;
        }
        return music;
    }

    /**
     * Builds a VIDEO_TAIL item from the theme's m_videoTail ids when resType is null, VIDEO_TAIL
     * or VIDEO_HEAD_TAIL; otherwise returns null.
     */
    public static ThemeItem createVideoTailItem(SQLiteDatabase db, ThemeRes themeRes, ResType resType)
    {
        ThemeItem themeItem = null;

        boolean flipType = (resType == null || resType == ResType.VIDEO_TAIL || resType == ResType.VIDEO_HEAD_TAIL);

        if(flipType && !ResourceUtils.isEmpty(themeRes.m_videoTail))
        {
            themeItem = new ThemeItem();
            themeItem.resIds = themeRes.m_videoTail;
            themeItem.id = themeRes.m_id;
            themeItem.items = new ArrayList();
            themeItem.items.addAll(VideoTailManager.getInstance().getResByIds(db, themeItem.resIds));
            themeItem.status = checkResState(themeItem.items, themeItem.resIds, null);
            themeItem.progress = undownloadedCount * 100 / themeItem.resIds.length;
            themeItem.res = themeRes;
            themeItem.type = ResType.VIDEO_TAIL;
        }

        return themeItem;
    }

    /**
     * Bucket of video text resources fetched with type code 2, paired with the originality type;
     * code 1 goes to the video watermark bucket.
     */
    public static TypedList buildOriginalityBucket(SQLiteDatabase db)
    {
        TypedList<ResItem> originality = null;
        if(db != null)
        {
            ArrayList<VideoTextRes> textResList = VideoTextDao.getInstance().getResByType(db, 2);
            originality = new TypedList<>();
            originality.resType = ResType.VIEDO_ORIGINALITY;
            originality.items = (ArrayList) textResList;
        }
        return originality;
    }

    /**
     * Builds a video text item from m_watermarkIDArr: "watermark" gives VIEDO_WATERMARK and
     * "originality" gives VIEDO_ORIGINALITY, each subject to the resType filter; TEXT_ALL,
     * AUDIO_TEXT and null allow both. Both kinds load from VideoTextDao, so only m_dashiType tells
     * them apart.
     */
    public static ThemeItem createWatermarkItem(SQLiteDatabase db, ThemeRes themeRes, ResType resType)
    {
        ThemeItem themeItem = null;

        boolean watermarkType = (resType == null || resType == ResType.TEXT_ALL || resType == ResType.VIEDO_WATERMARK || resType == ResType.AUDIO_TEXT);
        boolean originalityType = (resType == null || resType == ResType.TEXT_ALL || resType == ResType.VIEDO_ORIGINALITY || resType == ResType.AUDIO_TEXT);

        if(!ResourceUtils.isEmpty(themeRes.m_watermarkIDArr))
        {
            // 水印
            if(watermarkType && "watermark".equals(themeRes.m_dashiType))
            {
                // 水印组
                themeItem = new ThemeItem();

                themeItem.resIds = themeRes.m_watermarkIDArr;
                themeItem.id = themeRes.m_id;
                themeItem.items = new ArrayList();

                themeItem.items.addAll(VideoTextDao.getInstance().getResByIds(db, themeItem.resIds));
                themeItem.status = checkResState(themeItem.items, themeItem.resIds, null);
                themeItem.progress = undownloadedCount * 100 / themeItem.resIds.length;
                themeItem.res = themeRes;
                themeItem.type = ResType.VIEDO_WATERMARK;
            }
            // 原创
            else if(originalityType && "originality".equals(themeRes.m_dashiType))
            {
                themeItem = new ThemeItem();

                themeItem.resIds = themeRes.m_watermarkIDArr;
                themeItem.id = themeRes.m_id;
                themeItem.items = new ArrayList();

                themeItem.items.addAll(VideoTextDao.getInstance().getResByIds(db, themeItem.resIds));
                themeItem.status = checkResState(themeItem.items, themeItem.resIds, null);
                themeItem.progress = undownloadedCount * 100 / themeItem.resIds.length;
                themeItem.res = themeRes;
                themeItem.type = ResType.VIEDO_ORIGINALITY;
            }
        }
        return themeItem;
    }

    /**
     * Bucket of every video head resource; returns null only when db is null.
     */
    public static TypedList buildVideoHeadBucket(SQLiteDatabase db)
    {
        TypedList<ResItem> videoHead = null;
        if(db != null)
        {
            ArrayList<VideoHeadTailRes> textResList = VideoHeadManager.getInstance().getResList(db);
            videoHead = new TypedList<>();
            videoHead.resType = ResType.VIDEO_HEAD;
            videoHead.items = (ArrayList) textResList;
        }
        return videoHead;
    }

    /**
     * Builds a VIDEO_HEAD item from the theme's m_videoTitle ids when resType is null, VIDEO_HEAD
     * or VIDEO_HEAD_TAIL; otherwise returns null.
     */
    public static ThemeItem createVideoHeadItem(SQLiteDatabase db, ThemeRes themeRes, ResType resType)
    {
        ThemeItem themeItem = null;

        boolean flipType = (resType == null || resType == ResType.VIDEO_HEAD || resType == ResType.VIDEO_HEAD_TAIL);
        // 创建包含片花件的ThemeItem
        if(flipType && !ResourceUtils.isEmpty(themeRes.m_videoTitle))
        {
            // 片花
            themeItem = new ThemeItem();
            themeItem.resIds = themeRes.m_videoTitle;

            themeItem.id = themeRes.m_id;

            themeItem.items = new ArrayList();

            themeItem.items.addAll(VideoHeadManager.getInstance().getResByIds(db, themeItem.resIds));
            themeItem.status = checkResState(themeItem.items, themeItem.resIds, null);
            themeItem.progress = undownloadedCount * 100 / themeItem.resIds.length;
            themeItem.res = themeRes;
            themeItem.type = ResType.VIDEO_HEAD;
        }
        return themeItem;
    }

    /**
     * Bucket of every video tail resource; returns null only when db is null.
     */
    public static TypedList buildVideoTailBucket(SQLiteDatabase db)
    {
        TypedList<ResItem> videoTail = null;
        if(db != null)
        {
            ArrayList<VideoHeadTailRes> textResList = VideoTailManager.getInstance().getResList(db);
            videoTail = new TypedList<>();
            videoTail.resType = ResType.VIDEO_TAIL;
            videoTail.items = (ArrayList) textResList;
        }
        return videoTail;
    }

    /**
     * Bucket of video text resources fetched with type code 1, under VIEDO_WATERMARK.
     */
    public static TypedList buildVideoWatermarkBucket(SQLiteDatabase db)
    {
        TypedList<ResItem> videoWatermark = null;
        if(db != null)
        {
            ArrayList<VideoTextRes> textResList = VideoTextDao.getInstance().getResByType(db, 1);
            videoWatermark = new TypedList<>();
            videoWatermark.resType = ResType.VIEDO_WATERMARK;
            videoWatermark.items = (ArrayList) textResList;
        }
        return videoWatermark;
    }

    /**
     * Bucket of text resources fetched with type code 1, under TEXT_WATERMARK.
     */
    public static TypedList buildTextWatermarkBucket(SQLiteDatabase db)
    {
        TypedList<ResItem> textWatermark = null;
        if(db != null)
        {
            ArrayList<TextRes> textWaters = TextResDao.getInstance().getResByType(db, 1);
            textWatermark = new TypedList<>();
            textWatermark.resType = ResType.TEXT_WATERMARK;
            textWatermark.items = (ArrayList) textWaters;
        }
        return textWatermark;
    }

    /**
     * Receives per-item and batch events for resources, each tagged with the int id that the
     * wrapper below passes through.
     */
    public interface ResListener
    {
        void onItemAdded(int m_group_id, ResItem resItem);

        void onItemsAdded(int m_group_id, ResItem[] resItems);

        void onItemRemoved(int m_group_id, ResItem resItem);

        void onItemsRemoved(int m_group_id, ResItem[] resItems);

        void onItemProgress(int m_res_id, ResItem resItem, int progress);

        void onItemsProgress(int m_res_id, ResItem[] resItems, int progress);
    }

    // 将资源回调转发给ResListener
    public static class ResListenerWrapper implements BatchCallback
    {
        int[] filterIds;
        int filterId = -1;
        /**
         * Target of every forwarded callback; release sets it to null, after which each callback
         * does nothing.
         */
        ResListener listener;

        public ResListenerWrapper(ResListener listener)
        {
            this.listener = listener;
        }

        private void reset()
        {
        }

        public void release()
        {
            listener = null;
        }

        /**
         * The int first argument, named context, is handed on unchanged as the listener's group
         * id; a completed item is reported as added.
         */
        @Override
        public void onComplete(int context, ResItem item)
        {
            if(listener != null)
                listener.onItemAdded(context, item);
        }

        @Override
        public void onProgress(int context, ResItem item, int progress)
        {
            if(listener != null)
                listener.onItemProgress(context, item, progress);
        }

        @Override
        public void onBatchComplete(int context, ResItem[] items)
        {
            // reset only runs when filterIds is set and filterId differs from its default of -1;
            // the listener is notified either way.
            if(filterIds != null && filterId != -1)
                reset();
            if(listener != null)
                listener.onItemsAdded(context, items);
        }

        @Override
        public void onBatchProgress(int context, ResItem[] resItems, int progress)
        {
            if(listener != null)
                listener.onItemsProgress(context, resItems, progress);
        }

        /**
         * A failed item is reported to the listener as removed, and a failed batch likewise as
         * removed items.
         */
        @Override
        public void onError(int context, ResItem item)
        {
            if(listener != null)
                listener.onItemRemoved(context, item);
        }

        @Override
        public void onBatchFailed(int context, ResItem[] resItems)
        {
            if(listener != null)
                listener.onItemsRemoved(context, resItems);
        }
    }

    public interface ThemeCallback
    {
        void onComplete();
    }

    /**
     * Holds a ThemeCallback so that it can be dropped with release; fire after release does
     * nothing.
     */
    public static class CallbackHolder
    {
        ThemeCallback callback;

        public CallbackHolder(ThemeCallback callback)
        {
            this.callback = callback;
        }

        public void release()
        {
            callback = null;
        }

        /**
         * Calls onComplete only while the callback has not been released; it can fire more than
         * once.
         */
        public void fire()
        {
            if(callback != null)
                callback.onComplete();
        }
    }

}
