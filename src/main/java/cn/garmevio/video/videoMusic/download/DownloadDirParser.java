package cn.garmevio.video.videoMusic.download;

import com.blankj.utilcode.util.FileUtils;

public class DownloadDirParser {
    /**
     * Returns {key, value} when the file's folder equals downloadDir and its name splits on "_" into at
     * least three parts, the first being "resDownloadDir". For example, "resDownloadDir_12_song"
     * gives {"12", "song"}. Parts after the third are ignored, and anything else returns null.
     */
    public static String[] parseDownloadDir(String text){
        String dir = FileUtils.getDirName(text);
        if(MusicDownloadConfig.downloadDir.equals(dir)){
            String name = FileUtils.getFileNameNoExtension(text);
            String[] array = name.split("_");
            if(array.length >= 3 && array[0].equals("resDownloadDir")){
                String[] items = new String[2];
                if(array[1] != null){
                    String key = array[1];
                    if(key != null){
                        items[0] = key;
                    }
                }
                if(array[2] != null){
                    String value = array[2];
                    if(value != null){
                        items[1] = value;
                    }
                }
                return items;
            }
        }
        return null;
    }
}
