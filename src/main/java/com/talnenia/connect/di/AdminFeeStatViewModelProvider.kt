/*
 * Supplies an AdminFeeStatViewModel, which needs two repositories, one for batches and one for
 * fees, both taken from the instance registry of the given module.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminBatchRepository
import com.talnenia.connect.admin.repository.FeesRepository
import com.talnenia.connect.admin.views.feestats.viewmodel.AdminFeeStatViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminFeeStatViewModelProvider(private val thisModule:ModuleDefinition):(ParameterList)->AdminFeeStatViewModel{

	/**
	 * AdminBatchRepository is the first argument and FeesRepository the second, and they are
	 * resolved in that order by class with an empty name, so each call makes a new view model.
	 */
	override operator fun invoke(it:ParameterList):AdminFeeStatViewModel=AdminFeeStatViewModel(
		this.thisModule.koinContext.instanceRegistry.resolve<AdminBatchRepository>(
																	InstanceRequest("",AdminBatchRepository::class,null,emptyParameterDefinition())),
		this.thisModule.koinContext.instanceRegistry.resolve<FeesRepository>(InstanceRequest("",FeesRepository::class,null,
		emptyParameterDefinition()))
	)
}
