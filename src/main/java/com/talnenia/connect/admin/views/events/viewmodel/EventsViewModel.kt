/*
 * Runs the admin event requests (list, create and delete) against AdminEventsRepository as RxJava
 * Singles that work on the io scheduler and report on the main thread. Each result goes to its own
 * LiveData, while failures from all three share eventsError. Every request, on success or failure,
 * posts false to eventsLoader. Each observer is kept in one CompositeDisposable, so
 * disposeElements can cancel requests that are still running.
 */
package com.talnenia.connect.admin.views.events.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.event.DescriptionLink
import com.talnenia.connect.admin.model.event.ReqDeleteEvent
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.ReqViewEvents
import com.talnenia.connect.admin.model.event.RespDeleteEvent
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.repository.AdminEventsRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class EventsViewModel(private val adminEventsRepository: AdminEventsRepository):ViewModel() {
    /**
     * Each of these holds only the observer of the latest call of its kind. A new call replaces
     * it, while the older one stays in compositeDisposable until it finishes or is disposed.
     */
    private lateinit var eventsListDisposableObserver: DisposableSingleObserver<List<RespViewEvents>>
    private lateinit var createEventDisposableObserver: DisposableSingleObserver<RespEventCreate>
    private lateinit var deleteEventDisposableObserver: DisposableSingleObserver<RespDeleteEvent>
    private var eventsList = MutableLiveData<List<RespViewEvents>>()
    fun eventdeleteSuccess(): LiveData<RespDeleteEvent> = deleteEvent
    fun eventCreateSuccess(): LiveData<RespEventCreate> = createEvent
    /**
     * All three requests share this, so an observer of eventError cannot tell which one failed.
     */
    private var eventsError = MutableLiveData<String>()
    fun eventList(): LiveData<List<RespViewEvents>> = eventsList
    fun eventError(): LiveData<String> = eventsError
    private var eventsLoader = MutableLiveData<Boolean>()
    fun eventLoader(): LiveData<Boolean> = eventsLoader
    private var createEvent = MutableLiveData<RespEventCreate>()
    private var deleteEvent = MutableLiveData<RespDeleteEvent>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Fetches the events for the organization id stored under the "my_organization" preference and
     * posts the list to eventsList.
     */
    fun getAllEvents() {
        eventsListDisposableObserver =
            object : DisposableSingleObserver<List<RespViewEvents>>() {
                override fun onSuccess(t: List<RespViewEvents>) {
                    // postValue delivers on the main thread. If several values are posted before
                    // it runs, observers get only the last one.
                    eventsList.postValue(t)
                    eventsLoader.postValue(false)

                }


                override fun onError(e: Throwable) {
                    eventsError.postValue(Constants.getErrorMessage(e))
                    eventsLoader.postValue(false)
                }

            }

        adminEventsRepository.fetchEvent(ReqViewEvents().apply {
            orgId = Prefs.getString("my_organization", "")
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(eventsListDisposableObserver)
        // Added after subscribe, so disposing the container cancels a fetch that is still running
        // and drops its result.
        compositeDisposable.add(eventsListDisposableObserver)
    }

    /**
     * Builds the create request from the arguments and the stored organization id.
     * sendNotification, isUrgent and color are fixed here, and the recurrence fields are passed
     * through as given.
     */
    fun createEvents(
        startDate: String,
        endDate: String,
        batchList: List<String>,
        eventType: String,
        title: String,
        description: String,
        desc: DescriptionLink,
        isRecuring: Boolean,
        frequency: String,
        frequencyType: String,
        numberofEvents: String
    ) {
        createEventDisposableObserver =
            object : DisposableSingleObserver<RespEventCreate>() {
                override fun onSuccess(t: RespEventCreate) {
                    createEvent.postValue(t)
                    eventsLoader.postValue(false)

                }


                override fun onError(e: Throwable) {
                    eventsError.postValue(Constants.getErrorMessage(e))
                    eventsLoader.postValue(false)
                }

            }

        adminEventsRepository.createEvent(ReqEventCreate().apply {
            scheduleStart = startDate
            scheduleEnd = endDate
            batches = batchList
            orgId = Prefs.getString("my_organization", "")
            this.eventType = eventType
            sendNotification = true
            isUrgent = false
            this.title = title
            this.description = description
            this.descriptionLink = desc
            color = "#FFFFFF"
            recurring = isRecuring
            this.frequency = frequency
            this.frequencyType = frequencyType
            this.numberofEvents = numberofEvents
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(createEventDisposableObserver)
        compositeDisposable.add(createEventDisposableObserver)
    }

    /**
     * Deletes one event: the id is wrapped in a one-item list for the request's events field.
     */
    fun deleteEvents(id: String) {
        deleteEventDisposableObserver =
            object : DisposableSingleObserver<RespDeleteEvent>() {
                override fun onSuccess(t: RespDeleteEvent) {
                    deleteEvent.postValue(t)
                    eventsLoader.postValue(false)

                }


                override fun onError(e: Throwable) {
                    eventsError.postValue(Constants.getErrorMessage(e))
                    eventsLoader.postValue(false)
                }

            }

        adminEventsRepository.deleteEvent(ReqDeleteEvent().apply {
            this.events = arrayListOf(id)
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(deleteEventDisposableObserver)
        compositeDisposable.add(deleteEventDisposableObserver)
    }


    /**
     * This disposes rather than clears. Once disposed, the container also disposes every observer
     * added later, so a request started after this call never delivers its result to the LiveData.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()

    }
}
