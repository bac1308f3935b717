/*
 * Extracts zip archives from assets or files into a directory, builds a zip from a file or a
 * directory's children, copies an archive while replacing one entry, and reads a single entry into
 * memory. Both extractors resolve each entry against the target directory and throw if its
 * canonical path escapes it; they create parent directories and overwrite existing files.
 * replaceZipEntry and readZipEntry treat a source path that is not present on disk as an asset
 * name.
 */
package app.util.zip;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

// 解压、压缩与读取zip包
public class ZipUtils {

    /**
     * ------------------------------- 从assets解压 --------------------------------
     *
     * @throws Exception
     */
    public static void unzipFromAssets(Context context, String fromFile, String targetDir, boolean isExtend) throws Exception {
        // An empty source or target makes the call a silent no-op.
        if (TextUtils.isEmpty(fromFile) || TextUtils.isEmpty(targetDir)) {
            return;
        }
        InputStream open1 = context.getAssets().open(fromFile);
        ZipInputStream input = new ZipInputStream(open1);
        ZipEntry ze;
        int count;
        byte[] buf = new byte[1024];

        //判断是否需要创建一个独立的文件夹
        if (isExtend) {
            // Example: fromFile "data/pack.zip" with isExtend extracts into targetDir/pack; a name
            // without a dot is used whole.
            String zipName = fromFile.substring(fromFile.lastIndexOf("/") + 1);
            if (zipName.lastIndexOf(".") != -1) {
                zipName = zipName.substring(0, zipName.lastIndexOf("."));
            }
            targetDir = targetDir + File.separator + zipName;
        }
        //判断文件夹存不存在
        File fileTarget = new File(targetDir);
        if (!fileTarget.exists() || !fileTarget.isDirectory()) {
            //文件夹不存在就创建
            fileTarget.mkdirs();
        }

        try {
        while ((ze = input.getNextEntry()) != null) {
            String zipFilePath = targetDir + File.separator + ze.getName();
            // Checked before anything is created for this entry, so an entry such as ../x aborts
            // the extraction while files written for earlier entries stay in place.
            if (!isInsideDir(fileTarget, zipFilePath)) {
                throw new IOException("Zip entry outside target dir: " + ze.getName());
            }
            String path = "";
            //如果文件在目录下  切不是根目录 ，就判断文件夹是否存在，不存在就创建
            if (zipFilePath.lastIndexOf(File.separator) != -1) {
                path = zipFilePath.substring(0, zipFilePath.lastIndexOf(File.separator));
            }
            File file = new File(path);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
            //判断是否是文件夹
            if (new File(zipFilePath).isDirectory()) {
                continue;
            }
            //判断文件是否存在，存在就删除
            if (new File(zipFilePath).exists()) {
                SecurityManager s = new SecurityManager();
                s.checkDelete(zipFilePath);
                new File(zipFilePath).delete();
            }
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(zipFilePath)));
            try {
                // ZipInputStream returns -1 at the end of the current entry, so this loop copies
                // exactly one entry.
                while ((count = input.read(buf, 0, 1024)) != -1) {
                    bufferedOutputStream.write(buf, 0, count);
                }
                bufferedOutputStream.flush();
            } finally {
                bufferedOutputStream.close();
            }
        }
        } finally {
        // Closing the ZipInputStream also closes the asset stream it wraps.
        try {    //关闭流
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        }

    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. The
     * separator-terminated prefix stops a sibling such as /data/out2 from passing as inside
     * /data/out, and a target equal to the base itself is allowed.
     */
    private static boolean isInsideDir(File dir, String path) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * For a file, A goes into the archive under its bare name; for a directory, each child is
     * added by name relative to A, so A's own name is not a root in the archive. B is created or
     * truncated before A is checked, so a missing A produces an empty archive.
     */
    public static void zip(String A, String B) throws Exception {
        ZipOutputStream output = new ZipOutputStream(new FileOutputStream(B));
        try {
        File file = new File(A);
        if (file.exists()) {
            if (file.isFile()) {
                addToZip(file.getParent() + File.separator, file.getName(), output);
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File file2 : files) {
                    addToZip(file2.getParent() + File.separator, file2.getName(), output);
                }
            } else {
                addToZip(file.getParent() + File.separator, file.getName(), output);
            }
        }
        // finish writes the central directory; the close in finally releases the file even when
        // adding an entry throws.
        output.finish();
        } finally {
            output.close();
        }
    }

    /**
     * 压缩
     * <p>
     * A:父目录路径
     * B:相对于A的文件名
     */
    private static void addToZip(String A, String B, ZipOutputStream output) throws Exception {
        if (output == null) {
            return;
        }
        // Entry names are the path relative to A, joined with File.separator: with A = /x/ and B =
        // sub/f.txt, the file /x/sub/f.txt becomes entry sub/f.txt.
        File file = new File(A + B);
        if (file.isFile()) {
            ZipEntry entry = new ZipEntry(B);
            FileInputStream input = new FileInputStream(file);
            try {
                output.putNextEntry(entry);
                int count = 0;
                byte[] buff = new byte[4096];
                while ((count = input.read(buff)) != -1) {
                    output.write(buff, 0, count);
                }
            } finally {
                input.close();
            }
            // Called after the input is closed; ZipOutputStream has already received all the data.
            output.closeEntry();
        } else {
            String fileList[] = file.list();
            //空目录
            if (fileList.length <= 0) {
                ZipEntry entry = new ZipEntry(B + File.separator);
                output.putNextEntry(entry);
                output.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                // The recursion keeps A fixed and grows B, so each nested entry keeps its path
                // relative to the original parent.
                addToZip(A, B + File.separator + fileList[i], output);
            }
        }
    }

    /**
     * ------------------------------- 只解压 --------------------------------
     *
     * @param srcFile   : zip包位置
     * @param toDir     : unzip后的位置
     * @param isExtend: 是否需要额外创建一个以zip包名字为命名的文件夹,true为需要
     * @throws Exception
     */
    public static void unzip(String srcFile, String toDir, boolean isExtend) throws Exception {
        // An empty source or target makes the call a silent no-op.
        if (TextUtils.isEmpty(srcFile) || TextUtils.isEmpty(toDir)) {
            return;
        }
        File fileNew = new File(srcFile);
        if (isExtend) {
            // Example: pack.zip with isExtend extracts into toDir/pack; a name without a dot is
            // used whole.
            String zipName = fileNew.getName();
            if (!TextUtils.isEmpty(zipName) && zipName.lastIndexOf(".") != -1) {
                zipName = zipName.substring(0, zipName.lastIndexOf("."));
            }
            toDir = toDir + File.separator + zipName;
        }

        File fileTarget = new File(toDir);
        if (!fileTarget.exists() || !fileTarget.isDirectory()) {
            fileTarget.mkdirs();
        }

        ZipFile zipFile = null;
        byte[] buf = new byte[1024];
        // Opened before the try, so a failure to open leaves nothing to close; the finally closes
        // it on every later exit.
        zipFile = new ZipFile(fileNew);
        try {
        // Entries come from the archive's central directory, unlike the streaming read in
        // unzipFromAssets.
        Enumeration<?> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipFilePath = toDir + File.separator + entry.getName();
            if (!isInsideDir(fileTarget, zipFilePath)) {
                zipFile.close();
                throw new IOException("Zip entry outside target dir: " + entry.getName());
            }
            String path = "";
            // Creates the entry's parent directory; for a directory entry the trailing separator
            // makes this the directory itself, which the isDirectory check below then skips.
            if (zipFilePath.lastIndexOf(File.separator) != -1) {
                path = zipFilePath.substring(0, zipFilePath.lastIndexOf(File.separator));
            }
            File file = new File(path);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }

            if (new File(zipFilePath).isDirectory()) {
                continue;
            }
            if (new File(zipFilePath).exists()) {
                SecurityManager s = new SecurityManager();
                s.checkDelete(zipFilePath);
                new File(zipFilePath).delete();
            }
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(zipFilePath)));
            BufferedInputStream is = null;
            try {
                is = new BufferedInputStream(zipFile.getInputStream(entry));
                int readLen = 0;
                while ((readLen = is.read(buf, 0, 1024)) != -1) {
                    bufferedOutputStream.write(buf, 0, readLen);
                }
                bufferedOutputStream.flush();
            } finally {
                if (is != null) {
                    is.close();
                }
                bufferedOutputStream.close();
            }
        }
        } finally {
            zipFile.close();
        }
    }

    /**
     * 替换原有的内容 或者 添加新的内容
     *
     * @param V0 输出的zip包路径
     * @param V1 不复制到新包的旧条目名
     * @param V2 新条目名
     * @param V3 源zip包路径,文件不存在时从assets读取
     * @param V4 新条目内容
     */
    public static boolean replaceZipEntry(Context context, String V0, String V1, String V2, String V3, String V4) {
        // Returns false without creating V0 when no source is named.
        if (TextUtils.isEmpty(V3)) {
            return false;
        }
        ZipOutputStream zos = null;
        FileOutputStream fos = null;
        ZipInputStream zis = null;
        FileInputStream fis = null;

        boolean infileboo = false;
        // A path that exists on disk is read as a file; otherwise it is opened as an asset name.
        File file = new File(V3);
        if (file.exists()) {
            infileboo = true;
        } else {
            infileboo = false;
        }
        try {
            fos = new FileOutputStream(V0);
            zos = new ZipOutputStream(fos);
            //为新内容创建一个新的 ZipEntry
            ZipEntry newEntry = new ZipEntry(V2);
            zos.putNextEntry(newEntry);
            zos.write(V4.getBytes());

            if (infileboo) {
                fis = new FileInputStream(V3);
                zis = new ZipInputStream(fis);
            } else {
                AssetManager assetManager = context.getAssets();
                InputStream assetStream = assetManager.open(V3);
                zis = new ZipInputStream(assetStream);
            }

            // 将旧内容复制到新的 ZIP 文件或替换
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            // Only names and data are carried over: each copied entry gets a fresh ZipEntry, so
            // old timestamps, comments and compression settings are not kept.
            while ((entry = zis.getNextEntry()) != null) {
                if (!entry.getName().equals(V1) && !entry.getName().equals(newEntry.getName())) {
                    ZipEntry newEntry2 = new ZipEntry(entry.getName());
                    // Starting the next entry closes the previous one, including the new entry
                    // written above.
                    zos.putNextEntry(newEntry2);

                    int bytesRead;
                    while ((bytesRead = zis.read(buffer)) != -1) {
                        zos.write(buffer, 0, bytesRead);
                    }
                } else {
                    continue;
                }
            }

            //完成操作后刷新 ZipOutputStream
            zos.flush();
            // The finally block still runs after this return and closes zos, which writes the
            // archive's central directory.
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            //关闭流
            try {
                // Closing a wrapper closes the stream beneath it, so fos and fis are usually
                // already closed when reached.
                if (zos != null) {
                    zos.close();
                }
                if (fos != null) {
                    fos.close();
                }

                if (zis != null) {
                    zis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 从zip包中提取需要的文件的个体数据,给定的path可以是assets文件夹的
     */
    public static byte[] readZipEntry(Context context, String sourcePath, String getName) {
        // A null or empty path returns null. An existing file is read with ZipFile and anything
        // else is looked up as an asset, so a path missing from both ends up returning null.
        if (sourcePath == null || sourcePath.length() == 0) {
            return null;
        }
        boolean b = new File(sourcePath).exists();
        //下面可以判断路径里面的文件是否存在,assets里面的不会走这里
        byte[] b2 = null;
        if (b) {
            b2 = readZipEntryFromFile(sourcePath, getName);
        } else {
            b2 = readZipEntryFromAssets(context, sourcePath, getName);
        }
        return b2;
    }

    private static byte[] readZipEntryFromAssets(Context context, String path, String getName) {
        AssetManager am = context.getAssets();
        ZipInputStream zis = null;
        ByteArrayOutputStream bos = null;
        try {
            zis = new ZipInputStream(am.open(path));
            boolean bool = false;
            ZipEntry e;
            // Scans entries until a name matches exactly; a miss reads through the whole archive
            // and returns null.
            while ((e = zis.getNextEntry()) != null) {
                if (e.getName().equals(getName)) {
                    bool = true;
                    break;
                }
            }
            if (bool) {
                bos = new ByteArrayOutputStream(1024 * 100);
                byte[] buf = new byte[8192];
                int c;
                // After getNextEntry the stream is positioned at this entry's data and read
                // returns -1 at its end, so only the matched entry is copied.
                while ((c = zis.read(buf)) != -1) {
                    bos.write(buf, 0, c);
                }
                byte[] data = bos.toByteArray();
                // Closed here and again in finally; a second close of these streams has no effect.
                zis.close();
                bos.close();
                return data;
            } else {
                zis.close();
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    private static byte[] readZipEntryFromFile(String path, String getName) {
        ZipFile zf = null;
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            zf = new ZipFile(path);
            ZipEntry ze = null;
            Enumeration e = zf.entries();
            // Finds the first entry whose name matches exactly via the central directory and
            // returns null when none matches or the archive cannot be opened.
            while (e.hasMoreElements()) {
                ze = (ZipEntry) e.nextElement();
                if (ze.getName().equals(getName)) {
                    bos = new ByteArrayOutputStream(1024 * 100);
                    is = zf.getInputStream(ze);
                    byte[] buf = new byte[8192];
                    int c;
                    while ((c = is.read(buf)) != -1) {
                        bos.write(buf, 0, c);
                    }
                    byte[] data = bos.toByteArray();
                    is.close();
                    bos.close();
                    return data;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Also runs on the early return above, so the archive is closed after a successful
            // read too.
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }
}
