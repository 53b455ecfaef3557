/*
 * Sends changes to a request's work items to the server and copies the outcome into the local
 * database. addWorks wraps the list in a RequestDto, then stores the returned works and the
 * returned request. delete removes a work by id on the server and then the local row with that
 * key. Local writes happen only after the server call succeeds.
 */
package com.cybenia.bakkon.base.database.rest.update;

import bolts.Task;

import com.cybenia.bakkon.base.dao.RequestDao;
import com.cybenia.bakkon.base.dao.RequestWork;
import com.cybenia.bakkon.base.dao.RequestWorkDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.datasource.RequestWorkDataSource;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RestApiTask;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;
import com.cybenia.bakkon.base.dto.RequestDto;

import java.util.List;

import retrofit.Call;

@SuppressWarnings("WeakerAccess")
public class UpdateRequestWork {

	// Add work items to request.
	public Task<Void> addWorks(long requestId, List<RequestWork> workList) {
		IRestAPI.IRequestWorkAddRestAPI requestWorkAPI = RetrofitGenerator
				.create(IRestAPI.IRequestWorkAddRestAPI.class);
		RequestDto request = new RequestDto();
		request.works = workList;
		Call<RequestDto> call = requestWorkAPI.add(requestId, request);
		return RestApiTask
				.execute(call)
				.onSuccess(task -> {
					// add to database received request many to many relations
					RequestDto requestNew = task.getResult();
					List<RequestWork> newList = requestNew.works;
					// The reply may carry no works, or a null list; then the works table is left
					// alone, but the returned request is still stored below.
					if(newList != null && newList.size() > 0) {
						RequestWorkDataSource requestWorksDS = new RequestWorkDataSource();
						requestWorksDS.addWorksList(newList);
					}
					// add to database received request
					RequestDao requestDao = DatabaseManager.getInstance().getSession().getRequestDao();
					// This replaces the stored request, which is why callers reload it after
					// addWorks before building further updates.
					requestDao.insertOrReplace(requestNew);
					return null;
				});
	}

	/**
	 * The server's String reply is ignored. The local row is deleted only when the call succeeds,
	 * so a failed call leaves the local work in place.
	 */
	public Task<Void> delete(long workId) {
		IRestAPI.IRequestWorkDelRestAPI requestWorkAPI = RetrofitGenerator
				.create(IRestAPI.IRequestWorkDelRestAPI.class);
		Call<String> call = requestWorkAPI.delete(workId);
		return RestApiTask
				.execute(call)
				.onSuccess(task -> {
					// remove the deleted work from database
					RequestWorkDao requestWorksDao = DatabaseManager.getInstance().getSession().getRequestWorkDao();
					requestWorksDao.deleteByKey(workId);
					return null;
				});
	}
}
