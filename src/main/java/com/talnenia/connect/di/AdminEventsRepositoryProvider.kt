/*
 * Creates an AdminEventsRepository on each invocation from ApiInterface and Utils pulled from the
 * module's Koin registry; EventsViewModelProvider in turn resolves this repository for its view
 * model.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminEventsRepository
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminEventsRepositoryProvider(private val module: ModuleDefinition) : (ParameterList) -> AdminEventsRepository
{
  // The caller's parameters are unused, and the registry must already hold ApiInterface and Utils
  // definitions before this can build a repository.
  override operator fun invoke(it: ParameterList): AdminEventsRepository  = AdminEventsRepository(
		  module.koinContext.instanceRegistry.resolve<ApiInterface>(InstanceRequest("", ApiInterface::class, null, emptyParameterDefinition())),
		  module.koinContext.instanceRegistry.resolve<Utils>(InstanceRequest("", Utils::class, null, emptyParameterDefinition())))
}
