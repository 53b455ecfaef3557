/*
 * Editable work entry for a request. It is created either from a stored RequestWork, keeping its
 * ids and comment, or from a Work catalogue item, keeping its id and name. GetRequest turns it
 * back into a RequestWork for storage.
 */
package com.cybenia.bakkon.base.model;

import com.cybenia.bakkon.base.dao.RequestWork;
import com.cybenia.bakkon.base.dao.Work;

public class RequestWorkModel {
    public Long id;
    public Long workId;
    public String nameWork;
    public Long requestId;
    public String comment;
    public boolean isComment = false;
    public boolean isSelected = false;

    public RequestWorkModel(RequestWork requestWork){
        this.id = requestWork.getId();
        this.requestId = requestWork.getRequestId();
        this.workId = requestWork.getWorkId();
        this.comment = requestWork.getComment();

        // A RequestWork source doesn't set the work name here, so it starts empty.
        this.nameWork = "";
        // isComment becomes true only for a non-null, non-empty comment.
        if(this.comment != null){
            this.isComment =  !this.comment.isEmpty();
        }
    }

    /**
     * Built from a catalogue item, the id, requestId and comment stay null.
     */
    public RequestWorkModel(Work work){
        this.workId = work.getId();
        this.nameWork = work.getName();
    }

    /**
     * Builds a new RequestWork from the ids and comment only; the name and both flags are not
     * carried over.
     */
    public RequestWork GetRequest(){
        RequestWork rw = new RequestWork();
        rw.setId(this.id);
        rw.setComment(this.comment);
        rw.setRequestId(this.requestId);
        rw.setWorkId(this.workId);
        return rw;
    }
}
