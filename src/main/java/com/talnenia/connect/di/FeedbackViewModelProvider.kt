/*
 * Supplies a FeedbackViewModel, resolving its AdminFeedbackRepository from the given module's
 * instance registry.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminFeedbackRepository
import com.talnenia.connect.admin.views.feedback.viewmodel.FeedbackViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class FeedbackViewModelProvider(private val thisModule:ModuleDefinition):(ParameterList)->FeedbackViewModel{
	/**
	 * Builds a new view model on each call, and the lookup matches AdminFeedbackRepository by
	 * class with an empty name and empty parameters.
	 */
	override operator fun invoke(it:ParameterList):FeedbackViewModel=FeedbackViewModel(
		this.thisModule.koinContext.instanceRegistry.resolve<AdminFeedbackRepository>(InstanceRequest("",AdminFeedbackRepository::class,null,emptyParameterDefinition())))
}
