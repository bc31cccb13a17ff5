/*
 * Index lookups in ascending sorted float arrays.
 */
package bio.util;

import java.util.Arrays;

public class BinarySearch {

	public static int search(float[] arr, float val) {
		// A missing value gives its insertion point: {1,3,5} with 4 returns -3, turned into 2.
		int rank = Arrays.binarySearch(arr, val);
		if (rank < 0)
			rank = -rank - 1;
		return rank;
	}

	public static int srchNearPos(float[] arr, float f) {
		int bgn = 0;
		int end = arr.length - 1;
		while (bgn < end) {
			int mid = (bgn + end) / 2;
			if (arr[mid] < f) {
				bgn = mid + 1;
			} else if (arr[mid] > f) {
				end = mid - 1;
			} else {
				return mid;
			}
		}
		// If arr[bgn] exceeds f, step back one: {1,3,5} with 4 ends at index 2 and returns 1.
		if (arr[bgn] == f) {
			return bgn;
		} else if (arr[bgn] < f) {
			return bgn;
		} else {
			if (bgn > 0) {
				return bgn - 1;
			} else {
				return bgn;
			}
		}

	}
}
