/*
 * Builds an AdminBatchRepository for Koin by looking up its two dependencies, ApiInterface and
 * then Utils, in the instance registry of the module passed to the constructor.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminBatchRepository
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminBatchRepositoryProvider(private val module: ModuleDefinition) : (ParameterList) -> AdminBatchRepository
{
  // The incoming parameter list is ignored, and both lookups pass empty parameter definitions, so
  // callers cannot supply values to the repository through this path.
  override operator fun invoke(it: ParameterList): AdminBatchRepository  = AdminBatchRepository(
		  module.koinContext.instanceRegistry.resolve<ApiInterface>(InstanceRequest("", ApiInterface::class, null, emptyParameterDefinition())),
		  module.koinContext.instanceRegistry.resolve<Utils>(InstanceRequest("", Utils::class, null, emptyParameterDefinition())))
}
