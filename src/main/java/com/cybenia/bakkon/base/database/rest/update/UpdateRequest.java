/*
 * Sends request updates to the server and stores each returned Request in the local database with
 * insertOrReplace. update and updateReview make the network call, and the other public methods
 * build bolts task chains that end in update. In each chain a step runs only when the previous
 * task succeeded, so a failed call stops the chain and its fault reaches the caller. Every method
 * except setArrived and the two plain update calls reads the request through requestDao, so that
 * request must already be stored locally.
 */
package com.cybenia.bakkon.base.database.rest.update;

import bolts.Task;

import com.cybenia.bakkon.base.Define;
import com.cybenia.bakkon.base.RequestStep;
import com.cybenia.bakkon.base.dao.Request;
import com.cybenia.bakkon.base.dao.RequestDao;
import com.cybenia.bakkon.base.dao.RequestWork;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.datasource.RequestDataSource;
import com.cybenia.bakkon.base.database.rest.GetServerTime;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RestApiTask;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;
import com.cybenia.bakkon.base.database.rest.model.RequestReviewJson;
import com.cybenia.bakkon.base.database.rest.model.RequestUpdateJson;
import com.cybenia.bakkon.base.model.DeviceCounterModel;
import com.cybenia.bakkon.base.model.RequestStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Call;

@SuppressWarnings("WeakerAccess")
public class UpdateRequest {

	private final RequestDao requestDao;

	/**
	 * The DAO is taken from the current session once, and every method of this instance uses it.
	 */
	public UpdateRequest() {
		requestDao = DatabaseManager.getInstance().getSession().getRequestDao();
	}

	/**
	 * A failed call skips the onSuccess block, so the local row is only replaced when the server
	 * answers; the server's copy, not the sent JSON, is what gets stored.
	 */
	public Task<Void> update(final RequestUpdateJson request) {
		IRestAPI.IRequestUpdateModelRestAPI requestAPI = RetrofitGenerator
				.create(IRestAPI.IRequestUpdateModelRestAPI.class);
		Call<Request> call = requestAPI.update(request.id, request);
		return RestApiTask
				.execute(call)
				.onSuccess(task -> {
					// add to database received request
					requestDao.insertOrReplace(task.getResult());
					return null;
				});
	}

	/**
	 * Works like update but sends the review JSON through its own API interface; the reply is
	 * still a full Request that replaces the local row.
	 */
	public Task<Void> updateReview(final RequestReviewJson request) {
		IRestAPI.IRequestUpdateReviewRestAPI requestAPI = RetrofitGenerator
				.create(IRestAPI.IRequestUpdateReviewRestAPI.class);
		Call<Request> call = requestAPI.update(request.id, request);
		return RestApiTask
				.execute(call)
				.onSuccess(task -> {
					// add to database received request
					requestDao.insertOrReplace(task.getResult());
					return null;
				});
	}

	/**
	 * Marks the request as started at the server's clock, not the device's, and clears the
	 * interface step.
	 */
	public Task<Void> setArrived(final long requestId) {
		GetServerTime getServerTime = new GetServerTime();
		return getServerTime
				.getTime()
				.onSuccessTask(task -> {
					long time = task.getResult();
					// The time is read as seconds and scaled to the milliseconds Date expects,
					// e.g. 1500000000 becomes 1500000000000 ms.
					Date serverTime = new Date(time * 1000);
					RequestDataSource requestDS = new RequestDataSource();
					Request request = requestDS.getEntity(requestId);
					RequestUpdateJson requestUpdateJson = new RequestUpdateJson(request);
					requestUpdateJson.in_fact_start_timestamp = serverTime;
					requestUpdateJson.status = RequestStatus.STATUS_STARTED;
					requestUpdateJson.interface_step = RequestStep.NOTHING_IS_SET;

					return update(requestUpdateJson);
				});
	}

	/**
	 * The request is loaded before the device call, so the step update is built from the row as it
	 * was at that moment. The step is only sent once the device status call succeeds.
	 */
	public Task<Void> toStateDeviceStatusSet(long requestId, long statusId) {
		// 1. Update device status
		// 2. Update request with next interface step
		final Request request = requestDao.load(requestId);
		long deviceId = request.getDeviceId();
		UpdateDevice updateDevice = new UpdateDevice();
		return updateDevice
				.updateDeviceStatus(deviceId, statusId)
				.onSuccessTask(task -> {
					final RequestUpdateJson requestUpdate = new RequestUpdateJson(request);
					requestUpdate.interface_step = RequestStep.DEVICE_STATUS_SET;
					return update(requestUpdate);
				});
	}

	/**
	 * Runs four steps in order: set the device status, add a phone-close work, fetch server time,
	 * then send the request as finished. A failure at any step stops the steps after it.
	 */
	public Task<Void> closeByPhone(final long requestId, final long deviceStatusId, final String comment) {
		final Request request = requestDao.load(requestId);
		long deviceId = request.getDeviceId();
		UpdateDevice updateDevice = new UpdateDevice();
		return updateDevice
				.updateDeviceStatus(deviceId, deviceStatusId)
				.onSuccessTask(task -> {
					// The work is sent with a null id and the fixed kind
					// CLOSE_REQUEST_PHONE_WORK_ID, which leaves the server to assign the id.
					List<RequestWork> works = new ArrayList<>();
					works.add(new RequestWork(
							null,
							requestId,
							Define.CLOSE_REQUEST_PHONE_WORK_ID,
							comment));
					UpdateRequestWork updateRequestWork = new UpdateRequestWork();
					return updateRequestWork.addWorks(requestId, works);
				})
				.onSuccessTask(task -> new GetServerTime().getTime())
				.onSuccessTask(task -> {
					Date serverTime = new Date(task.getResult() * 1000);
					// The request is reloaded because addWorks has just replaced the stored row
					// with the server's reply, which includes the new work; the request loaded
					// earlier would be stale.
					Request requestWithWorks = requestDao.load(requestId);
					RequestUpdateJson requestUpdate = new RequestUpdateJson(requestWithWorks);
					requestUpdate.status = RequestStatus.STATUS_FINISHED;
					// Start and finish both get the same server time, so the request is recorded
					// as opened and closed at once.
					requestUpdate.in_fact_start_timestamp = serverTime;
					requestUpdate.in_fact_finish_timestamp = serverTime;
					requestUpdate.interface_step = RequestStep.NOTHING_IS_SET;
					return update(requestUpdate);
				});
	}

	/**
	 * The works are added first. The step moves to WORKS_SET only if the server accepted them.
	 */
	public Task<Void> toStateWorksSet(long requestId, List<RequestWork> works) {
		// 1. Add works to request
		// 2. Update request with stage of work
		UpdateRequestWork updateRequestWork = new UpdateRequestWork();
		return updateRequestWork
				.addWorks(requestId, works)
				.onSuccessTask(task -> {
					// Reloaded for the same reason as in closeByPhone: addWorks stored a newer
					// copy of the request.
					Request request = requestDao.load(requestId);
					RequestUpdateJson requestUpdate = new RequestUpdateJson(request);
					requestUpdate.interface_step = RequestStep.WORKS_SET;
					return update(requestUpdate);
				});
	}

	public Task<Void> toStateCountersSet(final long requestId, final long deviceId, DeviceCounterModel counters) {
		// 1. Add counters
		// 2. If the request step is before the counters step,
		//    move it to the counters step
		UpdateDevice updateDevice = new UpdateDevice();
		return updateDevice
				.addCounters(deviceId, counters)
				.onSuccessTask(task -> {
					Request request = requestDao.load(requestId);
					int step = request.getStep();
					Task<Void> res;
					// The step only moves forward: a request already at COUNTERS_SET or later keeps
					// its step and no request is sent.
					if(step < RequestStep.COUNTERS_SET) {
						RequestUpdateJson requestUpdate = new RequestUpdateJson(request);
						requestUpdate.interface_step = RequestStep.COUNTERS_SET;
						res = update(requestUpdate);
					} else {
						// An already completed task lets callers continue their chain as a success
						// without a server call.
						res = Task.forResult(null);
					}
					return res;
				});
	}

	/**
	 * Unlike setArrived and closeByPhone, only the finish time is set; the start timestamp is
	 * whatever the stored request already holds.
	 */
	public Task<Void> finishRequest(long requestId) {
		// 1. Get server time
		// 2. Set request as done at this time
		GetServerTime getServerTime = new GetServerTime();
		return getServerTime
				.getTime()
				.onSuccessTask(task -> {
					long time = task.getResult();
					Date serverTime = new Date(time*1000);

					Request request = requestDao.loadDeep(requestId);
					RequestUpdateJson requestUpdate = new RequestUpdateJson(request);
					requestUpdate.in_fact_finish_timestamp = serverTime;
					requestUpdate.status = RequestStatus.STATUS_FINISHED;
					requestUpdate.interface_step = RequestStep.NOTHING_IS_SET;

					return update(requestUpdate);
				});
	}
}
