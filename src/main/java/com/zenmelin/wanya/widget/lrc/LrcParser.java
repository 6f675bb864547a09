package com.zenmelin.wanya.widget.lrc;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LRC text ("[01:02.50]words", several time tags allowed before the words) into lines sorted
 * by time. Lines without a time tag, such as "[ti:...]", are skipped.
 */
public class LrcParser {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    private static final LrcParser INSTANCE = new LrcParser();

    private LrcParser() {
    }

    public static LrcParser getInstance() {
        return INSTANCE;
    }

    /**
     * An empty or null text gives an empty list.
     */
    public List<LrcLine> parse(String lrc) {
        List<LrcLine> lines = new ArrayList<>();
        if (TextUtils.isEmpty(lrc)) {
            return lines;
        }
        for (String raw : lrc.split("\\r?\\n")) {
            Matcher matcher = TIME_TAG.matcher(raw);
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (matcher.find() && matcher.start() == end) {
                long minutes = Long.parseLong(matcher.group(1));
                long seconds = Long.parseLong(matcher.group(2));
                long millis = 0;
                String fraction = matcher.group(3);
                if (fraction != null) {
                    // "5" is 500 ms, "50" is 500 ms, "500" is 500 ms.
                    millis = Long.parseLong(fraction);
                    for (int i = fraction.length(); i < 3; i++) {
                        millis *= 10;
                    }
                }
                times.add(minutes * 60000 + seconds * 1000 + millis);
                end = matcher.end();
            }
            String content = raw.substring(end).trim();
            for (Long time : times) {
                lines.add(new LrcLine(time, content));
            }
        }
        Collections.sort(lines);
        return lines;
    }
}
