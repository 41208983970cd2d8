/*
 * Creates an AssignmentsViewModel around an AssignmentsRepository resolved from the module's Koin
 * registry, the repository that AssignmentsRepositoryProvider constructs.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AssignmentsRepository
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AssignmentsViewModelProvider(private val module: ModuleDefinition) : (ParameterList) -> AssignmentsViewModel
{
  // Caller-supplied parameters are discarded, so the repository can only arrive through this
  // registry lookup.
  override operator fun invoke(it: ParameterList): AssignmentsViewModel  = AssignmentsViewModel(
		  module.koinContext.instanceRegistry.resolve<AssignmentsRepository>(InstanceRequest("", AssignmentsRepository::class, null, emptyParameterDefinition())))
}
