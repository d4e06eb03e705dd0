/*
 * Sorts Test objects in ascending getOrder() order by returning the difference of the two values.
 */
package com.zallazo.ieltstesting.common.util;

import com.zallazo.ieltstesting.model.Test;

import java.util.Comparator;

public class CustomTestComparator implements Comparator<Test> {


    @Override
    public int compare(Test o1, Test o2) {
        return o1.getOrder() - o2.getOrder();
    }
}
