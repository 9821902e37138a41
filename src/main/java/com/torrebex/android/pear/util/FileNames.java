package com.torrebex.android.pear.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Local file names derived from urls, and the label casing used beside them.
 */
public class FileNames {

    /** The last segment of the url's path, e.g. "https://x/a/b.item?v=2" gives "b.item". */
    public static String fileNameFromUrl(String url) throws URISyntaxException {
        String path = new URI(url).getPath();
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The url's last segment, without a query, with every character other than letters, digits,
     * '.', '-' and '_' replaced by '_'. A name without '/' keeps its own text.
     */
    public static String sanitize(String url) {
        if (url == null) {
            return null;
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.replaceAll("[^\\p{L}\\p{N}._-]", "_");
    }

    /** First letter upper case: "miles" gives "Miles". */
    public static String formatName(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        return name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
    }

    /** Lower case, as units are shown beside values: "Min" gives "min". */
    public static String toUnitLabel(String label) {
        return label == null ? null : label.toLowerCase(Locale.getDefault());
    }
}
