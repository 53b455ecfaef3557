/*
 * Selectable defect entry built from a defect type. id and comment start null, and both flags
 * start false.
 */
package com.cybenia.bakkon.base.model;

import com.cybenia.bakkon.base.dao.DefectType;

public class RequestDefectModel {
    public Long id;
    public Long defectId;
    public String defectName;
    public String comment;

    public boolean isComment = false;
    public boolean isSelected = false;

    /**
     * The defect must be non-null, since its id and name are read at once.
     */
    public RequestDefectModel(DefectType defect) {
        this.defectId = defect.getId();
        this.defectName = defect.getName();
    }
}
