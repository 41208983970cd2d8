/*
 * Builds the AssignmentsRepository from ApiInterface and Utils resolved in the module's Koin
 * registry; AssignmentsViewModelProvider asks the registry for this repository when it creates its
 * view model.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AssignmentsRepository
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AssignmentsRepositoryProvider(private val module: ModuleDefinition) : (ParameterList) -> AssignmentsRepository
{
  // The parameter list is ignored, and the two registry lookups run in argument order on every
  // invocation.
  override operator fun invoke(it: ParameterList): AssignmentsRepository  = AssignmentsRepository(
		  module.koinContext.instanceRegistry.resolve<ApiInterface>(InstanceRequest("", ApiInterface::class, null, emptyParameterDefinition())),
		  module.koinContext.instanceRegistry.resolve<Utils>(InstanceRequest("", Utils::class, null, emptyParameterDefinition())))
}
