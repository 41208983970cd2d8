/*
 * Supplies an AdminEnquiryRepository, resolving its ApiInterface and Utils from the given module's
 * instance registry, and EnquiryViewModelProvider looks up this type.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminEnquiryRepository
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminEnquiryRepositoryProvider(private val thisModule:ModuleDefinition):(ParameterList)->AdminEnquiryRepository{

	/**
	 * Returns a new repository on each call, with ApiInterface resolved before Utils, each by
	 * class with an empty name and empty parameters.
	 */
	override operator fun invoke(it:ParameterList):AdminEnquiryRepository=AdminEnquiryRepository(
		this.thisModule.koinContext.instanceRegistry.resolve<ApiInterface>(
																	InstanceRequest("",ApiInterface::class,null,emptyParameterDefinition())),
		this.thisModule.koinContext.instanceRegistry.resolve<Utils>(InstanceRequest("",Utils::class,null,
		emptyParameterDefinition()))
	)
}
