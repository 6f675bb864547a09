/*
 * Builds progress counters: create forwards to the Progress constructor, total() sums both counts,
 * and percentText() derives a percentage rounded up.
 */
package com.zenmelin.wanya.http.result;

import java.util.Locale;

public class ProgressFactory {

    public static Progress create(String label, int done, int inc) {
        return new Progress(label, done, inc);
    }

    public static class Progress {

        /** 进度描述 */
        public String label;

        /** 已完成数量 */
        public int done;

        /** 未完成数量 */
        public int target;

        /**
         * The third argument is stored as target, the count still remaining.
         */
        public Progress(String label, int done, int inc) {
            this.label = label;
            this.done = done;
            this.target = inc;
        }

        public int total() {
            return this.done + this.target;
        }

        public String percentText() {
            int total = total();
            if (total == 0) {
                return "0%";
            } else {
                // With done 1 and target 2, total is 3; one third times 100 is about 33.3, and
                // ceil gives "34%". A zero total returns "0%" directly.
                float percent = ((float)this.done) / ((float)total());
                return String.format(Locale.getDefault(), "%d%%", (int)Math.ceil(percent * 100));
            }
        }
    }
}
