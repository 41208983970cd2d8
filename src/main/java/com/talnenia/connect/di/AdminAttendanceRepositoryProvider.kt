/*
 * Supplies an AdminAttendanceRepository by resolving an ApiInterface and a Utils from the instance
 * registry of the given module and passing both to the constructor.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminAttendanceRepository
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminAttendanceRepositoryProvider(private val thisModule:ModuleDefinition)
																			:(ParameterList)->AdminAttendanceRepository{
	/**
	 * ApiInterface is resolved before Utils, each by class with an empty name and empty
	 * parameters, and every call yields a new repository.
	 */
	override operator fun invoke(it:ParameterList):AdminAttendanceRepository=AdminAttendanceRepository(
		this.thisModule.koinContext.instanceRegistry.resolve<ApiInterface>(
																	InstanceRequest("",ApiInterface::class,null,emptyParameterDefinition())),
		this.thisModule.koinContext.instanceRegistry.resolve<Utils>(InstanceRequest("",Utils::class,null,
		emptyParameterDefinition()))
	)
}
