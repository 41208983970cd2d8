/*
 * Supplies an AdminContentRepository, resolving its ApiInterface and Utils dependencies from the
 * given module's instance registry.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminContentRepository
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminContentRepositoryProvider(private val thisModule:ModuleDefinition)
							:(ParameterList)->AdminContentRepository{

	/**
	 * Builds a new repository on each call, and both lookups go by class with an empty name and
	 * empty parameters, ApiInterface first.
	 */
	override operator fun invoke(it:ParameterList):AdminContentRepository=AdminContentRepository(
		this.thisModule.koinContext.instanceRegistry.resolve<ApiInterface>(InstanceRequest("",ApiInterface::class,null,emptyParameterDefinition())),
		this.thisModule.koinContext.instanceRegistry.resolve<Utils>(InstanceRequest("",Utils::class,null,emptyParameterDefinition()))
	)
}
