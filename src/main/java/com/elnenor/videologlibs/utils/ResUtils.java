/*
 * Static helpers for asset and file paths, lenient number and color parsing, and bookkeeping over
 * lists of BaseRes items keyed by m_id and over plain lists of integer ids. The number parsers
 * catch any failure, log it and return a default. The resource helpers search for the first item
 * with a matching m_id, mostly through indexOfResById, while removeIdsFrom and mergeResIds search
 * id lists with indexOfId. Many helpers branch on API 24 between a stream form and an index loop.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.resource.BaseRes;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class ResUtils {
    @NonNull
    public static String ensureDirSeparator(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (!path.endsWith(File.separator)) {
                return path + File.separator;
            } else {
                return path;
            }
        }
        return "";
    }

    @NonNull
    public static String ensureAssetDirSeparator(String path) {
        // Only asset URLs get the trailing separator; any other non-empty path comes back
        // unchanged and null becomes an empty string.
        if (isAssetPath(path)) {
            if (!path.endsWith(File.separator)) {
                return path + File.separator;
            } else {
                return path;
            }
        }
        return TextUtils.isEmpty(path) ? "" : path;
    }
    public static boolean isAssetPath(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("file:///android_asset/");
    }

    public static boolean isExistingFile(String filePath) {
        boolean result = false;
        if (filePath != null && !filePath.isEmpty()) {
            File file = new File(filePath);
            // Directories give false here, whereas FileCheckUtils.fileExists accepts them.
            result = file.exists() && file.isFile();
        }
        return result;
    }

    /**
     * assets中移除"file:///android_asset/"前缀
     *
     * @param path 带前缀的路径或纯路径
     * @return 返回移除前缀后的路径
     */
    public static String stripAssetPrefix(String path) {
        if (isAssetPath(path)) {
            return path.substring("file:///android_asset/".length());
        }
        return path;
    }

    public static boolean assetExists(Context context, String filePath) {
        boolean result = false;
        String path = stripAssetPrefix(filePath);
        InputStream is = null;
        // Existence is judged only by whether AssetManager.open succeeds; any exception while
        // opening counts as absent, and the stream is closed in finally because no content is
        // read.
        try {
            is = context.getAssets().open(path);
            result = true;
        } catch (Exception e) {
            // 打开失败视为文件不存在
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 读取 Assets 文本文件的全部内容
     *
     * @param context    上下文
     * @param pastePath  Assets 中的文件名
     * @return 文件内容；若出错返回 null
     */
    @Nullable
    public static String readAssetText(@NonNull Context context, String pastePath) {
        if (TextUtils.isEmpty(pastePath)) {
            return null;
        }
        StringBuilder sb = null;
        BufferedReader br = null;
        try {
            String clearPath = stripAssetPrefix(pastePath);
            // 打开 Assets 文件
            java.io.InputStream is = context.getAssets().open(clearPath);
            // 使用 InputStreamReader 读取字节流
            InputStreamReader isr = new InputStreamReader(is);
            // The reader decodes with the platform default charset because none is passed.
            br = new BufferedReader(isr);
            sb = new StringBuilder();
            String line;
            // 按行读取并拼接到 StringBuilder
            while ((line = br.readLine()) != null) {
                // Each line is re-terminated with "\n", so non-empty text always ends with a
                // newline and CRLF endings come back as LF; an empty asset gives an empty string,
                // not null.
                sb.append(line).append("\n");
            }
        } catch (Throwable e) {
            e.printStackTrace(); // 打印异常堆栈
            // A failure midway through reading discards the partial text, so the caller gets null
            // rather than a truncated file.
            sb = null;
        } finally {
            //需要关闭流,一定要放在finnaly中，
            if (br != null) {
                try {
                    // Closing the buffered reader also closes the reader and asset stream it
                    // wraps; if open itself failed, br is still null and nothing is closed.
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (sb != null) {
            return sb.toString();
        }
        else return null;
    }

    public static int randomId() {
        // Gives a value from 0 to 9,999,999 from Math.random; successive calls are not guaranteed
        // to differ.
        return (int) (Math.random() * 10000000);
    }

    /**
     * 把字符转换成颜色 如果数字格式不正确返回黑色
     *
     * @param color 格式:#FF000000或FF000000
     * @return 颜色值
     */
    public static int parseColor(String color) {
        int iColor = Color.BLACK;
        if (TextUtils.isEmpty(color)) {
            return Color.BLACK;
        }
        try {
            if (color.charAt(0) == '#') {
                // Values starting with '#' go to Color.parseColor, so their own alpha is kept,
                // e.g. "#80FF0000" stays half-transparent red.
                iColor = Color.parseColor(color);
                return iColor;
            }

            Long longValue = Long.parseLong(color, 16);
            // Bare hex is parsed as a long and forced opaque: "FF0000" gives 0xFFFF0000, and
            // "80FF0000" also gives 0xFFFF0000 because the OR overwrites the alpha byte; bits
            // above 32 are dropped by the int cast.
            iColor = (int) (long) longValue | 0xFF000000;
        } catch (IllegalArgumentException e) {
            // NumberFormatException is an IllegalArgumentException, so bad hex in either form
            // lands here with iColor still black.
            e.printStackTrace();
        }
        return iColor;
    }

    /**
     * 把float解析为数字 如果解析不成功返回0
     *
     * @param data 被解析数据
     * @return 结果
     */
    public static float parseFloatOrZero(String data) {
        return parseFloatOrDefault(data, 0f);
    }

    /**
     * 把float解析为数字 如果解析不成功返回defaultFloat
     *
     * @param data         被解析数据
     * @param defaultFloat 默认值
     * @return 结果
     */
    public static float parseFloatOrDefault(String data, float defaultFloat) {
        if (!TextUtils.isEmpty(data)) {
            try {
                // Float.parseFloat tolerates surrounding whitespace, so " 1.5 " gives 1.5, while
                // "abc" keeps defaultFloat.
                defaultFloat = Float.parseFloat(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return defaultFloat;
    }

    /**
     * 把int解析为数字 如果解析不成功返回0
     *
     * @param data 被解析数据
     * @return 结果
     */
    public static int parseIntOrZero(String data) {
        return parseIntOrDefault(data, 0);
    }

    /**
     * 把int解析为数字 如果解析不成功返回defaultInt
     *
     * @param data       被解析数据
     * @param defaultInt 默认值
     * @return 结果
     */
    public static int parseIntOrDefault(String data, int defaultInt) {
        if (!TextUtils.isEmpty(data)) {
            try {
                // Integer.parseInt rejects whitespace, decimals and out-of-range values, so "12 ",
                // "1.5" and "3000000000" all return defaultInt.
                defaultInt = Integer.parseInt(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return defaultInt;
    }

    /**
     * 把long解析为数字 如果解析不成功返回0
     *
     * @param data 被解析数据
     * @return 结果
     */
    public static long parseLongOrZero(String data) {
        return parseLongOrDefault(data, 0L);
    }

    /**
     * 把long解析为数字 如果解析不成功返回defaultLong
     *
     * @param data        被解析数据
     * @param defaultLong 默认值
     * @return 结果
     */
    public static long parseLongOrDefault(String data, long defaultLong) {
        if (!TextUtils.isEmpty(data)) {
            try {
                // Same rules as the int parser over the long range, so "3000000000" parses here.
                defaultLong = Long.parseLong(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return defaultLong;
    }

    /**
     * 复制整型数组
     *
     * @param arr 要复制的数组
     * @return 返回复制出的新数组，传入null时返回null
     */
    @Nullable
    public static int[] copyIntArray(int[] arr) {
        int[] copy = null;
        if (arr != null) {
            copy = new int[arr.length];
            System.arraycopy(arr, 0, copy, 0, arr.length);
        }
        return copy;
    }

    /**
     * 把整型集合转换为整型数组
     *
     * @param ids 整型集合
     * @return 整型数组
     */
    @Nullable
    public static int[] toIntArray(ArrayList<Integer> ids) {
        int[] arr = null;
        if (ids != null) {
            arr = new int[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                // Each element is unboxed, so the list must not contain null.
                arr[i] = ids.get(i);
            }
        }
        return arr;
    }

    /**
     * 把资源集合转换为资源整型id数组
     *
     * @param list 资源集合
     * @return 整型id数组
     */
    @Nullable
    public static <T extends BaseRes> int[] getResIds(ArrayList<T> list) {
        int[] arr = null;
        if (list != null) {
            arr = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                T res = list.get(i);
                if (res != null) {
                    // A null entry leaves 0 at its index, keeping positions aligned with the input
                    // list.
                    arr[i] = res.m_id;
                }
            }
        }
        return arr;
    }

    /**
     * 按id顺序从集合中移除并取出资源
     *
     * @param res 资源集合
     * @param ids 要获取资源的id
     * @return 获取的资源
     */
    public static <T extends BaseRes> ArrayList<T> getResourcesByIds(ArrayList<T> res, ArrayList<Integer> ids) {
        ArrayList<T> list = new ArrayList<>();
        if (res != null && ids != null) {
            for (Integer id : ids) {
                // Matches are removed from res itself, so the caller's list shrinks; results
                // follow the order of ids, unknown ids are skipped, and a repeated id only yields
                // a second item if res holds another with that id.
                Object obj = removeResById(res, id);
                if (obj != null) {
                    list.add((T) obj);
                }
            }
        }
        return list;
    }

    /**
     * 按传入Id的顺序，从收藏素材列表中构建选中素材列表
     *
     * @param res 收藏素材列表
     * @param ids 选中素材id
     * @return 选中素材列表
     */
    @NonNull
    public static <T extends BaseRes> ArrayList<T> getResourcesByIds(ArrayList<T> res, int... ids) {
        ArrayList<T> list = new ArrayList<>();
        // Unlike the list overload, res is left untouched; a repeated id returns the same item
        // again, and an empty res gives an empty list.
        if (res != null && res.size() != 0 && ids != null) {
            for (int id : ids) {
                T t = getResById(res, id);
                if (t != null)
                    list.add(t);
            }
        }
        return list;
    }

    /**
     * 为ImageView设置统一颜色过滤
     *
     * @param imageView 要设置的ImageView
     * @param filter    颜色过滤色
     */
    public static void setImageColorFilter(ImageView imageView, @ColorInt int filter) {
        if (imageView != null) {
            // SRC_IN keeps the image's alpha and paints every visible pixel in the filter color.
            imageView.setColorFilter(filter, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 从subsIds中移除ids包含的id
     *
     * @param ids     要移除的id
     * @param subsIds 被移除id的集合
     */
    public static void removeIdsFrom(ArrayList<Integer> ids, ArrayList<Integer> subsIds) {
        if (ids != null && !ids.isEmpty() && subsIds != null && !subsIds.isEmpty()) {
            for (Integer id : ids) {
                // Only the first occurrence per entry of ids is removed, e.g. ids [3] and subsIds
                // [3, 5, 3] leave [5, 3].
                int index = indexOfId(subsIds, id);
                if (index >= 0) {
                    subsIds.remove(index);
                }
            }

        }
    }

    /**
     * 去重后把两个资源集合的id补充到id集合中
     *
     * @param favRes    收藏资源集合，缺少的id添加到首部
     * @param dstRes    资源集合，缺少的id添加到尾部
     * @param dstIdList 原id集合
     * @return true-id集合有变化
     */
    public static <T extends BaseRes> boolean mergeResIds(ArrayList<T> favRes,
                                                          ArrayList<T> dstRes,
                                                          ArrayList<Integer> dstIdList) {
        // Duplicates are removed first, so the result is true when a duplicate went or any id was
        // added, even if favRes and dstRes add nothing.
        boolean isFavChanged = removeDuplicateIds(dstIdList);
        //favRes必须插入到dstIdList中，然后再去适配dstRes
        if (favRes != null && dstIdList != null) {
            //注意逆序遍历，防止多条插入位置错位
            for (int i = favRes.size() - 1; i >= 0; i--) {
                // Entries must be non-null, since m_id is read directly.
                T file = favRes.get(i);
                // Favourite ids already present keep their place; missing ones are inserted at
                // index 0 from last to first, so favRes [A, B] with both missing gives [A, B,
                // ...].
                int index = ResUtils.indexOfId(dstIdList, file.m_id);
                if (index < 0) {
                    //收藏添加到首部
                    dstIdList.add(0, file.m_id);
                    isFavChanged = true;
                }
            }
        }
        if (dstRes != null && dstIdList != null) {
            for (int i = dstRes.size() - 1; i >= 0; i--) {
                T file = dstRes.get(i);
                int index = ResUtils.indexOfId(dstIdList, file.m_id);
                // Missing dstRes ids are appended while walking backwards, so they land in reverse
                // order: dstRes [C, D] with both missing gives [..., D, C].
                if (index < 0) {
                    dstIdList.add(file.m_id);
                    isFavChanged = true;
                }
            }
        }
        return isFavChanged;
    }

    /**
     * 把资源集合转换为资源id集合
     *
     * @param list 资源集合
     * @return id集合
     */
    @NonNull
    public static <T extends BaseRes> ArrayList<Integer> getIdList(ArrayList<T> list) {
        // Null entries are skipped, so the result can be shorter than the input, unlike getResIds,
        // which keeps a 0 in place.
        ArrayList<Integer> arr = new ArrayList<>();
        if (list != null) {
            for (T res : list) {
                if (res != null) {
                    arr.add(res.m_id);
                }
            }
        }
        return arr;
    }

    /**
     * 替换掉对应id的资源
     *
     * @param fileSet 原资源列表
     * @param file    新资源
     */
    @Nullable
    public static <T extends BaseRes> boolean replaceRes(ArrayList<T> fileSet, T file) {
        if (file != null && fileSet != null) {
            // Only the first item with the same m_id is replaced; false means no match or a null
            // argument, and the list is left alone.
            int ri = indexOfResById(fileSet, file.m_id);
            if (ri >= 0) {
                fileSet.set(ri, file);
                return true;
            }
        }
        return false;
    }

    /**
     * 替换列表中相同id的资源，不存在时添加到首部
     *
     * @param fileSet 原资源列表
     * @param file    新资源
     */
    @Nullable
    public static <T extends BaseRes> void putResFirst(ArrayList<T> fileSet, T file) {
        if (file != null && fileSet != null) {
            // An existing item keeps its position when replaced; only a new id is inserted at the
            // front.
            int ri = indexOfResById(fileSet, file.m_id);
            if (ri >= 0) {
                fileSet.set(ri, file);
            } else {
                fileSet.add(0, file);
            }
        }
    }

    /**
     * 从数组中删除重复的id
     *
     * @param dstIdList 要移除重复的数组，直接在原数组上修改
     * @return true-有重复id移除 false-无重复id
     */
    public static boolean removeDuplicateIds(ArrayList<Integer> dstIdList) {
        boolean isDuplicate = false;
        if (dstIdList != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // distinct keeps the first occurrence of each value in its original order, e.g.
                // [3, 1, 3, 2, 1] becomes [3, 1, 2]; the contents are then copied back so the
                // caller's list object changes in place.
                List<Integer> clean = dstIdList.stream().distinct().collect(Collectors.toList());
                if (clean.size() != dstIdList.size()) {
                    isDuplicate = true;
                }
                if (dstIdList != clean) {
                    dstIdList.clear();
                    dstIdList.addAll(clean);
                }
            } else {
                // Below API 24 a nested scan removes later copies of each value; after a removal,
                // j-- re-checks the element that shifted into slot j and len-- keeps the bound
                // equal to the new size. Null entries are neither compared nor removed here.
                int len = dstIdList.size();
                for (int i = 0; i < len; i++) {
                    if (dstIdList.get(i) != null) {
                        int mid = dstIdList.get(i);
                        for (int j = i + 1; j < len; j++) {
                            if (dstIdList.get(j) != null) {
                                int id = dstIdList.get(j);
                                if (mid == id) {
                                    isDuplicate = true;
                                    dstIdList.remove(j); //删除重复项
                                    j--;
                                    len--;
                                }
                            }
                        }
                    }
                }
            }
        }
        return isDuplicate;
    }

    /**
     * 从数组中删除指定id
     *
     * @param dstIdList 要移除id的数组，直接在原数组上修改
     * @param id        要移除的id
     * @return true-有id移除 false-无id
     */
    public static boolean removeIdValue(ArrayList<Integer> dstIdList, int id) {
        boolean isFound = false;
        if (dstIdList != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Every occurrence is removed, e.g. [2, 5, 2] with id 2 becomes [5]; the result is
                // true if at least one was found.
                isFound = dstIdList.removeIf(_id -> _id == id);
            } else {
                int len = dstIdList.size();
                for (int i = 0; i < len; i++) {
                    int mid = dstIdList.get(i);
                    if (mid == id) {
                        isFound = true;
                        dstIdList.remove(i); //删除匹配项
                        // i-- re-examines the element that shifted into slot i, and len-- keeps
                        // the bound equal to the new size.
                        i--;
                        len--;
                    }
                }
            }
        }
        return isFound;
    }

    /**
     * 通过资源id获取对应的资源
     *
     * @param list 资源集合
     * @param id   资源id
     * @return 失败返回null
     */
    @Nullable
    public static <T extends BaseRes> T getResById(ArrayList<T> list, int id) {
        T res = null;
        if (list != null && list.size() != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Returns the first item whose m_id matches; a null or empty list gives null.
                res = list.stream().filter(file -> file.m_id == id).findFirst().orElse(null);
            } else {
                int ri = indexOfResById(list, id);
                if (ri >= 0) {
                    res = list.get(ri);
                }
            }
        }
        return res;
    }

    /**
     * 移除指定id的资源并返回
     *
     * @param list 资源集合
     * @param id   资源id
     * @param <T>  资源泛型
     * @return 失败返回null
     */
    public static <T extends BaseRes> T removeResById(ArrayList<T> list, int id) {
        T obj = null;
        if (list != null && list.size() != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Null entries count as non-matches, and index.intValue() makes the call resolve
                // to remove(int), removing by position, rather than remove(Object), which would
                // look for an Integer element.
                obj = IntStream.range(0, list.size())
                        .filter(i -> Optional.ofNullable(list.get(i))
                                .map(t -> t.m_id == id).orElse(false))
                        .boxed().findFirst()
                        // 按找到的索引移除资源
                        .map(index -> list.remove(index.intValue()))
                        // 未找到返回null
                        .orElse(null);
            } else {
                int idx = indexOfResById(list, id);
                if (idx >= 0)
                    obj = list.remove(idx);
            }
        }
        return obj;
    }

    /**
     * 通过资源id获取在集合中的索引
     *
     * @param list 资源集合
     * @param id   资源id
     * @return 失败返回-1
     */
    public static <T extends BaseRes> int indexOfResById(ArrayList<T> list, int id) {
        if (list != null && list.size() != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Returns the index of the first match; null entries never match in this branch.
                return IntStream.range(0, list.size())
                        .filter(i -> Optional.ofNullable(list.get(i))
                                .map(t -> t.m_id == id).orElse(false))
                        .boxed()
                        .findFirst()
                        .orElse(-1);
            } else {
                for (int i = 0, l = list.size(); i < l; i++) {
                    if (list.get(i).m_id == id) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 通过资源id获取集合中对应的资源及在集合中的索引
     *
     * @param list 资源集合
     * @param id   资源id
     * @param <T>  资源类型
     * @return 失败返回Pair{-1, null}
     */
    @NonNull
    public static <T extends BaseRes> Pair<Integer, T> findResWithIndex(ArrayList<T> list, int id) {
        // A null list or no match gives index -1 and a null resource, so the Pair itself is never
        // null but its second value can be.
        int index = ResUtils.indexOfResById(list, id);
        T Res = index >= 0 ? list.get(index) : null;
        return new Pair<>(index, Res);
    }

    public static int indexOfId(ArrayList<Integer> ids, int itemId) {
        if (ids != null) {
            int len = ids.size();
            for (int i = 0; i < len; i++) {
                // Each stored id is unboxed and compared by value, and the first matching index
                // wins.
                int id = ids.get(i);
                if (id == itemId) return i;
            }
        }
        return -1;
    }

}
