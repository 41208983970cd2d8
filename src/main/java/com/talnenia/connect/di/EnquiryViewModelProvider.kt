/*
 * Supplies an EnquiryViewModel, taking its AdminEnquiryRepository from the instance registry of
 * the module given at construction.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminEnquiryRepository
import com.talnenia.connect.admin.views.enquiry.viewmodel.EnquiryViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class EnquiryViewModelProvider(private val thisModule:ModuleDefinition):(ParameterList)->EnquiryViewModel{

	/**
	 * Builds a fresh view model on each call, and the repository lookup uses the class, an empty
	 * name and empty parameters.
	 */
	override operator fun invoke(it:ParameterList):EnquiryViewModel=EnquiryViewModel(
		this.thisModule.koinContext.instanceRegistry.resolve<AdminEnquiryRepository>(InstanceRequest("",AdminEnquiryRepository::class,null,
		emptyParameterDefinition())))
}
