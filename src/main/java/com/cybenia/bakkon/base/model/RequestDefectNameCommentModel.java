/*
 * Immutable pair of a defect name and its comment; neither value is checked for null.
 */
package com.cybenia.bakkon.base.model;

public class RequestDefectNameCommentModel {
    public final String defectName;
    public final String comment;

    public RequestDefectNameCommentModel(final String defectName, final String comment) {
        this.defectName = defectName;
        this.comment = comment;
    }
}
