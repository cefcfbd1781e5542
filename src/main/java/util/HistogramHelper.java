package util;

import android.util.SparseArray;

import org.opencv.core.Mat;

import java.util.ArrayList;

/**
 * Statistics over a channel histogram (one bin per row), split into equal compartments of
 * neighbouring bins.
 */
public class HistogramHelper {

    public static final int COMPARTMENTS = 8;

    /**
     * Splits the bins into COMPARTMENTS equal runs: with 256 bins, compartment 0 holds bins 0-31.
     */
    public static SparseArray<ArrayList<Float>> createCompartments(Mat histogram) {
        SparseArray<ArrayList<Float>> compartments = new SparseArray<>();
        // Integer division drops leftover bins. 100 rows give 12 per compartment and leave out the
        // last 4, and fewer than 8 rows leave every compartment empty.
        int binsPerCompartment = histogram.rows() / COMPARTMENTS;
        for (int i = 0; i < COMPARTMENTS; i++) {
            ArrayList<Float> values = new ArrayList<>();
            for (int bin = i * binsPerCompartment; bin < (i + 1) * binsPerCompartment; bin++) {
                // Reads only channel 0 of column 0 in each row.
                values.add((float) histogram.get(bin, 0)[0]);
            }
            compartments.put(i, values);
        }
        return compartments;
    }

    /**
     * index must be a key from createCompartments, 0 to COMPARTMENTS - 1.
     */
    public static float sumCompartmentValues(int index, SparseArray<ArrayList<Float>> compartments) {
        float sum = 0;
        for (Float value : compartments.get(index)) {
            sum += value;
        }
        return sum;
    }

    public static float sumCompartmentsValues(SparseArray<ArrayList<Float>> compartments) {
        float sum = 0;
        for (int i = 0; i < compartments.size(); i++) {
            sum += sumCompartmentValues(compartments.keyAt(i), compartments);
        }
        return sum;
    }

    public static float averageValueOfCompartment(int index, SparseArray<ArrayList<Float>> compartments) {
        // An empty compartment gives 0f / 0, which is NaN.
        return sumCompartmentValues(index, compartments) / compartments.get(index).size();
    }

    public static float averageValueOfCompartments(SparseArray<ArrayList<Float>> compartments) {
        int bins = 0;
        for (int i = 0; i < compartments.size(); i++) {
            bins += compartments.valueAt(i).size();
        }
        // Divides by the bin count, not the compartment count. 8 compartments of 32 bins summing
        // to 2560 give 10.
        return bins == 0 ? 0 : sumCompartmentsValues(compartments) / bins;
    }

    /**
     * Share of the compartment in the whole histogram, in percent; 0 for an empty histogram.
     */
    public static float percentageOfCompartment(int index, SparseArray<ArrayList<Float>> compartments) {
        float total = sumCompartmentsValues(compartments);
        return total == 0 ? 0 : 100f * sumCompartmentValues(index, compartments) / total;
    }

    /**
     * Average share of one bin of the compartment in the whole histogram, in percent.
     */
    public static float averagePercentageOfCompartment(int index, SparseArray<ArrayList<Float>> compartments) {
        // 25 percent over 32 bins gives 0.78125.
        return percentageOfCompartment(index, compartments) / compartments.get(index).size();
    }
}
