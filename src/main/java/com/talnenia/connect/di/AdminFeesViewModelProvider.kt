/*
 * Creates an AdminFeesViewModel whose only constructor argument is a FeesRepository resolved from
 * the module's Koin registry, the type built by FeesRepositoryProvider.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.FeesRepository
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminFeesViewModelProvider(private val module: ModuleDefinition) : (ParameterList) -> AdminFeesViewModel
{
  // The parameter list is not read, so the view model gets its repository only through the
  // registry lookup.
  override operator fun invoke(it: ParameterList): AdminFeesViewModel  = AdminFeesViewModel(
		  module.koinContext.instanceRegistry.resolve<FeesRepository>(InstanceRequest("", FeesRepository::class, null, emptyParameterDefinition())))
}
