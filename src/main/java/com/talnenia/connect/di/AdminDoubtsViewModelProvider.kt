/*
 * Supplies an AdminDoubtsViewModel, taking its AdminDoubtsRepository from the registry of the
 * module handed to the constructor.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.admin.views.doubts.AdminDoubtsViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminDoubtsViewModelProvider(private val thisModule:ModuleDefinition):(ParameterList)->AdminDoubtsViewModel{

	/**
	 * Builds a new view model on each call, and the repository lookup matches on class with an
	 * empty name and no parameters.
	 */
	override operator fun invoke(it:ParameterList):AdminDoubtsViewModel=AdminDoubtsViewModel(
		this.thisModule.koinContext.instanceRegistry.resolve<AdminDoubtsRepository>(InstanceRequest("",AdminDoubtsRepository::class,null,
		emptyParameterDefinition())))
}
