/*
 * Holds one folder's name, cover image path and item count for the folder list, and toString
 * formats all three fields in a single line.
 */
package cn.garmevio.video.helper.adapter;

public class FolderInfo {
    private String name;
    private String cover;
    /**
     * Zero until set.
     */
    private int count = 0;

    public int getCount() {
        return count;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Name: ").append(name).append(", ")
               .append("Count: ").append(count).append(", ")
               .append("Cover: ").append(cover);
        return builder.toString();
    }
}
