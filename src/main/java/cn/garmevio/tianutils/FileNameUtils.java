package cn.garmevio.tianutils;

/**
 * File name helpers.
 */
public class FileNameUtils {

    /**
     * Makes a name usable as one file name: path separators, the characters that file systems
     * refuse (\ / : * ? " < > |) and control characters become '_'. Null stays null.
     */
    public static String format(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || "\\/:*?\"<>|".indexOf(c) >= 0) {
                builder.append('_');
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
