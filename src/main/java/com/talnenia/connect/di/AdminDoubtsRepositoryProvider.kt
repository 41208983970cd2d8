/*
 * Supplies an AdminDoubtsRepository built from an ApiInterface and a Utils taken from the given
 * module's instance registry, and the doubts, answer and filter view model providers look up this
 * same type.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminDoubtsRepositoryProvider(private val thisModule:ModuleDefinition)
																				:(ParameterList)->AdminDoubtsRepository{

	/**
	 * Each call constructs a new repository, resolving ApiInterface and then Utils by class with
	 * an empty name.
	 */
	override operator fun invoke(it:ParameterList):AdminDoubtsRepository=AdminDoubtsRepository(
		this.thisModule.koinContext.instanceRegistry.resolve<ApiInterface>(InstanceRequest("",ApiInterface::class,null,
		emptyParameterDefinition())),
		this.thisModule.koinContext.instanceRegistry.resolve<Utils>(InstanceRequest("",Utils::class,null,emptyParameterDefinition()))
	)
}
