/*
 * Supplies an AdminQuizViewModel, resolving its single AdminQuizRepository dependency from the
 * registry of the given module.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminQuizRepository
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminQuizViewModelProvider(private val thisModule:ModuleDefinition):(ParameterList)->AdminQuizViewModel{
	/**
	 * Each call builds a new view model, and the lookup goes by class with an empty name and empty
	 * parameters.
	 */
	override operator fun invoke(it:ParameterList):AdminQuizViewModel=AdminQuizViewModel(
		this.thisModule.koinContext.instanceRegistry.resolve<AdminQuizRepository>(InstanceRequest("",AdminQuizRepository::class,null,emptyParameterDefinition())))
}
