/*
 * Supplies a FilterFragmentViewModel that shares its repository type, AdminDoubtsRepository, with
 * the doubts and answer view models, and the repository comes from the given module's registry.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.admin.views.doubts.FilterFragmentViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class FilterFragmentViewModelProvider(private val thisModule:ModuleDefinition)
								:(ParameterList)->FilterFragmentViewModel{

	/**
	 * Each call makes a new view model, resolving the repository by class with an empty name.
	 */
	override operator fun invoke(it:ParameterList):FilterFragmentViewModel=FilterFragmentViewModel(
		this.thisModule.koinContext.instanceRegistry.resolve<AdminDoubtsRepository>(InstanceRequest("",AdminDoubtsRepository::class,null,
		emptyParameterDefinition())))
}
