/*
 * Declares the Koin graph in three groups: shared helpers, then repositories, then view models.
 * Every constructor argument is resolved by get() from this same module. Almost every entry is a
 * factory, so each inject or get builds a new instance and screens share no in-memory objects. The
 * one exception is the database single, and state can also be shared through whatever storage the
 * helpers read.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.customviews.CustomToast
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.data.repository.DoubtsRepository
import com.talnenia.connect.data.repository.PracticeRepository
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.LogoUtils
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

/**
 * The app's one module. View models are factories: each screen disposes its own in onDestroy.
 * ApiInterface is built on each resolve, from the base URL in force then. Only the database is a
 * single.
 */
val appModule = module {
    // Because this factory calls getRetrofit() each time, a repository resolved after
    // ApiUtils.BASE_URL changes talks to the new host. A repository built earlier keeps its old
    // ApiInterface.
    factory { ApiUtils.getRetrofit().create(ApiInterface::class.java) }
    // androidContext() fails unless Koin was started with an Android context. The toast uses that
    // context rather than a screen's.
    factory { CustomToast(androidContext()) }
    // Each resolve makes a new Utils, so per-instance fields are not shared. The repositories call
    // getToken() every time rather than holding a value.
    factory(definition = UtilsFactory(this))
    factory(definition = ToolbarHelperFactory(this))
    factory(definition = RouteManagerProvider(this))
    // Because this is a single, one database instance lives for the whole Koin context while the
    // entries around it are rebuilt on each resolve.
    single(definition = DatabaseProvider(this))
    factory(definition = ApplicationDaoProvider(this))
    factory { DetectHtml() }
    factory { LogoUtils() }
    factory { ImageHelper() }
    factory { AlertDialogHelper() }

    // Koin matches definitions by type, not by position, so the order of these entries within the
    // module does not matter.
    factory(definition = AdminAttendanceRepositoryProvider(this))
    factory(definition = AdminBatchRepositoryProvider(this))
    factory(definition = AdminContentRepositoryProvider(this))
    factory(definition = AdminDoubtsRepositoryProvider(this))
    factory(definition = AdminEnquiryRepositoryProvider(this))
    factory(definition = AdminEventsRepositoryProvider(this))
    factory(definition = AdminFeedbackRepositoryFactory(this))
    factory(definition = AdminQuizRepositoryProvider(this))
    factory(definition = AssignmentsRepositoryProvider(this))
    factory(definition = FeesRepositoryProvider(this))
    factory(definition = MainRepositoryProvider(this))
    factory(definition = DownloadRepositoryFactory(this))
    factory(definition = QuizRepositoryFactory(this))
    // Both take ApiInterface and then Utils, resolved by type, so each new repository also gets a
    // freshly built ApiInterface.
    factory { UserRepository(get(), get()) }
    factory { DoubtsRepository(get(), get()) }
    // PracticeRepository has no constructor parameters, so it takes nothing from the graph.
    factory { PracticeRepository() }

    // View models come last. A screen that resolved one twice would hold two separate instances,
    // while a lazy by inject() resolves it once, on first access.
    factory(definition = AdminAnswerViewModelProvider(this))
    factory(definition = AdminDoubtsViewModelProvider(this))
    factory(definition = AdminFeeStatViewModelProvider(this))
    factory(definition = AdminFeesViewModelProvider(this))
    factory(definition = AdminQuizViewModelProvider(this))
    factory(definition = AssignmentsViewModelProvider(this))
    factory(definition = AttendanceViewModelProvider(this))
    factory(definition = ContentViewModelProvider(this))
    factory(definition = DownloadViewModelFactory(this))
    factory(definition = EnquiryViewModelProvider(this))
    factory(definition = EventsViewModelProvider(this))
    factory(definition = FeedbackViewModelProvider(this))
    factory(definition = FilterFragmentViewModelProvider(this))
    factory(definition = MainViewModelProvider(this))
    factory(definition = QuizViewModelFactory(this))
    factory(definition = StudentAssignmentViewModelProvider(this))
    // get() resolves each constructor argument by its declared type. A type with no definition in
    // this module fails when the view model is resolved, not when the module loads.
    factory { BatchViewModel(get()) }
    factory { ProfileViewModel(get()) }
    factory { LoginViewModel(get()) }
    factory { DoubtsViewModel(get()) }
    // These two take no dependencies from the graph.
    factory { AskDoubtViewModel() }
    factory { QuizFetchViewModel() }
}
