/*
 * Sorts Answer objects in ascending getOrder() order by returning the difference of the two
 * values.
 */
package com.zallazo.ieltstesting.common.util;

import com.zallazo.ieltstesting.model.Answer;

import java.util.Comparator;

public class CustomAnswerComparator  implements Comparator<Answer> {


    @Override
    public int compare(Answer o1, Answer o2) {
        return o1.getOrder() - o2.getOrder();
    }
}
