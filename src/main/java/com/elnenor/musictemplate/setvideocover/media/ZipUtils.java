/*
 * Writes a file, or every entry directly inside a folder, into a zip, naming each entry relative
 * to the source's parent folder. addEntry recurses into subfolders and extends the entry name with
 * File.separator at each level.
 */
package com.elnenor.musictemplate.setvideocover.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils
{
	/**
	 * 压缩文件
	 *
	 * @param sourceFilePath :待压缩的文件路径/文件夹下的所有文件
	 * @param zipFilePath    :压缩后存放路径带后缀(作为结果输出)
	 */
	public static void zip(String sourceFilePath, String zipFilePath) throws Exception
	{
		// A missing source still produces a zip, just one with no entries.
		ZipOutputStream zos = null;
		FileOutputStream fos = null;
		//zos用于压缩文件
		fos = new FileOutputStream(new File(zipFilePath));
		zos = new ZipOutputStream(fos);
		try {
		File sourceFile = new File(sourceFilePath);
		//文件不存在:不写入任何条目
		if (!sourceFile.exists()) { }
		//待压缩文件:以文件名命名,入zip文件
		else if (sourceFile.isFile()) {addEntry(sourceFile.getParent() + File.separator, sourceFile.getName(), zos); }
		//待压缩为文件夹:遍历文件夹下的所有文件,分别入zip文件
		else if (sourceFile.isDirectory())
		{
			// Children are added by name only, so zipping folder data that holds data.json gives
			// the entry "data.json", not "data/data.json".
			File[] files = sourceFile.listFiles();
			for (File file : files)
			{
				addEntry(file.getParent() + File.separator, file.getName(), zos);
			}
		}
		//其他情况:以文件名命名,入zip文件
		else { addEntry(sourceFile.getParent() + File.separator, sourceFile.getName(), zos); }
		//关闭输出流
		zos.finish();
		} finally { zos.close(); }
	}
	
	/**
	 * path stays the same prefix through the recursion while fileName grows; an empty folder gets
	 * an entry ending in the separator so it still appears in the archive.
	 */
	private static void addEntry(String path, String fileName, ZipOutputStream zos) throws Exception
	{
		if (zos == null) { return; }
		File file = new File(path + fileName);
		if (file.isFile())
		{
			ZipEntry zipEntry = new ZipEntry(fileName);
			FileInputStream fis = new FileInputStream(file);
			try {
				zos.putNextEntry(zipEntry);
				int len;
				byte[] buffer = new byte[4096];
				while ((len = fis.read(buffer)) != -1) {zos.write(buffer, 0, len); }
			} finally { fis.close(); }
			zos.closeEntry();
		}
		else
		{
			//文件夹
			String fileList[] = file.list();   //遍历文件夹,获得文件列表
			//没有子文件,就是说空文件夹
			if (fileList.length <= 0)
			{
				ZipEntry zipEntry = new ZipEntry(fileName + File.separator);
				zos.putNextEntry(zipEntry);
				zos.closeEntry();
			}
			//非空文件夹,入文件夹
			for (int i = 0; i < fileList.length; i++) {addEntry(path, fileName + File.separator + fileList[i], zos); }
		}
	}
}
