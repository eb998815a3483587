/*
 * Turns a duration in milliseconds into a clock string, and a byte count into a size with a binary
 * unit.
 */
package com.garririx.secret.filemanager;

class FormatUtils {

    /**
     * Hours appear only when nonzero and are not padded, while minutes and seconds always take two
     * digits: 3725000 ms gives "1:02:05" and 65000 ms gives "01:05".
     */
    public static String formatDuration(int duration) {
        long seconds = duration / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        StringBuilder res = new StringBuilder();
        if (hours > 0) res.append(hours).append(":");
        if (minutes < 10) res.append("0").append(minutes);
        else res.append(minutes);
        res.append(":");
        if (seconds < 10) res.append("0").append(seconds);
        else res.append(seconds);
        return res.toString();
    }

    /**
     * Divides by 1024 per unit until the value drops below 512: 1536000 bytes is 1500 KB, then
     * "1.46 MB". 100 bytes gives "0.10 KB". 512 TB or more returns an empty string.
     */
    public static String formatSize(long size) {
        String[] units = new String[]{"KB", "MB", "GB", "TB"};
        double res = size;
        for (int i = 0; i < units.length; i++) {
            res /= 1024;
            if (res < 512)
                return String.format("%.2f", res) + " " + units[i];
        }
        return "";
    }
}
