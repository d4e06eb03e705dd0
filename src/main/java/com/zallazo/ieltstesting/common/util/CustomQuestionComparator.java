/*
 * Sorts Question objects in ascending getOrder() order by returning the difference of the two
 * values.
 */
package com.zallazo.ieltstesting.common.util;

import com.zallazo.ieltstesting.model.Question;

import java.util.Comparator;

public class CustomQuestionComparator   implements Comparator<Question> {


    @Override
    public int compare(Question o1, Question o2) {
        return o1.getOrder() - o2.getOrder();
    }
}
