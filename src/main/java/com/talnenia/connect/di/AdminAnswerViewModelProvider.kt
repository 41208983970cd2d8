/*
 * Supplies an AdminAnswerViewModel, fetching its AdminDoubtsRepository from the instance registry
 * of the module passed to the constructor.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.admin.views.doubts.AdminAnswerViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminAnswerViewModelProvider(private val thisModule:ModuleDefinition):(ParameterList)->AdminAnswerViewModel{

	/**
	 * Every call builds a new view model, and the repository is looked up by class with an empty
	 * name and empty parameters.
	 */
	override operator fun invoke(it:ParameterList):AdminAnswerViewModel=AdminAnswerViewModel(
		this.thisModule.koinContext.instanceRegistry.resolve<AdminDoubtsRepository>(InstanceRequest("",AdminDoubtsRepository::class,null,
		emptyParameterDefinition())))
}
