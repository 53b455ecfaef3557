/*
 * Maps numeric request status ids 1 to 5 to the Russian labels shown in lists and history. The
 * five constants are the ids the cursor readers pass in.
 */
package com.cybenia.bakkon.base.model;

public class RequestStatus {

    public static final int STATUS_NEW = 1;
    public static final int STATUS_ASSIGN = 2;
    public static final int STATUS_STARTED = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_RATED = 5;

    public static String getStatusName(int stateId){
        String result;
        switch (stateId){
            case STATUS_NEW:
                result = "Новая";
                break;
            case STATUS_ASSIGN:
                result = "Распределена";
                break;
            case STATUS_STARTED:
                result = "Прибыл Инженер";
                break;
            case STATUS_FINISHED:
                result = "Закрыта / Ожидает отзыв";
                break;
            case STATUS_RATED:
                result = "Закрыта";
                break;
            default:
                // Unknown ids still produce a label with the raw number appended, so 7 gives
                // "Статус 7".
                result = "Статус "+stateId;
                break;
        }

        return result;
    }
}
