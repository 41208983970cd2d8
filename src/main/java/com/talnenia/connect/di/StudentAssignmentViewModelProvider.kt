/*
 * Supplies a StudentAssignmentViewModel backed by a UserRepository from the data layer, which is
 * resolved out of the given module's instance registry.
 */
package com.talnenia.connect.di

import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.views.assignment.viewmodel.StudentAssignmentViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class StudentAssignmentViewModelProvider(private val thisModule:ModuleDefinition):(ParameterList)->StudentAssignmentViewModel{
	/**
	 * Builds a new view model on each call, and the UserRepository lookup goes by class with an
	 * empty name and empty parameters.
	 */
	override operator fun invoke(
		it:ParameterList):StudentAssignmentViewModel=StudentAssignmentViewModel(
		this.thisModule.koinContext.instanceRegistry.resolve<UserRepository>(InstanceRequest("",UserRepository::class,null,emptyParameterDefinition()))
	)
}
