/*
 * Builds an ordered set of histogram buckets in two steps. HistogramBuilder inserts each name with
 * two sort keys into three parallel lists. The Histogram constructor copies those lists into
 * arrays and allocates one zeroed count per bucket. Bucket is a separate value type with final
 * fields whose equals and hashCode cover its name, bounds, percent and count.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A histogram.
 */
@ParametersAreNonnullByDefault
public class Histogram {

    /**
     * A bucket in a histogram.
     */
    public static class Bucket {
        public final String name;
        public final double minBound;
        public final double maxBound;
        public final double percent;
        public final int count;

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] { name, maxBound, minBound, percent, count });
        }

        @Override
        public String toString() {
            ToStringHelper helper = new ToStringHelper(this, null);
            helper.add("name", name);
            helper.add("minBound", minBound);
            helper.add("maxBound", maxBound);
            helper.add("percent", percent);
            helper.add("count", count);
            return helper.toString();
        }

        public Bucket(String name, double minBound, double maxBound, double percent, int count) {
            super();
            this.name = name;
            this.minBound = minBound;
            this.maxBound = maxBound;
            this.percent = percent;
            this.count = count;
        }

        @Override
        public boolean equals(Object obj) {
            // The instanceof check also makes a null argument return false.
            if (!(obj instanceof Bucket)) {
                return false;
            }
            Bucket other = (Bucket) obj;
            // Names are compared with Objects.equals; percent is compared with Double.compare.
            return Objects.equals(name, other.name)
                    && maxBound == other.maxBound
                    && minBound == other.minBound
                    && count == other.count
                    && Double.compare(percent, other.percent) == 0;
        }

    }

    /**
     * Builder for histogram buckets.
     */
    public static class HistogramBuilder {

        /**
         * The three lists stay parallel because addBucket inserts into each at the same index, so
         * index i in each list describes one bucket.
         */
        public final List<String> names = new ArrayList<>();
        public final List<Double> secondaryValues = new ArrayList<>();
        public final List<Double> primaryValues = new ArrayList<>();

        /**
         * Inserts a bucket, keeping the entries sorted by the first compare value and then by
         * the second.
         */
        public HistogramBuilder addBucket(String name, double primaryCompare,
                double secondaryCompare) {
            int insertAt;
            // Scans for the first entry that sorts after the new one. Example: adding (c,0,9) to
            // [(b,1,3),(a,1,5)] stops at index 0, and adding (d,1,4) stops at index 1, between b
            // and a.
            for (insertAt = 0; insertAt < names.size(); insertAt++) {
                double curLastValue = primaryValues.get(insertAt);
                double curSecValue = secondaryValues.get(insertAt);
                // A new bucket whose keys both equal an entry's keys does not break the loop, so
                // it goes after existing equal entries and their insertion order is kept.
                if (primaryCompare < curLastValue
                        || (curLastValue == primaryCompare && secondaryCompare < curSecValue)) {
                    break;
                }
            }
            names.add(insertAt, name);
            primaryValues.add(insertAt, primaryCompare);
            secondaryValues.add(insertAt, secondaryCompare);
            return this;
        }

    }

    public final String[] labels;
    public final double[] primaryKeys;
    public final double[] secondaryKeys;
    public final int[] counts;
    public int index;

    public Histogram(HistogramBuilder builder, Object samplesByDnsQuery) {
        // Any of the three lists gives the bucket count, because addBucket grows all three
        // together.
        final int bucketCount = builder.secondaryValues.size();

        labels = builder.names.toArray(new String[bucketCount]);
        primaryKeys = toPrimitiveArray(builder.primaryValues);
        secondaryKeys = toPrimitiveArray(builder.secondaryValues);
        // New int arrays start at zero, so every bucket count begins at 0.
        counts = new int[bucketCount];
        index = 0;
    }

    /**
     * Unboxes the list element by element into a new array of the same length, in the same order.
     */
    public final double[] toPrimitiveArray(List<Double> doubles) {
        final double[] result = new double[doubles.size()];
        for (int i = 0; i < doubles.size(); ++i) {
            result[i] = doubles.get(i);
        }
        return result;
    }

}
